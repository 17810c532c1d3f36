/*
 * Backs a single-choice grid of pay options. Each bound row shows the item's gift name, and
 * tapping a row moves the selection flag from the previously selected item to the tapped one, then
 * rebinds every row. While binding, the adapter records the selected item and reports it to the
 * registered listener, so getSelectedItem returns the last selected row that was bound.
 */
package com.bratetix.commonapp.widget.activity.pay.videotop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class VideoTopPayAdapter extends AbsDataAdapter<VideoTopPayHolder, VideoTopPayItem> {
    private VideoTopPayItem selectedItem;
    private int itemWidth;
    private VideoTopPayItemListener listener;
    private View headerView;
    private int columnCount;

    public VideoTopPayAdapter(Context context, ArrayList<VideoTopPayItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_pay, parent, false);
    }


    @Override
    protected void afterBindViewHolder(VideoTopPayHolder holder, int position) {
        final VideoTopPayItem item = getItem(position);
        if (item == null) {
            return;
        }
        // The column width is computed once and then cached, from the header's width when a header
        // is set and from the screen width otherwise; for example, 1080 px over 3 columns gives
        // 360. setColumnCount must be given a positive count before the first bind, because the
        // width is divided by it.
        if (itemWidth == 0) {
            if (headerView == null) {
                itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / columnCount;
            } else {
                itemWidth = headerView.getWidth() / columnCount;
            }
        }
        if(holder.nameText!=null){
            holder.nameText.setText(item.giftname);
            holder.nameText.setSelected(item.isSelected);
            holder.nameText.setOnClickListener(new ItemClickListener(item));
        }
        // This runs on every bind of a selected item, so the listener can be called again each
        // time that row is rebound.
        if (item.isSelected) {
            selectedItem = item;
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }

    }


    private class ItemClickListener implements View.OnClickListener {
        private VideoTopPayItem item;

        public ItemClickListener(VideoTopPayItem mItem) {
            item = mItem;
        }

        @Override
        public void onClick(View v) {
            // Clearing the old flag before setting the new one keeps a single item selected. The
            // full rebind then updates selectedItem and notifies the listener.
            if (selectedItem != null) {
                selectedItem.isSelected = false;
            }
            item.isSelected = true;
            notifyDataSetChanged();
        }
    }

    @Override
    protected VideoTopPayHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new VideoTopPayHolder(convertView);
    }

    public VideoTopPayItem getSelectedItem() {
        return selectedItem;
    }

    public void setItemClickListener(VideoTopPayItemListener itemClickListener) {
        listener = itemClickListener;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setColumnCount(int size) {
        columnCount = size;
    }
}

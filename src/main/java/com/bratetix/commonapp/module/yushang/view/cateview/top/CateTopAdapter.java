/*
 * Adapter for a horizontal strip of category tags, where each row shows a name and an underline
 * driven by the item's selected flag. Clicking a row makes that item the only selected one in the
 * adapter's data and redraws every row. It then hands the item to the tag-click listener, if one
 * is set. Selection lives on the item objects themselves, so any list holding the same items sees
 * the same flags.
 */
package com.bratetix.commonapp.module.yushang.view.cateview.top;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.yushang.view.cateview.CateTagClickListener;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class CateTopAdapter extends AbsDataAdapter<CateViewHolder, YSCateItem> {


    private Activity activity;
    private CateTagClickListener tagClickListener;

    public CateTopAdapter(Context context, ArrayList<YSCateItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_yxt_catestop, parent, false);
    }

    @Override
    protected void afterBindViewHolder(CateViewHolder holder, int position) {
        YSCateItem item = getItem(position);
        // The selected flag sets both the text's selected state, for state-based styling, and the
        // underline; INVISIBLE rather than GONE keeps the underline's space, so a row does not
        // change size when selected.
        holder.nameView.setSelected(item.selected);
        holder.nameView.setText(item.catename);
        holder.underlineView.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        // A fresh listener is bound to this row's item on every bind, so a recycled view always
        // acts on the item it currently shows.
        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    @Override
    protected CateViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new CateViewHolder(view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class ItemClickListener implements View.OnClickListener {
        private YSCateItem item;

        public ItemClickListener(YSCateItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Clicking the tag that is already selected skips the reset and redraw, but still
            // reaches the listener below, so the listener fires on every click.
            if (!item.selected) {
                for (YSCateItem i : getDatas()) {
                    i.selected = false;
                }
                item.selected = true;
                // A full refresh is used because the previously selected row may be anywhere in
                // the list.
                notifyDataSetChanged();
            }
            if (tagClickListener != null) {
                tagClickListener.onTagClick(item);
            }

        }
    }

    public void setTagClickListener(CateTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }
}

/*
 * Binds ShouHuItem entries into cells inflated from item_multishouhu_list. Each cell is sized to
 * half the screen width and shows the item's name with its selected state. A tap forwards the
 * bound position to an optional PositionClickListener.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class ShouHuAdapter extends AbsDataAdapter<ShouHuViewHolder, ShouHuItem> {

    private PositionClickListener clickListener;

    public ShouHuAdapter(Context c, ArrayList<ShouHuItem> mDatas) {
        super(c, mDatas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_multishouhu_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ShouHuViewHolder holder, final int position) {
        // Half the display width in pixels, so 1080 px gives 540. The value is written into the
        // params the inflater attached, because inflating with a parent but without attaching
        // still produces layout params.
        int len = (DisplayUtil.getDisplayMetrics(getContext()).widthPixels / 2);
        holder.itemView.getLayoutParams().width = len;
        ShouHuItem sh = getItem(position);
        holder.nameView.setText(sh.name);
        // Selection is shown through the view's selected state, so the layout's state-list
        // drawables and colors decide how it looks.
        holder.nameView.setSelected(sh.selected);
        // A new listener is created on each bind and captures the position at bind time. If no
        // PositionClickListener has been set, a tap does nothing.
        holder.itemView.setOnClickListener(new ShouHuClickListener(position, sh));

    }

    @Override
    protected ShouHuViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new ShouHuViewHolder(convertView);
    }


    public void setPositionClickListener(PositionClickListener itemClick) {
        this.clickListener = itemClick;
    }

    private class ShouHuClickListener implements View.OnClickListener {

        private ShouHuItem item;
        private int position;

        public ShouHuClickListener(int position, ShouHuItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        }
    }

}

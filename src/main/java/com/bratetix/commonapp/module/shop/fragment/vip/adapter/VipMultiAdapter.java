/*
 * Binds Vip entries to item_multivip_list rows, showing the name, aging, aging unit, price and the
 * text from getIntr, plus a selected state on the name and check mark. The row width is half the
 * screen unless the row's AttrConstraintLayout reports a fixed width. Clicks are passed by
 * position to the VipClickListener set through setItemClickListener. Selection flags are read from
 * each Vip but never changed here, so a new selection shows only after the caller changes the
 * flags and the rows are bound again.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class VipMultiAdapter extends AbsDataAdapter<VipMultiViewHolder, Vip> {

    private VipClickListener clickListener;

    public VipMultiAdapter(Context context, ArrayList<Vip> list) {
        super(context, list);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_multivip_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(VipMultiViewHolder holder, int position) {
        // 没有条目布局或布局未固定宽度时，条目宽度取屏幕宽度的一半
        if (holder.itemLayout == null || !holder.itemLayout.getAttrs().isWidthFixed()) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext()); //这里的值是像素
            // A 1080-pixel-wide screen gives 540-pixel rows, and an odd 1081 also gives 540
            // because of integer division.
            int itemWidth = dm.widthPixels / 2;
            holder.itemView.getLayoutParams().width = itemWidth;
        }
        Vip vip = getItem(position);
        // Any of these views can be null when the layout lacks its id, and a missing one is simply
        // skipped.
        if (holder.nameText != null) {
            holder.nameText.setText(vip.name);
            holder.nameText.setSelected(vip.selected);
        }
        if (holder.agingText != null) {
            holder.agingText.setText(vip.aging);
        }

        if (holder.unitText != null) {
            holder.unitText.setText(vip.aging_unit);
        }
        if (holder.moneyText != null) {
            holder.moneyText.setText(vip.price);
        }
        if (holder.desText != null) {
            holder.desText.setText(vip.getIntr());
        }
        if (holder.selectImage != null) {
            // The same vip.selected drives both the name and this image, so their selected states
            // always change together.
            holder.selectImage.setSelected(vip.selected);
        }
        // The handler stores the position from bind time. The listener gets no Vip object, so it
        // must look the item up in its own list.
        holder.itemView.setOnClickListener(new VipItemClickHandler(position, vip));
    }

    @Override
    protected VipMultiViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new VipMultiViewHolder(itemView);
    }

    public void setItemClickListener(VipClickListener itemClick) {
        clickListener = itemClick;
    }

    private class VipItemClickHandler implements View.OnClickListener {
        private int position;
        private Vip vip;

        public VipItemClickHandler(int position, Vip item) {
            this.vip = item;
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

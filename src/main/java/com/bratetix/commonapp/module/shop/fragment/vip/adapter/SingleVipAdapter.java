/*
 * Binds Vip entries to item_singlevip_list rows, sets each row to half the screen width, and shows
 * the plan's price and name. Clicks go through a handler installed on each bind to the
 * VipClickListener set by setItemClickListener, which receives only the position.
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

public class SingleVipAdapter extends AbsDataAdapter<SingleVipViewHolder, Vip> {

    private VipClickListener clickListener;

    public SingleVipAdapter(Context context, ArrayList<Vip> list) {
        super(context, list);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_singlevip_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SingleVipViewHolder holder, int position) {

        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext()); //这里的值是像素
        // Integer half of the screen width in pixels: 1080 gives 540, and an odd 1081 also gives
        // 540.
        int itemWidth = dm.widthPixels / 2;
        // getLayoutParams is non-null here because createItemView inflates against parent without
        // attaching, which gives the row layout params from the parent. The width is set again on
        // every bind, so recycled rows get it too.
        holder.itemView.getLayoutParams().width = itemWidth;

        Vip vip = getItem(position);
        // priceText and nameText are used without null checks, so the row layout must contain both
        // tv_price and tv_vip.
        holder.priceText.setText(vip.price);
        holder.nameText.setText(vip.name);
        holder.itemView.setOnClickListener(new SingleVipClickHandler(position, vip));
    }

    @Override
    protected SingleVipViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SingleVipViewHolder(itemView);
    }


    public void setItemClickListener(VipClickListener itemClick) {
        clickListener = itemClick;
    }

    private class SingleVipClickHandler implements View.OnClickListener {
        private int position;
        private Vip vip;

        public SingleVipClickHandler(int position, Vip item) {
            this.vip = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks made before setItemClickListener is called do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        }
    }
}

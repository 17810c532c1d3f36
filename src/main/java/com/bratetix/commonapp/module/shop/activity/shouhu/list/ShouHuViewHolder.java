/*
 * Keeps the child views of one item cell, found by id, for the ShouHu adapters. ShouHuAdapter
 * reads only nameView. An id missing from the inflated layout leaves its field null, so each
 * adapter must touch only the views its layout contains.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class ShouHuViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView priceView;
    public ImageView bgView;
    public TextView unitView;
    public RelativeLayout itemLayout;
    public TextView extraView;
    public ShouHuViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        extraView = (TextView) itemView.findViewById(R.id.tv_extra);
        bgView = (ImageView) itemView.findViewById(R.id.iv_bg);
        unitView = (TextView) itemView.findViewById(R.id.tv_unit);
        // The itemRL element must really be a RelativeLayout, or this cast throws a
        // ClassCastException.
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemRL);
    }
}

/*
 * Caches the price and plan-name views of a single VIP row. SingleVipAdapter writes to both
 * without null checks, so the layout must provide both ids.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class SingleVipViewHolder extends RecyclerView.ViewHolder {

    public TextView priceText;//金额

    public TextView nameText;

    public SingleVipViewHolder(View itemView) {
        super(itemView);
        priceText = itemView.findViewById(R.id.tv_price);
        nameText = itemView.findViewById(R.id.tv_vip);

    }
}

/*
 * Looks up a cell's views by id. Views absent from the inflated layout, such as in the loading
 * footer, come back null, which is why the adapters null-check each field before use.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class LianghaoViewHolder extends RecyclerView.ViewHolder {

    public View bottomView;
    public View rightView;
    public TextView haomaText;
    public TextView priceText;
    public TextView subText;
    public TextView labelText;
    public ImageView balanceIcon;

    public LianghaoViewHolder(View itemView) {
        super(itemView);
        bottomView = itemView.findViewById(R.id.bottom);
        rightView = itemView.findViewById(R.id.right);
        haomaText = itemView.findViewById(R.id.tv_haoma);
        priceText = itemView.findViewById(R.id.tv_price);
        // The list adapter uses the presence of this icon to pick the price text without a unit.
        balanceIcon = itemView.findViewById(R.id.iv_balance);
    }
}

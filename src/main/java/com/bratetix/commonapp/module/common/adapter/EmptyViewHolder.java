/*
 * Caches the optional views of a placeholder row; each is found by id and stays null when the
 * inflated layout lacks that id, which is why EmptyStateAdapter null-checks realBottomView,
 * bgImage and buyButton before use.
 */
package com.bratetix.commonapp.module.common.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public View topView;
    public View bottomView;
    public View realBottomView;
    public ImageView bgImage;
    public Button buyButton;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        topView = itemView.findViewById(R.id.v_top);
        bottomView = itemView.findViewById(R.id.v_bottom);
        realBottomView = itemView.findViewById(R.id.v_realbottom);
        bgImage = itemView.findViewById(R.id.iv_bg);
        buyButton = itemView.findViewById(R.id.btn_buy_zuojia);
    }
}

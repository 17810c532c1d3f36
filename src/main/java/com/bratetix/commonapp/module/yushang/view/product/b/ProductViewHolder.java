/*
 * Holds the views of one product row or grid card, and both product adapters use it with every one
 * of their layouts. The constructor looks up every known view id once, and an id missing from the
 * inflated layout leaves its field null, so the adapters check views such as the old price,
 * countdown and action buttons before use.
 */
package com.bratetix.commonapp.module.yushang.view.product.b;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public Group specialPriceGroup;
    public TextView specialPriceText;
    public TextView countTimeText;
    /**
     * The grid adapter's running countdown for this holder, kept so a rebind can cancel it before
     * starting another; it is null until a countdown is first started.
     */
    public CountDownTimer countDownTimer;
    public LinearLayout countTimeLayout;
    public TextView buyText;
    public TextView offShelfText;
    public TextView toppingText;
    public ImageView hotImage;
    public View coverLayout;
    public TextView countText;
    public CoverIconsView coverIconsView;
    public ImageView coverImage;
    public TextView indexText;
    public TextView unitText;
    public TextView priceText;
    public TextView oldPriceText;
    public TextView titleText;
    public View parentView;

    /**
     * The view fields are public and filled only here, so a view added to a layout needs a
     * matching lookup below before either adapter can reach it.
     */
    public ProductViewHolder(@NonNull View itemView) {
        super(itemView);
        countText = itemView.findViewById(R.id.tv_count);
        unitText = itemView.findViewById(R.id.tv_unit);
        priceText = itemView.findViewById(R.id.tv_price);
        oldPriceText = itemView.findViewById(R.id.tv_last_price);
        titleText = itemView.findViewById(R.id.tv_title);
        indexText = itemView.findViewById(R.id.tv_index);
        coverIconsView = itemView.findViewById(R.id.coverIconsView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        coverLayout = itemView.findViewById(R.id.coverRL);
        hotImage = itemView.findViewById(R.id.iv_hot);
        toppingText = itemView.findViewById(R.id.tv_topping);
        offShelfText = itemView.findViewById(R.id.tv_xiajia);
        buyText = itemView.findViewById(R.id.tv_buy);
        countTimeLayout = itemView.findViewById(R.id.ll_count_time);
        countTimeText = itemView.findViewById(R.id.tv_count_time);
        specialPriceText = itemView.findViewById(R.id.tvSpecialPrice);
        specialPriceGroup = itemView.findViewById(R.id.groupSpecialPrice);
        parentView = itemView.findViewById(R.id.parentV);
    }
}

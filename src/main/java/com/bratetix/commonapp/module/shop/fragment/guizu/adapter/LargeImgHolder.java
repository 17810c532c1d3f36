/*
 * Banner view holder that finds the iv_img image view once, so the large-image adapter can load
 * into it on every bind.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;

import lib.viewpager.banner.holder.BannerViewHolder;

public class LargeImgHolder extends BannerViewHolder {

    public ImageView image;

    public LargeImgHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_img);
    }
}

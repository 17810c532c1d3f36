/*
 * A BannerHolder with no fields of its own, used as the holder type by SimpleBannerAdapter.
 */
package lib.viewpager.banner.holder;

import android.view.View;

import lib.viewpager.banner.adapter.BannerHolder;

/**
 * 轮播页的 ViewHolder，子类在构造方法里找出页面里的各个 View
 */
public class BannerViewHolder extends BannerHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }
}

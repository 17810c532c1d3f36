/*
 * Base holder that only keeps the page View passed to its constructor.
 */
package lib.viewpager.banner.adapter;

import android.view.View;

/**
 * 轮播页的 ViewHolder 基类：持有这一页的 View
 */
public class BannerHolder {
    public final View itemView;

    public BannerHolder(View itemView) {
        this.itemView = itemView;
    }
}

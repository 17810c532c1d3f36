/*
 * Fixes BannerAdapter's holder type to BannerViewHolder. createViewHolder just wraps each page
 * View, so subclasses only bind data in afterBindViewHolder.
 */
package lib.viewpager.banner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lib.viewpager.banner.holder.BannerViewHolder;

/**
 * 不需要自定义 ViewHolder 的轮播适配器：每页用 {@link BannerViewHolder}，在 afterBindViewHolder 里直接操作
 * holder.itemView。
 */
public abstract class SimpleBannerAdapter<T> extends BannerAdapter<BannerViewHolder, T> {

    public SimpleBannerAdapter(Context context, ArrayList<T> datas) {
        super(context, datas);
    }

    @Override
    public BannerViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new BannerViewHolder(view);
    }
}

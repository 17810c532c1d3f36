/*
 * Generic banner adapter base that fixes neither holder nor item type; both constructors hand the
 * context, item list and, when given, a layout id unchanged to BannerAdapter.
 */
package com.bratetix.commonbase.adapter;

import android.content.Context;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.BannerAdapter;
import lib.viewpager.banner.adapter.BannerHolder;

public abstract class AbsBannerAdapter<VH extends BannerHolder, T> extends BannerAdapter<VH, T> {

    public AbsBannerAdapter(Context mContext, ArrayList<T> mList, int layoutid) {
        super(mContext, mList, layoutid);
    }

    public AbsBannerAdapter(Context mContext, ArrayList<T> mList) {
        super(mContext, mList);
    }
}

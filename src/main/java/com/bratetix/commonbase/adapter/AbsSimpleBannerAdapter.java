/*
 * Abstract banner adapter over a plain item list that forwards context and list to
 * SimpleBannerAdapter.
 */
package com.bratetix.commonbase.adapter;

import android.content.Context;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.SimpleBannerAdapter;

public abstract class AbsSimpleBannerAdapter<T> extends SimpleBannerAdapter<T> {
    public AbsSimpleBannerAdapter(Context context, ArrayList<T> mList) {
        super(context, mList);
    }
}

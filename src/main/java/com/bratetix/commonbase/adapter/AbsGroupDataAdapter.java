/*
 * Abstract grouped list adapter with separate holder types for group rows and item rows, built on
 * AbsBaseDataGroupAdapter. Its constructors only forward arguments: an item layout, an item layout
 * plus a group layout, or no layout.
 */
package com.bratetix.commonbase.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lib.recyclerview.grouprecyclerview.AbsBaseDataGroupAdapter;

public abstract class AbsGroupDataAdapter<GH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, T> extends AbsBaseDataGroupAdapter<GH, VH, T> {

    public AbsGroupDataAdapter(Context mContext, int layoutId, ArrayList<T> mList) {
        super(mContext, layoutId, mList);
    }

    public AbsGroupDataAdapter(Context mContext, int layoutId, int grouplayoutid, ArrayList<T> mList) {
        super(mContext, layoutId, grouplayoutid, mList);
    }

    /**
     * 使用这个时，需要自己提供holder。
     */
    public AbsGroupDataAdapter(Context mContext, ArrayList<T> mList) {
        super(mContext, mList);
    }
}

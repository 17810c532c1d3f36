package com.bratetix.commonbase.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AbsBaseDataAdapter;

/**
 * Both constructors go straight to AbsBaseDataAdapter; this class only keeps the list the adapter serves.
 */
public abstract class AbsDataAdapter<VH extends RecyclerView.ViewHolder, T> extends AbsBaseDataAdapter<VH, T> {

    private RecyclerView recyclerView;

    public AbsDataAdapter(Context mContext, ArrayList<T> mList) {
        super(mContext, mList);
    }

    /**
     * 单布局使用。super(context, layoutID, datas);
     */
    public AbsDataAdapter(Context context, int layoutId, ArrayList<T> datas) {
        super(context, layoutId, datas);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}

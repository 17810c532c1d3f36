package com.bratetix.commonbase.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AbsBaseDataAdapter;

/**
 * Both constructors go straight to AbsBaseDataAdapter; this class adds no behaviour of its own.
 */
public abstract class AbsDataAdapter<VH extends RecyclerView.ViewHolder, T> extends AbsBaseDataAdapter<VH, T> {

    public AbsDataAdapter(Context mContext, ArrayList<T> mList) {
        super(mContext, mList);
    }

    /**
     * 单布局使用。super(context, layoutID, datas);
     */
    public AbsDataAdapter(Context context, int layoutId, ArrayList<T> datas) {
        super(context, layoutId, datas);
    }
}

/*
 * An abstract RecyclerView holder that only passes the row view to the superclass, for help list
 * rows to extend.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行的基类
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}

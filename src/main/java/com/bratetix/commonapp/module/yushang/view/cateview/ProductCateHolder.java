/*
 * Holds the icon and name views of one category cell, looked up once when the holder is built, so
 * binding does not search the view tree again.
 */
package com.bratetix.commonapp.module.yushang.view.cateview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class ProductCateHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;

    public ProductCateHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_icon);
        nameView = itemView.findViewById(R.id.tv_name);
    }
}

/*
 * Holds the name text and dot image of one tag cell, looked up once by id; pointView is null when
 * the inflated layout lacks that view.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class TagViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView pointView;

    public TagViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        pointView = (ImageView) itemView.findViewById(R.id.iv_blue_point);
    }
}

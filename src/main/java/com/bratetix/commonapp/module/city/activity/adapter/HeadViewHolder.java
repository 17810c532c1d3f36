/*
 * Holds the header TextView that CityChooseAdapter fills with locateLabel or a pinyin initial; it
 * is looked up once per holder.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class HeadViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeadViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.tv_head);
    }
}

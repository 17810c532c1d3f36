/*
 * Holds a list row's title TextView, looked up once when the holder is created so that binding
 * only sets the text.
 */
package com.bratetix.commonapp.module.setting.about.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class AboutViewHolder extends RecyclerView.ViewHolder{
    public TextView titleView;
    public AboutViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_name);
    }
}

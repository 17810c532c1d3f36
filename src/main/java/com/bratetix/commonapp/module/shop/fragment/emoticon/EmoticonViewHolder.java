/*
 * Keeps the picture, name, title and buy views of an emoticon cell, found by id, so binding avoids
 * repeated lookups. An id absent from the inflated layout leaves its field null.
 */
package com.bratetix.commonapp.module.shop.fragment.emoticon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class EmoticonViewHolder extends RecyclerView.ViewHolder {
    public ImageView picView;
    public TextView nameView;
    public TextView titleView;
    public TextView buyView;

    public EmoticonViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(R.id.iv_pic);
        nameView = itemView.findViewById(R.id.tv_name);
        titleView = itemView.findViewById(R.id.tv_title);
        buyView = itemView.findViewById(R.id.tv_buy);
    }
}

/*
 * Holds the name, description and check-mark views of a pay-type row, looked up once per inflated
 * row so binding needs no repeated searches. A field is null when the row layout lacks its id, and
 * PayTypeAdapter checks each one.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class PayTypeViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;

    public TextView desText;

    public ImageView selectImage;


    public PayTypeViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name);
        desText = itemView.findViewById(R.id.tv_des);
        selectImage = itemView.findViewById(R.id.iv_select);
    }
}

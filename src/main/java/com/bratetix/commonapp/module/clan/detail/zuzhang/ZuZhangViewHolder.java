/*
 * Holds the avatar image view of one row in the list built by ZuZhangAdapter, found by id in each
 * item layout.
 */
package com.bratetix.commonapp.module.clan.detail.zuzhang;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

import lib.shapeview.xfer.XfermodeImageView;

public class ZuZhangViewHolder extends RecyclerView.ViewHolder {
    public XfermodeImageView avatar;

    public ZuZhangViewHolder(View itemView) {
        super(itemView);

        avatar = itemView.findViewById(R.id.iv_avatar);
    }
}

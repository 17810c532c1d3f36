/*
 * Holds the nickname text and avatar image of one group member cell, looked up by id once when the
 * holder is made, so binding does not search the view tree again.
 */
package com.bratetix.commonapp.module.message.activity.group.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

import lib.shapeview.xfer.XfermodeImageView;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
    public TextView nickname;
    public XfermodeImageView avatar;

    public GroupMemberViewHolder(@NonNull View itemView) {
        super(itemView);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        avatar = (XfermodeImageView) itemView.findViewById(R.id.iv_avatar);
    }
}

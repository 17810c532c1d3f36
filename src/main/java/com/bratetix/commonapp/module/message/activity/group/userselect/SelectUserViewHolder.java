/*
 * Holds the select mark, avatar and nickname views of one user-select row, found by id once at
 * creation; the adapter sets the mark's selected and enabled states to show whether the user is
 * chosen or locked.
 */
package com.bratetix.commonapp.module.message.activity.group.userselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class SelectUserViewHolder extends RecyclerView.ViewHolder {
    public ImageView select;
    public ImageView avatar;
    public TextView nickname;


    public SelectUserViewHolder(@NonNull View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.iv_select);
        avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
    }
}

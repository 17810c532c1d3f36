/*
 * Holds the avatar, name, description and renew views of one fan group row.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class FanGroupViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView desView;
    public TextView renewView;

    /**
     * Each holder looks up its views once, so binding can reuse them without searching the view
     * tree again.
     */
    public FanGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.avatarView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        desView = (TextView) itemView.findViewById(R.id.tv_des);
        renewView = (TextView) itemView.findViewById(R.id.tv_renew);
    }
}

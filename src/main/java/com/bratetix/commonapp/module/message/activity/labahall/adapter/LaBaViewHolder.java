/*
 * Holds the child views of a hall row for both the list and the grid adapter, looked up by id once
 * per inflated view. The same holder also wraps the loading footer, and any id missing from the
 * inflated layout leaves its field null, so the adapters check each field before use.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

public class LaBaViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public AvatarView avatarView;
    public TextView tvContent;
    public TextView tvTime;
    public GenderView ivGender;
    public LevelView levelView;

    public LaBaViewHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.avatarView);

        tvName = itemView.findViewById(R.id.tv_name);
        tvContent = itemView.findViewById(R.id.tv_content);

        avatarView = itemView.findViewById(R.id.avatarView);
        ivGender = itemView.findViewById(R.id.iv_gender);
        levelView = itemView.findViewById(R.id.levelView);

        tvTime = itemView.findViewById(R.id.tv_time);
    }
}

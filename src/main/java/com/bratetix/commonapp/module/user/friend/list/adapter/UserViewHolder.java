/*
 * Holds the views of one user row, looked up by id once when the holder is created. findViewById
 * returns null for any id the inflated layout lacks, so every field may be null and callers check
 * each one before use.
 */
package com.bratetix.commonapp.module.user.friend.list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

public class UserViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public GenderView genderView;
    public LevelView levelView;
    public AvatarView avatarView;
    public SummaryView summaryView;
    public FollowView followView;
    public TextView timeView;

    public UserViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        summaryView = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        // The follow view has id iv_status, the id GuardListAdapter checks to tell a follow tap
        // from a row tap.
        followView = (FollowView) itemView.findViewById(R.id.iv_status);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
    }
}

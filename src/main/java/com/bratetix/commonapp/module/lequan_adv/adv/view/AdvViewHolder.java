/*
 * Holds the child views that both advert adapters bind, looked up once per inflated row.
 * findViewById returns null for any id the layout lacks, so every field may be null and the
 * adapters check each one before use.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;

/**
 * The constructor passes the row view to QuestionItemHolder before doing its own lookups.
 */
public class AdvViewHolder extends QuestionItemHolder {
    public ImageView coverView;
    public TextView titleView;
    public TextView timeView;
    public FollowView followView;
    public TextView manageView;
    public AvatarView avatarView;
    public LevelView levelView;
    public TextView nameView;
    public GenderView genderView;
    public TextView desView;

    public AdvViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        timeView = itemView.findViewById(R.id.tv_time);
        followView = itemView.findViewById(R.id.tv_follow);
        manageView = itemView.findViewById(R.id.tv_manage);
        avatarView = itemView.findViewById(R.id.avatarView);
        levelView = itemView.findViewById(R.id.levelView);
        nameView = itemView.findViewById(R.id.tv_name);
        genderView = itemView.findViewById(R.id.iv_gender);
        desView = itemView.findViewById(R.id.tv_des);
    }
}

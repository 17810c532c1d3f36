/*
 * Holds the avatar, nickname, comment, time and rating views of one comment row, each looked up by
 * id once when the holder is created.
 */
package com.bratetix.commonapp.module.dynamic.user.skill.comment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class SkillCommentViewHolder extends RecyclerView.ViewHolder {

    public AvatarView avatarView;
    public TextView nickText;
    public TextView commentText;
    public TextView timeText;
    public RatingBar ratingBar;

    /**
     * findViewById returns null for ids missing from the inflated layout, so callers null-check
     * each field before use.
     */
    public SkillCommentViewHolder(View itemView) {
        super(itemView);
        avatarView=itemView.findViewById(R.id.avatarView);
        nickText=itemView.findViewById(R.id.tv_nick);
        commentText=itemView.findViewById(R.id.tv_comment);
        timeText=itemView.findViewById(R.id.tv_time);
        ratingBar=itemView.findViewById(R.id.rb_pingfen);
    }
}

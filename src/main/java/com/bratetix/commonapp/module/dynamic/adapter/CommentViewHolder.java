/*
 * Holds the child views of a comment row, found by id once when the holder is built so that
 * binding can set them directly. Any id missing from the inflated layout leaves its field null,
 * and the adapters also use this holder for footer rows, so every field is checked before use.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public AvatarView avatarView;
    public LevelView levelView;
    /**
     * A second LevelView, bound to the user's anchor rank rather than the normal rank.
     */
    public LevelView anchorLevelView;
    public TextView nameText;
    public GenderView genderView;
    public RelativeLayout userLayout;
    public TextView commentText;
    public TextView timeText;
    public ImageView moreButton;

    public CommentViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        levelView = itemView.findViewById(R.id.levelView);
        anchorLevelView = itemView.findViewById(R.id.levelViewAnchor);
        nameText = itemView.findViewById(R.id.tv_name);
        genderView = itemView.findViewById(R.id.iv_gender);
        userLayout = itemView.findViewById(R.id.userRL);
        commentText = itemView.findViewById(R.id.tv_comment);
        timeText = itemView.findViewById(R.id.tv_time);
        // Its id, iv_more, is the one the click listener checks to send an operate request instead
        // of a delete or profile action.
        moreButton = itemView.findViewById(R.id.iv_more);
    }
}

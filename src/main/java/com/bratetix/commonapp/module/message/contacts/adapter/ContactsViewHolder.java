/*
 * Holds one contact row's child views, looked up once by id when the holder is created.
 * findViewById returns null for any id the inflated layout lacks, so adapters check each field
 * before use. iv_status and iv_follow are the ids that the click listeners switch on.
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

/**
 * Used by all three adapters, including footer rows, so most fields are null when the holder wraps
 * a footer layout.
 */
public class ContactsViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public SummaryView summaryView;
    public FollowView followView;
    public AvatarView avatarView;
    public GenderView genderView;
    public LevelView levelView;

    public TextView localNameView;
    public TextView sourceView;

    public BiaoQianView tagView;

    public ImageView followButton;

    public ContactsViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        summaryView = itemView.findViewById(R.id.tv_sumary);
        // The view with id iv_status becomes followView, and tapping it triggers the follow
        // toggle.
        followView = itemView.findViewById(R.id.iv_status);
        avatarView = itemView.findViewById(R.id.avatarView);
        genderView = itemView.findViewById(R.id.iv_gender);
        levelView = itemView.findViewById(R.id.levelView);
        localNameView = itemView.findViewById(R.id.tv_localname);
        sourceView = itemView.findViewById(R.id.tv_source);
        tagView = itemView.findViewById(R.id.biaoqianView);
        // The view with id iv_follow becomes followButton, and tapping it opens the friend-apply
        // page.
        followButton = itemView.findViewById(R.id.iv_follow);
    }
}

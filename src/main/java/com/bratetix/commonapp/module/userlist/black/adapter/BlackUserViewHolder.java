/*
 * Holds one blacklist row's child views, looked up by id once when the holder is made so that
 * binding does no lookups. A field is null when the inflated layout lacks that id, which is why
 * the adapters check each view before use.
 */
package com.bratetix.commonapp.module.userlist.black.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.BlackStatusView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

public class BlackUserViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public SummaryView summaryView;
    public BlackStatusView statusView;
    public AvatarView avatarView;
    public GenderView genderView;
    public LevelView levelView;

    public BlackUserViewHolder(View itemView) {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        summaryView = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        // ItemClickListener compares the clicked view's id with iv_status, so this id decides
        // whether a click undoes an entry or opens the profile.
        statusView = (BlackStatusView) itemView.findViewById(R.id.iv_status);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
    }

}

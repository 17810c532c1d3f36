/*
 * Holds the AvatarView found once in each contribution item view so the adapter binds it without
 * repeated lookups.
 */
package com.bratetix.commonapp.widget.view.user.contribution;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class ContributionViewHolder extends RecyclerView.ViewHolder {

    public AvatarView avatarView;

    public ContributionViewHolder(View itemView) {
        super(itemView);
        avatarView=itemView.findViewById(R.id.avatarView);
    }
}

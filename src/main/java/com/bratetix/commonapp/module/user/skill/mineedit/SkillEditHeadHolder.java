/*
 * Holds the title view of one SkillEditAdapter group header, which onBindHeaderViewHolder fills
 * in.
 */
package com.bratetix.commonapp.module.user.skill.mineedit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class SkillEditHeadHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public SkillEditHeadHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_name);
    }
}

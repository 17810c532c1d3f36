/*
 * Holds the icon, skill-name and info views of one SkillEditAdapter row. They are looked up once
 * per inflated row so afterBindViewHolder can set them on every rebind without searching again.
 */
package com.bratetix.commonapp.module.user.skill.mineedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class SkillEditItemHolder extends RecyclerView.ViewHolder {
    /**
     * Hidden for placeholder rows and shown again for real skills.
     */
    public ImageView iconView;

    public TextView skillNameView;
    public TextView skillInfoView;


    public SkillEditItemHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        skillNameView = (TextView) itemView.findViewById(R.id.tv_skill);
        skillInfoView = (TextView) itemView.findViewById(R.id.tv_info);
    }
}

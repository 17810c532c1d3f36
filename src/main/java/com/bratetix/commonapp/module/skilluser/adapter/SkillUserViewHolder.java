/*
 * Holds the views of one skill-user row, looked up once by id when the holder is built, so binding
 * can set avatar, texts, gender and voice without repeated searches. The adapters also create this
 * holder for footer rows. findViewById returns null for ids missing from a layout, so fields can
 * be null there, and binders must not touch them for footers.
 */
package com.bratetix.commonapp.module.skilluser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;

public class SkillUserViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView nickView;
    public GenderView genderView;
    public UserVoiceView voiceView;
    public TextView skillNameView;
    public TextView priceView;
    public TextView balanceNameView;
    public TextView numView;
    public TextView unitView;

    public SkillUserViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nickView = itemView.findViewById(R.id.tv_nick);
        genderView = itemView.findViewById(R.id.iv_gender);
        voiceView = itemView.findViewById(R.id.userVoiceView);
        skillNameView = itemView.findViewById(R.id.tv_skillname);
        priceView = itemView.findViewById(R.id.tv_price);
        balanceNameView = itemView.findViewById(R.id.tv_balancename);
        numView = itemView.findViewById(R.id.tv_num);
        unitView = itemView.findViewById(R.id.tv_unit);
    }
}

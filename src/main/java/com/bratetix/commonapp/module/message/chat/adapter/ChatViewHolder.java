/*
 * Keeps references to every subview a chat message row may contain, found once by id when the
 * holder is built so binding code can reach them without searching the view tree each time.
 * findViewById returns null for an id the inflated layout lacks, so any of these fields can be
 * null, and code that binds a row must check the ones its layout may not have.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public TextView timeView;
    public View resendView;
    public TextView textView;
    public ImageView picView;
    public TextView intervalView;
    public ImageView voiceView;
    public ImageView animView;
    public View bubbleLayout;
    public TextView introView;
    public TextView priceView;
    public TextView btnView;
    public TextView validTimeView;
    public TextView extraNameView;
    public ImageView videoView;
    public ProgressBar progressBar;
    public TextView nameView;
    public View tagView;
    public TextView contentView;

    /**
     * Each lookup searches only inside itemView, the inflated row, so matching ids in other rows
     * are never picked up.
     */
    public ChatViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        timeView = itemView.findViewById(R.id.tv_time);
        resendView = itemView.findViewById(R.id.v_resend);
        textView = itemView.findViewById(R.id.tv_text);
        picView = itemView.findViewById(R.id.iv_pic);
        intervalView = itemView.findViewById(R.id.tv_interval);
        voiceView = itemView.findViewById(R.id.iv_voice);
        animView = itemView.findViewById(R.id.iv_anim);
        bubbleLayout = itemView.findViewById(R.id.bubbleLL);
        introView = itemView.findViewById(R.id.tv_intro);
        priceView = itemView.findViewById(R.id.tv_price);
        btnView = itemView.findViewById(R.id.tv_btn);
        validTimeView = itemView.findViewById(R.id.tv_validtime);
        extraNameView = itemView.findViewById(R.id.tv_extra_name);
        videoView = itemView.findViewById(R.id.iv_video);
        progressBar = itemView.findViewById(R.id.pb_progress);
        nameView = itemView.findViewById(R.id.tv_name);
        // tagView is typed as a plain View, so whatever widget the layout puts under tv_tag fits.
        tagView = itemView.findViewById(R.id.tv_tag);
        contentView = itemView.findViewById(R.id.tv_content);
    }
}

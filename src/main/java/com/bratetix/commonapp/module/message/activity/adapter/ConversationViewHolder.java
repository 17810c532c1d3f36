/*
 * Holds every view that any conversation row layout may use, each looked up once by id when the
 * holder is built. A layout without one of these ids leaves that field null, so each binder must
 * match its layout or null-check, as bindChatItem does for parent and time.
 */
package com.bratetix.commonapp.module.message.activity.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

import lib.shapeview.xfer.XfermodeImageView;

public class ConversationViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView content;
    public TextView unread;
    public TextView time;
    public RelativeLayout parent;
    public XfermodeImageView avatar;
    public TextView nick;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
        content = itemView.findViewById(R.id.tv_content);
        time = itemView.findViewById(R.id.tv_time);
        unread = itemView.findViewById(R.id.tv_unread);
        avatar = itemView.findViewById(R.id.iv_avatar);
        nick = itemView.findViewById(R.id.tv_nick);
        parent = itemView.findViewById(R.id.rl_parent);
    }
}

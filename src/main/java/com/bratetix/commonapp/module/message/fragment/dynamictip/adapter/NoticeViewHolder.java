/*
 * Finds the comment text and avatar views of one notice row. Each lookup is null when the inflated
 * layout lacks that id, so NoticeListAdapter checks both before use.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class NoticeViewHolder extends RecyclerView.ViewHolder {
    public TextView commentText;
    public AvatarView avatar;
    public NoticeViewHolder(View itemView) {
        super(itemView);
        commentText = (TextView) itemView.findViewById(R.id.tv_txt);
        avatar = (AvatarView) itemView.findViewById(R.id.avatarView);

    }
}

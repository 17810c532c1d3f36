/*
 * Holds a section header row and caches its tv_head text view, which FriendSectionAdapter fills
 * with the upper-cased section letter.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        headerText = (TextView) itemView.findViewById(R.id.tv_head);
    }
}

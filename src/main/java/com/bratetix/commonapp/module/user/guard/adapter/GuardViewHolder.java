/*
 * Holds the views of one guard card, looked up once by id from the inflated item layout so that
 * binding does not search the view tree again.
 */
package com.bratetix.commonapp.module.user.guard.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class GuardViewHolder extends QuestionItemHolder {
    public AvatarView avatarView;
    public TextView nameView;
    public TextView timeView;
    public LinearLayout container;

    /**
     * A field is null if the layout lacks that id; the adapter null-checks nameView, timeView and
     * container before using them.
     */
    public GuardViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        nameView = itemView.findViewById(R.id.tv_name);
        timeView = itemView.findViewById(R.id.tv_time);
        container = itemView.findViewById(R.id.itemLL);
    }
}

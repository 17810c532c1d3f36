/*
 * Holds the text view of a section header in the user-select list; the adapter fills it with the
 * uppercased first letter of the section.
 */
package com.bratetix.commonapp.module.message.activity.group.userselect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class GroupHeaderHolder extends RecyclerView.ViewHolder {
    public TextView letter;

    public GroupHeaderHolder(@NonNull View itemView) {
        super(itemView);
        letter = (TextView) itemView.findViewById(R.id.tv_head);
    }
}

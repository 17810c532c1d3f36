/*
 * Holds a help-list header row and caches its tv_head text view, which QuestionAdapter fills,
 * shows or hides for each header.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class QuestionGroupHolder extends RecyclerView.ViewHolder {

    public TextView headText;

    public QuestionGroupHolder(View itemView) {
        super(itemView);
        headText = itemView.findViewById(R.id.tv_head);
    }
}

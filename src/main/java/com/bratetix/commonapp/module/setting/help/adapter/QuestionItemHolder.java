/*
 * Holds a help-list question row and caches its tv_item text view, which QuestionAdapter fills
 * with the item's title.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class QuestionItemHolder extends RecyclerView.ViewHolder {

    public TextView itemText;

    public QuestionItemHolder(View itemView) {
        super(itemView);
        itemText = itemView.findViewById(R.id.tv_item);
    }
}

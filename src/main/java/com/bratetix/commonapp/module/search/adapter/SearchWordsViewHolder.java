/*
 * Looks up the word text view by tv_name once per holder; the adapter fills that view and sets its
 * click listener.
 */
package com.bratetix.commonapp.module.search.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class SearchWordsViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;

    public SearchWordsViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name);
    }
}

/*
 * Holds the name text and underline views of one tag row, looked up once when the holder is built
 * so binding does not search the row's views again.
 */
package com.bratetix.commonapp.module.yushang.view.cateview.top;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class CateViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public View underlineView;

    public CateViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        underlineView = itemView.findViewById(R.id.underline);
    }
}

/*
 * Holds a group header row and looks up its type label once; the grid adapter sets its text and
 * background.
 */
package com.bratetix.commonapp.emoticon.preview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView typeText;
    public HeaderHolder(View view){
        super(view);
        typeText=view.findViewById(R.id.tv_type);
    }
}

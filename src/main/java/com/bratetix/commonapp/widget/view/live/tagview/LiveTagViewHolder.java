/*
 * Caches the name, icon and underline views of one tag cell. Icon and underline are null when the
 * inflated layout lacks those ids, which the adapter checks before using them.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class LiveTagViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public View underlineView;

    public LiveTagViewHolder(View v) {
        super(v);
        nameView = (TextView) v.findViewById(R.id.tv_name);
        iconView = (ImageView) v.findViewById(R.id.iv_icon);
        underlineView = v.findViewById(R.id.underline);
    }
}

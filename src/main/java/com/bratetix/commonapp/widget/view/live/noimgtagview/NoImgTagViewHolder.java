/*
 * Caches the icon, name and underline views of one tag cell. A lookup gives null when the inflated
 * layout lacks that id, which is why the adapter checks the underline before using it.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class NoImgTagViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public View underlineView;

    public NoImgTagViewHolder(View v) {
        super(v);
        iconView = (ImageView) v.findViewById(R.id.iv_hot_tag);
        nameView = (TextView) v.findViewById(R.id.tv_name);
        underlineView = v.findViewById(R.id.underline);
    }
}

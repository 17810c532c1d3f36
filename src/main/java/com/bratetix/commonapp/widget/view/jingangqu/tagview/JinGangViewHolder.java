/*
 * Holds the name text and icon image of one tile, looked up once by id from the inflated item
 * view.
 */
package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class JinGangViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView iconView;

    public JinGangViewHolder(View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_name);
        iconView = itemView.findViewById(R.id.iv_icon);
    }
}

/*
 * Holds one grid card's cover image, name text and content layout, looked up by id once per holder
 * so each bind can reuse them.
 */
package com.bratetix.commonapp.module.quanzi.tag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class TagViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivCover;
    public TextView tvName;
    public LinearLayout contentLayout;

    public TagViewHolder(View itemView) {
        super(itemView);
        ivCover = itemView.findViewById(R.id.iv_cover);
        tvName = itemView.findViewById(R.id.tv_name);
        // The adapter casts this view's layout params to LinearLayout.LayoutParams, so its parent
        // in the card layout must be a LinearLayout.
        contentLayout = itemView.findViewById(R.id.contentLL);
    }
}

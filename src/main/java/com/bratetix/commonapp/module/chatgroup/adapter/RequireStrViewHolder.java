/*
 * Holds the four subviews of a requirement row, looked up once per inflated view. The iv_cover and
 * iv_delete ids are also what RequireStrAdapter's click listener compares against.
 */
package com.bratetix.commonapp.module.chatgroup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class RequireStrViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView contentView;
    public ImageView coverView;
    public ImageView deleteView;

    public RequireStrViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
        coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
        deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
    }
}

/*
 * Holds a grid cell's image and delete-icon views, looked up once by id; either field is null when
 * the inflated layout lacks that view.
 */
package com.bratetix.commonapp.module.editinfo.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView deleteButton;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_image);
        deleteButton = itemView.findViewById(R.id.iv_delete);
    }
}

/*
 * Holds the title, singer and status-icon views of one cloud music row. They are looked up once in
 * the constructor, so adapters can bind a row without searching the view tree again.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class CloudMusicViewHolder extends RecyclerView.ViewHolder {
    public TextView musicName;
    public TextView singerName;

    public ImageView statusIcon;

    public CloudMusicViewHolder(@NonNull View itemView) {
        super(itemView);
        musicName = itemView.findViewById(R.id.tv_music);
        singerName = itemView.findViewById(R.id.tv_singer);
        statusIcon = itemView.findViewById(R.id.iv_status);
    }
}

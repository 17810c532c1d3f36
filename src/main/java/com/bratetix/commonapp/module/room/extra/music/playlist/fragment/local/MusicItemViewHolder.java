/*
 * Caches the title, singer, more-button and play-status views of one playlist row, so the adapters
 * look them up once per row view instead of on every bind.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class MusicItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView singer;
    public ImageView moreButton;
    public ImageView statusIcon;

    /**
     * Any of these fields is null if the inflated layout has no view with that id.
     */
    public MusicItemViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_music);
        singer = itemView.findViewById(R.id.tv_singer);
        moreButton = itemView.findViewById(R.id.iv_more);
        statusIcon = itemView.findViewById(R.id.iv_status);
    }
}

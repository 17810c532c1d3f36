/*
 * Holds the title, singer and selection icon views of one scan-list row, looked up once when the
 * holder is built so each bind reuses them.
 */
package com.bratetix.commonapp.module.room.extra.music.scan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class MusicScanViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView singerText;
    public ImageView selectIcon;

    public MusicScanViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText=itemView.findViewById(R.id.tv_music);
        singerText=itemView.findViewById(R.id.tv_singer);
        selectIcon=itemView.findViewById(R.id.iv_select);
    }
}

/*
 * Holds the child views of both the grid cell and the list row, each looked up once by id;
 * findViewById returns null for ids the inflated layout lacks, so the adapters null-check every
 * field. Footer holders use the same class.
 */
package com.bratetix.commonapp.widget.view.roomshouhu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuImgView;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class ShouHuViewHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView nameView;
    public ShouHuImgView shouHuView;
    public TextView timeView;

    /**
     * Used by the list adapter, while the grid adapter fills avatarView.
     */
    public ImageView avatarImage;

    public ShouHuViewHolder(View view) {
        super(view);

        avatarView = (AvatarView) view.findViewById(R.id.avatarView);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        shouHuView = (ShouHuImgView) view.findViewById(R.id.iv_icon);
        timeView = (TextView) view.findViewById(R.id.tv_time);

        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);

    }
}

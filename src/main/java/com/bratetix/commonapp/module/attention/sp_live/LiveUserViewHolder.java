/*
 * Holds the row views shared by LiveUserAdapter and the card's adapter. Each field is looked up by
 * id, so it is null when the inflated layout has no such view. LiveUserAdapter reads the name,
 * avatar view and avatar container, while the card adapter reads the name and the avatar image.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class LiveUserViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public AvatarView avatarView;
    public ImageView avatarImage;
    public RelativeLayout avatarLayout;

    public LiveUserViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        avatarView = itemView.findViewById(R.id.avatarView);
        avatarImage = itemView.findViewById(R.id.iv_avatar);
        avatarLayout = itemView.findViewById(R.id.avatarRL);
    }
}

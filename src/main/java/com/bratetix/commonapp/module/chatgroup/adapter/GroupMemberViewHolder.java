/*
 * Looks up every subview that any of the group row layouts may contain, once per inflated view. A
 * layout without a given id leaves that field null, which is why the adapters check most fields
 * before use.
 */
package com.bratetix.commonapp.module.chatgroup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
    public TextView letterView;
    public TextView nameView;
    public AvatarView avatarView;
    public TextView idView;
    public GenderView genderView;
    public ImageView checkView;
    public TextView cateNameView;
    public ImageView identityView;
    public TextView numberView;

    public GroupMemberViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        letterView = (TextView) itemView.findViewById(R.id.tv_fistletters);
        idView = (TextView) itemView.findViewById(R.id.tv_id);
        genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
        // Bound to iv_check, the id both click listeners compare against to tell the icon apart
        // from the row.
        checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        cateNameView = (TextView) itemView.findViewById(R.id.tv_cate_name);
        identityView = (ImageView) itemView.findViewById(R.id.iv_identity);
        numberView = (TextView) itemView.findViewById(R.id.tv_number);
    }
}

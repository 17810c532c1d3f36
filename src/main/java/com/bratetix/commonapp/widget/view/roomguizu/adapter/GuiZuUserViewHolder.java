/*
 * Holds the views of a guizu user row, looked up once by id when the holder is created so binding
 * can reach them directly.
 */
package com.bratetix.commonapp.widget.view.roomguizu.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuImgView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

public class GuiZuUserViewHolder extends RecyclerView.ViewHolder {


    public AvatarView avatarView;
    public TextView nameText;
    public GuiZuImgView guiZuIcon;
    public GenderView genderView;
    public LevelView levelView;
    public TextView numberText;
    public TextView haoMaPrefixText;


    public GuiZuUserViewHolder(View itemView) {
        super(itemView);


        // findViewById returns null for an id the inflated layout lacks, for example when the
        // holder wraps a layout without that view, so every field may be null and callers check
        // before use.
        avatarView = itemView.findViewById(R.id.avatarView);
        nameText = itemView.findViewById(R.id.tv_name);
        guiZuIcon = itemView.findViewById(R.id.iv_icon);
        genderView = itemView.findViewById(R.id.iv_gender);
        levelView = itemView.findViewById(R.id.levelView);
        numberText = itemView.findViewById(R.id.tv_usernumber);
        haoMaPrefixText = itemView.findViewById(R.id.tv_haomapre);


    }
}

/*
 * Holds the icon, name and count views of one gift grid cell. Each is looked up once by id from
 * the inflated item view and is null when the layout lacks that id.
 */
package com.bratetix.commonapp.module.user.activity.usergift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class UserGiftViewHolder extends QuestionItemHolder{

    public ImageView iconView;
    public TextView nameView;
    public TextView countView;

    public UserGiftViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_gift);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        countView = (TextView) itemView.findViewById(R.id.tv_count);
    }
}

/*
 * Holds the views of one gift cell, looked up by id in the item view; the two text views are null
 * when the inflated layout lacks them, and the adapter checks for that.
 */
package com.bratetix.commonapp.module.user.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class InfoGiftViewHolder extends QuestionItemHolder {
    public ImageView giftImage;
    public TextView nameCountView;
    public TextView countView;
    public InfoGiftViewHolder(View itemView) {
        super(itemView);

        giftImage = itemView.findViewById(R.id.iv_gift);
        nameCountView = itemView.findViewById(R.id.tv_name_count);
        countView=itemView.findViewById(R.id.tv_count);
    }
}

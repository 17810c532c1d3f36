/*
 * Holds the cover, title, description and buy views of one video-top row, looked up once per
 * inflated view.
 */
package com.bratetix.commonapp.videotop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class VideoTopHolder extends QuestionItemHolder {
    public ImageView coverView;
    public TextView titleView;
    public TextView desView;
    public TextView buyView;

    public VideoTopHolder(View itemView) {
        super(itemView);
        // Each lookup gives null when the row's layout lacks that id, which is why the adapter
        // checks every field before use.
        this.coverView = itemView.findViewById(R.id.iv_cover);
        this.titleView = itemView.findViewById(R.id.tv_title);
        this.desView = itemView.findViewById(R.id.tv_des);
        this.buyView = itemView.findViewById(R.id.tv_buy);
    }
}

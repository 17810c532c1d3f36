/*
 * Holds the title view of a video-top section header, found by id in the inflated header layout.
 */
package com.bratetix.commonapp.videotop;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class VideoTopGroupHolder extends QuestionItemHolder {
    public TextView titleView;
    public VideoTopGroupHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
    }
}

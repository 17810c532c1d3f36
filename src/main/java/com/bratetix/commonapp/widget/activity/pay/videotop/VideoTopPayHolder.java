/*
 * Row holder for the pay grid that caches the name text view; the field is null when the layout
 * has no tv_name view.
 */
package com.bratetix.commonapp.widget.activity.pay.videotop;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class VideoTopPayHolder extends QuestionItemHolder {
    public TextView nameText;

    public VideoTopPayHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tv_name);
    }
}

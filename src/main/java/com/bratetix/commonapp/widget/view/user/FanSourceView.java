/*
 * Shows either a follow source or a summary: it builds on SummaryView and falls back to that
 * class's summary-or-default text when no source is given.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class FanSourceView extends SummaryView {
    public FanSourceView(Context context) {
        super(context);
    }

    public FanSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A non-empty source wins: the text becomes the follow_source_format string with source
     * appended directly, and summary is ignored.
     */
    public void setSourceText(String summary,String source) {
        if (StringUtil.isEmptyOrNull(source)) {
            setSummary(summary);
        }else {
            setText(getResources().getString(R.string.follow_source_format)+source);
        }
    }

}

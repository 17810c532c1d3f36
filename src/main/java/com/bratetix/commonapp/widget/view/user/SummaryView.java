/*
 * Text view that shows a user summary and substitutes a default string resource when the summary
 * is null or empty; FanSourceView extends it and reuses setSummary as its fallback.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class SummaryView extends AppCompatTextView {
    public SummaryView(Context context) {
        super(context);
    }

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null and empty input both fall back to the default_sumary resource.
     */
    public void setSummary(String summary) {
        if (StringUtil.isEmptyOrNull(summary)) {
            setText(getContext().getResources().getString(R.string.default_sumary));
        } else {
            setText(summary);
        }
    }
}

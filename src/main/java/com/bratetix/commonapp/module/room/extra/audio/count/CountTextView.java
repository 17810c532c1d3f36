/*
 * Abbreviates numeric text before it reaches the TextView: setText parses the string as a long,
 * divides it by a thousand, million or billion depending on its character count, and appends K, M
 * or G; text that does not parse is displayed unchanged.
 */
package com.bratetix.commonapp.module.room.extra.audio.count;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import lib.util.StringUtil;

/**
 * Shows numeric text abbreviated with a K, M or G suffix.
 */
public class CountTextView extends AppCompatTextView {
    public CountTextView(Context context) {
        super(context);
    }

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text is shown as empty.
        String txt = text == null ? "" : text.toString();
        try {
            double count = Long.valueOf(txt);
            // Thresholds count characters, not value. For example, 1234567890 has 10 characters,
            // so it becomes 1234.56789 formatted with pattern 0 plus M. And -12345 has 6
            // characters counting the sign, so it gets K.
            int len = txt.length();
            if (len > 10) {
                double d = count / 1000000000L;
                txt = StringUtil.formatDecimal(d, "0") + "G";
            } else if (len > 7) {
                double d = count / 1000000L;
                txt = StringUtil.formatDecimal(d, "0") + "M";
            } else if (len > 5) {
                double d = count / 1000L;
                txt = StringUtil.formatDecimal(d, "0") + "K";
            }
        } catch (Exception e) {
            // not a number: shown as it is
        }
        super.setText(txt, type);
    }
}

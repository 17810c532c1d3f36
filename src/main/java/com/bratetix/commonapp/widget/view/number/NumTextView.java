/*
 * A TextView whose setters all display text as given, except setWanText, which abbreviates long
 * numeric strings into units of 万 or 亿.
 */
package com.bratetix.commonapp.widget.view.number;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import lib.util.StringUtil;

public class NumTextView extends AppCompatTextView {

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShiWanText(String text) {
        setText(text);
    }

    public void setBaiWanText(String text) {
        setText(text);
    }

    public void setQianWanText(String text) {
        setText(text);
    }

    public void setNormalText(String text) {
        setText(text);
    }

    public void setYiText(String text) {
        setText(text);
    }

    /**
     * Picks the unit by character count, not by value: more than eight characters divides by 1E8
     * and appends 亿, five to eight divides by 10000 and appends 万, and four or fewer is shown as
     * is; e.g. "123456" gives 12.3456, formatted with the pattern 0.00, plus 万. Null or empty text
     * shows "0".
     */
    public void setWanText(String t) {
        if (StringUtil.isEmptyOrNull(t)) {
            t = "0";
        }
        try {
            if (t.length() > 8) {
                // A string too long for a long makes parseLong throw, so it falls to the catch and
                // is shown unchanged.
                double f = Long.parseLong(t) / 1E08;
                t = StringUtil.formatDecimal(f, "0.00") + "亿";
            } else if (t.length() > 4) {
                double d = Long.parseLong(t) / 10000.0d;
                t = StringUtil.formatDecimal(d, "0.00") + "万";
            }
        } catch (Exception e) {
            // not a number: the text is shown unchanged
        }
        setText(t);
    }
}

/*
 * Formats a time with DateUtil and shows it, using the ttv_format attribute or yyyy-MM-dd HH:mm:ss
 * when that is missing. Times can come as milliseconds, as seconds, or as a date string with its
 * own pattern, and every path ends in setTimeMS.
 */
package lib.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class TimeTextView extends TextView {
    private String format;

    public TimeTextView(Context context) {
        super(context);
        init();
    }

    /**
     * A missing attribute leaves format null, and setTimeMS then uses the default.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView, defStyleAttr, defStyleRes);
        format = a.getString(R.styleable.TimeTextView_ttv_format);
        a.recycle();
    }

    /**
     * Parses the string into milliseconds with originalPattern, then shows it in this view's
     * format.
     */
    public void setTimeFromString(String dateString, String originalPattern) {
        long ts = DateUtil.formatDate(dateString, originalPattern);
        setTimeMS(ts);
    }

    public void setTimeMS(long timeMS) {
        // The default is stored in format, so later calls reuse it.
        if (StringUtil.isEmptyOrNull(format)) format = "yyyy-MM-dd HH:mm:ss";
        String formattedTime = DateUtil.formatDate(timeMS, format);
        setText(formattedTime);
    }

    public void setTimeS(long timeS) {
        // Seconds to milliseconds in long arithmetic, for example 90 becomes 90000.
        setTimeMS(timeS * 1000);
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        init();
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }
}

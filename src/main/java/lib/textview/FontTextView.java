/*
 * Applies the font named by the ftv_font_assets attribute through StringUtil.setTextFont and turns
 * off extra font padding when it does. Without that attribute it behaves as a plain TextView.
 */
package lib.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.util.StringUtil;

public class FontTextView extends TextView {
    private String fontAsset;

    /**
     * No attributes are read here, so fontAsset stays null and applyFont does nothing.
     */
    public FontTextView(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // A null or empty name keeps the default typeface and padding.
        if (!StringUtil.isEmptyOrNull(fontAsset)) {
            setIncludeFontPadding(false);
            StringUtil.setTextFont(this, fontAsset);
        }
    }

    /**
     * Only reads the name; each constructor calls applyFont right after.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyleAttr, defStyleRes);
        fontAsset = a.getString(R.styleable.FontTextView_ftv_font_assets);
        a.recycle();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        applyFont();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        applyFont();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }
}

/*
 * Image view that shows a gender icon from BitmapCache, or hides itself when an attribute says so
 * or when no gender is given.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import lib.util.StringUtil;

public class GenderView extends AppCompatImageView {

    /**
     * Set from the first GenderView attribute; when true, setGender always hides the view. The
     * one-argument constructor leaves it false.
     */
    private boolean hidden = false;

    public GenderView(Context context) {
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only defStyleAttr is passed on; the style resource argument is fixed at 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GenderView, defStyleAttr, 0);
        hidden = array.getBoolean(0, false);
        array.recycle();
    }

    /**
     * An empty or null gender hides the view; "1" shows the boy icon and every other non-empty
     * value shows the girl icon.
     */
    public void setGender(String gender) {
        if (this.hidden) {
            setVisibility(View.GONE);
            return;
        }
        if (StringUtil.isEmptyOrNull(gender)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if ("1".equals(gender)) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_boy));
            } else {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_girl));
            }
        }
    }

    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public GenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

}

/*
 * An ImageView that swaps between three arrow drawables taken from its XML attributes for
 * unsorted, descending and ascending states.
 */
package com.bratetix.commonapp.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratetix.commonapp.R;

public class SortArrowView extends AppCompatImageView {

    private int normalResId;
    private int ascResId;
    private int descResId;

    public SortArrowView(Context context) {
        super(context);
        init();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        // 第三个参数，是一个默认值，当在对应的style文件中找不到对应的值时，才会用到这个默认值
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SortArrowView, defStyle, 0);
        // Attributes are read by position in the SortArrowView styleable: 0 normal, 1 descending,
        // 2 ascending; a missing one stays -1.
        normalResId = a.getResourceId(0, -1);
        ascResId = a.getResourceId(2, -1);
        descResId = a.getResourceId(1, -1);
        a.recycle();
    }

    public void showNormalArrow() {
        // Only a positive resource id is applied, so an undeclared arrow leaves the current image
        // as it is; the one-argument constructor reads nothing, leaving all three ids at 0.
        if (normalResId > 0) {
            setImageResource(normalResId);
        }
    }

    public void showDescArrow() {
        if (descResId > 0) {
            setImageResource(descResId);
        }
    }

    public void showAscArrow() {
        if (ascResId > 0) {
            setImageResource(ascResId);
        }
    }

    public SortArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        init();
    }

    public SortArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    private void init() {
    }
}

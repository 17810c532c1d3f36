/*
 * "Add tag" label whose text size and horizontal padding both scale from one pixel dimension read
 * from XML attributes. readAttributes must run before initViews, because initViews reads
 * pixelSize. The context-only constructor reads no attributes, so pixelSize keeps its default 0
 * there and the text size and padding come out 0.
 */
package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;

public class AddBiaoQianView extends AppCompatTextView {
    private int pixelSize;

    public AddBiaoQianView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setText(getResources().getString(R.string.biaoqian_add_txt));
        setTextColor(getResources().getColor(R.color.biaoqian_add_txt));
        setBackgroundResource(R.drawable.shape_add_biaoqian_bg);
        // Text size is 40% of pixelSize in raw pixels; for 50 px that gives 20 px, and the padding
        // below gives (int) 17.5 = 17 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (pixelSize * 0.4f));

        int padding = (int) (pixelSize * 0.35f);
        setPadding(padding, 0, padding, 0);
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Index 4 of the styleable array is read as a pixel dimension, defaulting to 0; the style
        // resource is passed as 0 whatever defStyleRes holds, and recycle returns the array to the
        // framework pool.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ConstraintSet, defStyleAttr, 0);
        pixelSize = typedArray.getDimensionPixelSize(4, 0);

        typedArray.recycle();
    }

    public AddBiaoQianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public AddBiaoQianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

}

/*
 * A plain AppCompatImageView subclass with no behaviour of its own; the three constructors forward
 * to the superclass so it can be built from code or inflated from XML.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ShouHuIconView extends AppCompatImageView {
    public ShouHuIconView(Context context) {
        super(context);
    }

    public ShouHuIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouHuIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

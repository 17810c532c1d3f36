package com.bratetix.commonapp.widget.view.roomshouhu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.j0;
import androidx.appcompat.widget.o;

/**
 * Adds no state or behaviour; each of the three constructors passes its arguments straight to the
 * superclass.
 */
public class ShouHuIconView extends o {
    public ShouHuIconView(Context context) {
        super(context);
    }

    public ShouHuIconView(Context context, @j0 AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouHuIconView(Context context, @j0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

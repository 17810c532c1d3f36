/*
 * Adds nothing beyond passing each constructor on to MainBottomView, so init, setListeners and
 * setCurrentTab must still be called on it.
 */
package com.bratetix.commonapp.module.main.bottom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * B样式标签页面用的底部栏，标签和行为与MainBottomView相同
 */
public class MainBottomView_B extends MainBottomView {

    public MainBottomView_B(Context context) {
        super(context);
    }

    public MainBottomView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainBottomView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

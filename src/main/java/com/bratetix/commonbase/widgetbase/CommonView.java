/*
 * Abstract base over AbsAnimDialogView that supplies an empty click handler, letting subclasses
 * register themselves as click listeners and override onClick only when needed.
 */
package com.bratetix.commonbase.widgetbase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bratetix.commonbase.dialog.AbsAnimDialogView;

public abstract class CommonView extends AbsAnimDialogView implements View.OnClickListener {

    /**
     * The four constructors mirror the standard Android View constructor signatures and pass every
     * argument straight to the superclass.
     */
    public CommonView(Context context) {
        super(context);
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Clicks are ignored unless a subclass overrides this method.
     */
    @Override
    public void onClick(View v) {

    }


}

/*
 * A ConstraintLayout that parses the shared layout attributes into a LayoutAttrs object when
 * inflated from XML and exposes it through getAttrs.
 */
package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AttrConstraintLayout extends ConstraintLayout implements AttrsProvider {

    private LayoutAttrs attrs = new LayoutAttrs();

    /**
     * Code-only construction skips readAttributes, so attrs keeps Java field defaults: ratio 0
     * makes hasRatio() true and itemSpace 0 makes hasItemSpace() true, unlike the -1 defaults that
     * XML parsing gives.
     */
    public AttrConstraintLayout(Context context) {
        super(context);
        init();
    }

    @Override
    public LayoutAttrs getAttrs() {
        return attrs;
    }

    public AttrConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs.readAttributes(context, attrs, 0, 0);
        init();
    }

    public AttrConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs.readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public AttrConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.attrs.readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }


}

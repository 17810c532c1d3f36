/*
 * A LinearLayout that reads the shared layout attributes into its LayoutAttrs when built from XML
 * and hands them out via getAttrs.
 */
package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AttrLinearLayout extends LinearLayout implements AttrsProvider {
    private LayoutAttrs attrs = new LayoutAttrs();

    /**
     * Without an AttributeSet nothing is parsed and every LayoutAttrs field stays at zero or
     * false.
     */
    public AttrLinearLayout(Context context) {
        super(context);
        init();
    }

    @Override
    public LayoutAttrs getAttrs() {
        return attrs;
    }

    public AttrLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero style arguments mean only the XML attributes and the theme supply values; anything
        // absent gets the fallbacks coded in readAttributes.
        this.attrs.readAttributes(context, attrs, 0, 0);
        init();
    }

    public AttrLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs.readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public AttrLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.attrs.readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {


    }


}

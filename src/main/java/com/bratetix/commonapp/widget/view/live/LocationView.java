/*
 * Shows an anchor's city as plain text in the live list and collapses the view whenever there is
 * no city to show.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import lib.util.StringUtil;

/**
 * 直播列表中主播的位置(城市)。An empty location hides the view.
 */
public class LocationView extends AppCompatTextView {
    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocation(String location) {
        // Null or empty text also clears any earlier location and uses GONE, so the row takes no
        // layout space; a later non-empty value makes it visible again.
        if (StringUtil.isEmptyOrNull(location)) {
            setText("");
            setVisibility(View.GONE);
        } else {
            setText(location);
            setVisibility(View.VISIBLE);
        }
    }
}

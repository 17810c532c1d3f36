/*
 * Click listener base that passes clicks on to onThrottledClick at most once in each interval.
 */
package com.bratetix.commonbase.util;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    protected abstract void onThrottledClick(View v);

    public static final int CLICK_INTERVAL_MS = 1000;

    private long lastClickTime=0;


    // Ignores clicks that come within CLICK_INTERVAL_MS of the last accepted one
    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The first click always passes, since lastClickTime starts at 0. Accepted at 5000, then
        // 5800 is dropped (800 is not over 1000) and 6001 is accepted. Dropped clicks do not reset
        // the timer.
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }
}

// Stand-in for the Aliyun short video common module's FastClickUtil (com.aliyun.svideo.common, not
// served here): tells a click that comes too soon after the one before.
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when this click comes less than 500 ms after the last one that passed. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

/*
 * Two stateless static hooks that only write a debug log line with the full class name of a
 * destroyed activity or fragment.
 */
package com.bratetix.commonbase.watcher;

import android.util.Log;

/**
 * 记录页面（Activity、Fragment）的销毁，便于在日志里追踪页面的生命周期。
 */
public class ActivityWatcher {

    private static final String TAG = "ActivityWatcher";

    public static void onActivityDestroyed(Class<?> activityClass) {
        Log.d(TAG, "activity destroyed: " + activityClass.getName());
    }

    /**
     * Logs the fragment's class name in the same way; nothing else happens here.
     */
    public static void remove(Class<?> fragmentClass) {
        Log.d(TAG, "fragment destroyed: " + fragmentClass.getName());
    }
}

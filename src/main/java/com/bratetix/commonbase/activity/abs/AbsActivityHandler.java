/*
 * Main-thread handler that carries the end of the background load back into the activity as a call
 * to onLoadFinished. It holds the activity only weakly, so a late message neither keeps it alive
 * nor reaches it after collection.
 */
package com.bratetix.commonbase.activity.abs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AbsActivityHandler extends Handler {
    private WeakReference<AbsActivity> activityRef;

    public AbsActivityHandler(AbsActivity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null) {
            return;
        }
        AbsActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.onLoadFinished();// 实际上就是主线程运行，没有特殊之处
    }
}

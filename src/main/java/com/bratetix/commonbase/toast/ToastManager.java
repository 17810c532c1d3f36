/*
 * Process-wide singleton that shows toasts using the Application stored on the first getInstance
 * call. Later calls ignore their argument once it is set. Only the latest message stays on screen,
 * because each show replaces the previous toast.
 */
package com.bratetix.commonbase.toast;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

public class ToastManager {

    public static final String TAG = "ToastManager";
    private static ToastManager instance;
    private Toast toast;
    private static Application application;

    public static ToastManager getInstance(Application app) {
        // Keeps the first Application only, so the toasts do not hold an activity context.
        if (application == null) {
            application = app;
        }
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    // Cancels the toast still showing before showing the new one
    private void show(String msg, int duration) {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(application, msg, duration);
            toast.show();
        } catch (Exception e) {
            // Failures while creating or showing a toast are logged and never thrown to the
            // caller.
            Log.e(TAG, "showToastShort: " + e.toString(), e);
        }

    }

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }


}

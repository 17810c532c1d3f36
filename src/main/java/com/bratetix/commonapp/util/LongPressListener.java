package com.bratetix.commonapp.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that reports a long press. A press held for the system long-press time calls
 * onLongPress and swallows the rest of the gesture, so the view's click does not follow; a
 * shorter press is left to the view's own click handling.
 */
public abstract class LongPressListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean longPressed;
    private Runnable pending;

    public abstract void onLongPress(View view);

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                pending = new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                        onLongPress(v);
                    }
                };
                handler.postDelayed(pending, ViewConfiguration.getLongPressTimeout());
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(pending);
                if (longPressed) {
                    v.setPressed(false);
                    return true;
                }
                return false;
            default:
                return longPressed;
        }
    }
}

/*
 * Watches the decor view's visible window height on every global layout pass and reports changes
 * larger than 200 pixels to a listener. The first measurement only sets the baseline. Each
 * reported change moves the baseline, while smaller changes leave it as it was. attach builds a
 * watcher and sets its listener in one call.
 */
package com.bratetix.commonapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 通过窗口可见区域高度的变化监听软键盘
 */
public class SoftKeyboardWatcher {

    private final View decorView;
    /**
     * Zero means no height has been measured yet, so a window measured at zero height keeps
     * resetting the baseline.
     */
    int previousHeight;
    private OnSoftKeyBoardChangeListener listener;

    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int displayHeight = r.height();
                System.out.println("" + displayHeight);
                if (previousHeight != 0) {
                    // With a baseline of 1920, a new height of 1100 calls onKeyboardHide(820), and
                    // 1920 afterwards calls onKeyboardShow(820); a change of 150 fires nothing.
                    if (previousHeight != displayHeight) {
                        // 高度变化超过200像素才视为软键盘状态变化
                        if (previousHeight > displayHeight + 200) {
                            if (listener != null) {
                                listener.onKeyboardHide(previousHeight - displayHeight);
                            }
                            previousHeight = displayHeight;
                        } else if (displayHeight > previousHeight + 200) {
                            if (listener != null) {
                                listener.onKeyboardShow(displayHeight - previousHeight);
                            }
                            previousHeight = displayHeight;
                        }
                    }
                } else {
                    previousHeight = displayHeight;
                }
            }
        });
    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }
}

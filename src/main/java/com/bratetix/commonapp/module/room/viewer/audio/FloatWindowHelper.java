/*
 * Static holder for the single overlay view, its window params and a showing flag. addFloat
 * creates the view at the last saved position and must run first, since the other methods use
 * floatView and windowManager. showFloat and removeFloat toggle attachment without recreating the
 * view, detachFloat removes it when the service ends, and saveLayoutPosition stores the dragged x
 * and y in the "float_window_xy" preferences.
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowHelper {
    private static WindowManager windowManager;
    private static AudioFloatView floatView;
    private static WindowManager.LayoutParams layoutParams;
    private static boolean showing;

    private static WindowManager getWindowManager(Context context) {

        // Cached from the first context passed in and reused afterwards.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 添加浮窗
     */
    public static void addFloat(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        WindowManager windowManager = getWindowManager(context);
        floatView = new AudioFloatView(context);
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE; both need
        // the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;//浮动窗口的Gravity(重力)
        //读取悬浮窗位置
        SharedPreferences preferences = context.getSharedPreferences("float_window_xy", Context.MODE_PRIVATE);
        // With no saved position, the window starts at 0,0 from the top-left.
        int x = preferences.getInt("float_window_x", 0);
        int y = preferences.getInt("float_window_y", 0);


        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The view drags these same params, so saveLayoutPosition later reads the dragged position
        // from them.
        floatView.setParams(layoutParams);
        windowManager.addView(floatView, layoutParams);
        showing = true;
    }

    public static void setPicPath(String picUrl) {
        if (floatView != null) {
            floatView.setPicUrl(picUrl);
        }
    }

    public static void setName(String name) {
        if (floatView != null) {
            floatView.setTxtName(name);
        }
    }

    public static void showFloat() {
        // WindowManager rejects adding a view that is already added, so the flag guards against a
        // second add.
        if (!showing) {
            windowManager.addView(floatView, layoutParams);
        }
        showing = true;
    }

    public static void removeFloat() {
        // Removes only when showing, so repeated hides are harmless.
        if (showing) {
            windowManager.removeViewImmediate(floatView);
        }
        showing = false;
    }

    /**
     * 从windowManager中移除
     */
    public static void detachFloat() {
        boolean isAttached = true;
        // isAttachedToWindow exists from API 19; on older systems the view is assumed to be
        // attached.
        if (Build.VERSION.SDK_INT >= 19) {
            isAttached = floatView.isAttachedToWindow();
        }
        // showing is cleared here as well.
        if (showing && isAttached) {
            if (windowManager != null) {
                windowManager.removeView(floatView);
            }
        }
        showing = false;
    }

    //保存上一次的位置到sp
    public static void saveLayoutPosition(Context context) {
        if (layoutParams != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("float_window_xy", Context.MODE_PRIVATE).edit();
            editor.putInt("float_window_x", layoutParams.x);
            editor.putInt("float_window_y", layoutParams.y);
            // commit writes synchronously, so the position is stored before the method returns.
            editor.commit();
        }
    }
}

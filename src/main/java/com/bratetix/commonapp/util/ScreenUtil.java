/*
 * Reads the default display's pixel size through the application context's WindowManager and
 * classifies an x coordinate against half the width.
 */
package com.bratetix.commonapp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
    /**
     * Fills a fresh DisplayMetrics on each call, so the value follows the display's current
     * reported height in pixels.
     */
    public static int getScreenHeight(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Both half tests are strict: with width 1080 the midpoint is 540, so x = 540 is in neither
     * the left nor the right half.
     */
    public static boolean isLeftHalf(Context mContext, int x) {
        int half_width = getScreenWidth(mContext) / 2;
        if (x < half_width) {
            return true;
        }
        return false;
    }

    public static boolean isRightHalf(Context mContext, int x) {
        int half_width = getScreenWidth(mContext) / 2;
        if (x > half_width) {
            return true;
        }
        return false;
    }
}

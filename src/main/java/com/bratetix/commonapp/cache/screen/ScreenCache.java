package com.bratetix.commonapp.cache.screen;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size of the whole screen in pixels, status and navigation bars included, as the room layouts
 * place their panels against the screen bottom. Read once per process.
 */
public class ScreenCache {
    private static ScreenCache instance;

    public int screenWidth;
    public int screenHeight;

    public static synchronized ScreenCache getCache(Application app) {
        if (instance == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            ScreenCache cache = new ScreenCache();
            cache.screenWidth = dm.widthPixels;
            cache.screenHeight = dm.heightPixels;
            instance = cache;
        }
        return instance;
    }
}

// Stand-in for Blankj's AndroidUtilCode ScreenUtils (com.blankj:utilcodex is an AAR that doesn't
// fit here): the screen size from the display metrics.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): reads an activity window's brightness.
package com.aliyun.player.alivcplayerexpand.view.gesturedialog;

import android.app.Activity;

public class BrightnessDialog {
    /** The window brightness on a 0-100 scale, or -1 while the window follows the system. */
    public static int getActivityBrightness(Activity activity) {
        if (activity == null) {
            return -1;
        }
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        return brightness < 0 ? -1 : Math.round(brightness * 100);
    }
}

// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): copies the recorder's resource files out of the app's assets; the app ships none,
// so nothing is copied.
package com.aliyun.demo.recorder.util;

import android.content.Context;

public class Common {
    public static void copyAll(Context context) {
    }
}

// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the app's cache folder.
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** The external cache folder when there is one, else the internal cache folder. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}

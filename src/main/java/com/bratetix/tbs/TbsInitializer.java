/*
 * Starts the X5 web engine with a callback that only logs when the core and view finish
 * initialising; on Android 10 and later it forces the system WebView instead and skips X5 init. It
 * also clears every WebView cache for the app.
 */
package com.bratetix.tbs;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class TbsInitializer {

    public static void initX5Environment(final Application app) {
        // Q is API 29, so on any device at or above it the X5 pre-init and its callback never run.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            QbSdk.forceSysWebView();
            return;
        }
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.d("QbSdk", "onCoreInitFinished: "+QbSdk.getTbsVersion(app));
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("QbSdk", "onViewInitFinished: " + arg0);
            }
        };
        QbSdk.initX5Environment(app, cb);
    }

    public static void clearWebViewCache(Application app) {
        // The true argument asks the SDK to clear all cached data as well, not just part of it.
        QbSdk.clearAllWebViewCache(app, true);
    }

}

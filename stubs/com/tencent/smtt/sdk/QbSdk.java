// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk; its core is downloaded at run time
// and is not available here): the X5 core is never available, so every WebView is Android's own,
// initialisation reports the X5 view as not loaded, and the core version is 0.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** The system WebView is the only one here; nothing to switch. */
    public static void forceSysWebView() {
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }

    /** Clears the system WebView's stored web data, and its cookies when asked. */
    public static void clearAllWebViewCache(Context context, boolean isClearCookie) {
        WebStorage.getInstance().deleteAllData();
        if (isClearCookie) {
            CookieManager.getInstance().removeAllCookies(null);
        }
    }
}

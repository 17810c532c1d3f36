// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk; its core is downloaded at run time
// and is not available here): the browser-chrome events of a WebView: progress, title, closing and
// file choosing.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    /** The page's file chooser request, read from Android's own parameters. */
    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onCloseWindow(WebView window) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** Called by older X5 cores only; Android's WebView never calls it. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}

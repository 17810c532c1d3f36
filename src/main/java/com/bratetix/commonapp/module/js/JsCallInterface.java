/*
 * Exposes methods to page JavaScript through @JavascriptInterface and forwards each call, with its
 * arguments unchanged, to the WebCallback given at construction. Each method does nothing when
 * that callback is null. The three jsCallNativeShare overloads are told apart by argument count:
 * one argument goes to onOpenUrl, three to onShareLink and four to onShareWithImage.
 */
package com.bratetix.commonapp.module.js;

import android.webkit.JavascriptInterface;

import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.helper.JsCallback;

public class JsCallInterface extends JsCallback {
    /**
     * May be null; every bridge method checks it before forwarding.
     */
    private WebCallback actImp;

    public JsCallInterface(WebCallback actImp) {
        this.actImp = actImp;
    }

    @JavascriptInterface
    public void jsCallNative(String json) {
        if (actImp != null) {
            actImp.onJsonReceived(json);
        }
    }

    /**
     * A close request from the page is reported to the callback as onRefresh, since WebCallback is
     * given no separate close hook here.
     */
    @JavascriptInterface
    public void jsCallNativeClose() {
        if (actImp != null) {
            actImp.onRefresh();
        }
    }

    @JavascriptInterface
    public void jsCallNativeSendGift(String giftid) {
        if (actImp != null) {
            actImp.onGiftSelected(giftid);
        }
    }

    @JavascriptInterface
    @Deprecated
    public void jsCallNativeShare(String title) {
        if (actImp != null) {
            actImp.onOpenUrl(title);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShowGift(String showgift, String giftjson) {
        if (actImp != null) {
            actImp.onGiftVersion(showgift, giftjson);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShowResult(String result) {
        if (actImp != null) {
            actImp.onResult(result);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShare(String url, String title, String summary) {
        if (actImp != null) {
            actImp.onShareLink(url, title, summary);
        }
    }

    @JavascriptInterface
    public void jsCallNativeShare(String url, String title, String summary,String imgUrl) {
        if (actImp != null) {
            actImp.onShareWithImage(url, title, summary,imgUrl);
        }
    }
}

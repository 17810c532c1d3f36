/*
 * Hosts a web page in a full-size child WebView, which is created on the first showPkWheel call.
 * showPkWheel stores the activity, wires the WebView to a JS bridge exposed to the page as
 * liveapp, and loads a URL carrying the PK id. A result arrives through the WebCallback onResult
 * hook, which forwards the text to ResultListener and hides the layout on the UI thread. Taps on
 * the layout hide it only after a result has arrived. release destroys the WebView, so a later
 * showPkWheel builds a new one.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;

public class PKZhuanPanWebRL extends RelativeLayout implements View.OnClickListener, WebCallback {

    private BaseActivity activity;
    private WebView webView;

    /**
     * 用于 url 链接处理
     */
    private UrlCheckHelper urlChecker;

    /**
     * 用于 webview的一些回调
     */
    private WebViewListener webViewCallback;

    /**
     * 此WebView 用 App的js交互的java 对象
     */
    private JsCallInterface jsInterface;

    private ResultListener listener;
    /**
     * Set by onResult and cleared by each showPkWheel; while it is false, tapping the layout
     * leaves the page visible.
     */
    private boolean resultReceived = false;

    public PKZhuanPanWebRL(Context context) {
        super(context);
        initView();
    }

    public PKZhuanPanWebRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PKZhuanPanWebRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PKZhuanPanWebRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void hideWebViewOnUiThread() {
        // Before the first showPkWheel there is no activity, so hide requests do nothing.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a WebView the layout is simply hidden. With one, it hides only after a
                // result, loading a blank page first.
                if (webView == null) {
                    setVisibility(INVISIBLE);
                }else{
                    if (resultReceived) {
                        webView.loadBlankPage();
                        setVisibility(INVISIBLE);
                    }
                }
            }
        });
    }

    private void initView() {
        setOnClickListener(this);
        // Starts hidden until showPkWheel; the layout itself is the click target used to dismiss
        // the page.
        setVisibility(INVISIBLE);
    }

    private UrlCheckHelper createUrlChecker() {
        // Cached in the field and kept across release, so a WebView recreated later gets the
        // checker built with the first activity passed in.
        if (urlChecker == null) {
            urlChecker = new JsUrlHandler(activity, this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlChecker;

    }

    private WebViewListener createWebCallback() {
        if (webViewCallback == null) {
            webViewCallback = new WebViewListener() {

                @Override
                public String getUserAgent() {
                    // Rebuilt each time the WebView asks, from the current UTC time in
                    // milliseconds and the app version.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                }
            };
        }
        return webViewCallback;
    }

    @Override
    public void onResult(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
        // The flag must be set before posting. If this already runs on the UI thread,
        // runOnUiThread runs the Runnable at once, and it would otherwise still see false.
        resultReceived = true;
        hideWebViewOnUiThread();

    }

    /**
     * The remaining WebCallback hooks are empty, so this layout ignores those events.
     */
    @Override
    public void onJsonReceived(String json) {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onBalanceUpdate(String result) {

    }

    @Override
    public void onGiftVersion(String type, String version) {

    }

    @Override
    public void onActivityResultReceived(int actag, Intent data) {

    }

    @Override
    public void onShareWithImage(String link, String text, String des, String pic) {

    }

    @Override
    public void onShareLink(String link, String text, String des) {

    }

    @Override
    public void onGiftSelected(String gift) {

    }

    public void release() {
        // After release webView is null, which lets a hide request succeed without a result and
        // makes the next showPkWheel rebuild the view.
        if (webView != null) {
            webView.loadBlankPage();
            webView.destroy();
            removeView(webView);
            webView = null;

        }

    }

    public void showPkWheel(BaseActivity activity, String pkid) {
        // Reset first so a result from the previous round does not let a tap close the new page.
        resultReceived = false;
        this.activity = activity;
        // The WebView, bridge, activity, URL checker and listener are set up only once; later
        // calls reuse them and just load a new page.
        if (webView == null) {
            webView = new WebView(getContext());
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            jsInterface = new JsCallInterface(this);
            webView.initWithJsCallback(jsInterface, "liveapp");
            webView.setActivity(this.activity);
            webView.setUrlCheckHeper(createUrlChecker());
            webView.setListener(createWebCallback());
        }
        setVisibility(VISIBLE);
        // Example: pkid 42 loads baseUrl followed by
        // iumobile/h5/zhuanpan.php?from=android&team_pk_id=42, with pkid inserted exactly as
        // given.
        String url = ApiUrls.baseUrl + "iumobile/h5/zhuanpan.php?from=android&team_pk_id=" + pkid;
        webView.loadPage(url);
    }

    @Override
    public void onClick(View v) {
        hideWebViewOnUiThread();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public static class ResultListener {
        public void onResult(String result) {

        }
    }
}

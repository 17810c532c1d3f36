/*
 * Hosts a WebView page whose address arrives in the "URL" argument. The lifecycle drives it:
 * restoreState picks the layout, initViews finds the WebView and applies any top padding, and
 * loadData wires up the JavaScript callback, URL checker and listener before loading the page,
 * skipping all of that when the address is empty or null. On resume the page is reloaded if the
 * WebView reports an external launch, activity results are forwarded to the WebView, and on
 * destroy it is blanked before being destroyed.
 */
package com.bratetix.commonapp.widget.fragment.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.JsCallback;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;
import lib.util.StringUtil;

@SuppressLint("ValidFragment")
public class WebViewFragment extends ClickableSheetFragment {

    private WebView webView;
    private String url;
    private UrlCheckHelper urlChecker;
    private WebViewListener webListener;

    private JsCallback webHelper;
    private int paddingTop = 0;
    private boolean hasPaddingTop = false;//是否要移动到状态栏下方

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Returns null when the bundle has no "URL" key, which later makes loadData skip loading.
        url = bundle.getString("URL");
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (webView != null) {
            // Reloads the address from the argument, not whatever page is currently shown.
            if (webView.isLaunchedExternal()) {
                webView.loadPage(url);
            }
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_webview);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        // Only the constructor taking paddingTop sets hasPaddingTop, so the default constructor
        // leaves the padding untouched.
        if (hasPaddingTop) {
            webView.setPadding(0, paddingTop, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        webView.loadBlankPage();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        initWeb();
    }

    private void initWeb() {
        webHelper = new JsCallback();
        webView.initWithJsCallback(webHelper, "liveapp");
        webView.setActivity((AppCompatActivity) getHostActivity());
        webView.setUrlCheckHeper(getUrlChecker());
        webView.setListener(getWebListener());
        // Every setter above runs before this call, so the first load already uses the callback,
        // checker and listener.
        webView.loadPage(url);
    }

    /**
     * Creates the handler once and reuses it; the anonymous subclass only delegates to
     * JsUrlHandler.handleUrl.
     */
    private UrlCheckHelper getUrlChecker() {
        if (urlChecker == null) {
            urlChecker = new JsUrlHandler(getHostActivity(), this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlChecker;
    }

    private WebViewListener getWebListener() {
        if (webListener == null) {
            webListener = new WebViewListener() {

                @Override
                public String getUserAgent() {
                    // Computed on each call, so every user agent carries the current UTC time in
                    // milliseconds alongside the app version.
                    String timestamp = String.valueOf(DateUtil.getCurrentUtcMS());
                    String appVersion = HttpManager.appVersion;
                    return HttpManager.buildUserAgent(timestamp, appVersion);
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }

            };
        }
        return webListener;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Marks the fragment to shift its WebView down by paddingTop pixels when initViews runs.
     */
    public WebViewFragment(int paddingTop) {
        hasPaddingTop = true;
        this.paddingTop = paddingTop;
    }

    public WebViewFragment() {
    }
}

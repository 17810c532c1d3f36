/*
 * Shows a single web page whose URL and optional title come from the intent, in a WebView wired to
 * a JavaScript bridge and a URL handler bound to this activity. initData closes the screen when
 * the URL is empty. Otherwise it sets the given title and calls initWebView, which configures the
 * view and then loads the page. The listener keeps the title bar in step with the page and calls a
 * page function after the first load. The overridden callbacks reload the view, close the screen
 * or open other screens chosen by tag.
 */
package com.bratetix.commonapp.widget.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.HashMap;

import lib.util.DateUtil;
import lib.util.StringUtil;

/**
 * 用于H5自由通信
 */
public class H5SingleActivity extends BaseTitleActivity {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    private JsCallInterface jsBridge;
    private UrlCheckHelper urlCheckHelper;
    private WebViewListener webViewListener;

    private String url;
    private String title;

    /**
     * The bridge is created before initWithSettings, which receives it under the name "liveapp".
     * The page loads only after the URL helper and the listener are attached, so the first load
     * already goes through them.
     */
    private void initWebView() {
        jsBridge = new JsCallInterface(this);
        HashMap<Integer, Integer> versionDataHashMap = new HashMap<>();
        versionDataHashMap.put(0, 3);//H5和APP交互模式指定版本
        webView.initWithSettings(jsBridge, "liveapp", versionDataHashMap);
        webView.setActivity(this);
        webView.setUrlCheckHeper(getUrlCheckHelper());
        webView.setListener(getWebViewListener());
        webView.loadPage(url);
    }

    /**
     * Created once and kept in the field, so every call hands the view the same handler.
     */
    private UrlCheckHelper getUrlCheckHelper() {
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(this, this) {
                @Override
                public boolean handleUrl(String url) {

                    return super.handleUrl(url);
                }
            };
        }
        return urlCheckHelper;
    }

    private WebViewListener getWebViewListener() {
        if (webViewListener == null) {
            webViewListener = new WebViewListener() {

                @Override
                public String getUserAgent() {
                    // Built on every request from the current UTC time in milliseconds and the app
                    // version.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                    // Calls the page's fromAppGetShare() once the first page has finished loading.
                    webView.callJsFunction("fromAppGetShare()");
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                    // The page title replaces any title taken from the intent whenever it changes.
                    titleView.setText(title);
                }
            };
        }
        return webViewListener;
    }

    /**
     * A null intent is replaced by a new one. A given intent is pointed at this activity, so its
     * URL and TITLE extras reach parseIntent.
     */
    public static void start(Context c, Intent intent) {
        if (intent == null) {
            intent = new Intent(c, H5SingleActivity.class);
        } else {
            intent.setClass(c, H5SingleActivity.class);
        }
        c.startActivity(intent);
    }

    @Override
    public void onReload() {
        super.onReload();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onClosePage() {
        super.onClosePage();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_single_h5);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onStartActivity(int actag, Intent intent) {
        // Tag 1 opens WatchLiveActivity and tag 0 opens the screen registered as USERINFOACTIVITY,
        // both with the same intent; any other tag does nothing.
        if (actag == 1) {
            WatchLiveActivity.start(this, intent);
        } else if (actag == 0) {
            ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, intent);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a URL nothing can load, so the screen closes before the web view is set up.
        if (StringUtil.isEmptyOrNull(url)) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }

        initWebView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and the view destroyed before the superclass teardown runs.
        webView.loadBlankPage();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void initExtraViews(Bundle savedInstanceState) {
        super.initExtraViews(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the web view after the superclass has handled it.
        this.webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJsonReceived(String json) {
    }
}

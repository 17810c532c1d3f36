/*
 * Shows a help page in a dialog anchored to the bottom of the window, loading it into a web view
 * whenever the dialog is shown. onFindView finds the web view, and afterOnCreate wires it with a
 * "liveapp" JsCallback bridge, a URL handler and a listener, both created lazily and cached.
 * onShow builds the URL from ApiUrls.baseUrl and loads it, and onStop replaces it with a blank
 * page, so each showing starts fresh.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.commonbase.widgetbase.CommonDialog;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.JsCallback;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;

public class PkHelpDialog extends CommonDialog implements WebCallback, DialogInterface.OnShowListener {
    private String roomNumber;
    private WebView webView;
    private JsCallback webConfig;
    private WebViewListener webViewListener;
    private UrlCheckHelper urlCheckHelper;

    public PkHelpDialog(@NonNull Context context) {
        super(context);
    }

    public PkHelpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkHelpDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Depends on webView having been assigned in onFindView; a missing view makes initWebView
        // throw a NullPointerException.
        initWebView();
    }

    private void initWebView() {
        webConfig = new JsCallback();
        webView.initWithJsCallback(webConfig, "liveapp");
        // The cast requires the dialog's activity to be an AppCompatActivity, or it throws
        // ClassCastException.
        webView.setActivity((AppCompatActivity) getActivity());
        webView.setUrlCheckHeper(getUrlCheckHelper());
        webView.setListener(getWebViewListener());
    }

    public void setRoomNumber(String roomnumber) {
        this.roomNumber = roomnumber;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
        // any click on a registered view closes the dialog
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Uses the same width and gravity as GuardHelpDialog but passes 0.45 instead of 0.75 as
        // the second value.
        initWindow(1, 0.45f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_pkhelp);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        setOnShowListener(this);
    }

    /**
     * Builds the listener on the first call and hands back the same instance afterwards.
     */
    private WebViewListener getWebViewListener() {
        if (webViewListener == null) {
            webViewListener = new WebViewListener() {
                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }

                @Override
                public String getUserAgent() {
                    // Each call produces a fresh agent string from the current UTC milliseconds
                    // and HttpManager.appVersion.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

            };
        }
        return webViewListener;
    }

    /**
     * Cached after the first call. JsUrlHandler gets the activity and this dialog, and the
     * override adds no handling of its own.
     */
    private UrlCheckHelper getUrlCheckHelper() {
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(getActivity(), this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlCheckHelper;
    }

    /**
     * This and every WebCallback method below have empty bodies, so the page's callbacks change
     * nothing in this dialog.
     */
    @Override
    public void onResult(String result) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onOpenUrl(String url) {

    }


    @Override
    public void onJsonReceived(String act) {

    }

    @Override
    public void onActivityResultReceived(int actag, Intent data) {

    }

    @Override
    public void onShareWithImage(String url, String title, String des, String pic) {

    }

    @Override
    public void onShareLink(String url, String title, String des) {

    }

    @Override
    public void onGiftSelected(String giftid) {

    }

    @Override
    public void onBalanceUpdate(String yue) {

    }

    @Override
    public void onGiftVersion(String giftid, String version) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Without a web view, showing the dialog loads nothing.
        if (webView != null) {
            // Same endpoint as PenaltyTipDialog, with id=120 instead of id=12.
            String url = ApiUrls.baseUrl + "/iumobile_beibei/apis/help_page.php?type=new&id=120";
            webView.loadPage(url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page is replaced with a blank one on stop, so onShow loads it again from the start
        // next time.
        webView.loadBlankPage();
    }
}

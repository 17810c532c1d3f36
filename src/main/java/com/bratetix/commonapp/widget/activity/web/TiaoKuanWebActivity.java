/*
 * Shows a URL from the intent in a WebView that keeps every followed link inside itself, with an
 * optional title from the intent. Both the on-screen back button and the system back key step back
 * through the page history before the screen closes.
 */
package com.bratetix.commonapp.widget.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import lib.util.StringUtil;

public class TiaoKuanWebActivity extends BaseTitleActivity {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    private String url;
    private String title;


    /**
     * Closes the screen when the view is missing or has no earlier page.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void loadPage() {
        webView.loadUrl(url);
        // Every link loads in this same view, and returning true marks it as handled, so it does
        // not leave the activity. The client is set right after the first loadUrl, so it covers
        // the links followed from that page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_tiao_kuan);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing URL closes the screen before any load starts.
        if (StringUtil.isEmptyOrNull(url)) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }

        loadPage();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key first walks back through the history instead of
        // closing the screen at once.
        goBackOrFinish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                goBackOrFinish();
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
    }
}

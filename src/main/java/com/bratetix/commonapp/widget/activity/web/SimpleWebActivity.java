/*
 * Shows a URL from the intent in a plain WebView with JavaScript, zoom and file access turned on,
 * and with an optional title from the intent. The back button steps back through the page history
 * and closes the screen only when there is no earlier page.
 */
package com.bratetix.commonapp.widget.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import lib.util.StringUtil;

public class SimpleWebActivity extends BaseTitleActivity {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    private String url;
    private String title;

    /**
     * Falls back to finish when the view is missing or has no history, so the back button always
     * does something.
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

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simple_web);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing URL closes the screen; a missing title leaves the layout's text as it is.
        if (StringUtil.isEmptyOrNull(url)) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }

        webView.loadUrl(url);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Wide viewport together with overview mode fits wide pages to the screen width when they
        // load.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        //设置网页可缩放
        setting.setSupportZoom(true);
        // Pinch zoom works through the built-in controls, while the line below hides their
        // on-screen buttons.
        setting.setBuiltInZoomControls(true);
        //隐藏缩放控件
        setting.setDisplayZoomControls(false);
        //设置是否缓存
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置是否可访问文件
        setting.setAllowFileAccess(true);
        //允许JS自动打开窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否加载图片
        setting.setLoadsImagesAutomatically(true);
        //设置初始编码
        setting.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Both extras may be absent; initData decides what happens then.
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
    }
}

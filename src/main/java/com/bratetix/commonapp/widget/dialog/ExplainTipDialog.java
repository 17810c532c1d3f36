/*
 * Shows a dialog with confirm and cancel buttons. Its body is either the layout's text view or a
 * web page loaded from the app's API host, and helpId picks which one on each show. The caller
 * sets an optional ExplainListener and a help id before show. Both buttons and the back key report
 * to the listener, and the dialog then closes.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class ExplainTipDialog extends CommonDialog {

    private TextView okText, cancelText, contentText;
    private ExplainListener listener;
    private WebView webView;
    /**
     * 0, the default, means there is no help page, so show keeps the web view hidden and the text
     * visible.
     */
    private int helpId;

    public ExplainTipDialog(Context context) {
        super(context);
    }

    public void setListener(ExplainListener listener) {
        this.listener = listener;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    /**
     * The listener hears onCancel after the base class has handled the back key, so back and the
     * cancel button report the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Each button notifies the optional listener first and then cancels.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                cancel();
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                cancel();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        okText = findViewById(R.id.tv_ok);
        cancelText = findViewById(R.id.tv_cancel);
        contentText = findViewById(R.id.tv_content);
        webView = findViewById(R.id.dialog_web);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 1f);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_explain_tip);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (okText != null) {
            okText.setOnClickListener(this);
        }
        if (cancelText != null) {
            cancelText.setOnClickListener(this);
        }
    }

    /**
     * Runs after super.show(), which creates the dialog on first use. The text-or-web choice is
     * made again on every show, so a changed helpId takes effect the next time. Example: helpId 12
     * hides the text and loads a URL ending in id=12, while helpId 0 loads nothing.
     */
    @Override
    public void show() {
        super.show();
        if (helpId == 0) {
            webView.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String url = ApiUrls.baseUrl + "/iumobile_beibei/apis/help_page.php?type=new&id=" + helpId;
            webView.loadUrl(url);
        }
    }

    /**
     * Both callbacks are empty, so a caller overrides only the one it needs.
     */
    public static class ExplainListener {
        public void onConfirm() {

        }

        public void onCancel() {

        }
    }
}

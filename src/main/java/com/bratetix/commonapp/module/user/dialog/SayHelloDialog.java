/*
 * Confirmation dialog for sending a greeting, which switches between a confirm state and a done
 * state. confirmMode picks the state and refreshState applies it to the views, doing nothing until
 * onFindView has stored them; afterOnCreate applies it again, so showConfirm or showOk called
 * before the views exist still takes effect. A confirm tap disables the button and issues an
 * asynchronous GET. An api_code of "200" moves to the done state through the host activity, while
 * any other code, a parse failure or a network error re-enables confirm and asks the activity to
 * show the matching error.
 */
package com.bratetix.commonapp.module.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

public class SayHelloDialog extends CommonDialog {
    private String tipMessage;
    /**
     * Starts in the confirm state; only showOk sets it to false.
     */
    private boolean confirmMode = true;

    private ImageView tipIcon;
    private ImageView okIcon;
    private TextView tipText;
    private TextView cancelText;
    private TextView confirmText;

    private TextView okText;

    /**
     * Host used for UI-thread hops and for showing errors. Every use is null-checked, so a dialog
     * without it still sends requests but reports no errors.
     */
    private BaseActivity activity;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public SayHelloDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    public SayHelloDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SayHelloDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Re-enables confirm because a successful send leaves it disabled. The null check covers a
     * call made before onFindView.
     */
    public void showConfirm() {
        confirmMode = true;
        if (confirmText != null) {
            confirmText.setEnabled(true);
        }
        refreshState();
    }

    public void showOk() {
        confirmMode = false;
        refreshState();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshState();
    }

    /**
     * Both branches set all five views, so each call fully decides which button row shows.
     * INVISIBLE rather than GONE keeps the hidden views' space in the layout.
     */
    private void refreshState() {
        if (tipText == null) {
            return;
        }
        if (confirmMode) {
            tipMessage = getContext().getResources().getString(R.string.dzh_tip_confirm);
            tipText.setText(tipMessage);

            tipIcon.setVisibility(View.VISIBLE);
            okIcon.setVisibility(View.INVISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.VISIBLE);

            okText.setVisibility(View.INVISIBLE);

        } else {
            tipMessage = getContext().getResources().getString(R.string.dzh_tip_ok);
            tipText.setText(tipMessage);

            tipIcon.setVisibility(View.INVISIBLE);
            okIcon.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.INVISIBLE);
            confirmText.setVisibility(View.INVISIBLE);

            okText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click. Taps on other views pass through the switch
        // with no effect here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
            // Cancel and OK share one exit: both just cancel the dialog.
            case R.id.tv_ok:
                cancel();
                break;
            case R.id.tv_confirm:
                sendSayHello();
                break;
        }
    }

    private void sendSayHello() {
        // Blocks repeat taps while a request is pending. showConfirm or a failed request enables
        // it again.
        confirmText.setEnabled(false);
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/immsg/sayHello?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                super.onSuccess(call, result);
                try {
                    // Any exception here lands in the catch below and is reported as a JSON error.
                    // This covers malformed JSON, and also a null api_code, which makes equals
                    // throw.
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        // All feedback goes through activity. If setActivity was never called,
                        // success does not change the dialog.
                        if (activity != null) {
                            // showOk touches views, so it is moved onto the main thread instead of
                            // running on the callback's thread.
                            activity.runOnUiThread(() -> onSayHelloOk());
                        }
                    } else {
                        enableConfirm();
                        if (activity != null) {
                            activity.showApiError(responseResult.getApi_msg());
                        }
                    }
                } catch (Exception e) {
                    enableConfirm();
                    if (activity != null) {
                        activity.showJsonError();
                    }
                    // After the UI has been told, the failed call and the raw body go to the
                    // manager's parse-error log.
                    HttpManager.getInstance(App.getApp()).logParseError(call, result);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                enableConfirm();
                if (activity != null) {
                    activity.showNetError();
                }
            }

            private void onSayHelloOk() {
                showOk();
            }

            private void enableConfirm() {
                // post queues the change on the view's UI thread, so it works whatever thread the
                // callback runs on.
                confirmText.post(() -> confirmText.setEnabled(true));
            }
        });
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tipIcon = findViewById(R.id.iv_tip);
        okIcon = findViewById(R.id.iv_ok);
        tipText = findViewById(R.id.tv_tip);
        okText = findViewById(R.id.tv_ok);
        cancelText = findViewById(R.id.tv_cancel);
        confirmText = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_dazhaohu);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        // One set of listeners serves both states, because refreshState only swaps which of the
        // three buttons are visible.
        super.onSetListener(savedInstanceState);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }
}

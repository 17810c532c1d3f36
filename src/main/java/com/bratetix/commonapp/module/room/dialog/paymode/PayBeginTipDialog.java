/*
 * Shows a centred yes/no prompt with an optional tip text, and each button reports to an optional
 * PayBeginListener and then closes the dialog. The tip can be set before or after the views exist.
 * setTip stores it and writes it straight to the view once the tip view has been found.
 * afterOnCreate then replays a stored non-empty tip at the end of creation.
 */
package com.bratetix.commonapp.module.room.dialog.paymode;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class PayBeginTipDialog extends CommonDialog {

    private TextView yesView;
    private TextView noView;
    private TextView tipView;
    private String tip;
    private PayBeginListener listener;

    public PayBeginTipDialog(@NonNull Context context) {
        super(context);
    }

    public PayBeginTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayBeginTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(PayBeginListener listener) {
        this.listener = listener;
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A null or empty tip is skipped, so the layout's own text stays in place.
        if (!StringUtil.isEmptyOrNull(tip)) {
            setTip(tip);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // This runs after either branch and for any other view routed here, so every handled click
        // closes the dialog after the listener call.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        // With back press and outside touches turned off, the user has to answer through yes or
        // no.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_paybegin_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    /**
     * This is a class with empty bodies rather than an interface, so callers override only the
     * callback they need.
     */
    public static class PayBeginListener {
        public void onConfirm() {

        }

        public void onCancel() {

        }
    }
}

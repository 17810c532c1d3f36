/*
 * Bottom-anchored sheet with block, report and cancel actions for a user. Every tap on one of the
 * three texts goes through onClick, which passes block or report to the optional
 * MoreActionListener and then cancels the dialog, so the sheet closes after any choice.
 * onSetListener uses the views that onFindView stores, so onFindView must run first.
 */
package com.bratetix.commonapp.module.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class MoreDialog extends CommonDialog {

    private TextView cancelText;
    private TextView reportText;
    private TextView blackText;

    /**
     * Optional. When it is null, block and report taps only close the dialog.
     */
    private MoreActionListener listener;

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    public MoreDialog(@NonNull Context context) {
        super(context);
    }

    public MoreDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected MoreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Cancel has no case of its own and reaches only the shared cancel() below. Block and report
     * notify the listener first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_black:
                if (listener != null) {
                    listener.onBlack();
                }
                break;
            case R.id.tv_report:
                if (listener != null) {
                    listener.onReport();
                }
                break;
        }
        // Runs after every click, including clicks on views the switch does not name.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelText = findViewById(R.id.tv_cancel);
        reportText = findViewById(R.id.tv_report);
        blackText = findViewById(R.id.tv_black);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_user_more);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelText.setOnClickListener(this);
        blackText.setOnClickListener(this);
        reportText.setOnClickListener(this);
    }

    /**
     * A class with empty default bodies rather than an interface, so a caller overrides only the
     * callback it needs.
     */
    public static class MoreActionListener {

        public void onBlack() {

        }

        public void onReport() {

        }

    }
}

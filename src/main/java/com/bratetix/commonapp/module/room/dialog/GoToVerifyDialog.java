/*
 * Shows a centred dialog with a yes and a no button and reports to an optional VerifyListener. The
 * CommonDialog hooks set the layout, find both buttons and register this dialog as their click
 * listener and as its own dismiss listener. Any click cancels the dialog; the yes button first
 * calls onConfirm. The dismissal that follows then reaches onDismiss2.
 */
package com.bratetix.commonapp.module.room.dialog;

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

public class GoToVerifyDialog extends CommonDialog implements DialogInterface.OnDismissListener {


    private TextView tvNo;
    private TextView tvYes;

    /**
     * May stay null; both callbacks check for null before calling it.
     */
    private VerifyListener listener;


    public GoToVerifyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
        // Runs for every click, including tv_no. On the yes path it runs after onConfirm, so the
        // listener sees onConfirm before onDismiss2.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_goto_verify);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        // Because the dialog listens to its own dismissal, onDismiss2 fires however the dialog
        // closes, not only after a button tap.
        setOnDismissListener(this);
    }


    public GoToVerifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GoToVerifyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss2();
        }
    }

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * callbacks they need.
     */
    public static class VerifyListener {

        public void onConfirm() {
        }

        public void onDismiss2() {
        }
    }
}

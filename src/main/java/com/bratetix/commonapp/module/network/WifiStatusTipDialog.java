/*
 * A centered yes/no dialog that reports a tap on either button to an optional WifiTipListener and
 * then cancels itself. The CommonDialog base class calls the hooks: the layout is set, the two
 * buttons are found, the window is set up through initWindow, and then both buttons are wired to
 * this dialog's onClick.
 */
package com.bratetix.commonapp.module.network;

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

public class WifiStatusTipDialog extends CommonDialog {

    private TextView yesView;
    private TextView noView;
    private WifiTipListener listener;

    public WifiStatusTipDialog(@NonNull Context context) {
        super(context);
    }

    public WifiStatusTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WifiStatusTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(WifiTipListener listener) {
        this.listener = listener;
    }

    /**
     * Every click that reaches here ends in cancel(), even one from a view id other than the two
     * buttons. The listener is null-checked, so the dialog also works when setListener was never
     * called.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_no:
                if (listener != null) {
                    listener.onNo();
                }
                break;
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onYes();
                }
                break;
        }
        cancel();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // These must be found before onSetListener runs, because that hook calls methods on both
        // views without a null check.
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wifistatus_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }


    /**
     * A class with empty default methods rather than an interface, so a caller can override only
     * the callback it needs.
     */
    public static class WifiTipListener {
        public void onYes() {

        }

        public void onNo() {

        }
    }
}

/*
 * Shows a centered yes/no dialog whose yes button invokes an optional ConfirmListener before
 * closing. The overridden hooks set the layout, find the two text views and set up the window.
 * They also attach this dialog as the click listener for both views. onSetListener uses the views
 * found in onFindView, so finding must happen first.
 */
package com.bratetix.commonapp.module.setting.dialog;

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

public class NotificationCheckDialog extends CommonDialog {

    private TextView yesText;
    private TextView noText;
    /**
     * Optional; when it is null, yes only closes the dialog.
     */
    private ConfirmListener listener;
    public NotificationCheckDialog(@NonNull Context context) {
        super(context);
    }

    public NotificationCheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NotificationCheckDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.confirm();
                }
                break;
        }
        // Every click reaching here cancels the dialog, yes or no. On yes, confirm runs first,
        // while the dialog is still showing.
        cancel();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesText = findViewById(R.id.tv_yes);
        noText = findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Passes 0.8f, 0 and Gravity.CENTER to the base class's window setup.
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_notification_check);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
    }

    /**
     * A class rather than an interface, so callers subclass it and override confirm; the default
     * confirm does nothing.
     */
    public static class ConfirmListener {

        public void confirm() {

        }
    }
}

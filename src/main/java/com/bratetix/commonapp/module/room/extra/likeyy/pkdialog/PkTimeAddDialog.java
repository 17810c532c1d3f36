/*
 * Shows a confirmation dialog from the dialog_pk_time_add layout with an agree button and a cancel
 * button. It forwards the choice to an optional TimeAddListener and closes after any click.
 * Setting the layout, binding views, setting up the window and wiring clicks all happen in the
 * base dialog's hooks. onSetListener depends on onFindView having bound both views.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.pkdialog;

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

public class PkTimeAddDialog extends CommonDialog {
    private TextView agreeText;
    private TextView cancelText;

    private TimeAddListener listener;

    public PkTimeAddDialog(@NonNull Context context) {
        super(context);
    }

    public PkTimeAddDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkTimeAddDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * With no listener set, clicks still close the dialog but report nothing.
     */
    public void setListener(TimeAddListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_agree:
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Reached for every click, so both buttons, and any unmatched id, close the dialog after
        // the callback returns.
        cancel();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        agreeText = findViewById(R.id.tv_agree);
        cancelText = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        // Back presses and taps outside are turned off, leaving the two buttons as the way the
        // user answers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_time_add);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        agreeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Both methods are empty defaults that callers override as needed.
     */
    public static class TimeAddListener {
        public void onAgree() {
        }

        public void onCancel() {
        }
    }
}

/*
 * Centered confirmation dialog with yes and no buttons built on CommonDialog's hooks.
 * onSetContentView supplies the layout, onFindView looks up the two buttons, and onSetListener
 * attaches this dialog as their click listener, so it depends on the views onFindView found. A
 * click on yes calls the listener's onConfirm. Every click closes the dialog.
 */
package com.bratetix.commonapp.module.room.dialog3;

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

public class SkipConfirmDialog extends CommonDialog {
    private TextView yesView;
    private TextView noView;
    private SkipConfirmListener listener;

    public SkipConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public SkipConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SkipConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(SkipConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * cancel runs after the switch for every click. Yes therefore notifies the listener and then
     * closes, no only closes, and a null listener makes yes behave like no.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:

                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_no:

                break;
        }
        this.cancel();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_skip_another_confirm);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    /**
     * A class with a no-op default, so a caller overrides only onConfirm.
     */
    public static class SkipConfirmListener {
        public void onConfirm() {

        }
    }
}

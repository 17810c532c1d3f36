/*
 * Confirmation dialog with a yes view and a no view. A tap on either closes the dialog, and a tap
 * on yes first calls the listener set through setOnConfirmListener. onSetListener attaches click
 * handling to the views that onFindView looked up, so both lookups must have succeeded before it
 * runs.
 */
package com.bratetix.commonapp.module.room.anchor.finish;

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

import java.io.Serializable;

public class ExitPushTip extends CommonDialog {
    private TextView confirmView;
    private TextView cancelView;

    private Listener listener;

    public ExitPushTip(@NonNull Context context) {
        super(context);
    }

    public ExitPushTip(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitPushTip(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only one listener is kept. A later call replaces it, and passing null leaves yes closing the
     * dialog without a callback.
     */
    public void setOnConfirmListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the yes view reaches the listener. A tap on no, or on any other view sent here,
        // just falls through to cancel().
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // Runs after every click, so the dialog closes whichever view was tapped.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        confirmView = (TextView) findViewById(R.id.tv_yes);
        cancelView = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1F, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_push);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Callers subclass it and override onConfirm. The base method does nothing.
     */
    public static class Listener implements Serializable {
        public void onConfirm() {

        }
    }
}

/*
 * Asks the user to confirm a report with a yes/no prompt from layout dialog_report_dy_confirm, and
 * calls the registered listener on yes. Views found in onFindView are wired to onClick in
 * onSetListener, and any click closes the dialog.
 */
package com.bratetix.commonapp.module.dynamic.dialog;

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

public class ReportConfirmDialog extends CommonDialog {

    public ReportConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ReportConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * May stay null, in which case yes behaves exactly like no.
     */
    private ReportConfirmListener confirmListener;
    private TextView yesButton;
    private TextView noButton;

    public void setConfirmListener(ReportConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The listener fires only for tv_yes and before cancel(). Any other clicked view just
        // closes the dialog.
        if (i == R.id.tv_yes) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.CENTER places the window in the middle of the screen. The float arguments are
        // passed to CommonDialog unchanged.
        initWindow(0.8f, 0.0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_report_dy_confirm);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The two views must already have been found by onFindView.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * The default onConfirm is empty, so a plain instance of this class has no effect.
     */
    public static class ReportConfirmListener {
        public void onConfirm() {

        }
    }

}

/*
 * Shows a yes/no prompt from layout dialog_report_tip whose message can be replaced through
 * setTip. It calls the listener on yes and closes after either button. setTip only stores the
 * text, and afterOnCreate copies it into tv_tip. Views are found in onFindView, which both
 * afterOnCreate and onSetListener depend on.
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

import lib.util.StringUtil;

public class ReportTipDialog extends CommonDialog {

    public ReportTipDialog(@NonNull Context context) {
        super(context);
    }

    public ReportTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private ReportTipListener confirmListener;
    private TextView tipView;
    private TextView yesButton;
    private TextView noButton;
    /**
     * Read only in afterOnCreate. Setting it after that has run does not change the view.
     */
    private String tip;

    public void setConfirmListener(ReportTipListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A null or empty tip leaves whatever text the layout gives tv_tip. This needs tipView,
        // which onFindView sets.
        if (!StringUtil.isEmptyOrNull(tip)) {
            tipView.setText(tip);
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only the yes view reaches the listener. cancel() follows every click, so the dialog
        // never stays open after a choice.
        if (i == R.id.tv_yes) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tipView = (TextView) findViewById(R.id.tv_tip);
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.CENTER places the window in the middle of the screen. The float arguments go to
        // CommonDialog as given.
        initWindow(0.8f, 0.0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_report_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * onConfirm is a no-op unless overridden. A listener built from this class unchanged makes yes
     * act like no.
     */
    public static class ReportTipListener {
        public void onConfirm() {

        }
    }

}

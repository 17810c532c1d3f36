/*
 * Confirmation dialog for leaving a group, built the same way as the clear-history dialog but with
 * an extra tip text view. The tip string can be set before or after the views exist: it is stored
 * in a field and pushed into the view whenever that view is present. A click on yes fires the
 * registered listener's onConfirm, and any click on either button closes the dialog.
 */
package com.bratetix.commonapp.module.message.c;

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

public class ExitGroupDialog extends CommonDialog {

    private TextView yesButton;
    private TextView noButton;
    private TextView tipView;
    /**
     * Kept so that a tip set before the views are found is not lost.
     */
    private String tip;
    private ExitGroupListener listener;

    public ExitGroupDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle mSavedInstanceState) {
        // Re-applies the stored tip, because a setTip call made while tipView was still null only
        // saved the text.
        setTip(tip);
    }

    public void setListener(ExitGroupListener listener) {
        this.listener = listener;
    }

    public void setTip(String tip) {
        this.tip = tip;
        // A null tip leaves the layout's own text in place.
        if (tip != null && tipView != null) {
            tipView.setText(tip);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // Runs for both yes and no, after any confirm callback.
        cancel();
    }

    public ExitGroupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitGroupDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onFindView(Bundle mSavedInstanceState) {
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle mSavedInstanceState) {
        super.onInitViews(mSavedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle mSavedInstanceState) {
        setContentView(R.layout.dialog_exit_group);
    }

    @Override
    protected void onSetListener(Bundle mSavedInstanceState) {
        super.onSetListener(mSavedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * Subclass it and override onConfirm; the base version does nothing.
     */
    public static class ExitGroupListener {
        public void onConfirm() {
        }
    }

}

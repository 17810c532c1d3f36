/*
 * Shows a confirmation dialog from the dialog_teampk_finish layout with an again button and a
 * cancel button. It reports the choice to an optional FinishListener and closes itself after any
 * click. The base dialog's hooks set the layout, bind the two text views, set up the window and
 * attach this dialog as their click handler. onSetListener needs onFindView to have run first, or
 * both views are still null.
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
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class PkFinishDialog extends CommonDialog {
    private TextView againText;
    private TextView cancelText;

    private FinishListener listener;

    public PkFinishDialog(@NonNull Context context) {
        super(context);
    }

    public PkFinishDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PkFinishDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Can be set before or after showing; with no listener, clicks just close the dialog without
     * reporting anything.
     */
    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_again:
                if (listener != null) {
                    listener.onAgain();
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Runs for every click, including ids not matched above, so the dialog closes after the
        // callback returns.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        againText = findViewById(R.id.tv_again);
        cancelText = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        // With both flags off, back presses and taps outside do not close the dialog, so the two
        // buttons are how the user leaves it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_teampk_finish);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        againText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Both callbacks default to no-ops, so callers override only the one they need.
     */
    public static class FinishListener {
        public void onAgain() {
        }

        public void onCancel() {
        }
    }
}

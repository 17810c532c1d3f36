/*
 * Shows a centred confirmation dialog whose message depends on a join or exit mode, and reports a
 * press of the yes button through a replaceable listener. setMode can be called before the views
 * exist: the mode is stored and the text is filled in by afterOnCreate, or right away once tipText
 * has been found. Any click the dialog handles, yes or no, closes it with cancel(), and only the
 * yes button triggers the listener first.
 */
package com.bratetix.commonapp.module.clan.detail.dialog;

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

public class JiaZuJoinExitDialog extends CommonDialog {
    /**
     * Values accepted by setMode; any other value leaves the tip text unchanged.
     */
    public static final int MODE_JOIN = 0;
    public static final int MODE_EXIT = 1;

    private TextView yesButton;
    private TextView noButton;
    private TextView tipText;

    /**
     * Defaults to 0, so a dialog shown without setMode uses the join text.
     */
    private int mode;

    private ConfirmListener confirmListener;

    public JiaZuJoinExitDialog(@NonNull Context context) {
        super(context);
    }

    public JiaZuJoinExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected JiaZuJoinExitDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Needs tipText to be non-null, so callers must run it only after onFindView has assigned the
     * views.
     */
    private void updateTipText() {
        if (mode == MODE_JOIN) {
            tipText.setText(getContext().getResources().getString(R.string.jiazu_tip_join));
        } else if (mode == MODE_EXIT) {
            tipText.setText(getContext().getResources().getString(R.string.jiazu_tip_exit));
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        updateTipText();
    }

    /**
     * The null check allows this to be called before the dialog is created; the stored mode is
     * then applied by afterOnCreate.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (tipText != null) {
            updateTipText();
        }
    }

    /**
     * cancel() runs after every handled click, so the no button only closes the dialog, and the
     * yes button closes it after notifying the listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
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
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_jiazu_join_exit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * A class with an empty onConfirm rather than an interface, so callers subclass it and
     * override only onConfirm.
     */
    public static class ConfirmListener {
        public void onConfirm() {

        }
    }
}

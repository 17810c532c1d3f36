/*
 * Confirmation dialog that reports one outcome per close to a ConfirmListener: onConfirm when the
 * yes button is tapped, and onCancel for any close that did not go through yes. onClick records
 * the choice in confirmed and then closes with cancel(), which ends in onDismiss. onDismiss then
 * reads and resets that flag to decide whether to report a cancel.
 */
package com.bratetix.commonapp.module.room.extra;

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

/**
 * 连麦请求确认对话框
 */
public class LianmaiRequestDialog extends CommonDialog implements DialogInterface.OnDismissListener {

    private TextView yesText;
    private TextView noText;
    private ConfirmListener listener;
    /**
     * True only between a yes click and the following onDismiss; resetting it there lets a reused
     * dialog report onCancel on a later close.
     */
    private boolean confirmed = false;

    public LianmaiRequestDialog(@NonNull Context context) {
        super(context);
    }

    public LianmaiRequestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LianmaiRequestDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lianmai_request);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0.0f, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
        // Listening to its own dismissal is what catches closes made without either button, which
        // onClick never sees.
        this.setOnDismissListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesText = (TextView) findViewById(R.id.tv_yes);
        noText = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The no button needs no case: it falls through to cancel() and is reported from onDismiss
        // as onCancel.
        switch (v.getId()) {
            case R.id.tv_yes:
                confirmed = true;
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
        cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (confirmed) {
            confirmed = false;
            return;
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * A plain class with empty methods, so a caller overrides only the callback it needs.
     */
    public static class ConfirmListener {
        public void onConfirm() {

        }

        public void onCancel() {

        }

    }
}

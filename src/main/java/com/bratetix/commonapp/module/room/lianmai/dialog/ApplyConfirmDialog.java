/*
 * Shows a centered prompt from the dialog_lianmaiapply_confirm layout and reports only the tv_yes
 * choice to a caller-supplied ConfirmListener. The base-class hooks find the two buttons and send
 * both of their clicks to onClick. Either click closes the dialog.
 */
package com.bratetix.commonapp.module.room.lianmai.dialog;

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

public class ApplyConfirmDialog extends CommonDialog {

    private TextView yesView;
    private TextView noView;
    /**
     * Optional. When it is null, a yes click only closes the dialog, just as a no click does.
     */
    private ConfirmListener confirmListener;


    public ApplyConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Handles both buttons. The listener runs before cancel(), so it sees the dialog still open.
     * Any other id, such as tv_no, skips the listener and only cancels.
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
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lianmaiapply_confirm);
    }

    /**
     * Uses yesView and noView without a null check, so onFindView must have assigned them already
     * or this throws.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    public ApplyConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ApplyConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A concrete no-op class rather than an interface. Callers subclass it and override onConfirm.
     */
    public static class ConfirmListener {
        public void onConfirm() {

        }
    }
}

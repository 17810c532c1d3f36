/*
 * Shows a centered confirm dialog with a tip text and yes and no buttons; yes calls the
 * ConfirmListener, and either button then cancels the dialog. The tip may be set before the views
 * exist, because it is kept in a field and applied by afterOnCreate once tv_tip has been found.
 */
package com.bratetix.commonapp.widget.dialog.pay;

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

public class TipChargeDialog extends CommonDialog {

    private ConfirmListener listener;
    private TextView yesView;
    private TextView noView;
    private TextView tipView;
    private String tip;

    public TipChargeDialog(@NonNull Context context) {
        super(context);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A null or empty tip set before creation is skipped, leaving the layout's own text in
        // place.
        if (!StringUtil.isEmptyOrNull(tip)) {
            setTip(tip);
        }
    }

    public void setTip(String tip) {
        // The tip is stored even while tipView is still null, so afterOnCreate can apply it later.
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_yes triggers onConfirm; tv_no and any other click just cancel.
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_room_charge);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    public TipChargeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipChargeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Empty default, so a caller may override onConfirm or leave it as a no-op.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }
    }
}

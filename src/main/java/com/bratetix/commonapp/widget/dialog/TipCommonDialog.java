/*
 * Shows a tip text with a single button; any click routed to onClick cancels the dialog.
 */
package com.bratetix.commonapp.widget.dialog;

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

public class TipCommonDialog extends CommonDialog {
    private TextView okView;
    private String tip;
    private TextView tipView;


    public TipCommonDialog(@NonNull Context context) {
        super(context);
    }

    public TipCommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipCommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_common);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        okView = (TextView) findViewById(R.id.tv_yes);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        okView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Applies a tip set before the views existed; null or empty keeps the layout's own text.
        if (!StringUtil.isEmptyOrNull(tip)) {
            tipView.setText(tip);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0.0f, Gravity.CENTER);
    }

    /**
     * Writes straight through once the view exists. Unlike afterOnCreate it also writes null or
     * empty values, which clears the text.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No id check: every view registered with this listener closes the dialog.
        cancel();
    }
}

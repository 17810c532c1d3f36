/*
 * Shows a centred, non-cancelable two-button payment prompt whose tip and button labels can be
 * replaced before it appears. The setters only store strings. show() copies each non-empty one
 * onto its view after the base show, so a value set after show() stays unseen until the next
 * show(). A tap on either button calls the matching PayRoomListener method, if one is set, and
 * then cancels the dialog.
 */
package com.bratetix.commonapp.module.room.dialog.paymode;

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

public class PayRoomTipDialog extends CommonDialog

{
    private TextView yesView;
    private TextView noView;
    private TextView tipView;
    private String tip;
    private PayRoomListener listener;
    private String yesText;
    private String noText;


    public PayRoomTipDialog(@NonNull Context context) {
        super(context);
    }

    public PayRoomTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayRoomTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public void setListener(PayRoomListener listener) {
        this.listener = listener;
    }

    /**
     * The text is only stored here and applied in show(). A null or empty value keeps the layout's
     * own label.
     */
    public void setNoText(String txt) {
        this.noText = txt;
    }
    public void setYesText(String txt) {
        this.yesText = txt;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // This is reached for every click handled here, so the dialog closes after the listener
        // call whichever button was pressed.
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
        initWindow(0.8f, 0, Gravity.CENTER);
        // With these off, the dialog closes only through its buttons or a call from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_payroom_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }
    @Override
    public void show() {
        // The base show comes first so the views are found before the stored texts are written to
        // them. tipView, noView and yesView are used below without null checks.
        super.show();

        if (!StringUtil.isEmptyOrNull(tip))
        {
            tipView.setText(this.tip);
        }
        if(!StringUtil.isEmptyOrNull(this.noText))
        {
            noView.setText(this.noText);
        }
        if(!StringUtil.isEmptyOrNull(this.yesText))
        {
            yesView.setText(this.yesText);
        }

    }

    /**
     * The empty default bodies let callers override just onConfirm or just onCancel.
     */
    public static class PayRoomListener {
        public void onConfirm() {

        }

        public void onCancel() {

        }
    }

}

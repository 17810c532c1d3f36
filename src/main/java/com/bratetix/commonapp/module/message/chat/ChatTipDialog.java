/*
 * Tip dialog showing one message and a confirm button. The message can be set before or after the
 * views exist: setTip stores it and afterOnCreate applies it again. The type chosen before
 * onInitViews decides whether the window sits at the bottom or the centre. Tapping confirm calls
 * the optional listener, then the dialog cancels.
 */
package com.bratetix.commonapp.module.message.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class ChatTipDialog extends CommonDialog {

    public static final int TYPE_BOTTOM = 2;
    public static final int TYPE_CENTER = 1;

    /**
     * Defaults to 0, which is not TYPE_BOTTOM and so gives the centred window.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    private TextView confirmText;
    private TextView tipText;
    private ImageView iconView;

    private String tip;

    public ChatTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Applies text from a setTip call made before tipText was found.
        setTip(tip);

    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the text and shows it at once if the view already exists.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipText != null) {
            tipText.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
        // Runs for every click handled here, so confirm closes the dialog after its callback.
        this.cancel();
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        confirmText = (TextView) findViewById(R.id.tv_yes);
        tipText = (TextView) findViewById(R.id.tv_tip);
        iconView = (ImageView) findViewById(R.id.iv_tip_icon);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // TYPE_BOTTOM passes 1f with bottom gravity; every other value passes 0.8f with centre
        // gravity. The type is read only here, so setType must come before this step.
        if (type == TYPE_BOTTOM) {
            this.initWindow(1f, 0, Gravity.BOTTOM);
        } else {
            this.initWindow(0.8f, 0, Gravity.CENTER);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_miyou_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (confirmText != null) {
            confirmText.setOnClickListener(this);
        }
    }

    protected ChatTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private OnConfirmListener listener;

    /**
     * A class with an empty onConfirm rather than an interface, so callers override only what they
     * need.
     */
    public static class OnConfirmListener {
        public void onConfirm() {

        }
    }
}

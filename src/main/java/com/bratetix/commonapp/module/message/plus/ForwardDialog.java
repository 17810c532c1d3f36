/*
 * A small dialog that offers copy and forward actions for a chat message. A click on either text
 * view is passed to a ForwardListener, and then the dialog cancels itself. The mode field only
 * decides whether the copy option is shown: MODE_0 shows it and every other value hides it.
 * setMode can be called before the views exist, because afterOnCreate applies the stored value
 * again.
 */
package com.bratetix.commonapp.module.message.plus;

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

public class ForwardDialog extends CommonDialog {

    public static final int MODE_0 = 0;//文字模式，可复制
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    /**
     * Defaults to MODE_0, so the copy option stays visible unless a caller picks another mode.
     */
    private int mode = MODE_0;
    private TextView copyText;
    private TextView forwardText;
    private ForwardListener listener;

    public ForwardDialog(@NonNull Context context) {
        super(context, R.style.TransDialog);
    }

    public ForwardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ForwardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * With no listener set, a click still closes the dialog but triggers nothing else.
     */
    public void setListener(ForwardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // copyText is null until onFindView has run. In that case only the field is stored, and
        // afterOnCreate applies it later.
        if (copyText != null) {
            if (mode == MODE_0) {
                copyText.setVisibility(View.VISIBLE);
            } else {
                copyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_copy) {
            if (listener != null) {
                listener.onCopy();
            }
        } else if (id == R.id.tv_zhuanfa) {
            if (listener != null) {
                listener.onForward();
            }
        }
        // Any click that reaches this handler closes the dialog after the listener call, whatever
        // the view id.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        copyText = findViewById(R.id.tv_copy);
        forwardText = findViewById(R.id.tv_zhuanfa);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0,0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_chat_zhuanfa);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        copyText.setOnClickListener(this);
        forwardText.setOnClickListener(this);
    }

    /**
     * A class with empty default bodies rather than an interface, so a caller overrides only the
     * callback it needs.
     */
    public static class ForwardListener {

        public void onForward() {

        }

        public void onCopy() {

        }

    }
}

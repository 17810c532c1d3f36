/*
 * A two-choice picker dialog placed at the bottom of the window. The base dialog's hooks set the
 * layout, find the two text items, size the window and attach click handling. A tap on either item
 * reports that item's text to the optional listener, with id "0" for the first item and "1" for
 * the second, and then cancels the dialog.
 */
package com.bratetix.commonapp.identity;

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

/**
 * 选择身份弹窗
 */
public class IdentityDialog extends CommonDialog {

    private TextView firstItem;
    private TextView secondItem;
    /**
     * May stay null; clicks still cancel the dialog, they just report nothing.
     */
    private IdentityListener listener;

    public IdentityDialog(@NonNull Context context) {
        super(context);
    }

    public IdentityDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected IdentityDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(IdentityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_0:
                if (listener != null) {
                    listener.onSelected(firstItem.getText().toString(), "0");
                }
                break;
            case R.id.tv_1:
                if (listener != null) {
                    listener.onSelected(secondItem.getText().toString(), "1");
                }
                break;
        }

        // This runs after the switch for every click, so the dialog closes even when no listener
        // is set.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        firstItem = findViewById(R.id.tv_0);
        secondItem = findViewById(R.id.tv_1);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_shenfen);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Both fields must already have been filled by onFindView; otherwise these calls throw.
        secondItem.setOnClickListener(this);
        firstItem.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * A class with an empty default method rather than an interface, so callers override only what
     * they need.
     */
    public static class IdentityListener {

        public void onSelected(String item, String id) {

        }

    }
}

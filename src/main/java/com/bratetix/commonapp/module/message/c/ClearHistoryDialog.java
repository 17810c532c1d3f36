/*
 * Confirmation dialog for clearing chat history. The base dialog's hooks inflate the layout, find
 * the yes and no text views and wire both to this dialog's own click handler. A caller registers a
 * ClearHistoryListener; only a click on the yes view calls its onConfirm, and then the dialog
 * closes.
 */
package com.bratetix.commonapp.module.message.c;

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

public class ClearHistoryDialog extends CommonDialog {

    private TextView yesButton;
    private TextView noButton;
    /**
     * Optional; when it is null, confirming just closes the dialog.
     */
    private ClearHistoryListener listener;

    public ClearHistoryDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle mSavedInstanceState) {

    }

    public void setListener(ClearHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Every click on either button cancels the dialog. The listener is told only when the clicked
     * view is the yes one, so a no click gets no callback.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        cancel();
    }

    public ClearHistoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ClearHistoryDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onFindView(Bundle mSavedInstanceState) {
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle mSavedInstanceState) {
        super.onInitViews(mSavedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle mSavedInstanceState) {
        setContentView(R.layout.dialog_clear_histroy);
    }

    @Override
    protected void onSetListener(Bundle mSavedInstanceState) {
        super.onSetListener(mSavedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * A plain class whose onConfirm is empty, so callers subclass it and override only the
     * callback they need.
     */
    public static class ClearHistoryListener {
        public void onConfirm() {
        }
    }

}

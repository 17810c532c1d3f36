/*
 * A centered two-button dialog asks for confirmation and calls the registered listener only when
 * the yes view is pressed. Both buttons share one click handler, and the dialog closes after any
 * click that reaches it.
 */
package com.bratetix.commonapp.module.search.dialog;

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

public class VipConfirmDialog extends CommonDialog {

    public VipConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public VipConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VipConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private TextView confirmView;
    private TextView cancelView;
    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only the yes view triggers the callback, while the no view falls straight through to
        // closing.
        if (i == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // This runs for every click, so the dialog also closes when no listener is set.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Both views must be found here before onSetListener attaches the handler to them.
        confirmView = findViewById(R.id.tv_yes);
        cancelView = findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_search_vip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * This is a class with an empty method, so callers override onConfirm to act on the yes
     * button.
     */
    public static class OnConfirmListener {
        public void onConfirm() {
        }
    }
}

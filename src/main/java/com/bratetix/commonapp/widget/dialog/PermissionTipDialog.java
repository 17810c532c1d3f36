/*
 * Blocking notice dialog with a single confirm button. After the layout is set, the confirm view
 * is looked up and routed to onClick, and the back key is ignored, so confirm is the only way this
 * class closes it. On confirm, any registered listener is told first and then the dialog cancels
 * itself.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class PermissionTipDialog extends CommonDialog {
    public PermissionTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Optional; when null, confirm still closes the dialog.
     */
    private PermissionTipListener listener;

    public void setConfirmListener(PermissionTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }

                // Runs after the callback, so the listener sees the dialog still showing.
                cancel();
                break;
        }
    }

    private TextView tvConfirm;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 1);
    }

    @Override
    public void onBackPressed() {
        //禁止back退出
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_permission_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Base listener with an empty onConfirm, so callers subclass it and override only what they
     * need.
     */
    public static class PermissionTipListener {
        public void onConfirm() {

        }
    }
}

/*
 * Shows a one-button tip dialog with optional body text. setContent only stores the text, and show
 * copies it into the view each time it runs. Tapping the OK view calls the optional
 * ConfirmListener, then cancels the dialog.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class ChatGroupTipDialog extends CommonDialog {
    private TextView okView;
    private ConfirmListener listener;
    private String content;
    private TextView contentView;

    /**
     * A plain class rather than an interface, so callers override only what they need; the default
     * onConfirm does nothing.
     */
    public static class ConfirmListener {
        public void onConfirm() {

        }
    }


    public ChatGroupTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_chat_group_tip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        okView = (TextView) findViewById(R.id.tv_ok);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        if (okView != null) {
            okView.setOnClickListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 1f);
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the views have been found. Null or empty content leaves
        // whatever text the layout already holds, and a setContent call made after show takes
        // effect only at the next show.
        if (!StringUtil.isEmptyOrNull(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                // The listener runs before cancel, while the dialog is still on screen; with no
                // listener the tap just closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                cancel();
                break;
        }
    }
}

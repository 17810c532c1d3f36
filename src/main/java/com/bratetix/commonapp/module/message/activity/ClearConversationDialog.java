/*
 * Shows a centred yes/no dialog built from the dialog_clear_conversation layout. onFindView stores
 * the two text views and onSetListener points both of them at this dialog's onClick. A yes click
 * calls the optional listener, and every click ends by cancelling the dialog.
 */
package com.bratetix.commonapp.module.message.activity;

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

public class ClearConversationDialog extends CommonDialog {

    public ClearConversationDialog(@NonNull Context context) {
        super(context);
    }

    public ClearConversationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ClearConversationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView yesView;
    private TextView noView;

    private ClearConversationListener listener;

    public void setListener(ClearConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_yes reaches onConfirm. A no click, or any other view forwarded here, skips
        // straight to cancel(), so the dialog closes after every click.
        if (v.getId() == R.id.tv_yes) {
            // The field is read once into a local, so the null check and the call use the same
            // listener.
            ClearConversationListener l = listener;
            if (l != null) {
                l.onConfirm();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_clear_conversation);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // yesView and noView come from onFindView, which must run before this method, or these
        // calls throw on null.
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * The default onConfirm does nothing, so callers subclass it and override onConfirm. With no
     * listener set, yes simply closes the dialog.
     */
    public static class ClearConversationListener {
        public void onConfirm() {

        }
    }
}

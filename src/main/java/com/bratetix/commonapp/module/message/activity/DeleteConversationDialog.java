/*
 * Asks for confirmation before a conversation is deleted, using the dialog_delete_conversation
 * layout in a centred window. onFindView keeps the yes and no text views, and onSetListener routes
 * their clicks to onClick. onClick runs the registered DeleteConversationListener only for yes,
 * then cancels the dialog in both cases.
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

public class DeleteConversationDialog extends CommonDialog {

    public DeleteConversationDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteConversationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteConversationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView yesView;
    private TextView noView;

    private DeleteConversationListener listener;

    public void setListener(DeleteConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The branch tests the view id, so the listener fires only for tv_yes. The following
        // cancel() runs for yes and no alike.
        if (v.getId() == R.id.tv_yes) {
            DeleteConversationListener l = listener;
            if (l != null) {
                l.onConfirm();
            }
        }
        // Closing happens after onConfirm returns, so the listener still runs while the dialog is
        // showing.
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
        setContentView(R.layout.dialog_delete_conversation);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // This depends on onFindView having assigned yesView and noView earlier; otherwise they
        // are null here.
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * A concrete class with an empty onConfirm, meant to be overridden. If setListener was never
     * called, a yes click only closes the dialog.
     */
    public static class DeleteConversationListener {
        public void onConfirm() {

        }
    }
}

/*
 * Confirms removing a friend with the dialog_delete_friend layout, shown centred through
 * initWindow. The two text views found in onFindView both send clicks to onClick. Only the yes
 * view notifies the DeleteFriendListener, and the dialog is cancelled after either choice.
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

public class DeleteFriendDialog extends CommonDialog {
    public DeleteFriendDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteFriendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteFriendDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView yesView;
    private TextView noView;

    private DeleteFriendListener listener;

    public void setListener(DeleteFriendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click that is not tv_yes skips the listener, but the cancel() below still runs, so
        // no click leaves the dialog open.
        if (v.getId() == R.id.tv_yes) {
            // The local copy means a listener replaced mid-click cannot change between the null
            // check and the call.
            DeleteFriendListener l = listener;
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
        setContentView(R.layout.dialog_delete_friend);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // This needs yesView and noView from onFindView first; wiring them before that lookup
        // would dereference null.
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Subclass and override onConfirm to act on a yes. The base method is empty, so an unset or
     * unmodified listener does nothing.
     */
    public static class DeleteFriendListener {
        public void onConfirm() {

        }
    }
}

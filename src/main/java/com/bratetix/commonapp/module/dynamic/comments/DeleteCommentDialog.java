/*
 * Shows a yes/no confirmation dialog for deleting a comment, built on CommonDialog's hooks.
 * onSetContentView sets the layout, onFindView finds both buttons, onInitViews centres the window
 * and onSetListener routes both clicks to onClick. Pressing yes runs the optional
 * OnConfirmListener, and either button then cancels the dialog.
 */
package com.bratetix.commonapp.module.dynamic.comments;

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

public class DeleteCommentDialog extends CommonDialog {
    private TextView yesView;
    private TextView noView;
    private OnConfirmListener listener;

    public DeleteCommentDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteCommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteCommentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The confirm callback runs before cancel(), so the listener acts while the dialog is still
     * showing. Any other clicked view only cancels.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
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
        setContentView(R.layout.dialog_delete_comment);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);

    }

    /**
     * A class with an empty onConfirm rather than an interface, so callers subclass it and
     * override onConfirm.
     */
    public static class OnConfirmListener {
        public void onConfirm() {
        }
    }
}

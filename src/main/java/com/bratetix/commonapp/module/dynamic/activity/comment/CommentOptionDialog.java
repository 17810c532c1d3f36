/*
 * Shows a bottom-aligned menu of actions for one comment and reports the chosen action, with the
 * comment id, to a CommentOptionListener. Callers set the id, the own-comment flag and the
 * listener before the views are initialised. onInitViews then shows the pass and reply rows only
 * for the caller's own comment, while delete and cancel stay visible. Any click on a row closes
 * the dialog.
 */
package com.bratetix.commonapp.module.dynamic.activity.comment;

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

public class CommentOptionDialog extends CommonDialog {

    /**
     * Passed unchanged to every listener callback; stays null if setCommentId is never called.
     */
    private String commentId;
    /**
     * Read only in onInitViews, so changing it after the views are set up does not change which
     * rows show.
     */
    private boolean selfComment;
    private CommentOptionListener listener;
    private TextView passText;
    private View passLine;
    private TextView replyText;
    private View replyLine;
    private TextView deleteText;
    private TextView cancelText;

    public CommentOptionDialog(@NonNull Context context) {
        super(context);
    }

    public CommentOptionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommentOptionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setSelfComment(boolean self) {
        this.selfComment = self;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel has no case here and only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.tv_pass:
                if (listener != null) {
                    listener.onPass(commentId);
                }
                break;
            case R.id.tv_huifu:
                if (listener != null) {
                    listener.onReply(commentId);
                }
                break;
            case R.id.tv_delete:
                if (listener != null) {
                    listener.onDelete(commentId);
                }
                break;
        }
        // Dismisses after the listener returns, so the callback runs while the dialog is still
        // showing.
        dismiss();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        passText = findViewById(R.id.tv_pass);
        passLine = findViewById(R.id.line_pass);
        replyText = findViewById(R.id.tv_huifu);
        replyLine = findViewById(R.id.line_huifu);
        deleteText = findViewById(R.id.tv_delete);
        cancelText = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0.0f, Gravity.BOTTOM);
        // Each row is hidden together with its divider line, so no stray separator remains.
        if (selfComment) {
            passText.setVisibility(View.VISIBLE);
            passLine.setVisibility(View.VISIBLE);
            replyText.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);
        } else {
            passText.setVisibility(View.GONE);
            passLine.setVisibility(View.GONE);
            replyText.setVisibility(View.GONE);
            replyLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_selfcomment);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        passText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setListener(CommentOptionListener listener) {
        this.listener = listener;
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the actions
     * it handles.
     */
    public static class CommentOptionListener {
        public void onPass(String commentid) {

        }

        public void onReply(String commentid) {

        }

        public void onDelete(String commentid) {

        }
    }
}

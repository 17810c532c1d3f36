/*
 * Asks the user, in a centred dialog, to confirm removing a picture from a post being composed.
 * The yes row calls the listener's onConfirm. Either row then cancels the dialog.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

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

public class DeletePicDialog extends CommonDialog {

    private TextView yesText;
    private TextView noText;
    private DeletePicListener listener;

    public DeletePicDialog(@NonNull Context context) {
        super(context);
    }

    public DeletePicDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeletePicDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(DeletePicListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only yes reaches the listener; no has no case and just closes the dialog.
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
        // cancel rather than dismiss, so a cancel listener set on the dialog also fires for both
        // choices.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesText = findViewById(R.id.tv_yes);
        noText = findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_delete_publishpic);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {


    }

    /**
     * Empty default, so callers override only what they need; without a listener, yes behaves like
     * no.
     */
    public static class DeletePicListener {
        public void onConfirm() {

        }
    }
}

/*
 * Edit dialog with a title, a hint and one text field. Title and hint set before the views are
 * found are kept in fields and re-applied in afterOnCreate; values set later go straight to the
 * views. OK reports the current text to EditInfoListener and leaves the dialog open, while the
 * cancel view closes it.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class EditInfoDialog extends CommonDialog {
    private TextView titleView;
    private EditText contentEdit;
    private TextView cancelView;
    private TextView okView;


    private String title;
    private String hint;

    private EditInfoListener listener;

    public static class EditInfoListener {
        public void onConfirm(String content) {

        }
    }


    public EditInfoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_edit_info);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Re-applies the stored title and hint to the views; touches outside the dialog do not
        // close it.
        setTitle(title);
        setHint(hint);
        setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        this.title = title;
        // A null or empty title is stored but leaves the view's current text unchanged, so it
        // cannot clear an earlier title.
        if (StringUtil.isEmptyOrNull(this.title)) {
            return;
        }
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (StringUtil.isEmptyOrNull(this.hint)) {
            return;
        }
        if (contentEdit != null) {
            contentEdit.setHint(this.hint);
        }
    }


    public void setListener(EditInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    // Reports the text even when it is empty and does not close the dialog; the
                    // caller decides when to dismiss it.
                    listener.onConfirm(contentEdit.getText().toString());
                }
                break;
        }
    }
}

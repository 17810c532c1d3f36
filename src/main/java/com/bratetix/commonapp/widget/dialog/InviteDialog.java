/*
 * Asks for an inviter's number. Each show refills the title, tip, hint and button texts, building
 * the tip and hint from a label held in TxtCache. OK rejects empty input by toasting that hint and
 * keeping the dialog open; otherwise it passes the number to InviteListener and cancels. The no
 * button reports onCancel before cancelling.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class InviteDialog extends CommonDialog {
    private TextView refreshViews;
    private TextView bindText;
    private EditText inputView;
    private TextView cancelView;
    private TextView okView;
    private View centerLine;


    private InviteListener listener;
    private int type;
    private String hint;

    public static class InviteListener {
        public void onConfirm(String number) {

        }

        public void onCancel() {

        }
    }


    public InviteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_bind_teacher);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        refreshViews = (TextView) findViewById(R.id.tv_title);
        bindText = (TextView) findViewById(R.id.tv_tip);
        inputView = (EditText) findViewById(R.id.et_number);
        cancelView = (TextView) findViewById(R.id.tv_no);
        okView = (TextView) findViewById(R.id.tv_ok);
        centerLine = findViewById(R.id.v_center_line);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        // The null checks let a layout without these buttons still open without failing here.
        if (okView != null) {
            okView.setOnClickListener(this);

        }
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f);
    }

    private void updateViews() {
        fillTexts();
    }

    private void fillTexts() {
        // Recomputed on every show, so a change to the cached label appears at the next show. The
        // same string is the toast text for empty input.
        hint = "请输入邀请人" + TxtCache.getCache(getActivity().getApplication()).usernumber_name;
        refreshViews.setText("填写邀请人");
        bindText.setText(hint);
        inputView.setHint(hint);
        cancelView.setText("取消");
        okView.setText("确认");

    }


    public void setListener(InviteListener listener) {
        this.listener = listener;
    }


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the views have been found before their texts are set.
        updateViews();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_no:
                if (listener != null) {
                    // onCancel is reported only for this button; closing the dialog any other way
                    // does not call it.
                    listener.onCancel();
                }
                cancel();
                break;
            case R.id.tv_ok:
                String number = inputView.getText().toString();
                if (StringUtil.isEmptyOrNull(number)) {
                    showToastShort(hint);
                    // Returns instead of breaking, so the dialog stays open for another try.
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(number);
                }
                cancel();
                break;
        }
    }
}

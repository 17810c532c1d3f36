/*
 * Lets the user type a group name and hands it back to the caller as the "NICKNAME" result extra.
 * The caller's current value arrives under the same key and prefills the field. Back closes
 * without a result, and an empty entry shows a toast and keeps the screen open.
 */
package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import lib.util.StringUtil;

public class EditGroupNickActivity extends BaseTitleActivity {
    private ImageView backView;
    private TextView submitView;
    private EditText contentEdit;

    private String nickname;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editgroupnick);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the
                // caller's RESULT_OK branch ignores it.
                finish();
                break;
            case R.id.tv_submit:
                submitNickname();
                break;
        }
    }

    private void submitNickname() {

        // The keyboard is hidden first, so it does not stay open whether the entry is accepted or
        // rejected.
        hideSoftInput(contentEdit);

        String s = contentEdit.getText().toString();

        // Only empty text is refused; whitespace-only text such as two spaces passes this check
        // and is returned as is.
        if (TextUtils.isEmpty(s)) {
            showToastShort(getResources().getString(R.string.edit_group_nick_notip));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("NICKNAME", s);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        contentEdit = (EditText) findViewById(R.id.et_what);
    }

    @Override
    protected void initIntentData(Intent intent) {
        super.initIntentData(intent);
        nickname = intent.getStringExtra("NICKNAME");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // A null or empty incoming name leaves the field blank instead of setting it.
        if (!StringUtil.isEmptyOrNull(nickname)) {
            contentEdit.setText(nickname);
        }

    }

}

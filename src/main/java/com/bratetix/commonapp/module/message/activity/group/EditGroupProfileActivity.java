/*
 * Shows a group's introduction and, when the caller marks the user as owner, lets it be edited and
 * returned as the "PROFILE" result extra. initIntentData reads the incoming value and the owner
 * flag first, and initData then fills the field and switches editing on or off. Submitting returns
 * the text; back returns nothing.
 */
package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import lib.util.StringUtil;

public class EditGroupProfileActivity extends BaseTitleActivity {
    private ImageView backView;
    private TextView submitView;
    private EditText contentEdit;

    private String profile;
    private boolean isOwner = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editgroupprofile);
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
                finish();
                break;
            case R.id.tv_submit:
                submitProfile();
                break;
        }
    }

    private void submitProfile() {
        hideSoftInput(contentEdit);

        String s = contentEdit.getText().toString();

        // There is no emptiness check here, unlike the name editor, so an empty string is a valid
        // result that clears the introduction.
        Intent intent = new Intent();
        intent.putExtra("PROFILE", s);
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
        profile = intent.getStringExtra("PROFILE");
        // A missing "ISOWNER" extra defaults to true, so a caller that omits it gets an editable
        // screen.
        isOwner = intent.getBooleanExtra("ISOWNER", true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (!StringUtil.isEmptyOrNull(profile)) {
            contentEdit.setText(profile);
        }

        if (isOwner) {
            submitView.setVisibility(View.VISIBLE);
            contentEdit.setEnabled(true);
        } else {
            // INVISIBLE hides the submit view but keeps its space in the layout, unlike GONE. With
            // the field disabled, a non-owner can read the text but cannot change or return it.
            submitView.setVisibility(View.INVISIBLE);
            contentEdit.setEnabled(false);
        }

    }
}

/*
 * Edits the cached user's xingge text and returns it to the caller. onInitData copies
 * cache.character into the field, using an empty string when the cache holds null or empty. Submit
 * hides the keyboard and rejects an empty field with a toast. Otherwise it finishes with RESULT_OK
 * and the text under the extra key "XINGGE"; back closes with no result.
 */
package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;

import lib.util.StringUtil;

public class EditXingGeActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView submitButton;
    private EditText xingGeEditText;


    @Override
    protected void initContentView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_editxingge);

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Relies on findViews having bound xingGeEditText before this runs, as the field is used
        // without a null check.
        UserCache cache = UserCache.getInstance().getCache();
        if (StringUtil.isEmptyOrNull(cache.character)) {
            xingGeEditText.setText("");

        } else {
            xingGeEditText.setText(cache.character);
        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitXingGe();
                break;

        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        xingGeEditText = (EditText) findViewById(R.id.et_what);
    }

    private void submitXingGe() {
        hideSoftInput(xingGeEditText);
        String xingge = xingGeEditText.getText().toString();

        // Returning here keeps the screen open and sets no result, so a result from this screen
        // always carries non-empty text.
        if (TextUtils.isEmpty(xingge)) {
            showToast(getResources().getString(R.string.edit_no_xingge_tip));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("XINGGE", xingge);
        setResult(RESULT_OK, intent);
        finish();
    }


}

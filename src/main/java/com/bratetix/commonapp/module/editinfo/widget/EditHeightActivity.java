/*
 * Edits the user's height. initViews fills the field from the cached user profile with its unit
 * removed, and submit returns the typed text as the "HEIGHT" extra with RESULT_OK. Nothing is
 * parsed or range-checked; only empty input is rejected, with a tip.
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

public class EditHeightActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView submitButton;
    private EditText heightInput;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editheight);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            this.finish();

        } else if (i == R.id.tv_submit) {
            submitHeight();
        }
    }

    /**
     * The string is returned exactly as typed, and no unit is added back.
     */
    private void submitHeight() {
        hideSoftInput(heightInput);
        String height = heightInput.getText().toString();
        if (TextUtils.isEmpty(height)) {
            showToastShort(getResources().getString(R.string.edit_no_height_tip));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("HEIGHT", height);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        heightInput = findViewById(R.id.et_what);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        UserCache cache = UserCache.getInstance().getCache();
        // An empty or null cached height clears the field; otherwise getNoUnitShengGao supplies
        // the value without its unit. Both branches check heightInput for null in case the layout
        // has no et_what view.
        if (StringUtil.isEmptyOrNull(cache.shengao)) {
            if (heightInput != null) {
                heightInput.setText("");
            }
        } else {
            if (heightInput != null) {
                String shengao = cache.getNoUnitShengGao();
                heightInput.setText(shengao);
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}

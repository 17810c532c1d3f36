/*
 * Edits the user's job. afterOnCreate fills the field from the cached profile, and submit returns
 * the text as the "JOB" extra with RESULT_OK. Unlike the height and nickname screens, no emptiness
 * check is made.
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

public class EditJobActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView submitButton;
    private EditText jobInput;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editjob);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache cache = UserCache.getInstance().getCache();
        // An empty or null cached job leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(cache.job)) {
            jobInput.setText(cache.job);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            this.finish();

        } else if (i == R.id.tv_submit) {
            submitJob();
        }
    }

    private void submitJob() {
        hideSoftInput(jobInput);
        // Whatever the field holds is returned, including an empty string or one made only of
        // spaces.
        String job = jobInput.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("JOB", job);
        setResult(RESULT_OK, intent);
        finish();

    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        jobInput = findViewById(R.id.et_what);
    }
}

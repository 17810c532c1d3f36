/*
 * Shows a fixed screen from its layout whose three controls, the back arrow and the left and right
 * text buttons, all simply finish the activity. The data extra from the intent is kept in a field.
 */
package com.bratetix.commonapp.module.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

public class PayCourseSuccessActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView leftButton;
    private TextView rightButton;
    private String extraData;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_course_success);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Nothing to load; everything shown comes from the layout.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The three ids share one branch, so every control has the same effect.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_left:
            case R.id.tv_right:
                finish();
                break;
        }
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Stored only; nothing on this screen reads it.
        extraData = intent.getStringExtra("data");
    }
}

/*
 * Lets the user choose who may comment on a new post and returns that choice to the caller. Each
 * of the three rows builds a fresh CommentSettingData with a numeric type and a display label, and
 * marks only its own icon selected. Submit returns the choice as a serializable "COMMENTSETTING"
 * extra with RESULT_OK. Back, or submit with nothing picked, finishes without setting a result.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

public class CommentSettingActivity extends BaseTitleActivity {
    private ImageView backView;
    private TextView submitView;
    private LinearLayout noneLayout;
    private ImageView noneIcon;
    private LinearLayout friendLayout;
    private ImageView friendIcon;
    private LinearLayout allLayout;
    private ImageView allIcon;

    /**
     * Null until a row is tapped; no row is preselected when the screen opens, so the caller's
     * current setting is not shown here.
     */
    private CommentSettingData selectedSetting;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        noneIcon = findViewById(R.id.iv_status_none);
        friendIcon = findViewById(R.id.iv_status_friend);
        allIcon = findViewById(R.id.iv_status_all);
        noneLayout = findViewById(R.id.noneLL);
        friendLayout = findViewById(R.id.friendLL);
        allLayout = findViewById(R.id.allLL);
        submitView = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_setting);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        noneLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Type codes are 2 for none, 1 for friends and 0 for all; the publish screen sends
            // this number as a string, so friends goes out as "1".
            case R.id.noneLL:
                selectedSetting = new CommentSettingData();
                selectedSetting.type = 2;
                selectedSetting.typename = getResources().getString(R.string.publish_comment_no);
                // Exactly one icon is selected after each tap, so the rows act as a single-choice
                // group.
                noneIcon.setSelected(true);
                friendIcon.setSelected(false);
                allIcon.setSelected(false);
                break;
            case R.id.friendLL:
                selectedSetting = new CommentSettingData();
                selectedSetting.type = 1;
                selectedSetting.typename = getResources().getString(R.string.publish_comment_friend);
                noneIcon.setSelected(false);
                friendIcon.setSelected(true);
                allIcon.setSelected(false);
                break;
            case R.id.allLL:
                selectedSetting = new CommentSettingData();
                selectedSetting.type = 0;
                selectedSetting.typename = getResources().getString(R.string.publish_comment_all);
                noneIcon.setSelected(false);
                friendIcon.setSelected(false);
                allIcon.setSelected(true);
                break;
            case R.id.tv_submit:
                // Without a choice no result is set, so Android reports RESULT_CANCELED, which the
                // publish screen ignores.
                if (selectedSetting != null) {
                    Intent intent = new Intent();
                    intent.putExtra("COMMENTSETTING", selectedSetting);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }
}

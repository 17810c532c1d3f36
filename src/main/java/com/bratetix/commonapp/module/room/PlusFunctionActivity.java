/*
 * Shows the publish menu and routes each choice to a screen looked up by key in ActivityRegistry.
 * handleIntent stores the group and tag extras first, and each publish choice then forwards them
 * through openPublish. Every route, close included, finishes this menu, so going back from the
 * started screen does not land on it again. When either direct-entry flag is set, initData opens
 * the matching publish page before the menu is ever used.
 */
package com.bratetix.commonapp.module.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.router.ActivityRegistry;

/**
 * 发布菜单("+")：发图文、发视频、发文字或开播。
 * 启动时带 CHOOSEPICNOW / CHOOSEVIDEONOW 会直接进入对应的发布页；GROUPID、tag_id、tag_name 原样传给发布页。
 */
public class PlusFunctionActivity extends BaseTransActivity {

    private View picView;
    private View videoView;
    private View txtView;
    private View liveView;
    private View closeView;

    private String groupId;
    private String tagId;
    private String tagName;
    private boolean choosePicNow;
    private boolean chooseVideoNow;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        groupId = intent.getStringExtra("GROUPID");
        tagId = intent.getStringExtra("tag_id");
        tagName = intent.getStringExtra("tag_name");
        // When both flags are true, initData checks choosePicNow first, so the picture page wins
        // over the video page.
        choosePicNow = intent.getBooleanExtra("CHOOSEPICNOW", false);
        chooseVideoNow = intent.getBooleanExtra("CHOOSEVIDEONOW", false);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plusfunction);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        picView = findViewById(R.id.tv_plus_pic);
        videoView = findViewById(R.id.tv_plus_video);
        txtView = findViewById(R.id.tv_plus_txt);
        liveView = findViewById(R.id.tv_plus_live);
        closeView = findViewById(R.id.iv_plus_close);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        picView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        txtView.setOnClickListener(this);
        liveView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // 从图片/小视频入口进来时不显示菜单，直接进入发布页
        if (choosePicNow) {
            openPublish("PUBLISHPICACTIVITY");
        } else if (chooseVideoNow) {
            openPublish("RECORDVIDEOACTIVITY");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Picture, video and text each map to a publish page key; only the live and close buttons
        // bypass openPublish.
        if (id == R.id.tv_plus_pic) {
            openPublish("PUBLISHPICACTIVITY");
        } else if (id == R.id.tv_plus_video) {
            openPublish("RECORDVIDEOACTIVITY");
        } else if (id == R.id.tv_plus_txt) {
            openPublish("PUBLISHTXTACTIVITY");
        } else if (id == R.id.tv_plus_live) {
            // The live entry starts from an empty Intent, so the group and tag values held here
            // are not passed on to it.
            ActivityRegistry.createActivity("STARTSHOWACTIVITY").start(this, new Intent());
            finish();
        } else if (id == R.id.iv_plus_close) {
            finish();
        }
    }

    /**
     * Copies the three stored values as they are, including null when the caller sent none, then
     * finishes so back does not return to this menu.
     */
    private void openPublish(String key) {
        Intent intent = new Intent();
        intent.putExtra("GROUPID", groupId);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("tag_name", tagName);
        ActivityRegistry.createActivity(key).start(this, intent);
        finish();
    }
}

/*
 * Shows a chat group's announcement, read from the Serializable "data" extra, with an edit button
 * that only the group master can see. Tapping edit opens GroupNoticeEditActivity with the group id
 * and the current text under request code 104. A successful result with non-empty content updates
 * both the in-memory group info and the text on screen. onInitData finishes the activity when the
 * extra is absent.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;

import lib.util.StringUtil;

public class GroupNoticeShowActivity extends BaseRouterActivity {

    private ImageView ivBack;
    private TextView tvEdit;
    private TextView tvContent;
    private ChatGroupInfoData chatGroupInfo;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice_show);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Without group info there is nothing to show or edit, so the activity closes.
        if (chatGroupInfo == null) {
            finish();
            return;
        }
        initData();
    }

    private void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 104 is handled. A missing or empty CONTENT leaves the
        // previous text in place. Writing it into chatGroupInfo.announcement means a second edit
        // opens pre-filled with the new text, since openEditNotice reads that field.
        if (resultCode == RESULT_OK) {
            if (requestCode == 104) {
                String content = data.getStringExtra("CONTENT");
                if (!StringUtil.isEmptyOrNull(content)) {
                    chatGroupInfo.announcement = content;
                    tvContent.setText(content);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                openEditNotice();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Request code 104 here must match the one checked in onActivityResult, or the edited text is
     * never applied.
     */
    private void openEditNotice() {
        Intent intent = new Intent(this, GroupNoticeEditActivity.class);
        intent.putExtra("GROUPID", chatGroupInfo.groupid);
        intent.putExtra("CONTENT", chatGroupInfo.announcement);
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        chatGroupInfo = (ChatGroupInfoData) intent.getSerializableExtra("data");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // For non-masters, INVISIBLE rather than GONE keeps the button's space in the layout.
        if (chatGroupInfo.isMaster()) {
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            tvEdit.setVisibility(View.INVISIBLE);
        }
        // A null or empty announcement shows the edit_group_notice_3 string in its place.
        if (StringUtil.isEmptyOrNull(chatGroupInfo.announcement)) {
            tvContent.setText(getString(R.string.edit_group_notice_3));
        } else {
            tvContent.setText(chatGroupInfo.announcement);
        }
    }

}

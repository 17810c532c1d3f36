/*
 * Edits a group notice of at most 500 characters, with a to-do flag, and submits it. The initial
 * text comes from the "CONTENT" extra. Submitting posts a SetGroupNoticeEvent and waits. When a
 * GroupInfoChangeEvent arrives for this group with exactly the submitted text, the screen returns
 * that text as its result under "CONTENT", posts a SetGroupNoticeResultEvent and closes.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.chatgroup.event.GroupInfoChangeEvent;
import com.bratetix.commonapp.module.chatgroup.event.SetGroupNoticeEvent;
import com.bratetix.commonapp.module.chatgroup.event.SetGroupNoticeResultEvent;
import com.kyleduo.switchbutton.SwitchButton;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupNoticeEditActivity extends BaseRouterActivity {

    /**
     * Limit used both to cut off longer input and to show the character counter.
     */
    private final static int MAX_LENGTH = 500;
    private ImageView backView;
    private TextView okView;
    private TextView txtNumView;
    private EditText editText;
    private String groupId;
    private SwitchButton todoSwitch;
    /**
     * Holds the intent text at first and is replaced by the edited text on submit; the change
     * handler compares it with the announcement.
     */
    private String noticeText;
    /**
     * Volatile because it is written on the main thread and read in the ASYNC subscriber on a
     * background thread.
     */
    private volatile boolean noticeSent;

    private void initNotice() {
    }

    private void submitNotice() {
        noticeText = editText.getText().toString();
        // Empty text shows a toast and posts nothing.
        if (StringUtil.isEmptyOrNull(noticeText)) {
            showToastRes(R.string.edit_group_notice_4);
            return;
        }

        SetGroupNoticeEvent event = new SetGroupNoticeEvent();
        event.groupid = groupId;
        event.notice = noticeText;
        if (todoSwitch.isChecked())
        {
            // The switch is sent as "1" when checked and "0" when not.
            event.is_todo = "1";
        }else
        {
            event.is_todo = "0";
        }
        // Set before posting, so a change event delivered right after the post is already matched.
        noticeSent = true;
        EventBus.getDefault().post(event);

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice_edit);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        okView.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = editText.getText().toString();
                // Over the limit, the text is cut to its first 500 characters and the cursor moved
                // to the end. setText calls this watcher again with 500 characters, and that pass
                // updates the counter; e.g. pasting up to 520 leaves 500 and shows 500.
                if (str.length() > MAX_LENGTH) {
                    showToast(String.format(getString(R.string.et_txt_num_hint), MAX_LENGTH));
                    editText.setText(str.substring(0, MAX_LENGTH));
                    editText.requestFocus();
                    editText.setSelection(MAX_LENGTH);
                } else {
                    txtNumView.setText(String.format(getString(R.string.et_txt_num), str.length(), MAX_LENGTH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initNotice();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.tv_ok: {
                submitNotice();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGroupInfoChangeEvent(GroupInfoChangeEvent event) {
        // The event carries the group id with a "G" prefix, so groupId "123" matches "G123".
        // Requiring the exact submitted text means other changes to the group are ignored.
        if (noticeSent && event.groupid.equals("G" + groupId) && event.announcement.equals(noticeText)) {
            Intent intent = new Intent();
            intent.putExtra("CONTENT", noticeText);
            setResult(Activity.RESULT_OK, intent);
            EventBus.getDefault().post(new SetGroupNoticeResultEvent());
            finish();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        okView = (TextView) findViewById(R.id.tv_ok);
        editText = (EditText) findViewById(R.id.et_what);
        txtNumView = (TextView) findViewById(R.id.tv_txt_num);
        todoSwitch = (SwitchButton) findViewById(R.id.sb_todo);

    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        groupId = intent.getStringExtra("GROUPID");
        noticeText = intent.getStringExtra("CONTENT");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The counter starts at the length of the given text, or at 0 when there is none.
        if (!StringUtil.isEmptyOrNull(noticeText)) {
            editText.setText(noticeText);
            txtNumView.setText(String.format(getString(R.string.et_txt_num), noticeText.length(), MAX_LENGTH));
        } else {
            txtNumView.setText(String.format(getString(R.string.et_txt_num), 0, MAX_LENGTH));
        }
    }

}

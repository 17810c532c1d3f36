/*
 * Edits a friend's remark name and saves it through ChatGroupApi, returning the name under "NAME"
 * once a SetFriendRemarkName event arrives. parseIntent reads the User from "USERINFO" and the
 * current name from "NAME". afterOnCreate closes the screen at once when there is no user and
 * otherwise fills in the field. The activity is its own text watcher and enables submit only while
 * the field is non-empty. The remarkName field starts as the incoming name and is replaced with
 * the field's text on each submit; that stored value is what the result carries.
 */
package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.event.SetFriendRemarkName;
import com.bratetix.commonapp.pojo.user.User;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditFriendRemarkActivity extends BaseTitleActivity implements TextWatcher {
    private ImageView backButton;
    private TextView submitButton;
    private EditText remarkInput;
    private ImageView clearButton;
    private User user;
    private String remarkName;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_friend_remark);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        remarkInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * Runs after every change. Clearing the field, for example, disables submit until a character
     * is typed.
     */
    private void updateSubmitState() {
        // This local hides the field of the same name, so the stored remarkName is not touched
        // here.
        String remarkName = remarkInput.getText().toString();

        boolean isenable = !StringUtil.isEmptyOrNull(remarkName);

        submitButton.setEnabled(isenable);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_et_clear) {
            remarkInput.setText("");
        } else if (id == R.id.tv_submit) {
            submitRemark();
        }
    }

    private void submitRemark() {
        String remarkName = remarkInput.getText().toString();
        // Empty text shows a tip and sends nothing. This also covers a tap made before any edit
        // has updated the button state.
        if (StringUtil.isEmptyOrNull(remarkName)) {
            showToastShortRes(R.string.edit_friend_remark_2);
            return;
        }

        if (friendSettingRequest == null) {
            friendSettingRequest = new ChatGroupApi(getApplication());
        }
        // Stored before the request so the event handler can return the name that was sent.
        this.remarkName = remarkName;
        friendSettingRequest.setFriendBakName(this, user.getUserId(), remarkName);
    }

    private ChatGroupApi friendSettingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, and onDestroy undoes it, so events only reach
        // a live activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFriendRemarkName(SetFriendRemarkName event) {
        // Any SetFriendRemarkName event ends the screen with RESULT_OK.
        Intent intent = new Intent();
        // Returns the name that was sent, even if the field was edited while the request was pending.
        intent.putExtra("NAME", remarkName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        remarkInput = findViewById(R.id.et_what);
        clearButton = findViewById(R.id.iv_et_clear);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra gives null, and afterOnCreate handles that. An extra of another
        // Serializable type would make this cast throw ClassCastException.
        user = (User) intent.getSerializableExtra("USERINFO");
        remarkName = intent.getStringExtra("NAME");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without a user there is no id for the request, so the screen closes before filling in
        // the field.
        if (user == null) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(remarkName)) {
            remarkInput.setText(remarkName);
        }
    }
}

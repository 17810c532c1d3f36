/*
 * Collects a price for a friend and sends it through ChatGroupApi, closing only when a
 * FriendSetPriceEvent arrives on the EventBus. The activity registers with the bus in onCreate and
 * unregisters in onDestroy, so the subscriber lasts as long as the activity. No result is set for
 * the caller. The request is followed up only through the event.
 */
package com.bratetix.commonapp.module.editinfo.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.event.FriendSetPriceEvent;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditFriendPriceActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView submitButton;
    private EditText priceInput;
    private ImageView clearButton;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_friend_price);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_et_clear) {
            priceInput.setText("");
        } else if (id == R.id.tv_submit) {
            submitFriendPrice();
        }
    }

    /**
     * Empty or null text shows a tip and sends nothing. Any other text, including non-numeric
     * text, goes to setFriendPrice exactly as typed.
     */
    private void submitFriendPrice() {
        String name = priceInput.getText().toString();
        if (StringUtil.isEmptyOrNull(name)) {
            showToastShortRes(R.string.edit_friend_price_2);
            return;
        }

        // The API object is created on the first submit and reused for later submits.
        if (friendSettingRequest == null) {
            friendSettingRequest = new ChatGroupApi(getApplication());
        }
        friendSettingRequest.setFriendPrice(this, name);
    }

    private ChatGroupApi friendSettingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, and onDestroy undoes it, so the bus holds no
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any FriendSetPriceEvent closes the screen on the main thread, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendSetPriceEvent(FriendSetPriceEvent event) {
        finish();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        priceInput = findViewById(R.id.et_what);
        clearButton = findViewById(R.id.iv_et_clear);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}

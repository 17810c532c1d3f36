/*
 * Forwarding screen: when onHandleIntent receives an intent, it starts the common-app ChatActivity
 * with that same intent and then closes itself.
 */
package com.bratetix.jingluo.module.message.chat;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonbase.activity.base.BaseActivity;

public class ChatActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        com.bratetix.commonapp.module.message.chat.ChatActivity.start(this, intent);
        // Finishing right after the start keeps this screen out of the back stack; the init hooks
        // have empty bodies, so it never builds a view.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }
}

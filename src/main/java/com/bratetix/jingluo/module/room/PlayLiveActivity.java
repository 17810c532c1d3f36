/*
 * Forwarding screen: onHandleIntent passes the received intent unchanged to the common-app
 * PlayLiveActivity's start method and then finishes itself.
 */
package com.bratetix.jingluo.module.room;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonbase.activity.base.BaseActivity;

public class PlayLiveActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        com.bratetix.commonapp.module.room.PlayLiveActivity.start(this, intent);
        // Closing here leaves only the target on the back stack; initView, initData and initEvent
        // have empty bodies, so nothing is drawn meanwhile.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }
}

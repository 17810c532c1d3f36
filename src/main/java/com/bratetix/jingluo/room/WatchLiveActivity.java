/*
 * Forwarding screen: onHandleIntent passes the received intent to the common-app
 * WatchLiveActivity's start method and then finishes itself.
 */
package com.bratetix.jingluo.room;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonbase.activity.base.BaseActivity;

public class WatchLiveActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        com.bratetix.commonapp.module.room.WatchLiveActivity.start(this, intent);
        // Finishing keeps this screen off the back stack; its init hooks have empty bodies, so it
        // never draws a view.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }
}

/*
 * Turns system connectivity broadcasts into the app-wide network flag plus an EventBus event:
 * connected when the active network reports connected, disconnected otherwise.
 */
package com.bratetix.commonapp.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonbase.event.NetConnectEvent;
import com.bratetix.commonbase.event.NetErrorEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播(Android 5.0以下使用)，网络连上或断开时通知各页面
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the flag only changes on connectivity changes.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network at all and takes the disconnected branch.
        if (networkInfo != null && networkInfo.isConnected()) {
            // The flag is set before posting, so subscribers that read it see the new state.
            App.getApp().isNetConnected = true;
            EventBus.getDefault().post(new NetConnectEvent());
        } else {
            App.getApp().isNetConnected = false;
            EventBus.getDefault().post(new NetErrorEvent());
        }
    }
}

// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the receiver of push notifications; the push channel never delivers here, so no
// notification reaches onNotification or onNotificationOpened.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }
}

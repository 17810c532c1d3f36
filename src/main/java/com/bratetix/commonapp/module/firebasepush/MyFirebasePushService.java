/*
 * Opens the live-play screen when a push message arrives in "1v1" mode, passing the raw extraMap
 * string along as an extra; every other mode, including null, is ignored.
 */
package com.bratetix.commonapp.module.firebasepush;

import android.content.Intent;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.firbase.BaseFirbasemessageService;

public class MyFirebasePushService extends BaseFirbasemessageService {

    @Override
    protected void handlePushMessage(String mode, String extraMap) {
        if ("1v1".equals(mode)) {
            Intent intent = new Intent();
            intent.putExtra("extraMap", extraMap);
            // The new-task flag is needed because the activity is started from the application
            // context rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PlayLiveActivity.start(App.getApp().getApplicationContext(), intent);
        }
    }

}

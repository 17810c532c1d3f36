/*
 * Opens GroupSettingActivity, carrying the caller's extras on the same intent object.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.message.activity.group.GroupSettingActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class GroupSettingNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Without an intent the activity starts empty, so nothing from the caller is forwarded.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, GroupSettingActivity.class);
        context.startActivity(intent);
    }
}

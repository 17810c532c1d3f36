/*
 * Launches SettingActivity from the given activity with the caller's intent contents.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class SettingNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // A null intent is replaced by an empty one so the launch can still go ahead.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Opens PlusFunctionActivity, the same screen PlusFunctionNavigator opens, with the caller's
 * intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.room.PlusFunctionActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class PlusFunctionAltNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Extras survive the retargeting, so the caller controls what the screen receives.
        intent.setClass(context, PlusFunctionActivity.class);
        context.startActivity(intent);
    }
}

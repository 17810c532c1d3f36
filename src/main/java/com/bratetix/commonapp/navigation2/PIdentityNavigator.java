/*
 * Starts PIdentityActivity from the given activity, keeping the caller's extras on the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.identy.PIdentityActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class PIdentityNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Without an intent an empty one is created, so no caller data reaches the screen.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, PIdentityActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Opens MobileLoginActivity, forwarding any extras the caller attached to the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.login.login.mobilelogin.MobileLoginActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class MobileLoginNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Null input yields an empty intent, so the screen opens without caller data.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MobileLoginActivity.class);
        context.startActivity(intent);
    }
}

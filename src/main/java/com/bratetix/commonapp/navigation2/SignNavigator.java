/*
 * Routes to SignActivity, passing the caller's intent through with only its target changed.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.sign.newsign.SignActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class SignNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Null input is accepted and turned into an empty intent before launching.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SignActivity.class);
        context.startActivity(intent);
    }
}

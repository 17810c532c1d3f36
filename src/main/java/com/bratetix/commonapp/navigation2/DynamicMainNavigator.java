/*
 * Routes to DynamicMainActivity using the caller's intent, whose extras pass through untouched.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class DynamicMainNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass pins the target, overriding any action-based resolution the caller's intent
        // would otherwise get.
        intent.setClass(context, DynamicMainActivity.class);
        context.startActivity(intent);
    }
}

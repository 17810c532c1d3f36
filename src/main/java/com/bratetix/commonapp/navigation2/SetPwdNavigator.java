/*
 * Opens SetPwdActivity, reusing the caller's intent or creating an empty one when absent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.login.password.reset.SetPwdActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class SetPwdNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Only the target changes; extras, flags and action come from the caller unchanged.
        intent.setClass(context, SetPwdActivity.class);
        context.startActivity(intent);
    }
}

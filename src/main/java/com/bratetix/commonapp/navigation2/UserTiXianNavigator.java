/*
 * Starts UserTiXianActivity with the caller's intent or an empty one when none is passed.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personalfunc.shouyi.UserTiXianActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class UserTiXianNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Extras and flags on the caller's intent are kept; only the component is set here.
        intent.setClass(context, UserTiXianActivity.class);
        context.startActivity(intent);
    }
}

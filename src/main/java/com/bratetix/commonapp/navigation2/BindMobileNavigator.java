/*
 * Starts BindMobileActivity from the supplied activity with the caller's intent or an empty one.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.setting.bind.BindMobileActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BindMobileNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Whatever target the caller set is overwritten; extras, action and flags stay as given.
        intent.setClass(context, BindMobileActivity.class);
        context.startActivity(intent);
    }
}

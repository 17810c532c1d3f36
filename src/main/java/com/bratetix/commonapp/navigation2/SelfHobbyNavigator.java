/*
 * Starts SelfHobbyActivity using the caller's intent, so any extras it carries are forwarded.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.editinfo.widget.hobby.SelfHobbyActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class SelfHobbyNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Replaces any earlier component so the launch always resolves to SelfHobbyActivity.
        intent.setClass(context, SelfHobbyActivity.class);
        context.startActivity(intent);
    }
}

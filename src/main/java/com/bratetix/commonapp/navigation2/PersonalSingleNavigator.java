/*
 * Launches PersonalSingleActivity using the caller's intent or, when null, an empty one.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personal.PersonalSingleActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class PersonalSingleNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The caller's own intent object is retargeted here, not a copy of it.
        intent.setClass(context, PersonalSingleActivity.class);
        context.startActivity(intent);
    }
}

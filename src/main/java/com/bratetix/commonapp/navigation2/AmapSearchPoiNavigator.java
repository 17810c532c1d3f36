/*
 * Launches AmapSearchPoiActivity from the given activity, reusing the caller's intent so its
 * extras and flags reach the screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.search.activity.AmapSearchPoiActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class AmapSearchPoiNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity activity, Intent intent) {
        // A null intent becomes an empty one, so the screen then opens without extras.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, AmapSearchPoiActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Opens GuideActivity using the caller's intent, or an empty intent when none is supplied.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.launcher.guide.GuideActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class GuideNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Overwrites any existing component so the launch always resolves to GuideActivity.
        intent.setClass(context, GuideActivity.class);
        context.startActivity(intent);
    }
}

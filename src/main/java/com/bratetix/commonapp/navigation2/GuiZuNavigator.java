/*
 * Routes to GuiZuActivity, passing the caller's intent through with only its target changed.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.shop.activity.GuiZuActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class GuiZuNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // A null intent is swapped for an empty one so the launch still proceeds.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, GuiZuActivity.class);
        context.startActivity(intent);
    }
}

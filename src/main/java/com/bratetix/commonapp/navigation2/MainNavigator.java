/*
 * Starts MainActivity from the given activity with the caller's intent and its extras.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class MainNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Flags the caller set, if any, are kept, since only the component is changed here.
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }
}

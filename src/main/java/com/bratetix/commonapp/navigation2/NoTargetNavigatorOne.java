/*
 * Handles a navigation request by opening nothing; the context is unused and the caller's intent,
 * null or not, is left unchanged.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;

public class NoTargetNavigatorOne implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // No target screen: nothing is started
        if (intent == null) {
            intent = new Intent();
        }
    }
}

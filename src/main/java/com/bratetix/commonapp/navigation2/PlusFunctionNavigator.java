/*
 * Starts PlusFunctionActivity with the caller's intent, doing exactly what
 * PlusFunctionAltNavigator does.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.room.PlusFunctionActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class PlusFunctionNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // A null intent is replaced so startActivity is never handed null.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, PlusFunctionActivity.class);
        context.startActivity(intent);
    }
}

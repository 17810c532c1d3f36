/*
 * Opens BlackListActivity using the caller's intent, so extras placed by the caller reach the
 * screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.userlist.black.BlackListActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BlackListNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Null input yields a fresh intent; the screen then starts with no extras at all.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, BlackListActivity.class);
        context.startActivity(intent);
    }
}

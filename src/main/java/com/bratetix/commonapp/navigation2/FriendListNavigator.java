/*
 * Starts FriendListActivity with the caller's intent, so caller-supplied extras reach that screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.user.friend.FriendListActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class FriendListNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The supplied intent is modified in place rather than copied before being started.
        intent.setClass(context, FriendListActivity.class);
        context.startActivity(intent);
    }
}

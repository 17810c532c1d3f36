/*
 * Launches FriendListSingleActivity, reusing the caller's intent or an empty one when none is
 * given.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personalfunc.friend.FriendListSingleActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class FriendListSingleNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Any component the caller set is replaced, so this handler always opens
        // FriendListSingleActivity.
        intent.setClass(context, FriendListSingleActivity.class);
        context.startActivity(intent);
    }
}

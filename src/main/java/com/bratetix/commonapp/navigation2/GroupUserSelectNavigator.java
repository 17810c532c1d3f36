/*
 * Starts GroupUserSelectActivity from the given activity, forwarding the caller's intent contents.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.message.activity.group.GroupUserSelectActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class GroupUserSelectNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The target is fixed here regardless of what the caller set; extras and flags are kept.
        intent.setClass(context, GroupUserSelectActivity.class);
        context.startActivity(intent);
    }
}

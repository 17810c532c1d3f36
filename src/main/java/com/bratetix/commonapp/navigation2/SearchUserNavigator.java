/*
 * Opens SearchUserActivity from the given activity, passing along the caller's intent extras.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.search.activity.SearchUserActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class SearchUserNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // With no intent given, the screen starts with no extras from this handler.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SearchUserActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Opens ShareChooseActivity, forwarding whatever extras the caller placed on the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;

public class ShareChooseNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The passed intent object is modified in place, so the caller sees the new component
        // afterwards.
        intent.setClass(context, ShareChooseActivity.class);
        context.startActivity(intent);
    }
}

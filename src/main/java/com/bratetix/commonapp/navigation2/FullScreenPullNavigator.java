package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.room.viewer.normal.FullPullActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Full-screen live room.
 */
public class FullScreenPullNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach FullPullActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, FullPullActivity.class);
        context.startActivity(intent);
    }
}

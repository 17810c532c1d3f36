package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.message.activity.RoomMessageActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Private messages panel over a live room.
 */
public class RoomPrivateActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach RoomMessageActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, RoomMessageActivity.class);
        context.startActivity(intent);
    }
}

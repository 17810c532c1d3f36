/*
 * Starts CloudSearchActvity, forwarding extras from the caller's intent to that screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.CloudSearchActvity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class CloudSearchNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // A missing intent is replaced with an empty one, so the screen receives no extras from
        // this handler.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, CloudSearchActvity.class);
        context.startActivity(intent);
    }
}

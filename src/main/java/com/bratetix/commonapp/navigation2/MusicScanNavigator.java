/*
 * Launches MusicScanActivity using the caller's intent, whose extras pass through unchanged.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.room.extra.music.scan.MusicScanActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class MusicScanNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The passed intent object is retargeted in place before startActivity is called on it.
        intent.setClass(context, MusicScanActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Launches VideoTopDetailActivity from the given activity using the caller's intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.lequan_adv.videotop.detail.VideoTopDetailActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class VideoTopDetailNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The component is overwritten in place on the caller's intent before starting, keeping
        // its extras.
        intent.setClass(context, VideoTopDetailActivity.class);
        context.startActivity(intent);
    }
}

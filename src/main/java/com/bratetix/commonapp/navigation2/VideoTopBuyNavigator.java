/*
 * Opens VideoTopBuyActivity, forwarding extras the caller attached to the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopBuyActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class VideoTopBuyNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            // A null intent becomes an empty one, so the screen then receives no extras.
            intent = new Intent();
        }
        intent.setClass(context, VideoTopBuyActivity.class);
        context.startActivity(intent);
    }
}

package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.identy.merge.MergeAuthActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * For a user whose identity check passed or is in review: the verification overview.
 */
public class IdVerifingActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach MergeAuthActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MergeAuthActivity.class);
        context.startActivity(intent);
    }
}

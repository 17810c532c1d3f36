package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.identy.IdentityActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * For a user without identity check: the identity form.
 */
public class IdVerifyActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach IdentityActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, IdentityActivity.class);
        context.startActivity(intent);
    }
}

package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.editinfo.EditLiveCoverActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Changes the live cover of the own profile.
 */
public class EditRecoverActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach EditLiveCoverActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, EditLiveCoverActivity.class);
        context.startActivity(intent);
    }
}

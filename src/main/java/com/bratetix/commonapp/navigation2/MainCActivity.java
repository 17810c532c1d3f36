package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Main tab C. ActivityRegistry records the key in currentMainActivityName, so the main
 * screen can tell which of the tabs A to D was asked for.
 */
public class MainCActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach MainActivity unchanged; a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }
}

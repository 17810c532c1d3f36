package com.bratetix.commonapp.navigation3;

import android.app.Activity;
import android.content.Intent;

/**
 * Callback that receives an activity together with the intent to act on.
 */
public interface IntentHandler {
    void handleIntent(Activity activity, Intent intent);
}

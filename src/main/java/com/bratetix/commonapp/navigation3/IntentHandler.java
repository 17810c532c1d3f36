package com.bratetix.commonapp.navigation3;

import android.app.Activity;
import android.content.Intent;

/**
 * Callback that receives an activity together with the intent to act on. The callers use
 * several names for the same call; each one hands on to handleIntent.
 */
public interface IntentHandler {
    void handleIntent(Activity activity, Intent intent);

    default void start(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }

    default void startActivity(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }

    default void launch(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }

    default void navigate(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }

    default void open(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }

    default void execute(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }
}

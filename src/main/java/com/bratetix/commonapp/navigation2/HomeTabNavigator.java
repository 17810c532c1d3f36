/*
 * Ignores the supplied intent and delegates to FlutterNavigator.openPreviewIndex with the key
 * "home" and index 4.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class HomeTabNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        FlutterNavigator.openPreviewIndex(context, "home", 4);
    }
}

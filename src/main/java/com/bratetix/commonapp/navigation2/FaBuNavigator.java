/*
 * Opens FaBuActivity from the given activity, passing along whatever the caller put on the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.yushang.activity.product.FaBuActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class FaBuNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Null input is tolerated by substituting an empty intent before retargeting it.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, FaBuActivity.class);
        context.startActivity(intent);
    }
}

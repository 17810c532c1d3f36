/*
 * Starts ShopSingleActivity with the caller's intent, or an empty one if none is given.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.shop.activity.ShopSingleActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class ShopSingleNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass overrides any component already set, fixing the destination to
        // ShopSingleActivity.
        intent.setClass(context, ShopSingleActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Opens BuyZuoJiaActivity with the caller's intent, or an empty intent when none is passed.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.shop.fragment.zuojia.buy.BuyZuoJiaActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BuyZuoJiaNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Starting from an Activity context means no new-task flag is needed for this launch.
        intent.setClass(context, BuyZuoJiaActivity.class);
        context.startActivity(intent);
    }
}

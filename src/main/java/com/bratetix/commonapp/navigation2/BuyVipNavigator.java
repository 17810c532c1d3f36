/*
 * Launches BuyVipActivity from the given activity, keeping the caller's extras on the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.shop.fragment.vip.buy.BuyVipActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BuyVipNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Any previously set component is discarded; only BuyVipActivity can be the destination
        // here.
        intent.setClass(context, BuyVipActivity.class);
        context.startActivity(intent);
    }
}

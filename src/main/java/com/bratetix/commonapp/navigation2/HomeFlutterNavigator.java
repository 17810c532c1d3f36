/*
 * Opens HomeFlutterActivity on a new Flutter engine whose initial route carries the cached token,
 * version code and user id, then posts a tab-change event.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.home.HomeFlutterActivity;
import com.bratetix.commonapp.module.home.event.HomeTabChangeEvent;
import com.bratetix.commonapp.navigation3.IntentHandler;

import io.flutter.embedding.android.FlutterActivity;

import lib.util.PackageUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeFlutterNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {

        // The incoming intent is never read; values are joined as-is, e.g. token abc, version 12,
        // userid 7 gives my?platform=android&token=abc&version=12&userid=7.
        String nextRoute = "my?platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" +
                PackageUtil.getVersionCode(context) + "&userid=" + UserCache.getInstance().getCache().userid;

        Intent flutterIntent = FlutterActivity.withNewEngine()
                .initialRoute(nextRoute)
                .build(context);
        // Retargets the built intent to HomeFlutterActivity while keeping the route extras that
        // build() added.
        flutterIntent.setClass(context, HomeFlutterActivity.class);
        context.startActivity(flutterIntent);

        HomeTabChangeEvent event = new HomeTabChangeEvent();
        event.position = 4;
        EventBus.getDefault().post(event);
    }
}

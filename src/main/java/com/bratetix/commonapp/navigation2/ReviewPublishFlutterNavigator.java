/*
 * Opens ReviewPublishFlutterActivity on a new Flutter engine, routing to a personal page for a
 * chosen or cached user id.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.home.ReviewPublishFlutterActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

import io.flutter.embedding.android.FlutterActivity;

import lib.util.PackageUtil;
import lib.util.StringUtil;

public class ReviewPublishFlutterNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        String userid = "";
        // The USERID extra wins; a null intent, missing extra or empty value falls back to the
        // cached user's id.
        if (intent != null) {
            userid = intent.getStringExtra("USERID");
        }
        if (StringUtil.isEmptyOrNull(userid)) {
            userid = UserCache.getInstance().getCache().userid;
        }

        // For token abc, version 12 and userid 7 the route is
        // personal?platform=android&token=abc&version=12&userid=7.
        String nextRoute = "personal?platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" +
                PackageUtil.getVersionCode(context) + "&userid=" + userid;

        Intent flutterIntent = FlutterActivity.withNewEngine()
                .initialRoute(nextRoute)
                .build(context);
        flutterIntent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(flutterIntent);
    }
}

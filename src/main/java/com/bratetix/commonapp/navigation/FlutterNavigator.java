/*
 * Opens Flutter screens by building an initial route string, a route name followed by query
 * parameters, and launching it in a fresh Flutter engine. Almost every route carries
 * platform=android, the current UserCache token and the app version code. The intent from
 * FlutterActivity's builder is retargeted with setClass to HomeFlutterActivity or
 * ReviewPublishFlutterActivity, keeping the builder's extras, and most openers also set
 * App.flutterOpened to true. preloadEngine separately warms one engine and caches it under
 * FLUTTER_ENGINE_ID, while the open methods call withNewEngine and start their own engines.
 */
package com.bratetix.commonapp.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.home.HomeFlutterActivity;
import com.bratetix.commonapp.module.home.ReviewPublishFlutterActivity;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import lib.util.DateUtil;
import lib.util.PackageUtil;

/**
 * Flutter页面导航路由器，使用flutter v2 embedding方式。
 */
public class FlutterNavigator {

    public static final String ROUTE_HOME = "home";
    public static final String HOME_CHANNEL = "com.flutter.jingluo/home";

    public static final String APP_PACKAGE = "com.flutter.jingluo";
    /**
     * Key under which preloadEngine stores its engine in FlutterEngineCache.
     */
    public static final String FLUTTER_ENGINE_ID = "flutter_my_engine_id";
    public static final String ROUTE_GROUP_SETTINGS = "group_settings";
    public static final String ROUTE_TOPIC_CHOOSE = "topic_choose";
    public static final String ROUTE_TALENT_REPORT = "talentReport";

    public static final String ROUTE_DETAIL_VIDEO = "detailVideoPages";
    public static final String ROUTE_DETAIL_IMAGE = "detailImage";
    public static final String ROUTE_HOME_SEARCH = "homeSearch";

    public static void openHome(Activity context) {
        App.getApp().flutterOpened = true;
        // With token "abc" and version code 12, this yields
        // "home?platform=android&token=abc&version=12".
        String initialRoute = ROUTE_HOME + "?platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context);
        LogUtil.log("dev...goPreviewPage..." + ROUTE_HOME);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(context);

        // build targets FlutterActivity itself; setClass swaps in the subclass while the route and
        // background extras stay on the intent.
        intent.setClass(context, HomeFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 普通页面预览
     */
    public static void openPreviewIndex(Activity context, String route, int index) {
        // Delegates with a null uri, so no intent data is set.
        openPreviewWithUri(context, route, index, null);
    }

    /**
     * 带uri跳转页面
     */
    public static void openPreviewWithUri(Activity context, String route, int index, Uri uri) {
        // Unlike the other openers, this one leaves App.flutterOpened untouched and also passes a
        // userAgent built from the current UTC milliseconds and the version name.
        String versionName = PackageUtil.getVersionName(App.getApp());
        String time = String.valueOf(DateUtil.getCurrentUtcMS());
        String initialRoute = route + "?platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" +
                PackageUtil.getVersionCode(context) + "&userAgent=" + HttpManager.buildUserAgent(time, versionName);
        LogUtil.log("dev...goPreviewPage..." + route);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(context);

        // The index travels as an int extra named "data", separate from the route query.
        intent.putExtra("data", index);
        if (uri != null) {
            intent.setData(uri);
        }
        intent.setClass(context, HomeFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带经纬度打开新页面
     */
    public static void openPreviewPage(Activity context, String route, String longitude, String latitude) {
        App.getApp().flutterOpened = true;
        // Coordinates come before the shared parameters, e.g.
        // "route?longitude=1&latitude=2&platform=android&token=...".
        String initialRoute = route + "?longitude=" + longitude + "&latitude=" + latitude +
                "&platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context);
        LogUtil.log("dev...goPreviewPage..." + route);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .build(context);

        // Every opener except openHome, openPreviewIndex and openPreviewWithUri lands in
        // ReviewPublishFlutterActivity.
        intent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开视频或图片详情页面
     */
    public static void openDetailPreview(Activity context, boolean isVideo, String id, String vodIds) {
        // The prefix already ends in "&" or "?", so the shared parameters append directly. A video
        // gives "detailVideoPages?vodIds=v1&platform=android&...&isVideo=true&id=...", and an
        // image gives "detailImage?platform=android&...&isVideo=false&id=...".
        String route = isVideo ? ROUTE_DETAIL_VIDEO + "?vodIds=" + vodIds + "&" : ROUTE_DETAIL_IMAGE + "?";
        App.getApp().flutterOpened = true;
        String initialRoute = route + "platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context) +
                "&isVideo=" + isVideo + "&id=" + id;
        // Logs only the prefix, not the full route that carries the token.
        LogUtil.log("dev...goPreviewPage..." + route);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .build(context);

        intent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转成员资格页面
     */
    public static void openMemberQualification(Context context, String groupId, String userId) {
        App.getApp().flutterOpened = true;

        // The route name is fixed here, and groupId and userid come before the shared parameters.
        String route = "member_quali?groupId=" + groupId + "&userid=" + userId;
        String initialRoute = route + "&platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context);

        LogUtil.log("dev...goPreviewPage..." + route);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .build(context);

        intent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带社团id跳转页面
     */
    public static void openGroupPage(Activity context, String route, String groupId) {
        App.getApp().flutterOpened = true;
        // groupId is the first query parameter, followed by the shared ones.
        String initialRoute = route + "?groupId=" + groupId + "&platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context);
        LogUtil.log("dev...goPreviewPage..." + route);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .build(context);

        intent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带用户id跳转页面
     */
    public static void openToUserPage(Context context, String route, String toUserId) {
        App.getApp().flutterOpened = true;
        // touserid is the first query parameter, followed by the shared ones.
        String initialRoute = route + "?touserid=" + toUserId + "&platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context);
        LogUtil.log("dev...goPreviewPage..." + route);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .build(context);

        intent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 其他不带参数的新页面
     */
    public static void openPage(Activity context, String router) {
        App.getApp().flutterOpened = true;
        // Only the shared platform, token and version parameters are appended.
        String initialRoute = router + "?platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(context);
        LogUtil.log("dev...goPreviewPage..." + router);

        final Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(initialRoute)
                .build(context);

        intent.setClass(context, ReviewPublishFlutterActivity.class);
        context.startActivity(intent);
    }

    public static void preloadEngine(Activity activity) {
        App.getApp().flutterOpened = true;
        // Through the cache, the engine outlives this call. Its route carries the token current at
        // preload time, so a later login is not reflected in it.
        final FlutterEngine flutterEngine = new FlutterEngine(activity);
        // Set the initial route, then start executing Dart code to pre-warm the FlutterEngine.
        flutterEngine.getNavigationChannel().setInitialRoute(ROUTE_HOME + "?platform=android&token=" +
                UserCache.getInstance().getCache().token + "&version=" + PackageUtil.getVersionCode(activity));
        // Dart starts running immediately, before any activity attaches the cached engine.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Cache the FlutterEngine to be used by FlutterActivity or FlutterFragment
        FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_ID, flutterEngine);
    }
}

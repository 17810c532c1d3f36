/*
 * Finishes a login by setting up push, chat and navigation for the given user. Both entry points
 * initialise Firebase, bind the push account to the user id, upload the returned device token,
 * start XmppService, post and save chat connection data, and then open an activity from
 * ActivityRegistry. enterAfterLogin can instead send the user to the login screen when a flavor
 * setting requires a gender.
 */
package com.bratetix.commonapp.module.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.alipush.AliPushHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.firbase.FirebaseHelper;
import com.bratetix.smack.XmppService;
import com.bratetix.smack.event.SocketConnectData;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {

    //上传推送deviceToken
    private static void uploadDeviceToken(Application application, String deviceToken) {
        UserRemoteManager userRemoteManager = new UserRemoteManager(application);
        userRemoteManager.uploadDeviceToken(deviceToken);
    }

    //连接聊天socket
    private static void connectSocket(UserCache userCache) {
        SocketConnectData event = new SocketConnectData();
        event.isPushOn = userCache.ispushon;
        event.userid = userCache.userid;
        event.token = userCache.token;
        event.nickname = userCache.nickname;
        event.chat_host = ApiUrls.imHost;
        // Port 5222 is the standard XMPP client port.
        event.port = 5222;
        event.smallicon = R.mipmap.ic_launcher;
        event.largeicon = R.mipmap.ic_launcher;
        // Posted on the default EventBus, so any subscriber to SocketConnectData receives it.
        EventBus.getDefault().post(event);
        SaveCache.saveSocketConnectData(event);
    }

    public static void onLoginSuccess(Activity activity, UserCache userCache) {
        FirebaseHelper.init();
        // The value returned by bindAccount is the token that is uploaded.
        String deviceToken = AliPushHelper.bindAccount(userCache.userid);
        uploadDeviceToken(activity.getApplication(), deviceToken);
        activity.startService(new Intent(activity, XmppService.class));
        connectSocket(userCache);//连接客户端socket
        ActivityRegistry.createActivity("MAINAACTIVITY").start(activity, null);
    }

    public static void enterApp(Activity activity, UserCache userCache) {
        // A null target intent means no intent is forwarded to the main activity.
        enterAfterLogin(activity, userCache, null);
    }

    //登录成功后进入APP
    public static void enterAfterLogin(Activity activity, UserCache userCache, Intent targetIntent) {
        // A flavor boolean resource decides whether a missing gender blocks entry.
        boolean canCheckGender = activity.getResources().getBoolean(R.bool.flav_login_check_gender);
        if (canCheckGender && !userCache.hasGender()) {
            //需要检测性别,但是没有性别,需要先设置一下
            ActivityRegistry.createActivity("LOGINACTIVITY").start(activity, targetIntent);
            // Returning here skips push binding, the socket connection and the token upload.
            return;
        }
        FirebaseHelper.init();
        String deviceToken = AliPushHelper.bindAccount(userCache.userid);
        activity.startService(new Intent(activity, XmppService.class));
        connectSocket(userCache);//连接客户端socket
        ActivityRegistry.createActivity("MAINACTIVITY").start(activity, targetIntent);
        // Here the token upload runs after navigation, while onLoginSuccess uploads it before
        // starting the service.
        uploadDeviceToken(activity.getApplication(), deviceToken);
    }


}

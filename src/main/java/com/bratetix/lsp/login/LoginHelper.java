/*
 * Runs third-party login through two routes and reports each outcome as an SdkLoginData event on
 * the EventBus default instance. QQ, Sina and Weixin logins go through fetchPlatformInfo to
 * UMShareAPI, with this object as the UMAuthListener whose callbacks fill in and post the data.
 * Alipay login runs AuthTask on a new thread and parses its result itself. Both routes write into
 * one shared loginData, using sdk_status 0 for started, 1 for failed, 2 for succeeded and 3 for
 * cancelled. configPlatforms pushes the ids and secrets held in ShareCache into PlatformConfig,
 * while handleActivityResult and releaseShareApi pass host activity events through to UMShareAPI.
 */
package com.bratetix.lsp.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.SdkLoginData;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import lib.util.StringUtil;
import sdk.core.config.ChatItemListener;

public class LoginHelper implements UMAuthListener {
    public static final String TAG = "LoginHelper";
    private static final String RSA_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
    public Application application;
    private UMShareAPI shareApi;
    private Activity loginActivity;
    private ShareCache shareCache;

    public LoginHelper(Application application) {
        this.application = application;
        // ShareCache supplies the app ids, secrets and use flags read by the configured and
        // enabled checks and by configPlatforms.
        shareCache = ShareCache.getCache(application);
    }

    /**
     * Does nothing, and posts no event, unless ChatItemListener.isInitialized() returns true. The
     * UMShareAPI is created on first use and kept. isNeedAuthOnGetUserInfo(true) asks the SDK to
     * authorize before fetching user info. Results arrive in this class's onStart, onComplete,
     * onError and onCancel methods.
     */
    private void fetchPlatformInfo(Activity activity, SHARE_MEDIA share_media) {
        if (ChatItemListener.isInitialized()) {
            if (shareApi == null) {
                shareApi = UMShareAPI.get(application);
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                shareApi.setShareConfig(config);
            }
            shareApi.getPlatformInfo(activity, share_media, this);
        }
    }

    /**
     * Joins fixed Alipay auth fields and the three arguments into one '&'-separated key=value
     * string, inserting the arguments as given with no escaping.
     */
    public String buildAuthUrl(String app_id, String pid, String target_id) {
        String info = "";
        info += "apiname=com.alipay.account.auth";
        info += "&method=alipay.open.auth.sdk.code.get";
        info += "&app_id=" + app_id;
        info += "&app_name=mc";
        info += "&biz_type=openservice";
        info += "&pid=" + pid;
        info += "&product_id=APP_FAST_LOGIN";
        info += "&scope=kuaijie";
        info += "&target_id=" + target_id;
        info += "&auth_type=AUTHACCOUNT";
        return info;
    }

    /**
     * Holds the authInfo passed to aliLogin so the background runnable can read it.
     */
    private String authRequest;

    /**
     * Configured means a non-empty app id is stored, which is separate from the use flags returned
     * by isQQEnabled and its siblings.
     */
    public boolean isQQConfigured() {
        return !StringUtil.isEmptyOrNull(shareCache.QQ_APP_ID);
    }

    public boolean isSinaConfigured() {
        return !StringUtil.isEmptyOrNull(shareCache.SINA_APP_ID);
    }

    public boolean isWeixinConfigured() {
        return !StringUtil.isEmptyOrNull(shareCache.WEIXIN_APP_ID);
    }

    /**
     * Posts status 0, waits on AuthTask.authV2 for the result map and then posts the final status,
     * all on a new thread, so subscribers receive both events on that thread rather than the
     * caller's. loginActivity and authRequest are kept in fields so the runnable can reach them.
     */
    public void aliLogin(Activity activity, String authInfo) {
        loginActivity = activity;
        authRequest = authInfo;
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                loginData.sdk_status = 0;
                EventBus.getDefault().post(loginData);
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(loginActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authRequest, true);

                // Any resultStatus not matched below is reported as a failure (status 1).
                String resultStatus = result.get("resultStatus");
                String memo = result.get("memo");
                // Platform 6 is set before the status is decided, so failure and cancel events
                // also carry it.
                loginData.sdk_platform = 6;
                if (TextUtils.equals(resultStatus, "9000")) {
                    String info = result.get("result");
                    if (StringUtil.isEmptyOrNull(info)) {
                        loginData.sdk_status = 1;
                    } else {
                        // Splits the result into key=value pieces. For example,
                        // "result_code=200&auth_code=abc&user_id=42" gives auth_code abc, user_id
                        // 42 and status 2, while result_code=500 or a missing auth_code gives
                        // status 1.
                        String[] arr = info.split("&");
                        int len = arr.length;
                        // split drops trailing empty strings, so a result made only of '&'
                        // characters yields an empty array and counts as a failure.
                        if (len == 0) {
                            loginData.sdk_status = 1;
                        } else {
                            String result_code = null;
                            String auth_code = null;
                            String user_id = null;
                            for (int i = 0; i < len; i++) {
                                String single = arr[i];
                                String[] sgInfo = single.split("=");
                                // Pieces that don't split into exactly two parts, such as
                                // "auth_code=" or a value containing '=', are skipped, and a key
                                // that appears twice keeps its last value.
                                if (sgInfo.length == 2) {
                                    String key = sgInfo[0];
                                    String value = sgInfo[1];
                                    if ("result_code".equals(key)) {
                                        result_code = value;
                                    } else if ("auth_code".equals(key)) {
                                        auth_code = value;
                                    } else if ("user_id".equals(key)) {
                                        user_id = value;
                                    }
                                }
                            }
                            // Success needs both result_code 200 and a non-empty auth_code, while
                            // user_id may stay null.
                            if ("200".equals(result_code) && !StringUtil.isEmptyOrNull(auth_code)) {
                                loginData.sdk_status = 2;
                                loginData.aliauthcode = auth_code;
                                loginData.aliuserid = user_id;
                            } else {
                                loginData.sdk_status = 1;
                            }
                        }
                    }
                } else if (TextUtils.equals(resultStatus, "4000")) {// 操作失败
                    loginData.sdk_status = 1;
                } else if (TextUtils.equals(resultStatus, "6001")) {// 取消操作
                    loginData.sdk_status = 3;
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    loginData.sdk_status = 1;
                } else {
                    loginData.sdk_status = 1;
                }
                EventBus.getDefault().post(loginData);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    public void qqLogin(Activity activity) {
        fetchPlatformInfo(activity, SHARE_MEDIA.QQ);
    }

    public void sinaLogin(Activity activity) {
        fetchPlatformInfo(activity, SHARE_MEDIA.SINA);
    }

    public void weixinLogin(Activity activity) {
        fetchPlatformInfo(activity, SHARE_MEDIA.WEIXIN);
    }

    public boolean isQQEnabled() {
        return shareCache.useQQ;
    }

    public boolean isSinaEnabled() {
        return shareCache.useSina;
    }

    public boolean isWeixinEnabled() {
        return shareCache.useWx;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        // Cancel reuses loginData as is and changes only the status to 3.
        loginData.sdk_status = 3;
        EventBus.getDefault().post(loginData);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Logs the whole returned map under TAG, once as JSON and once in plain form.
        Log.d(TAG, StringUtil.map2Json(map));
        Log.d(TAG, StringUtil.map2String(map));
        // Status 2 is set before the switch, so media outside the three cases still post success,
        // with platform fields left over from the previous event.
        loginData.sdk_status = 2;
        switch (share_media) {
            case WEIXIN:
                loginData.sdk_platform = 1;
                loginData.unionid = map.get("unionid");
                loginData.openid = map.get("openid");
                loginData.access_token = map.get("access_token");
                loginData.screen_name = map.get("screen_name");
                loginData.profile_image_url = map.get("profile_image_url");
                String gender = map.get("gender");
                // Only the exact value "男" maps to "1"; any other value, including a missing one,
                // gives "0".
                loginData.gender = "男".equals(gender) ? "1" : "0";
                break;
            case SINA:
                loginData.sdk_platform = 2;
                // Sina's id is read from "uid" and stored in the unionid field.
                loginData.unionid = map.get("uid");
                loginData.openid = map.get("openid");
                loginData.access_token = map.get("access_token");
                loginData.screen_name = map.get("screen_name");
                loginData.profile_image_url = map.get("profile_image_url");
                String sinagender = map.get("gender");
                loginData.gender = "男".equals(sinagender) ? "1" : "0";
                break;
            case QQ:
                loginData.sdk_platform = 0;
                loginData.unionid = map.get("unionid");
                loginData.openid = map.get("openid");
                loginData.access_token = map.get("access_token");
                loginData.screen_name = map.get("screen_name");
                loginData.profile_image_url = map.get("profile_image_url");
                String qqgender = map.get("gender");
                loginData.gender = "男".equals(qqgender) ? "1" : "0";
                break;
            default:
                break;
        }
        EventBus.getDefault().post(loginData);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        loginData.sdk_status = 1;
        EventBus.getDefault().post(loginData);
    }

    /**
     * A single instance is reused and reposted for every event from both login routes. Fields a
     * later flow does not set, such as unionid after an Alipay login, keep their earlier values.
     * As a field initializer it is ready before the constructor body runs.
     */
    private SdkLoginData loginData = new SdkLoginData();

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        loginData.sdk_status = 0;
        EventBus.getDefault().post(loginData);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the host activity's result data to UMShareAPI so it can finish an authorization
        // that went through another activity.
        UMShareAPI.get(application).onActivityResult(requestCode, resultCode, data);
    }

    public void releaseShareApi() {
        UMShareAPI.get(application).release();
    }

    public void configPlatforms() {
        // Values are read from shareCache at call time, so later changes there take effect only
        // after another call.
        PlatformConfig.setSinaWeibo(shareCache.SINA_APP_ID, shareCache.SINA_APP_sec, shareCache.SINA_REDICT_URL);
        PlatformConfig.setWeixin(shareCache.WEIXIN_APP_ID, shareCache.WEIXIN_APP_sec);
        PlatformConfig.setQQZone(shareCache.QQ_APP_ID, shareCache.QQ_APP_sec);
    }
}

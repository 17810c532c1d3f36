package com.bratetix.commonapp.application;

import android.content.Intent;
import android.util.Log;

import com.bratetix.alihuoti.RealIdentityHelper;
import com.bratetix.alipush.AliPushHelper;
import com.bratetix.aliyunvideo.AliyunVideoHelper;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.TiaoKuanCheck;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.application.base.BaseApp;
import com.bratetix.facebooklogin.FacebookLoginHelper;
import com.bratetix.msa.MsaIdHelper;
import com.bratetix.tbs.TbsInitializer;

import lib.util.PackageUtil;

/**
 * The Application. It keeps the process-wide flags that screens and AppService share, starts
 * AppService, and initializes the outside SDKs only after the user agreed to the terms.
 */
public class App extends BaseApp {
    private static final String TAG = "App";

    /**
     * Set when a Flutter page was opened through FlutterNavigator.
     */
    public boolean flutterOpened = false;
    /**
     * Set by AppService while a group message check runs, so that only one runs at a time.
     */
    public boolean isCheckingGroupMsg = false;
    /**
     * Kept by AppService's network callback.
     */
    public boolean isNetConnected = true;
    /**
     * When set, the Flutter home skips reloading its conversations.
     */
    public boolean skipMessageLoad = false;

    private final LaunchState launchState = new LaunchState();
    private final FrequencyChecker frequencyChecker = new FrequencyChecker();
    private boolean sdkInitialized = false;

    public static App getApp() {
        return (App) getInstance();
    }

    public static App getInstance() {
        return (App) BaseApp.getInstance();
    }

    /**
     * Short form of getApp(), used where a Context or Application is needed.
     */
    public static App s() {
        return getApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HttpManager.appVersion = PackageUtil.getVersionName(this);
        // SDKs that collect device data start only after the terms were accepted.
        if (TiaoKuanCheck.getCache(this).checked) {
            initAfterPrivacy();
        }
        startAppService();
    }

    public LaunchState getLaunchState() {
        return launchState;
    }

    public FrequencyChecker getFrequencyChecker() {
        return frequencyChecker;
    }

    /**
     * Starts the outside SDKs once per process. Called when the user accepts the terms and again
     * on later starts; repeated calls do nothing.
     */
    public void initAfterPrivacy() {
        if (sdkInitialized) {
            return;
        }
        sdkInitialized = true;
        AliPushHelper.register2(this);
        TbsInitializer.initX5Environment(this);
        MsaIdHelper.initLibrary(this);
        RealIdentityHelper.initialize(this);
        AliyunVideoHelper.initSdk(this);
        FacebookLoginHelper.init(this);
    }

    /**
     * Sets up the logged-in state from the stored user before the main screen opens.
     */
    public void initAfterLogin() {
        initAfterPrivacy();
        UserCache cache = UserCache.getInstance().getCache();
        HttpManager.getInstance(this).setToken(cache.token);
        startAppService();
    }

    private void startAppService() {
        try {
            startService(new Intent(this, AppService.class));
        } catch (IllegalStateException e) {
            // A process started in the background may not start services; the next start from a
            // screen does it.
            Log.e(TAG, "startAppService: ", e);
        }
    }
}

package com.bratetix.commonapp.application;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bratetix.alihuoti.RealIdentityHelper;
import com.bratetix.alipush.AliPushHelper;
import com.bratetix.aliyunvideo.AliyunVideoHelper;
import com.bratetix.commonapp.cache.channel.ChannelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.TiaoKuanCheck;
import com.bratetix.commonapp.module.login.login.LoginPresenter;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.application.base.BaseApp;
import com.bratetix.facebooklogin.FacebookLoginHelper;
import com.bratetix.lsp.login.SdkInitializer;
import com.bratetix.msa.MsaIdHelper;
import com.bratetix.smack.event.XmppDisConnectData;
import com.bratetix.tbs.TbsInitializer;

import java.util.Map;

import lib.util.PackageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Application. It keeps the process-wide flags that screens and AppService share, starts
 * AppService, initializes the outside SDKs only after the user agreed to the terms, and logs the
 * user out when a screen asks for it (UserOutData) or the server refuses the token (api_code 505).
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
        return getInstance();
    }

    public static App getInstance() {
        return (App) BaseApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HttpManager.appVersion = PackageUtil.getVersionName(this);
        // SDKs that collect device data start only after the terms were accepted.
        if (TiaoKuanCheck.getCache(this).checked) {
            initAfterPrivacy();
        }
        EventBus.getDefault().register(this);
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
        AliPushHelper.register(this);
        TbsInitializer.initX5Environment(this);
        MsaIdHelper.initLibrary(this);
        RealIdentityHelper.initialize(this);
        AliyunVideoHelper.initSdk(this);
        FacebookLoginHelper.init(this);
        // Umeng (sign-in and share): the app key the launcher uses, the store channel of assets/jusi_qudao.txt.
        SdkInitializer.init(this, "YOUR_APP_KEY", ChannelCache.getCache(this).STORE_PLAT);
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

    /**
     * HttpManager posts {reason: login_code_505, msg} when the server no longer accepts the
     * token; the user is logged out as for an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHttpLoginFailed(Map<String, String> reply) {
        if ("login_code_505".equals(reply.get("reason"))) {
            new UserOutData().error(reply.get("msg"));
        }
    }

    /**
     * Logs out: tells the server, closes the IM socket, unbinds push, forgets the stored user,
     * then closes every screen and opens the login page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOut(UserOutData data) {
        if (!UserCache.getInstance().getCache().validUser()) {
            // Already logged out, for example by an earlier reply of the same kind.
            return;
        }
        LoginPresenter.logout(this);
        EventBus.getDefault().post(new XmppDisConnectData());
        AliPushHelper.unbindAccount();
        HttpManager.getInstance(this).setToken(null);
        UserCache.getInstance().saveCache(new UserCache());
        if (!getActivityStack().isEmpty()) {
            Activity top = getActivityStack().peek();
            ActivityRegistry.createActivity("LOGINACTIVITY").start(top, null);
        }
        exitApp(true);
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

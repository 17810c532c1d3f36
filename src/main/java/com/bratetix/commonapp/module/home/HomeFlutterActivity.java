/*
 * Home screen activity built on BaseFlutterActivity. onCreate runs the startup checks once:
 * first-launch tips and screens, a one-time notification prompt, the terms screen while not yet
 * accepted, and a hand-off of the launch intent to JsCallActivity. Each onResume queries unread
 * messages, refreshes home, re-checks the launch tip and mobile binding, and reloads user info.
 * Tab calls from Flutter launch registered activities by index. While levelFlag is set, a back
 * press needs a second press within two seconds to go to the launcher. A UserOutData event
 * finishes the activity.
 */
package com.bratetix.commonapp.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.cache.userlaunch.NotifyCheck;
import com.bratetix.commonapp.cache.userlaunch.TiaoKuanCheck;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.home.event.FinishMainEvent;
import com.bratetix.commonapp.module.home.event.HomeTabChangeEvent;
import com.bratetix.commonapp.module.home.leida.LeiDaActivity;
import com.bratetix.commonapp.module.js.JsCallActivity;
import com.bratetix.commonapp.module.login.tiaokuan.ForceTiaoKuanActivity;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.setting.dialog.NotificationCheckDialog;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.versioncheck.AppUpdateManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.widget.activity.tip.HomeImgTipActivity;
import com.bratetix.commonapp.widget.activity.tip.TipNoCloseActivity;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonapp.widget.dialog.web.HomeWebTipActivity;

import io.flutter.plugin.common.MethodCall;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFlutterActivity extends BaseFlutterActivity {

    private ConfigCache configCache;
    private FanFavListLoader friendListHelper;
    private NotificationCheckDialog notifyDialog;
    private TipCommonDialog tipDialog;
    /**
     * Set only by onUserOut, so onDestroy can tell a logout finish from other destruction.
     */
    private boolean finishing;
    private ExecutorService executor;

    /**
     * Time of the last back press that showed the exit toast. It starts at zero so the first press
     * always shows the toast.
     */
    private long lastBackTime = 0;
    /**
     * While set, resuming does not query the unread messages.
     */
    private boolean skipMessageCheck;
    private static final long EXIT_INTERVAL_MS = 2000L;

    /**
     * Runs on every resume, so the launch tip and the bind-mobile screen reappear until their
     * conditions clear.
     */
    private void checkTipsAndMobile() {
        TipCache cache = TipCache.getCache(getApplication());
        if (cache.isNoUse()) {
            Intent mIntent = new Intent();
            mIntent.putExtra("TIPTXT", cache.app_launch_tip);
            TipNoCloseActivity.start(this, mIntent);
        }

        if (configCache == null) {
            configCache = ConfigCache.getCache(getApplication());
        }
        // When binding is not forced, the mobile check is marked skipped. When it is forced, the
        // bind screen opens unless the check was skipped already or a mobile is bound.
        if (!configCache.forceMobile) {
            App.getApp().getLaunchState().skipMobileCheck();
        } else {
            if (!App.getApp().getLaunchState().mobileCheckSkipped && StringUtil.isEmptyOrNull(UserCache.getInstance().getCache().bindmobile)) {
                ActivityRegistry.createActivity("BINDMOBILEACTIVITY").launch(this,null);
            }
        }
    }

    private void runFirstLaunchTasks() {
        // Everything below runs only on a first launch as reported by LaunchCheck.
        if (LaunchCheck.isFirstLunch(getApplication())) {
            TipCache tipCache = TipCache.getCache(getApplication());
            if (tipCache.hasHomeTip()) {
                showHomeTip(tipCache.home_tip, tipCache.home_tip_url);
            }
            if (UserCache.getInstance().getCache().shouldShowRecommendPage()) {
                ActivityRegistry.createActivity("EDITRECOMMENDACTIVITY").launch(this,null);
            }
            // The radar screen is shown only after a login, and only in flavours whose
            // flav_show_leidauser is true.
            if (App.getApp().getLaunchState().isFromLogin()) {
                if(getResources().getBoolean(R.bool.flav_show_leidauser)){
                    LeiDaActivity.start(this,null);
                }
            }

            AppUpdateManager.resetStatus();
        }
    }

    private void openJsCall() {
        Intent intent = getIntent();
        // setClass changes this activity's own intent object. Its extras go to JsCallActivity, and
        // getIntent keeps that target afterwards.
        intent.setClass(HomeFlutterActivity.this, JsCallActivity.class);
        startActivity(intent);
    }

    private void checkNotifyPermission() {
        boolean noti = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!noti) {   // 如果通知权限没有打开
            NotifyCheck cache = NotifyCheck.getCache(getApplication());
            // The flag is saved as soon as the dialog is shown, so the prompt appears at most once
            // even if the user dismisses it.
            if (!cache.checked) { // 且没有检测过
                showNotifySettingDialog();  // 就提示一次
                cache.checked = true;
                NotifyCheck.saveCache(getApplication(), cache);
            }
        }
    }

    private void checkTermsAgreement() {
        TiaoKuanCheck cache = TiaoKuanCheck.getCache(getApplication());
        // The screen opens on each onCreate while checked is false; the flag is not set here.
        if (!cache.checked) {
            ForceTiaoKuanActivity.start(this,null);
        }
    }

    private void runStartupChecks() {
        runFirstLaunchTasks();
        checkNotifyPermission();
        checkTermsAgreement();
        // openJsCall comes last, after the first-launch, permission and terms screens have been
        // started.
        openJsCall();
    }

    private void initServices() {
        refreshFollowList();
        GiftLoader.postGiftQuery();
        ZuoJiaHorseManager.postQueryEvent();
        UserRemoteManager.requestUserQuery();

        // One cached thread pool is created lazily and reused, so the cache write runs off the
        // main thread.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PersonalFunCache.saveCache(getApplication(), null);
            }
        });
    }

    @Override
    protected void handleTabs(MethodCall call) {
        super.handleTabs(call);
        // Expects an integer "index" argument. 0 opens MAINAACTIVITY, 1 opens MAINBACTIVITY, and
        // any other value opens nothing. Unread messages are checked in every case.
        int index = call.argument("index");
        switch (index) {
            case 0:
                ActivityRegistry.createActivity("MAINAACTIVITY").launch(this,null);
                break;
            case 1:
                ActivityRegistry.createActivity("MAINBACTIVITY").launch(this,null);
                break;
            default:
                break;
        }
        checkMessages();
    }

    @Override
    protected void onNewMessageRefresh() {
        super.onNewMessageRefresh();
        checkMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runStartupChecks();
    }

    @Override
    public void onBackPressed() {
        if (levelFlag) {
            exitOnBackPress();
        } else {
            super.onBackPressed();
        }
    }

    private void exitOnBackPress() {
        // Example: presses at 0 ms and 1500 ms send the user to the launcher, but a second press
        // at 2500 ms only shows the toast again. The HOME intent moves the task to the background
        // instead of finishing it.
        if (DateUtil.getCurrentMS() - lastBackTime > EXIT_INTERVAL_MS) {
            lastBackTime = DateUtil.getCurrentMS();
            Toast.makeText(HomeFlutterActivity.this, getResources().getString(R.string.Main_tip_exit), Toast.LENGTH_SHORT).show();
        } else {
            Intent mIntent = new Intent();
            mIntent.setAction("android.intent.action.MAIN");
            mIntent.addCategory("android.intent.category.HOME");
            startActivity(mIntent);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing "data" extra yields -1 and posts nothing. Values of 0 or more become a tab
        // change event.
        int data = intent.getIntExtra("data", -1);
        if (data >= 0) {
            HomeTabChangeEvent event = new HomeTabChangeEvent();
            event.position = data;
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamicData(DeleteDynamicData mData) {
        notifyPublishRefresh();
    }

    private void refreshFollowList() {
        boolean cacheFollow = getResources().getBoolean(R.bool.flav_cache_followlist);
        // The follow list is loaded only in flavours where flav_cache_followlist is true. The
        // loader is created once and reused.
        if (cacheFollow) {
            if (friendListHelper == null) {
                friendListHelper = new FanFavListLoader(getApplication());
            }
            friendListHelper.loadFollows(0, 1000, UserCache.getInstance().getCache().userid);
        }
    }

    @Override
    protected void onDestroy() {
        // FinishMainEvent is posted unless the activity is closing because of a logout.
        if(!finishing){
            EventBus.getDefault().post(new FinishMainEvent());
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkMessages();
        notifyHomeRefresh();
        checkTipsAndMobile();
        UserRemoteManager remoteManager = new UserRemoteManager(getApplication());
        remoteManager.refreshUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void checkMessages() {
        // This guard also covers tab changes and new-message refreshes, not just resume.
        if (!skipMessageCheck) {
            MessageManager.postUnreadQuery();
            checkUnreadMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOut(UserOutData mData){
        finishing = true;
        finish();
    }

    private void showHomeTip(String hometip, String tip_url) {
        // Text that does not start with "http" is shown in a dialog. A URL whose lowercase form
        // contains an image extension opens the image tip with tip_url as its target, and any
        // other URL opens the web tip.
        if (!hometip.startsWith("http") && !hometip.startsWith("https")) {
            if (tipDialog == null) {
                tipDialog = new TipCommonDialog(this);
            }
            tipDialog.setTip(hometip);
            tipDialog.show();
        } else {
            if (hometip.toLowerCase().contains("jpg") || hometip.toLowerCase().contains("png") || hometip.toLowerCase().contains("gif") || hometip.toLowerCase().contains("jpeg") || hometip.toLowerCase().contains("jpg")) {
                Intent intent = new Intent(this, HomeImgTipActivity.class);
                intent.putExtra("PICPATH", hometip);
                intent.putExtra("PICURI", tip_url);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, HomeWebTipActivity.class);
                intent.putExtra("URL", hometip);
                intent.putExtra("PICURI", tip_url);
                startActivity(intent);
            }
        }
    }

    private void showNotifySettingDialog() {
        // The dialog and its listener are created once and then reused. Confirming opens the
        // system notification settings.
        if (notifyDialog == null) {
            notifyDialog = new NotificationCheckDialog(HomeFlutterActivity.this);
            notifyDialog.setConfirmListener(new NotificationCheckDialog.ConfirmListener() {
                @Override
                public void confirm() {
                    super.confirm();
                    SysUtil.openNotifycationSetting(HomeFlutterActivity.this);
                }
            });
        }
        notifyDialog.show();
    }

}

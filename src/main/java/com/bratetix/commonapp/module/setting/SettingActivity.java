/*
 * Settings page that shows the cached user's bound mobile, wx binding and push, protect and
 * private switches, plus the total cache size. Taps open other screens, mostly by string key
 * through ActivityRegistry. Switch changes go to a lazily made SwitchHelper. The
 * ProtectToggleData, PrivateToggleData and PushToggleData handlers here set the switch silently
 * and write the flag into UserCache. Cache size and version-check results also arrive as
 * main-thread EventBus events. Several rows and switches are null-checked because the layout may
 * lack them, while the back, logout, clear-cache, about and push views are used unchecked.
 */
package com.bratetix.commonapp.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personal.SwitchAccountActivity;
import com.bratetix.commonapp.module.setting.cachehelper.AllCacheSizeData;
import com.bratetix.commonapp.module.setting.cachehelper.CacheSizeManager;
import com.bratetix.commonapp.module.setting.dialog.NotificationCheckDialog;
import com.bratetix.commonapp.module.setting.switchhelper.PrivateToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.ProtectToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.PushToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.module.versioncheck.AppUpdateManager;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.kyleduo.switchbutton.SwitchButton;

import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView logoutView;
    private LinearLayout bindLayout, setPwdLayout, wxLayout;
    private LinearLayout accountSafetyLayout, helpLayout, updateLayout, aboutLayout;
    private TextView mobileView, wxView;
    private SwitchButton privateSwitch, protectSwitch;
    private LinearLayout blackLayout;
    private SwitchButton pushSwitch;
    private TextView cacheView;
    private LinearLayout clearCacheLayout;
    /**
     * Created on the first refreshCacheSize, and shut down in onDestroy only if it exists.
     */
    private CacheSizeManager cacheHelper;
    /**
     * Shared by the three toggle methods and created by whichever of them runs first.
     */
    private SwitchHelper switchHelper;
    private NotificationCheckDialog notifyDialog;

    /**
     * Checked once from initData. The dialog appears only when NotificationManagerCompat reports
     * notifications as disabled.
     */
    private void checkNotifyPermission() {
        // Runs once from initData. The dialog is shown only when NotificationManagerCompat reports
        // notifications disabled for this app.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showNotifyDialog();
        }
    }

    private void checkUpdate() {
        // Only resets the status. This page reacts to a result solely through VersionCheckStatus
        // events in onVersionUpdateStatus.
        AppUpdateManager.resetStatus();
    }

    private void refreshUserInfo() {
        // The cache is read fresh on each call, so every page refresh shows the latest saved
        // values.
        UserCache userCache = UserCache.getInstance().getCache();
        String mobile = userCache.bindmobile;
        if (mobileView != null) {
            if (StringUtil.isEmptyOrNull(mobile)) {
                mobileView.setText("");
            } else {
                mobileView.setText(mobile);
            }
        }

        WXOAuth wxOAuth = userCache.wxOAuth;
        if (wxLayout != null) {
            // With no wx binding the row stays enabled, and tapping it opens the bind screen. Once
            // bound, the nick is shown and the row is enabled only when canChange is true.
            if (wxOAuth == null) {
                wxView.setText("");
                wxLayout.setEnabled(true);
            } else {
                wxView.setText(wxOAuth.nick);
                wxLayout.setEnabled(wxOAuth.canChange);
            }
        }


        // setCheckedNoEvent moves the switch without calling the listeners from bindListeners, so
        // a refresh does not trigger a save request.
        pushSwitch.setCheckedNoEvent(userCache.ispushon);
        if (protectSwitch != null) {
            protectSwitch.setCheckedNoEvent(userCache.isprotecton);
        }
        if (privateSwitch != null) {
            privateSwitch.setCheckedNoEvent(userCache.isprivateon);
        }


    }


    /**
     * The dialog is built once and reused. Confirming runs the base confirm, then opens the
     * notification settings through SysUtil.
     */
    private void showNotifyDialog() {
        if (notifyDialog == null) {
            notifyDialog = new NotificationCheckDialog(SettingActivity.this);
            notifyDialog.setConfirmListener(new NotificationCheckDialog.ConfirmListener() {
                @Override
                public void confirm() {
                    super.confirm();
                    SysUtil.openNotifycationSetting(SettingActivity.this);
                }
            });
        }
        notifyDialog.show();
    }

    private void refreshCacheSize() {
        // The loading text stays until an AllCacheSizeData event replaces it in onCacheSize.
        cacheView.setText(getResources().getString(R.string.setting_cache_size_ing));
        if (cacheHelper == null) {
            cacheHelper = new CacheSizeManager(getApplication());
        }
        cacheHelper.loadAllCacheSize();

    }

    /**
     * Passes the new state straight to the helper with no precondition, as togglePush does.
     */
    private void togglePrivate(boolean ison) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }

        switchHelper.savePrivacy(this, ison);
    }

    /**
     * Turning protection on needs a bound mobile. Without one, the toast is shown, the switch is
     * set back off and nothing is saved. Turning it off is always passed on.
     */
    private void toggleProtect(boolean ison) {
        UserCache userCache = UserCache.getInstance().getCache();
        String mobile = userCache.bindmobile;
        // Turning protection on needs a bound mobile. Turning it off is passed on without checks.
        if (ison && StringUtil.isEmptyOrNull(mobile)) {
            showToast(getResources().getString(R.string.setting_protect_nomobile));
            // Reverting silently keeps the listener from calling this method again, so nothing is
            // saved for the refused change.
            protectSwitch.setCheckedNoEvent(false);
            return;
        }
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        switchHelper.saveProtect(this, ison);
    }

    private void togglePush(boolean ison) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        switchHelper.savePush(this, ison);
    }

    @Override
    protected void onRefreshPage() {
        // Each refresh reloads the user info and requests the cache size again.
        super.onRefreshPage();
        refreshUserInfo();
        refreshCacheSize();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        if (bindLayout != null) {
            bindLayout.setOnClickListener(this);
        }
        if (wxLayout != null) {
            wxLayout.setOnClickListener(this);
        }
        if (setPwdLayout != null) {
            setPwdLayout.setOnClickListener(this);
        }
        if (helpLayout != null) {
            helpLayout.setOnClickListener(this);
        }
        if (updateLayout != null) {
            updateLayout.setOnClickListener(this);
        }
        aboutLayout.setOnClickListener(this);
        if (blackLayout != null) {
            blackLayout.setOnClickListener(this);
        }
        if (accountSafetyLayout != null) {
            accountSafetyLayout.setOnClickListener(this);
        }
        // The switch-account row has no field and is looked up here directly. It is wired only
        // when the layout contains it.
        if (findViewById(R.id.switchAccountLL) != null) {
            findViewById(R.id.switchAccountLL).setOnClickListener(this);
        }
        // Only user changes reach these toggle methods. Changes made through setCheckedNoEvent in
        // refreshUserInfo and the toggle handlers do not.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingActivity.this.togglePush(isChecked);
            }
        });
        if (privateSwitch != null) {
            privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingActivity.this.togglePrivate(isChecked);
                }
            });
        }
        if (protectSwitch != null) {
            protectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingActivity.this.toggleProtect(isChecked);
                }
            });
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The only start-up work here is the notification check. User info and cache size load
        // through onRefreshPage.
        checkNotifyPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(AllCacheSizeData data) {
        cacheView.setText(data.cacheSize);
    }


    /**
     * Sets the switch silently, then saves the flag into UserCache. When the protect switch is
     * absent, the event is dropped and nothing is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectToggle(ProtectToggleData data) {
        if (protectSwitch == null) {
            return;
        }
        protectSwitch.setCheckedNoEvent(data.isOn);
        UserCache userCache = UserCache.getInstance().getCache();
        userCache.isprotecton = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateToggle(PrivateToggleData data) {
        // As with protect, a layout without the private switch means the event is neither shown
        // nor saved.
        if (privateSwitch == null) {
            return;
        }
        privateSwitch.setCheckedNoEvent(data.isOn);

        UserCache userCache = UserCache.getInstance().getCache();
        userCache.isprivateon = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushToggle(PushToggleData data) {
        // Unlike the other two handlers, this one has no null check and always saves, since
        // pushSwitch is used unchecked throughout.
        pushSwitch.setCheckedNoEvent(data.isOn);

        UserCache userCache = UserCache.getInstance().getCache();
        userCache.ispushon = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateStatus(VersionCheckStatus status) {
        // Status 2 opens the update screen with the status object, status 1 shows the not-found
        // toast, and any other value is ignored.
        switch (status.status) {
            case 2:
                AppUpdateManager.startUpdateActivity(this,status);
                break;
            case 1:
                showToast(getResources().getString(R.string.Update_txt_unfind));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_loginout:
                new UserOutData().loginOut();
                break;
            case R.id.clearcacheLL:
                // Screens are opened by string key through ActivityRegistry with no extras. Switch
                // account is the only target started with a direct Intent.
                ActivityRegistry.createActivity("CLEARCACHEACTIVITY").startActivity(this, null);// 清除缓存
                break;
            case R.id.bindLL:
                ActivityRegistry.createActivity("BINDMOBILEACTIVITY").startActivity(this, null);// 绑定手机号
                break;
            case R.id.wxLL:
                ActivityRegistry.createActivity("BINDWXACTIVITY").startActivity(this, null);// 绑定微信
                break;
            case R.id.setpwdLL:
                ActivityRegistry.createActivity("SETPWDACTIVITY").startActivity(this, null);// 设置密码
                break;
            case R.id.blackLL:
                ActivityRegistry.createActivity("BLACKLISTACTIVITY").startActivity(this, null);// 黑名单
                break;
            case R.id.accountanquanLL:
                ActivityRegistry.createActivity("ACCOUNTANQUANACTIVITY").startActivity(this, null);// 账户安全
                break;
            case R.id.helpLL:
                ActivityRegistry.createActivity("HELPACTIVITY").startActivity(this, null);// 帮助中心
                break;
            case R.id.aboutLL:
                ActivityRegistry.createActivity("ABOUTACTIVITY").startActivity(this, null);// 关于
                break;
            case R.id.updateLL:
                checkUpdate();
                break;
            case R.id.switchAccountLL:
                startActivity(new Intent(this, SwitchAccountActivity.class));
                break;
        }
    }

    /**
     * The EventBus.getDefault() call is made before super.onCreate, so it precedes everything the base
     * class does during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before shutdown stops late size or toggle events from touching this page's
        // views.
        EventBus.getDefault().unregister(this);
        if (cacheHelper != null) {
            cacheHelper.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // findViewById returns null for ids the layout lacks, which is why the optional rows and
        // switches are checked before use.
        backButton = (ImageView) findViewById(R.id.iv_back);
        logoutView = (TextView) findViewById(R.id.tv_loginout);
        clearCacheLayout = (LinearLayout) findViewById(R.id.clearcacheLL);
        bindLayout = (LinearLayout) findViewById(R.id.bindLL);
        setPwdLayout = (LinearLayout) findViewById(R.id.setpwdLL);
        wxLayout = (LinearLayout) findViewById(R.id.wxLL);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        wxView = (TextView) findViewById(R.id.tv_wx);
        blackLayout = (LinearLayout) findViewById(R.id.blackLL);
        accountSafetyLayout = (LinearLayout) findViewById(R.id.accountanquanLL);
        pushSwitch = (SwitchButton) findViewById(R.id.sb_push);
        cacheView = (TextView) findViewById(R.id.tv_cache);
        helpLayout = (LinearLayout) findViewById(R.id.helpLL);
        updateLayout = (LinearLayout) findViewById(R.id.updateLL);
        aboutLayout = (LinearLayout) findViewById(R.id.aboutLL);
        protectSwitch = (SwitchButton) findViewById(R.id.sb_account_protect);
        privateSwitch = (SwitchButton) findViewById(R.id.sb_private);
    }
}

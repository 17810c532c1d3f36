/*
 * Runs the startup sequence on the launch screen. It preloads the splash bitmap and other
 * drawables on a worker thread, then checks the terms, shows an optional permission tip and
 * requests permissions. The READ_PHONE_STATE result starts background setup, which ends by posting
 * LaunchMainThread; that triggers the config request. A successful ConfigEvent requests the
 * welcome images, and the resulting WelcomeImgStatus calls enterNextPage. That method picks the
 * welcome screen, the post-login entry or the login screen. Steps are chained through EventBus, so
 * the activity registers in onCreate and unregisters in onDestroy, and bitmapData is shared with
 * the worker thread under the activity's monitor.
 */
package com.bratetix.commonapp.module.launcher.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.cache.userlaunch.TiaoKuanCheck;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.launch.config.ConfigEvent;
import com.bratetix.commonapp.navigation.launch.config.ConfigLoader;
import com.bratetix.commonapp.metadata.MetadataHelper;
import com.bratetix.commonapp.flavors.ConfigFileSaver;
import com.bratetix.commonapp.module.city.list.CityDataSyncer;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeImgLoader;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeImgStatus;
import com.bratetix.commonapp.module.login.tiaokuan.ForceTiaoKuanActivity;
import com.bratetix.commonapp.module.main.event.FinishEvent;
import com.bratetix.commonapp.module.message.LoginHelper;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.dialog.PermissionTipDialog;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.appu.AppInfoUtil;
import lib.util.BitmapUtil;
import lib.util.DataTransUtil;
import lib.util.DisplayUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LauncherActivity extends BaseRouterActivity {
    private RelativeLayout parentLayout;

    private MetadataHelper deviceConfigManager;
    private String appId;
    /**
     * Created lazily by whichever of preloadImages or initAppInfoAndPost runs first, so both share
     * one pool, which onDestroy shuts down.
     */
    private ExecutorService executor;
    private ImageView launcherImage;
    private RxPermissions permissionRequester;
    private ConfigLoader configRequester;

    private WelcomeImgLoader welcomeHelper;  //启动欢迎图片

    private PermissionTipDialog dialog; //权限提示框

    boolean permissionGranted = true;

    /**
     * Holder for the splash bitmap. The preload thread creates and fills it, and onDestroy
     * recycles and clears it, both inside synchronized blocks on the activity.
     */
    private BitmapData bitmapData;
    /**
     * Set in onDestroy under the lock so a preload task that starts late does not create a new
     * holder after the release.
     */
    private boolean destroyed;
    /**
     * Makes enterNextPage navigate at most once, even if several welcome status events arrive.
     */
    private boolean isNavigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any setup done
        // there can post an event to it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        launcherImage = findViewById(R.id.iv_launcher);
        parentLayout = findViewById(R.id.parentRL);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The preload runs on a worker thread, so the terms check goes ahead without waiting for
        // the splash image.
        preloadImages();
        checkTiaoKuan();
    }

    private boolean showTip = true;

    /**
     * 判断是否新版本
     */
    private boolean isNewVersion() {
        //如果本地没有缓存，即第一次安装，也是新版本
        SharedPreferences sharedPreferences = getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        // A missing entry reads as 0, which marks a first install: the current version code is
        // stored and true is returned.
        int local_version = sharedPreferences.getInt("VERSION", 0);
        int VERSION_CODE = PackageUtil.getVersionCode(this);
        if (local_version == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("VERSION", VERSION_CODE);
            editor.commit();//首次安装也算新版本
            return true;
        }
        // An upgrade stores the newer code and returns showTip. For example, stored 12 and current
        // 13 stores 13; a same or older code returns false without writing.
        if (VERSION_CODE > local_version) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("VERSION", VERSION_CODE);
            editor.commit();
            return showTip;
        }
        return false;
    }

    private void runPreLaunch() {
        LaunchCheck.launchePreOp(getApplication());
    }

    private void showPermissionTipThenRequest() {
        // When the tip is turned off, permissions are requested at once. Otherwise the dialog is
        // built once and reused, and only its confirm button leads to the request.
        if (!SaveTipCache.getShowPermissionTip(getApplication())) {
            requestPermissions();
            return;
        }
        if (dialog == null) {
            dialog = new PermissionTipDialog(this);
            dialog.setConfirmListener(new PermissionTipDialog.PermissionTipListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    requestPermissions();
                }
            });
        }
        dialog.show();
    }

    /**
     * 检查用户条款
     */
    private void checkTiaoKuan() {
        // Unaccepted terms open ForceTiaoKuanActivity with request code 134, and the permission
        // flow resumes only from onActivityResult.
        boolean check = TiaoKuanCheck.getCache(getApplication()).checked;
        if (!check) {
            Intent intent = new Intent(this, ForceTiaoKuanActivity.class);
            startActivityForResult(intent, 134);
            return;
        }
        showPermissionTipThenRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 134 with agree set to true records acceptance and
        // continues; a refusal or cancel leaves startup stopped at this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 134) {
            boolean agree = data.getBooleanExtra("agree", false);
            if (agree) {
                SaveCache.saveTiaoKuanOk(getApplication(), true);
                showPermissionTipThenRequest();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onStateNotSaved();
        // Back exits the whole app through App.exitApp rather than only closing this screen.
        App.getApp().exitApp(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigStatus(ConfigEvent status) {
        // On success the hosts are refreshed again from the loaded config, the welcome images are
        // requested, and a city query is posted. On failure a message is shown and the app exits.
        if (status.result == ConfigEvent.RESULT_SUCCESS) {
            ApiUrls.refreshHosts();
            markWelcomeShown();
            CityDataSyncer.postCityQuery();
        } else {
            showErrorAndExit(getResources().getString(R.string.Launcher_tip_config_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        LogUtil.log("chai...finish");
        finish();
    }

    private void showErrorAndExit(String msg) {
        showToast(msg);
        // The 5000 ms delay lets the toast be read before the app exits; Handler() without
        // arguments posts to the looper of the thread that creates it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                App.getApp().exitApp(false);
            }
        }, 5000);
    }

    private void initDeviceConfig() {
        // appId is set in initAppInfoAndPost before this runs, so the metadata helper receives it
        // before loading and the hosts are refreshed afterwards.
        deviceConfigManager = new MetadataHelper(this);
        deviceConfigManager.setSecret(appId);
        deviceConfigManager.loadMetaData();
        ApiUrls.refreshHosts();
    }

    private void requestConfig() {
        configRequester = new ConfigLoader(getApplication());
        configRequester.requestConfig(this);
    }

    private void initAppInfoAndPost() {
        if (!StringUtil.isEmptyOrNull("YOUR_APP_KEY")) {
            appId = AppInfoUtil.getAppId(this);
        }

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // Setup runs off the main thread in this order: device config, config file, pre-launch
        // checks. The LaunchMainThread event posted last hands control back to the main thread,
        // where onMainThread requests the config.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                initDeviceConfig();
                writeConfigFile();

                runPreLaunch();

                EventBus.getDefault().post(new LaunchMainThread());
            }
        });
    }

    private void preloadImages() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap = null;
                // Under the lock, a holder is created only if the activity is alive and none
                // exists yet; after destruction data stays null and the splash is skipped.
                synchronized (LauncherActivity.this) {
                    if (!destroyed && bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    if (data != null) {
                        bitmap = data.bitmap;
                    }
                }
                if (data != null) {
                    // The image is decoded outside the lock. If onDestroy cleared or replaced
                    // bitmapData meanwhile, the fresh bitmap is recycled instead of being attached
                    // to a released holder.
                    if (bitmap == null || bitmap.isRecycled()) {
                        Bitmap bitmap_pre = BitmapUtil.resToBitmapHD(getResources(), R.drawable.launcher);
                        synchronized (LauncherActivity.this) {
                            if (bitmapData == data) {
                                data.bitmap = bitmap_pre;
                            } else if (bitmap_pre != null) {
                                bitmap_pre.recycle();
                            }
                        }
                    }
                    // The holder is delivered to onLoadBitmap on the main thread, which sizes the
                    // splash view.
                    EventBus.getDefault().post(data);
                }
                // These drawables are warmed into BitmapCache whether or not the splash holder
                // exists.
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i1_1);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i1_0);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i2_1);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i2_0);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i3_1);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i3_0);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i4_1);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.i4_0);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.main_e_on);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.main_e_no);
                BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.publish);
            }
        });
    }

    private void releaseBitmap() {
        // Callers hold the activity's monitor, as onDestroy does, so the preload thread cannot
        // attach a bitmap halfway through the release.
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    // writes the fixed key into its file on storage
    private void writeConfigFile() {
        ConfigFileSaver.saveConfigFile();
        InputStream inputStream = DataTransUtil.String2Input("YOUR_SECRET_KEY");
        try {
            DataTransUtil.Input2File(inputStream, StoragePaths.imyourdadPath);
        } catch (IOException e) {
            LogUtil.log("writeConfigFile error: " + e.getMessage());
        }
        // The stream is closed whether or not the file write failed.
        try {
            inputStream.close();
        } catch (IOException e) {
        }
    }

    private void enterNextPage() {
        if (isNavigating) {
            return;
        }
        isNavigating = true;

        // Any launch URI is copied onto the next screen's intent so the link travels past the
        // launcher.
        Uri uri = getIntent().getData();
        Intent intent = new Intent();
        if (uri != null) {
            intent.setData(uri);
        }
        boolean shown = isWelcomeShown();
        // A cached welcome image opens the welcome screen with SHOWGUIDE false. Otherwise a valid
        // stored user goes through LoginHelper and anyone else goes to login. The logged-in branch
        // does not finish here; onFinishEvent closes the launcher when a FinishEvent arrives.
        if (shown) {
            intent.putExtra("SHOWGUIDE", false);
            ActivityRegistry.createActivity("WELCOMEACTIVITY").startActivity(LauncherActivity.this, intent);
            finish();
        } else {
            boolean isvalid = UserRemoteManager.checkUserValid(getApplication(), false);
            if (isvalid) {
                App.getApp().initAfterLogin();
                LoginHelper.enterAfterLogin(this, UserCache.getInstance().getCache(), intent);
            } else {
                ActivityRegistry.createActivity("LOGINACTIVITY").startActivity(LauncherActivity.this, null);
                finish();
            }
        }
    }

    public void startLaunchTasks() {
        initAppInfoAndPost();
    }

    private boolean isWelcomeShown() {
        // Created on first use by either this method or markWelcomeShown, so both share one
        // loader.
        if (welcomeHelper == null) {
            welcomeHelper = new WelcomeImgLoader(getApplication());
        }
        return welcomeHelper.hasCache();
    }

    private void markWelcomeShown() {
        if (welcomeHelper == null) {
            welcomeHelper = new WelcomeImgLoader(getApplication());
        }
        welcomeHelper.requestImages();
    }

    private void requestPermissions() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        // requestEach reports each of the three permissions separately; only the READ_PHONE_STATE
        // result can start startup or show the exit message.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
        permissionRequester.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Throwable {
                        LogUtil.log("requestPermission..." + permission.name);
                        if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || permission.name.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            boolean hasGrant = permission.granted;
                        } else if (permission.name.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                            if (permissionGranted) {
                                startLaunchTasks();
                            } else if (permission.granted && permissionGranted) {
                                startLaunchTasks();
                            } else {
                                showErrorAndExit(getResources().getString(R.string.Launcher_tip_permission));
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LaunchMainThread e) {
        requestConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeStatus(WelcomeImgStatus status) {
        hideProgress(parentLayout);
        // Both success and failure move on to the next page, so a failed welcome image does not
        // block startup; any other status only hides the progress view.
        if (status.status == ConfigEvent.RESULT_SUCCESS) {
            enterNextPage();
        } else if (status.status == ConfigEvent.RESULT_FAILURE) {
            enterNextPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // The parameter shadows the field. A null or recycled bitmap, as left by onDestroy, is
        // ignored.
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        launcherImage.setImageBitmap(bitmap);

        // The splash is scaled to cover the screen without distortion: first it is fitted to the
        // width, and if that leaves it shorter than the screen, it is fitted to the height. For
        // example, 1080x1920 on a 1080x2400 screen first gives 1080x1920, and scale 2400/1920 =
        // 1.25 then makes it 1350x2400.
        float dispw = DisplayUtil.getDisplayMetrics(this).widthPixels;
        float disph = DisplayUtil.getDisplayMetrics(this).heightPixels;

        float bmpw = bitmap.getWidth();
        float bmph = bitmap.getHeight();

        float neww = dispw;
        float newh = neww / bmpw * bmph;

        if (newh < disph) {
            float scale = disph / bmph;

            newh = disph;
            neww = bmpw * scale;
            launcherImage.getLayoutParams().width = (int) neww;
            launcherImage.getLayoutParams().height = (int) newh;
        } else {
            launcherImage.getLayoutParams().width = (int) neww;
            launcherImage.getLayoutParams().height = (int) newh;
        }
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            // shutdownNow also attempts to interrupt preload or setup tasks that are still
            // running.
            executor.shutdownNow();
            executor = null;
        }
        // destroyed and the release change together under the lock, so the preload thread sees
        // either a live holder or none.
        synchronized (this) {
            destroyed = true;
            releaseBitmap();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    }
}

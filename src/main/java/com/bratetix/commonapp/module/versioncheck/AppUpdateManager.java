/*
 * Checks the server for a newer app version, downloads the APK and hands the install to the update
 * screen. Every result is reported by posting the shared VersionCheckStatus on EventBus with a
 * numeric status. checkVersion reads the installed version and prunes old APK files. It then asks
 * the update endpoint, fills versionStatus on a valid answer and posts status 2, or posts status
 * 1; any failure retries through checkVersion up to maxRetryCount. downloadApk needs that filled
 * status, because it reads mUpdateVersion, mApkPath and mApkUrl. It posts ApkLoadStatus progress,
 * then status 5 when the file is ready or 6 on error.
 */
package com.bratetix.commonapp.module.versioncheck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.versioncheck.activity.BaseAppUpdateActivity;
import com.bratetix.commonapp.pojo.update.AppUpdate;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.io.IOException;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateManager {
    private Application application;
    /**
     * Counts request attempts in the current check round, and is reset to 0 after a parsed
     * response or when retries run out. With a limit of 3, three failed requests in a row end in
     * status 1: attempts 1 and 2 retry, and attempt 3 reaches the limit.
     */
    private int retryCount = 0;
    private int maxRetryCount = 3;
    /**
     * The single object that is filled, posted and handed to the update screen; setVersionStatus
     * can replace it.
     */
    private VersionCheckStatus versionStatus;
    /**
     * Created on the first download and then reused, so its progress counter carries over between
     * progress posts.
     */
    private ApkLoadStatus apkLoadStatus;
    public static final String APK_SUFFIX = ".apk";
    /**
     * Starts at 0, so the first promptInstallIfReady call always passes the five-minute throttle.
     */
    private long lastPromptTime; // 记录上次检查时间

    public AppUpdateManager(Application application) {
        this.application = application;
        versionStatus = new VersionCheckStatus();
    }

    /**
     * 删除所有小于或等于当前版本的所有老apk
     */
    private void deleteOldApks() {
        // With no known installed version there is nothing to compare file names against.
        if (StringUtil.isEmptyOrNull(versionStatus.mCurrentVersion)) {
            return;
        }
        File file = new File(StoragePaths.apkPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.getName().contains(APK_SUFFIX)) {
                    // Every ".apk" in the name is removed, so "2.3.0.apk" compares as "2.3.0".
                    String name = f.getName().replace(APK_SUFFIX, "");
                    int result = PackageUtil.compareVersionName(versionStatus.mCurrentVersion, name);
                    // Files for which compareVersionName(current, name) gives 1 or 0 are deleted,
                    // and any other result keeps the file.
                    if (result == 1 || result == 0) {
                        FileUtil.deleteFile(f);
                    }
                }
            }
        }
    }

    public static void installApk(Activity activity, String apkpath) {
        if (StringUtil.isEmptyOrNull(apkpath)) {
            return;
        }
        // Request code 1 must match the case in handleInstallResult, which retries the install
        // after the permission screen returns.
        if (PackageUtil.checkInstallApkPermission(activity, 1)) {
            PackageUtil.installApk(activity, apkpath);
        }
    }

    private void notifyApkReady() {
        // The screen is opened only while the app is in the foreground, but status 5 is posted
        // either way so an update screen already on top can react.
        if (PackageUtil.isForeground(application)) {
            Activity topActivity = App.getApp().getActivityStack().peek();
            if (!(topActivity instanceof BaseAppUpdateActivity)) {
                startUpdateActivity(topActivity, versionStatus);
            }
        }
        // VersionUpdateActivity.onApkLoaded treats status 5 as "file ready" and starts the
        // install.
        versionStatus.status = 5;
        EventBus.getDefault().post(versionStatus);
    }

    public static void postFindLocalApk() {
        FindLocalApkStatus status = new FindLocalApkStatus();
        EventBus.getDefault().post(status);
    }

    private void notifyUpdateAvailable() {
        if (PackageUtil.isForeground(application)) {
            Activity topActivity = App.getApp().getActivityStack().peek();
            // A forced update opens the screen over any activity except LauncherActivity or an
            // update screen already shown. An optional one opens it only over a
            // BaseMainNoTitleActivity.
            if (versionStatus.isForceUpDate) {
                if (!(topActivity instanceof LauncherActivity)) {
                    if (!(topActivity instanceof BaseAppUpdateActivity)) {
                        startUpdateActivity(topActivity, versionStatus);
                    }
                }
            } else if (topActivity instanceof BaseMainNoTitleActivity) {
                startUpdateActivity(topActivity, versionStatus);
            }
        }
        versionStatus.status = 2;
        EventBus.getDefault().post(versionStatus);
    }

    public static void handleInstallResult(int requestCode, int resultCode, BaseActivity context, String apkpath) {
        // Only request code 1, from installApk, is handled, and other codes are ignored. On
        // RESULT_OK installApk runs again and re-checks the permission.
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    installApk(context, apkpath);
                } else {
                    context.showToastShort(context.getResources().getString(R.string.Permission_tip_installapk_failure));
                }
            }
            break;
        }
    }

    private void notifyNoUpdate() {
        versionStatus.status = 1;
        EventBus.getDefault().post(versionStatus);
    }

    public static void resetStatus() {
        // Posts a new object with status 0 and leaves the manager's own status untouched.
        VersionCheckStatus resetStatus = new VersionCheckStatus();
        resetStatus.status = 0;
        EventBus.getDefault().post(resetStatus);
    }

    public static void postDownloadStatus(VersionCheckStatus status) {
        // Changes the caller's object in place before posting it with status 4.
        status.status = 4;
        EventBus.getDefault().post(status);
    }

    public static void startUpdateActivity(Activity activity, VersionCheckStatus status) {
        Intent intent = new Intent();
        // Sent as a serializable extra under "UPDATESTATUS", the key
        // VersionUpdateActivity.readIntent reads; the target screen is looked up in the registry
        // by "UPDATEACTIVITY".
        intent.putExtra("UPDATESTATUS", status);
        ActivityRegistry.createActivity("UPDATEACTIVITY").startActivity(activity, intent);
    }

    public void checkVersion() {
        // Incremented before each request, including retries, so retryCheck sees the number of
        // attempts made.
        retryCount++;
        String versionName = PackageUtil.getVersionName(application);
        // Only the part before the first underscore is used, e.g. "2.3.0_beta" gives "2.3.0". A
        // name without an underscore is used whole.
        String[] versionArr = versionName.split("_");
        versionStatus.mCurrentVersion = versionArr[0];

        deleteOldApks();
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.setAction("app_update");
        params.add("version", versionStatus.mCurrentVersion);

        String url = ApiUrls.apiUrl + "iumobile/apis/index.php?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String json) {
                try {
                    Gson gson = new Gson();
                    AppUpdate result = gson.fromJson(json, AppUpdate.class);

                    // The local file name comes from the server's version string. If the resolved
                    // path falls outside the APK directory, for example with a version like
                    // "../x", the answer is treated as "no update".
                    String apkPath = StoragePaths.apkPath + result.version + APK_SUFFIX;
                    // A null or malformed result throws here and is handled by the catch, so it
                    // counts as a failed attempt.
                    if (result.getCode().equals("200") && isInApkDir(apkPath)) {
                        versionStatus.mApkUrl = result.url;
                        versionStatus.mVersion_content = result.android_update_info;
                        versionStatus.mWebUrl = result.getWebUrl();
                        versionStatus.mUpdateVersion = result.version;
                        versionStatus.isForceUpDate = result.isForceUpdate();
                        versionStatus.isApkFile = result.isApk();
                        versionStatus.mApkPath = apkPath;

                        notifyUpdateAvailable();
                    } else {
                        notifyNoUpdate();
                    }
                    // Reached after either notification, which ends the retry round.
                    retryCount = 0;
                } catch (Exception e) {
                    // Parse failures use up an attempt just as network errors in onError do.
                    retryCheck();
                    HttpManager.getInstance(application).logParseError(call, json);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable throwable) {
                retryCheck();
            }
        });
    }

    private static boolean isInApkDir(String path) {
        try {
            String base = new File(StoragePaths.apkPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling directory such as ".../apk2" from matching a
            // base of ".../apk".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void retryCheck() {
        // Once the limit is reached, the user sees "no update" instead of an error.
        if (retryCount >= maxRetryCount) {
            retryCount = 0;
            notifyNoUpdate();
        } else {
            checkVersion();
        }
    }

    public void downloadApk() {
        // Nothing is set up until a check has found an update, so the call does nothing before
        // that.
        if (StringUtil.isEmptyOrNull(versionStatus.mUpdateVersion)) {
            return;
        }
        if (apkLoadStatus == null) {
            apkLoadStatus = new ApkLoadStatus();
        }
        File apkFile = new File(versionStatus.mApkPath);
        boolean loadComplete = false;
        // A complete file already on disk is reported ready with no network call. An incomplete
        // one is deleted and downloaded again.
        if (apkFile.exists()) {
            loadComplete = PackageUtil.isApkCompelete(application, versionStatus.mApkPath);
            if (loadComplete) {
                notifyApkReady();
                return;
            } else {
                apkFile.delete();
            }
        }
        // Resetting lets a new download post again from 1%.
        apkLoadStatus.progress = 0;
        HttpManager.getInstance(application).downloadFile(versionStatus.mApkUrl, versionStatus.mApkPath, new HttpCallback() {
            @Override
            public void onFileSaved(String path) {
                super.onFileSaved(path);
                notifyApkReady();
            }

            @Override
            public void onError(CallMessage call, Throwable throwable) {
                // Status 6 lets the update screen show the download button again.
                versionStatus.status = 6;
                EventBus.getDefault().post(versionStatus);
            }

            @Override
            public void onDownloadProgress(long current, long total, boolean done) {
                // A post goes out only when the percentage reaches the next whole step. With total
                // 200, current 3 gives 1.5 and posts 1; current 4 gives 2.0 and posts 2. Each
                // callback raises progress by at most one step.
                float ll = (float) current / total * 100;
                if (ll >= (apkLoadStatus.progress + 1)) {
                    apkLoadStatus.progress++;
                    EventBus.getDefault().post(apkLoadStatus);
                }
            }

        });
    }

    public void setVersionStatus(VersionCheckStatus status) {
        this.versionStatus = status;
    }

    public void promptInstallIfReady() {
        if (versionStatus == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(versionStatus.mApkPath)) {
            return;
        }

        long now = DateUtil.getCurrentMS();
        // The limit is 300000 ms (five minutes). The timestamp is updated before the completeness
        // check, so a call with an incomplete file also uses up the window.
        if (now - lastPromptTime < (1000 * 60 * 5)) {//多长时间提示一次
            return;
        }
        lastPromptTime = now;


        if (PackageUtil.isApkCompelete(application, versionStatus.mApkPath)) {
            // Unlike the notify methods, this opens the screen whatever the top activity is and
            // without a foreground check.
            Activity topActivity = App.getApp().getActivityStack().peek();
            startUpdateActivity(topActivity, versionStatus);
        }
    }
}

/*
 * Shows the update notes passed in the intent and lets the user open the web page or download and
 * install the APK. It does not download anything itself: startDownload posts status 4 through
 * AppUpdateManager. Progress comes back as ApkLoadStatus, success as status 5, which starts the
 * install, and failure as status 6. For APK updates a background task finds the size of the local
 * file or the remote one and posts ApkSizeData back to the main thread. A forced update cannot be
 * dismissed, and any other exit posts status 3.
 */
package com.bratetix.commonapp.module.versioncheck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.versioncheck.ApkLoadStatus;
import com.bratetix.commonapp.module.versioncheck.ApkSizeData;
import com.bratetix.commonapp.module.versioncheck.AppUpdateManager;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.FileUtil;
import lib.util.IntentUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VersionUpdateActivity extends BaseAppUpdateActivity {

    /**
     * 100 matches the whole-percent steps that AppUpdateManager posts in ApkLoadStatus.
     */
    private int maxProgress = 100;
    /**
     * Comes from the intent and is replaced by the posted object when status 5 arrives.
     */
    private VersionCheckStatus updateStatus;
    private TextView contentText;
    private TextView downloadButton;
    private TextView browserButton;
    private TextView apkSizeText;
    private ImageView closeButton;

    private RelativeLayout progressLayout;
    private ProgressBar progressBar;

    private ExecutorService executor;
    private ApkSizeData apkSizeData;

    private WifiStatusTipDialog networkDialog;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_app_update);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        browserButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        contentText = (TextView) findViewById(R.id.tv_update_content);
        downloadButton = (TextView) findViewById(R.id.tv_download);
        browserButton = (TextView) findViewById(R.id.tv_browser);
        apkSizeText = (TextView) findViewById(R.id.tv_apksize);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        progressLayout = (RelativeLayout) this.findViewById(R.id.progressRL);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // The key matches AppUpdateManager.startUpdateActivity.
        updateStatus = (VersionCheckStatus) intent.getSerializableExtra("UPDATESTATUS");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        progressBar.setMax(maxProgress);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a status there is nothing to show, so the screen closes at once.
        if (updateStatus == null) {
            finish();
            return;
        }
        showUpdateContent();
        // Only APK-file updates need a size, and web-only updates skip the background task.
        if (updateStatus.isApkFile) {
            computeApkSize();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_browser) {
            startActivity(IntentUtil.getExplorerIntent(updateStatus.mWebUrl));
        } else if (id == R.id.tv_download) {
            // A non-APK update, including one turned non-APK by the size check, sends the download
            // button to the browser handler.
            if (updateStatus.isApkFile) {
                checkNetworkAndDownload();
            } else {
                browserButton.callOnClick();
            }
        } else if (id == R.id.iv_close) {
            tryExit();
        }
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }


    private void checkNetworkAndDownload() {
        // On Wi-Fi the download starts at once. Otherwise the dialog's "yes" calls startDownload.
        if (SysUtil.isWifi(this)) {
            startDownload();
        } else {
            showNetworkDialog();
        }
    }

    private void tryExit() {
        // A forced update only shows a tip and keeps the screen open, so neither the back key nor
        // the close button can leave it.
        if (updateStatus.isForceUpDate) {
            showTip(getResources().getString(R.string.Update_tip_forceupdate));
        } else {
            updateStatus.status = 3;
            EventBus.getDefault().post(updateStatus);
            finish();
        }
    }

    private void startDownload() {
        // Hidden and disabled so it cannot start a second download; onApkLoaded shows it again on
        // status 5 or 6.
        downloadButton.setEnabled(false);
        downloadButton.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        AppUpdateManager.postDownloadStatus(updateStatus);
    }

    private void computeApkSize() {
        if (executor == null) {
            // Created only when a size is needed and shut down in onDestroy.
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                apkSizeData = new ApkSizeData();
                // A complete local file gives its size on disk. Otherwise the size is asked from
                // the download URL.
                apkSizeData.isexist = PackageUtil.isApkCompelete(VersionUpdateActivity.this, updateStatus.mApkPath);
                if (apkSizeData.isexist) {
                    apkSizeData.size = (int) FileUtil.getFileSize(updateStatus.mApkPath);
                } else {
                    apkSizeData.size = FileUtil.getUrlFileSize(updateStatus.mApkUrl);
                    // A remote size under 5 MB makes the update non-APK, so the download button
                    // then opens the browser.
                    if (apkSizeData.getSizeMBFloat() < 5) { // App应该不会小于5M吧?
                        updateStatus.isApkFile = false;
                    }
                }
                // Runs on a worker thread, and onApkSizeResult receives the result on the main
                // thread.
                EventBus.getDefault().post(apkSizeData);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkSizeResult(ApkSizeData apkSizeData) {
        // A complete local file shows a full bar, and anything else shows an empty one.
        if (apkSizeData.isexist) {
            progressBar.setProgress(maxProgress);
        } else {
            progressBar.setProgress(0);
        }
        apkSizeText.setText(apkSizeData.getSizeMB());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkLoading(ApkLoadStatus apkLoad) {
        progressBar.setProgress(apkLoad.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkLoaded(VersionCheckStatus loaded) {
        // This subscriber gets every posted VersionCheckStatus, including statuses 3 and 4 that
        // this screen posts itself, but only acts on 5 and 6. If the install permission is
        // missing, installApk asks for it with code 1, and onActivityResult resumes the install.
        if (loaded.status == 5) {
            progressBar.setProgress(maxProgress);
            // 让用户再次选择是否安装
            downloadButton.setEnabled(true);
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
            updateStatus = loaded;
            AppUpdateManager.installApk(VersionUpdateActivity.this, loaded.mApkPath);
        } else if (loaded.status == 6) {
            // The download failed: the button comes back so the user can try again.
            downloadButton.setEnabled(true);
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the current APK path on, and only request code 1 is acted on.
        AppUpdateManager.handleInstallResult(requestCode, resultCode, this, updateStatus.mApkPath);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; the three subscriber methods receive events only
        // between these calls.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdown();
            // shutdownNow also interrupts a size task that is still running.
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    private void showUpdateContent() {
        if (StringUtil.isEmptyOrNull(updateStatus.mVersion_content)) {
            // The default text is written back into the status, so the same object carries it from
            // then on.
            updateStatus.mVersion_content = getResources().getString(R.string.default_update_content);
        }
        contentText.setText(updateStatus.mVersion_content);
    }

    private void showNetworkDialog() {
        // Created once and reused on every later non-Wi-Fi download tap.
        if (networkDialog == null) {
            networkDialog = new WifiStatusTipDialog(this);
            networkDialog.setListener(new WifiStatusTipDialog.WifiTipListener() {
                @Override
                public void onYes() {
                    startDownload();
                }
            });
        }
        networkDialog.show();
    }

}

/*
 * Screen for recording a short video capped at maxDurationMs. Starting builds an mp4 path in the
 * temp storage folder and schedules a tick every intervalMs on a single-thread executor. Each tick
 * adds to elapsedMs and posts ProgressData, and the main-thread subscriber advances the circular
 * bar or, past the cap, stops through the stop layout's click. Stopping either opens the publish
 * screen with the path and group id, or, when a "from" extra exists, marks an upload that
 * onDestroy posts as UploadVideoData. Back and close are ignored while recording, and pausing
 * stops it.
 */
package com.bratetix.commonapp.module.record;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.lanv.UploadVideoData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频录制
 */
public class RecordVideoActivity extends BaseRouterActivity {
    /**
     * True from startTimer until a stop; it blocks back and close, and tells onPause to stop.
     */
    private boolean recording = false;
    private ImageView lightButton;
    private ImageView closeButton;
    private ImageView cameraButton;
    private CircleProgressBar progressBar;
    private ImageView startButton;
    private RelativeLayout stopLayout;
    private FrameLayout glContainer;
    protected GLSurfaceView glSurfaceView;
    private String videoPath;

    private String from;
    private String groupId;
    private UploadVideoData uploadData;
    /**
     * Set only by stopRecording when a "from" extra exists; onDestroy posts the upload only when
     * it is set.
     */
    private boolean uploadPending = false;
    private int maxDurationMs = 15000;
    /**
     * Written on the executor thread and read on the main thread; each increment and reset happens
     * under the activity's lock.
     */
    private volatile int elapsedMs = 0;
    private int intervalMs = 250;
    /**
     * Carries no data and is shared by every tick; the event only signals that elapsedMs changed.
     */
    private ProgressData progressData = new ProgressData();
    private ScheduledExecutorService progressExecutor;

    @Override
    protected void onPreInit() {
        super.onPreInit();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_video);
    }

    @Override
    protected void initViewListener(Bundle savedInstanceState) {
        super.initViewListener(savedInstanceState);
        startButton.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initCamera();
    }

    private void initCamera() {
    }

    @Override
    public void onBackPressed() {
        if (recording) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_light:
                toggleLight();
                break;
            case R.id.iv_close:
                if (recording) {
                    return;
                }
                finish();
                break;
            case R.id.iv_start:
                startRecording();
                break;
            case R.id.stopRL:
                stopRecording();
                break;
        }
    }

    private void toggleLight() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the tick task so no more progress events are posted once this screen is gone.
        if (progressExecutor != null) {
            progressExecutor.shutdown();
            progressExecutor.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        // The upload is handed off only at destroy, and only after stopRecording chose the upload
        // branch. path and from are written on every hand-off.
        if (!StringUtil.isEmptyOrNull(from) && uploadPending) {
            if (uploadData == null) {
                uploadData = new UploadVideoData();
            }
            uploadData.path = videoPath;
            uploadData.from = from;
            EventBus.getDefault().post(uploadData);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (recording) {
            // Goes through the stop layout's click so pausing acts like a manual stop, which also
            // finishes the activity.
            stopLayout.callOnClick();
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        // With 250 ms ticks and a 15000 ms cap, the bar reaches 15000 and the stop fires on the
        // next tick, at 15250.
        if (elapsedMs > maxDurationMs) {
            forceStop();
        } else {
            progressBar.setProgress(elapsedMs);
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        File video_path = new File(StoragePaths.tempPath);
        if (!video_path.exists()) {
            video_path.mkdir();
        }
        UserCache cache = UserCache.getInstance().getCache();

        // The name joins the user id and the current milliseconds, so recordings made at different
        // moments get different files.
        videoPath = video_path + "/" + cache.userid + "_" + DateUtil.getCurrentMS() + ".mp4";

        stopLayout.setVisibility(View.VISIBLE);
        startTimer();
    }

    /**
     * Shuts the executor down before the stop click so no further tick changes elapsedMs after the
     * reset below.
     */
    private void forceStop() {
        if (progressExecutor != null) {
            progressExecutor.shutdown();
            progressExecutor.shutdownNow();
        }
        recording = false;
        stopLayout.callOnClick();
        synchronized (this) {
            elapsedMs = 0;
        }
        progressBar.setProgress(0);
    }

    /**
     * The executor is created once and reused. The first tick runs at delay 0, so the first event
     * already sees elapsedMs at 250.
     */
    private void startTimer() {
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        synchronized (this) {
            elapsedMs = 0;
        }
        progressExecutor.scheduleAtFixedRate(new TickRunnable(), 0, intervalMs, TimeUnit.MILLISECONDS);
        recording = true;
        progressBar.setProgress(0);
        progressBar.setMax(maxDurationMs);
    }

    private class TickRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (RecordVideoActivity.this) {
                elapsedMs += intervalMs;
            }
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        stopLayout.setVisibility(View.INVISIBLE);
        recording = false;
        Intent intent = new Intent();
        intent.putExtra("VIDEOPATH", videoPath);

        // An empty "from" means a normal post, so the path and group id go to the publish screen.
        // Otherwise the upload waits for onDestroy, which runs after the finish below.
        if (TextUtils.isEmpty(from)) {
            intent.putExtra("GROUPID", groupId);
            ActivityRegistry.createActivity("PUBLISHVIDEOACTIVITY").start(this, intent);
        } else {
            uploadPending = true;
        }
        finish();
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        lightButton = (ImageView) findViewById(R.id.iv_light);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        cameraButton = (ImageView) findViewById(R.id.iv_camera);
        progressBar = (CircleProgressBar) findViewById(R.id.cpb_progress);
        startButton = (ImageView) findViewById(R.id.iv_start);
        stopLayout = (RelativeLayout) findViewById(R.id.stopRL);
        glContainer = (FrameLayout) findViewById(R.id.glViewFL);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Either extra may be null; "from" decides which branch stopRecording takes.
        if (intent != null) {
            from = intent.getStringExtra("from");
            groupId = intent.getStringExtra("GROUPID");
        }
    }

    private class ProgressData implements Serializable {
    }

}

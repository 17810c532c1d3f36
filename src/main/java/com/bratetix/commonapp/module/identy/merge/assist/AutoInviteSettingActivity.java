/*
 * Lets the user set up the voice, video and text parts of an automatic invite and shows the review
 * status of each part. The status object arrives as the "AUTHSTATUS" intent extra, decides which
 * parts may be edited, is marked as under review after each successful post, and is handed back to
 * the caller in finish. Voice is recorded while the start button is held: a single-thread
 * scheduler ticks elapsedMs, and an EventBus event drives the progress bar on the main thread. On
 * release the file is uploaded and its name and length are posted. Video comes from a recorder
 * screen or the picker, and text from an editor screen. Upload and request results return as
 * EventBus events, several of which are matched to this instance by hashCode or upload name.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoApiData;
import com.bratetix.commonapp.module.personalfunc.lanv.UploadVideoData;
import com.bratetix.commonapp.module.record.RecordVideoPreActivity;
import com.bratetix.commonapp.module.user.UpLoadVoiceApiData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;
import com.bratetix.commonapp.pojo.iden.InviteInfo;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.dialog.VideoTypeDialog;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.oss.UpLoadFileOssData_lib;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动邀约设置
 */
public class AutoInviteSettingActivity extends BaseTitleActivity {

    private ImageView backView;
    private ConstraintLayout voiceLayout;
    private ConstraintLayout videoLayout;
    private ConstraintLayout textLayout;

    private ConstraintLayout showVoiceLayout;
    private ConstraintLayout showVideoLayout;
    private ConstraintLayout showTextLayout;

    private TextView voiceStatusView;
    private TextView textStatusView;
    private TextView videoStatusView;

    private UserVoiceView voiceView;
    private TextView inviteTextView;
    private ImageView videoCover;

    /**
     * Local path of the video to upload, set either from the picker result or from an
     * UploadVideoData event, and read by both video upload routes.
     */
    private String videoPath;
    private String voicePath;//录音临时文件地址
    /**
     * Name under which the voice file is stored remotely. It is built locally before an Aliyun
     * upload or taken from the server reply on the API route, and is then sent as the invite's
     * radio value.
     */
    private String voiceTempName;
    /**
     * Voice length in whole seconds as a string, worked out from the recorded file in
     * saveVoiceIntro.
     */
    private String voiceDuration;

    private AuthStatusResponse authStatus;//当前资料审核状态
    private InviteInfo inviteInfo;//当前邀约资料

    private RelativeLayout recordViewLayout;
    private TextView timeHintView;
    private ImageView startView;

    private RelativeLayout stopLayout;
    private CircleProgressBar progressBar;


    private int maxDuration = 30 * 1000;     //最大录制时长(毫秒) 单位毫秒
    /**
     * Written by ProgressTicker on the executor thread and read and reset on the main thread,
     * hence volatile. It counts ticks times intervalMs, not clock time.
     */
    private volatile int elapsedMs = 0;         //已录制时长（毫秒）
    private int intervalMs = 250;      //进度刷新间隔


    /**
     * Created on demand for each recording and dropped on stop, because an executor that has been
     * shut down rejects new schedules.
     */
    private ScheduledExecutorService progressExecutor;

    /**
     * One shared marker instance posted on every tick; it carries no data, and the handler reads
     * elapsedMs instead.
     */
    private VoiceProgressData progressData = new VoiceProgressData();
    private MediaRecorder recorder;

    private CountDownTimer countDownTimer;

    private UserRemoteManager userApi;

    private UserSaveParams saveParams;
    private UploadHelper uploader;

    private VideoTypeDialog videoDialog;

    /**
     * True from a successful press until release. It stops a second press from starting another
     * recorder and keeps the overlay from closing mid-recording.
     */
    private boolean recording = false;

    private OssCache ossCache;
    private UserCache userCache;

    /**
     * Each pending flag is set just before its post request and cleared in onPostInviteInfoEvent,
     * so the reply knows which parts to mark as under review.
     */
    private boolean pendingTextPost = false;
    private boolean pendingVideoPost = false;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_invite_setting);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backView.setOnClickListener(this);
        if (voiceLayout != null) {
            voiceLayout.setOnClickListener(this);
        }
        if (videoLayout != null) {
            videoLayout.setOnClickListener(this);
        }
        if (textLayout != null) {
            textLayout.setOnClickListener(this);
        }
        if (recordViewLayout != null) {
            recordViewLayout.setOnClickListener(this);
        }
        if (startView != null) {
            bindRecordTouch();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        saveParams = new UserSaveParams();
        userCache = UserCache.getInstance().getCache();
        requestUserInfo();
        refreshAuthStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String text = data.getStringExtra("invite_info_text");

            switch (requestCode) {
                case 36://编辑邀约文本
                    postInviteText(text);
                    break;
                case 17:
                    ArrayList<String> videos = data.getStringArrayListExtra("VIDEOS");
                    if (videos == null || videos.size() == 0) {
                        return;
                    }
                    videoPath = videos.get(0);
                    uploadVideo();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        switch (vid) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_voice:
                showRecordView();
                break;
            case R.id.cl_video://视频邀约
                chooseVideoInvite();
                break;
            case R.id.cl_text:
                editInviteText();
                break;
            case R.id.recoreViewRL:
                if (!recording) {
                    hideRecordView();
                }
                break;
        }
    }

    /**
     * Lazily creates the UploadHelper, which every upload method shares, and sends the video to
     * object storage.
     */
    private void uploadVideoByAliyun(OssCache configInfo) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        uploader.uploadVideoOss(this, videoPath, null, configInfo);
    }

    /**
     * API route for video: the file and its cover go to the configured upload address. The
     * UpLoadVideoApiData handled in onUpLoadApiResult then posts the returned addresses.
     */
    private void uploadVideoByApi(OssCache configInfo) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        uploader.uploadVideoCover(this, videoPath, null, configInfo.upload_file_api_address);
    }


    /**
     * On the first call only, caches the OSS settings and sets the public static
     * OssCache.upload_file_aliyun_filedir to the radio intro folder, a value shared beyond this
     * screen. voiceTempName is fixed before the upload so that onUpLoadFileResult can recognise
     * the matching result. Nothing is sent when stopRecorder has cleared voicePath.
     */
    private void uploadVoiceByAliyun(OssCache configInfo) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = OssCache.upload_file_aliyun_radio_intro_filedir;
        }

        if (!StringUtil.isEmptyOrNull(voicePath)) {
            voiceTempName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
            uploader.uploadFileWithCover(this, voicePath, null, ossCache, voiceTempName, getResources().getString(R.string.skill_edit_detail_voice_txt4));
        }
    }

    /**
     * API route for voice: the remote name is not known yet and arrives later as
     * UpLoadVoiceApiData. An empty voicePath skips the upload.
     */
    private void uploadVoiceByApi(OssCache configInfo) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        if (!StringUtil.isEmptyOrNull(voicePath)) {
            uploader.uploadVoice(this, voicePath, configInfo.upload_file_api_radio_address);
        }
    }

    /**
     * Chooses the upload route from the cached config. Only "api" selects the API; "aliyun" and
     * any other or missing value fall back to Aliyun, and uploadVoice below uses the same rule.
     */
    private void uploadVideo() {
        OssCache configInfo = OssCache.getCache(getApplication());
        if ("aliyun".equals(configInfo.upload_file_type)) {
            uploadVideoByAliyun(configInfo);
        } else if ("api".equals(configInfo.upload_file_type)) {
            uploadVideoByApi(configInfo);
        } else {
            uploadVideoByAliyun(configInfo);
        }
    }

    private void uploadVoice() {
        OssCache configInfo = OssCache.getCache(getApplication());
        if ("aliyun".equals(configInfo.upload_file_type)) {
            uploadVoiceByAliyun(configInfo);
        } else if ("api".equals(configInfo.upload_file_type)) {
            uploadVoiceByApi(configInfo);
        } else {
            uploadVoiceByAliyun(configInfo);
        }
    }

    /**
     * Rewrites each status label from its pass field in authStatus, but only for sections whose
     * display layout exists in the inflated layout. authStatus must already be set from the
     * intent.
     */
    private void refreshAuthStatus() {
        if (showVoiceLayout != null) {
            String status = authStatus.invite_radio_pass;
            voiceStatusView.setText(authStatus.getAuth_Txt(getResources(), status));
        }
        if (showTextLayout != null) {
            String status = authStatus.invite_text_pass;
            textStatusView.setText(authStatus.getAuth_Txt(getResources(), status));
        }
        if (showVideoLayout != null) {
            String status = authStatus.invite_video_pass;
            videoStatusView.setText(authStatus.getAuth_Txt(getResources(), status));
        }
    }

    /**
     * Asks the picker for one video with nothing preselected; the result comes back through
     * onActivityResult with request code 17.
     */
    private void pickVideo() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", 1);
        intent.putExtra("VIDEOS", new ArrayList<String>());
        startActivityForResult(intent, 17);
    }


    /**
     * Does nothing unless the current status allows editing the text; the edited text comes back
     * under request code 36.
     */
    private void editInviteText() {
        if (authStatus.canEditInviteText()) {
            Intent intent = new Intent();
            intent.setClass(this, InviteSettingActivity.class);
            startActivityForResult(intent, 36);
        }
    }

    private void hideRecordView() {
        recordViewLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * 读取邀约信息
     */

    private void requestUserInfo() {
        // The manager is created once and tagged with this activity's hashCode, so the invite
        // event handlers can compare that hash and ignore replies for other screens.
        if (userApi == null) {
            userApi = new UserRemoteManager(getApplication());
            userApi.setRequestHash(hashCode());
        }
        userApi.requestInviteInfo(this);
    }


    /**
     * 提交邀约文本
     */
    private void postInviteText(String text) {
        if (userApi == null) {
            userApi = new UserRemoteManager(getApplication());
            userApi.setRequestHash(hashCode());
        }
        // The flag is set before the request so that the reply marks the text as under review. The
        // video, cover and voice arguments are passed as null.
        pendingTextPost = true;
        userApi.uploadInviteInfo(this, null, null, null, null, text);
    }


    /**
     * 保存语音介绍
     */
    private void saveVoiceIntro() {
        // The length is computed from the recorded file and truncated to whole seconds; for
        // example, 12400 gives "12".
        voiceDuration = String.valueOf(MediaPlayerUtil.getMediaTime(voicePath) / 1000);
        saveParams.radio_intro = voiceTempName;
        saveParams.radio_time = voiceDuration;
        postVoiceInvite();
        showProgress();
    }

    private boolean pendingVoicePost = false;

    private void postVoiceInvite() {
        if (userApi == null) {
            userApi = new UserRemoteManager(getApplication());
            userApi.setRequestHash(hashCode());
        }
        pendingVoicePost = true;
        // Only the voice name and seconds are given; video, cover and text are passed as null.
        userApi.uploadInviteInfo(this, null, null, voiceTempName, voiceDuration, null);
    }


    /**
     * Called with the addresses from the API upload result; pendingVideoPost lets the reply mark
     * the video as under review.
     */
    private void postVideoInvite(String video, String cover) {
        if (userApi == null) {
            userApi = new UserRemoteManager(getApplication());
            userApi.setRequestHash(hashCode());
        }
        pendingVideoPost = true;
        userApi.uploadInviteInfo(this, video, cover, null, null, null);
    }


    /**
     * The timer is built once and restarted for each recording. A tick shows (maxDuration - l) /
     * 1000 + 1 seconds, padded to two digits. For example, l of 30000 shows "00:01", and l of
     * 20500 gives 9500 / 1000 = 9, plus one, so "00:10".
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(maxDuration, 1000) {
                @Override
                public void onTick(long l) {
                    timeHintView.setSelected(true);
                    int seconds = (int) ((maxDuration - l) / 1000) + 1;
                    String time = "";
                    if (seconds < 10) {
                        time = "00:0" + seconds;
                    } else {
                        time = "00:" + seconds;
                    }
                    timeHintView.setText(time);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                }
            };
        }
        countDownTimer.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadVoiceApiResult(UpLoadVoiceApiData data) {
        // The server-side name replaces voiceTempName before the name and length are posted.
        this.voiceTempName = data.tempname;
        saveVoiceIntro();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib data) {
        // Aliyun results for other files are ignored by comparing the uploaded name with the one
        // set in uploadVoiceByAliyun.
        if (data.tempname.equals(voiceTempName)) {
            saveVoiceIntro();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadApiResult(UpLoadVideoApiData data) {
        postVideoInvite(data.http_address, data.getCoverHttpAddress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoad(UploadVideoData data) {
        // The recorder screen was given this instance's hashCode as "from", and only recordings
        // carrying it are uploaded.
        if (String.valueOf(hashCode()).equals(data.from)) {
            videoPath = data.path;
            uploadVideo();
        }
    }

    /**
     * 提交文本邀约，视频邀约和语音邀约后返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostInviteInfoEvent(PostInviteInfoEvent data) {
        if (hashCode() != data.hashCode) {
            return;
        }
        // Reloads the invite so the screen shows what was saved, then marks each part with a
        // pending post as under review. One reply clears every flag set at that moment.
        requestUserInfo();
        if (pendingTextPost) {
            pendingTextPost = false;
            authStatus.setInviteTextAuthing();
            refreshAuthStatus();
        }
        if (pendingVoicePost) {
            pendingVoicePost = false;
            authStatus.setInviteRatioAuthing();
            refreshAuthStatus();
        }
        if (pendingVideoPost) {
            pendingVideoPost = false;
            authStatus.setInviteVideoAuthing();
            refreshAuthStatus();
        }
    }

    /**
     * 获取到邀约文本，邀约视频信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInviteInfoEvent(GetInviteInfoEvent data) {
        if (hashCode() != data.hashCode) {
            return;
        }
        InviteInfo info = data.data;
        // A null payload leaves the invite shown before in place.
        if (info != null) {
            inviteInfo = info;
            bindInviteInfo();
        }
    }

    private void bindInviteInfo() {
        if (inviteInfo == null) {
            return;
        }
        refreshVoiceView();
        if (voiceView != null) {
            voiceView.reset();
            voiceView.setVoice(inviteInfo.userid, inviteInfo.radio, inviteInfo.radio_time);
        }
        if (inviteTextView != null) {
            inviteTextView.setText(inviteInfo.text);
        }
        if (videoCover != null) {
            GlideImageLoader.loadUrlPlaceholder(this, videoCover, ApiUrls.imgUrl(inviteInfo.video_cover));
        }
    }

    private void refreshVoiceView() {
        if (voiceView != null && userCache != null) {
            voiceView.setAvatar(userCache.userid, userCache.update_avatar_time);
        }
    }

    /**
     * Receives the marker posted by ProgressTicker every 250 ms. Ticks start at once, so elapsedMs
     * first exceeds 30000 on the 121st tick, at 30250, and that tick ends the recording.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(VoiceProgressData data) {
        // This runs on the main thread. Past maxDuration the recording is ended as on release;
        // otherwise the bar follows elapsedMs, with the same unit as setMax.
        if (elapsedMs > maxDuration) {
            onRecordRelease();
        } else {
            progressBar.setProgress(elapsedMs);
        }
    }

    /**
     * Empty marker type used only as the tick event for onProgressChange.
     */
    private class VoiceProgressData implements Serializable {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown stops voice playback, the tick scheduler and any running recorder, so no
        // microphone use or scheduler thread outlives the screen.
        EventBus.getDefault().unregister(this);
        if (voiceView != null) {
            voiceView.stopQuietly();
        }
        if (progressExecutor != null) {
            progressExecutor.shutdownNow();
            progressExecutor = null;
        }
        recording = false;
        stopRecorder();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (voiceView != null) {
            voiceView.stopQuietly();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        voiceLayout = findViewById(R.id.cl_voice);
        videoLayout = findViewById(R.id.cl_video);
        textLayout = findViewById(R.id.cl_text);

        showVoiceLayout = findViewById(R.id.cl_show_voice);
        showVideoLayout = findViewById(R.id.cl_show_video);
        showTextLayout = findViewById(R.id.cl_show_text);

        voiceStatusView = findViewById(R.id.tv_status_voice);
        textStatusView = findViewById(R.id.tv_status_text);
        videoStatusView = findViewById(R.id.tv_status_video);

        voiceView = findViewById(R.id.userVoiceView);
        inviteTextView = findViewById(R.id.tv_invite_text);
        videoCover = findViewById(R.id.iv_video_cover);

        recordViewLayout = findViewById(R.id.recoreViewRL);
        timeHintView = findViewById(R.id.tv_time_hint);
        startView = findViewById(R.id.iv_start);

        stopLayout = findViewById(R.id.stopRL);
        progressBar = findViewById(R.id.cpb_progress);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindRecordTouch() {
        // Press starts recording and lift stops it. Returning true keeps the rest of the touch
        // stream for this view, so ACTION_UP reaches the listener.
        startView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        onRecordPress();
                        break;
                    case MotionEvent.ACTION_UP:
                        onRecordRelease();
                        break;
                }
                return true;
            }
        });
    }


    private void showRecordView() {
        // The panel opens only when the status allows editing the voice.
        if (authStatus.canEditInviteRadio()) {
            recordViewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void chooseVideoInvite() {
        // The dialog is built once. One choice leads to the recorder screen, whose result arrives
        // as UploadVideoData; the other leads to the picker with request 17.
        if (authStatus.canEditInviteVideo()) {

            if (videoDialog == null) {
                videoDialog = new VideoTypeDialog(this);
                // 这在监听器内部实现了视频类型选择的回调接口
                videoDialog.setVideoTypeListener(new VideoTypeDialog.VideoTypeListener() {
                    @Override
                    public void onTakeVideo() {
                        openVideoRecord();
                    }

                    @Override
                    public void onLocalVideo() {
                        pickVideo();
                    }
                });
            }
            videoDialog.show();
        }
    }

    private void onRecordPress() {
        // Ignores a second press while a recording runs.
        if (recording) {
            return;
        }
        recording = true;

        // Each recording gets a new file in the temp folder, named from the user id and the
        // current milliseconds.
        File dir_file = new File(StoragePaths.tempPath);
        if (!dir_file.exists()) {
            dir_file.mkdir();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        voicePath = dir_file + "/" + userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp3";
        startRecording();
        // startRecording leaves recorder null when prepare or start failed; the flag is then reset
        // and no progress starts.
        if (recorder == null) {
            recording = false;
            return;
        }
        startView.setVisibility(View.INVISIBLE);
        stopLayout.setVisibility(View.VISIBLE);
        startProgressTimer();
        if (timeHintView != null) {
            startCountDown();
        }
    }

    private void startProgressTimer() {
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        elapsedMs = 0;
        // The first tick runs at delay 0, then one runs every 250 ms on the executor thread; the
        // bar's maximum is 30000 ms.
        progressExecutor.scheduleAtFixedRate(new ProgressTicker(), 0, intervalMs, TimeUnit.MILLISECONDS);
        progressBar.setProgress(0);
        progressBar.setMax(maxDuration);
    }

    private void onRecordRelease() {
        if (!recording) {
            return;
        }
        // Read before stopProgressTimer resets elapsedMs to 0; otherwise the length check below
        // would always see 0.
        long recordTime = elapsedMs;
        recording = false;
        stopRecorder();
        startView.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);
        hideRecordView();
        stopProgressTimer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timeHintView != null) {
            timeHintView.setSelected(false);
            timeHintView.setText(getResources().getString(R.string.skill_edit_record));
        }

        // Only recordings longer than one second are uploaded: four ticks give 1000 and are
        // dropped, while five give 1250 and are sent.
        if (recordTime > 1000) {
            uploadVoice();
        }
    }

    private void stopProgressTimer() {
        if (progressExecutor != null) {
            // Dropping the reference makes the next recording create a fresh executor.
            progressExecutor.shutdown();
            progressExecutor.shutdownNow();
            progressExecutor = null;
        }
        stopLayout.callOnClick();
        elapsedMs = 0;
        progressBar.setProgress(0);
    }

    private void openVideoRecord() {
        Intent intent = new Intent();
        intent.putExtra("from", String.valueOf(hashCode()));
        RecordVideoPreActivity.start(this, intent);
    }

    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Only the single executor thread increments the counter; UI work is handed to the
            // main thread through the event.
            elapsedMs = elapsedMs + intervalMs;
            EventBus.getDefault().post(progressData);
        }
    }

    public void startRecording() {
        // Creates the target file and its parent folders if needed, then records microphone audio
        // as AAC in an MPEG-4 container to voicePath. An IOException while creating the file is
        // ignored. A failure while configuring or starting releases the recorder and leaves it
        // null for the caller to check.
        File file = new File(voicePath);
        if (!file.exists()) {
            try {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(voicePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    public void stopRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws when nothing usable was recorded, for example after a very
            // short press. voicePath is then cleared, so both voice upload methods skip it.
            recorder.stop();
        } catch (Exception e) {
            voicePath = null;
        }
        // The recorder is freed in every case, and the null reference makes a later call return
        // early.
        recorder.reset();
        recorder.release();
        recorder = null;
    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The status object comes from the caller as a Serializable extra; the edit checks and
        // status labels dereference it.
        authStatus = (AuthStatusResponse) intent.getSerializableExtra("AUTHSTATUS");
    }

    @Override
    public void finish() {
        //将审核状态返回给上一页面
        Intent data = new Intent();
        // Sent back with RESULT_OK even when the user leaves with back, so parts marked as under
        // review reach the caller.
        data.putExtra("AUTHSTATUS", authStatus);
        setResult(RESULT_OK, data);

        super.finish();
    }
}

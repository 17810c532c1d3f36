/*
 * Builds a detailed skill entry with a cover image, a video with a generated thumbnail, a recorded
 * voice clip of up to 30 seconds, and a price, then uploads them and submits the skill. Picking a
 * video starts a background job that takes one frame, posts it through EventBus to show it, and
 * saves it as a JPEG for the upload. Recording uses MediaRecorder together with a scheduled ticker
 * that posts progress events until the user stops or the time limit ends the recording. Saving
 * checks the four inputs, then uploads cover, video and voice in turn. Each step starts when
 * onUpLoadFileResult sees the previous file's key, and the last one calls applySkill with every
 * key. A lock on the activity and the destroyed flag decide whether the background job or
 * onDestroy recycles the frame bitmap.
 */
package com.bratetix.commonapp.module.user.skill.mineedit.up;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.skill.mineedit.up.a.VoiceDialog;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillDetailEditActivity extends BaseRouterActivity {

    /**
     * Request codes passed to the photo chooser and to the video picker; onActivityResult uses
     * them to route each result.
     */
    private int REQ_COVER = 2;
    private int REQ_VIDEO = 17;

    private ImageView backView;
    private TextView titleView;
    private TextView priceUnitView;
    private TextView helpView;
    private TextView saveView;
    private EditText priceEdit;
    private RelativeLayout recheckLayout;
    private TextView voiceLengthView;
    private ImageView upVoiceView;
    private ImageView videoView;
    private ImageView upVideoView;
    private ImageView coverView;
    private ImageView upCoverView;
    private String coverPath;
    private String videoPath;
    private String thumbPath;
    /**
     * Result of the latest thumbnail job; uploadVideo waits on it so thumbPath is written before
     * the video is sent.
     */
    private Future<?> thumbTask;

    private ExecutorService ioExecutor;
    private ScheduledExecutorService scheduler;

    /**
     * Holder for the extracted frame, shared between the worker thread and the main thread; read
     * and written only under the activity's lock, except in the main-thread subscriber.
     */
    private BitmapData bitmapData;
    /**
     * Set under the activity's lock in onDestroy, so a worker that checks it under the same lock
     * never stores a frame after teardown.
     */
    private boolean destroyed;
    private UploadHelper uploader;
    private OssCache ossCache;


    /**
     * Upload names for each file. onUpLoadFileResult compares an upload result's tempname with
     * these keys to decide the next step of the chain.
     */
    private String coverKey;
    private String videoKey;
    private String coverVideoKey;
    private String voiceKey;
    private RxPermissions permissionRequester;
    private String voicePath;
    private String price;
    private UserRemoteManager skillApi;
    private SkillEditItem skillItem;

    private void pickCover() {
        SysUtil.choosePhoto(this, REQ_COVER);
    }

    private void pickVideo() {
        // Asks for one video and sends an empty VIDEOS list; the chosen paths come back in the
        // same extra.
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", 1);
        ArrayList<String> videos = new ArrayList<>();
        intent.putExtra("VIDEOS", videos);
        startActivityForResult(intent, REQ_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The chosen image's URI is turned into a file path, previewed, and kept for the
            // upload.
            if (requestCode == REQ_COVER) {
                Uri imageUri = data.getData();
                coverPath = SysUtil.getRealpathFromUri(this, imageUri);
                GlideImageLoader.loadFileImage(this, coverView, coverPath);
                coverView.setVisibility(View.VISIBLE);
            } else if (requestCode == REQ_VIDEO) {
                ArrayList<String> videos = data.getStringArrayListExtra("VIDEOS");
                // A null or empty list leaves the earlier video in place. Otherwise the first
                // entry replaces it and a new thumbnail job starts.
                if (videos != null && videos.size() != 0) {
                    videoPath = videos.get(0);
                    generateVideoCover();
                }
            }
        }
    }

    private Bitmap extractVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time argument, the retriever picks a representative frame of its choosing;
            // on a failure the method returns null.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // This can happen if you provide an empty (or otherwise invalid) path
            // to the file. We can continue, albeit without a lovely video thumbnail.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        // The frame may already be recycled by onDestroy, so it is shown only while it is still
        // usable.
        if (bitmap != null && !bitmap.isRecycled()) {
            videoView.setImageBitmap(bitmap);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib data) {
        // The uploads form a chain: the cover result starts the video, the video result starts the
        // voice, and the voice result submits the skill. The video result also supplies the key of
        // its server-side cover image.
        if (data.tempname.equals(coverKey)) {
            uploadVideo();
        } else if (data.tempname.equals(videoKey)) {
            coverVideoKey = data.tempnamecover;
            uploadVoice();
        } else if (data.tempname.equals(voiceKey)) {
            uploadSkill();
        }
    }


    @Override
    public void onBackPressed() {
        // While the record panel is shown, Back first stops an active recording, or else only
        // hides the panel; the screen closes only when the panel is hidden.
        if (recordLayout.getVisibility() == View.VISIBLE) {

            if (recording) {
                stopRecording();
            } else {
                hideRecordPanel();
            }

        } else {
            super.onBackPressed();
        }
    }

    private void hideRecordPanel() {
        recordLayout.setVisibility(View.INVISIBLE);
    }

    private void generateVideoCover() {
        if (ioExecutor == null) {
            // Created on first use and shut down in onDestroy.
            ioExecutor = Executors.newCachedThreadPool();
        }
        thumbTask = ioExecutor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // The shared holder is taken under the lock, and the slow frame extraction runs
                // outside it.
                synchronized (SkillDetailEditActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap = extractVideoFrame(videoPath);
                synchronized (SkillDetailEditActivity.this) {
                    // After extraction the lock is taken again. If the screen was destroyed, or
                    // the holder changed, the new frame is recycled here instead of being stored.
                    if (destroyed || bitmapData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    data.bitmap = bitmap;
                }
                EventBus.getDefault().post(data);
                try {
                    // The thumbnail file is named by the current millisecond under the temp
                    // folder; a write failure is ignored and leaves thumbPath set.
                    thumbPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                    BitmapUtil.storeImage(bitmap, thumbPath);
                } catch (FileNotFoundException e) {
                }
            }
        });
    }

    private void checkAudioPermission() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        // Recording starts only when the microphone permission is granted; a denial or an error
        // does nothing.
        permissionRequester.request(Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    startRecording();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skilldetailedit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Registration comes first so the frame, progress and upload events reach the @Subscribe
        // methods; onDestroy unregisters.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A recording still running, e.g. when the back icon closes the screen, is ended here, so
        // the microphone and the progress timer are freed.
        stopRecording();
        EventBus.getDefault().unregister(this);
        if (ioExecutor != null) {
            // shutdown refuses new tasks and shutdownNow interrupts the running ones, so pending
            // frame jobs and progress ticks stop.
            ioExecutor.shutdown();
            ioExecutor.shutdownNow();
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
        }
        synchronized (this) {
            // After this, under the lock, a worker can no longer store its frame, and any frame
            // already stored is recycled here.
            destroyed = true;
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmapData = null;
            }
        }
        super.onDestroy();
    }

    private ImageView startView;

    private LinearLayout recordLinearLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout stopLayout;
    private boolean recording = false;

    private CircleProgressBar progressBar;

    /**
     * Empty marker event; the one instance below is posted on every tick, and the subscriber reads
     * the shared elapsed value.
     */
    private class ProgressData implements Serializable {
    }

    private ProgressData progressData = new ProgressData();

    private int maxDuration = 30 * 1000;// 最多30秒
    private volatile int elapsed = 0;// 计时时间(ms)
    /**
     * With a 250 ms tick, 120 ticks reach the 30000 ms limit.
     */
    private int tickInterval = 250;

    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread, so elapsed is volatile. The post is delivered to
            // onProgressChange on the main thread.
            elapsed += tickInterval;
            EventBus.getDefault().post(progressData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        // The tick that pushes elapsed past the limit ends the recording. The first tick fires at
        // once, so elapsed goes 250, 500, ... and the stop comes at 30250.
        if (elapsed > maxDuration) {
            stopTimer();
        } else {
            progressBar.setProgress(elapsed);
        }
    }

    private VoiceDialog voiceDialog;
    private String radioTime;

    private void showVoiceDialog() {
        // The dialog is built once; each showing gets the current voicePath, so it plays the
        // latest recording.
        if (voiceDialog == null) {
            voiceDialog = new VoiceDialog(this);
            voiceDialog.setListener(new VoiceDialog.RecordListener() {
                @Override
                public void onRecord() {
                    super.onRecord();
                    showRecordPanel();
                }
            });
        }
        voiceDialog.setVoicePath(voicePath);
        voiceDialog.show();
    }

    private void startRecording() {
        // A second start while recording is ignored.
        if (recording) {
            return;
        }
        recording = true;
        File dir = new File(StoragePaths.tempPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        String lastVoicePath = voicePath;
        // The new file name is user id, underscore, current millisecond and ".mp3". The previous
        // path is kept so a failed start can restore it.
        voicePath = dir + "/" + userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp3";
        if (!prepareRecorder()) {
            // The recorder did not start, e.g. the microphone is busy: nothing is recorded, and
            // the earlier voice stays the one to play and submit.
            recording = false;
            voicePath = lastVoicePath;
            return;
        }
        startView.setVisibility(View.INVISIBLE);
        stopLayout.setVisibility(View.VISIBLE);
        startTimer();
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        // The flag is cleared before stopTimer, whose simulated stop click comes back here and
        // returns at the guard above.
        recording = false;
        releaseRecorder();
        startView.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);
        recheckLayout.setVisibility(View.VISIBLE);
        // The clip length is kept in whole seconds, for example 12750 ms becomes "12", and it is
        // sent as radio_time.
        long second = MediaPlayerUtil.getMediaTime(voicePath) / 1000L;
        radioTime = String.valueOf(second);
        voiceLengthView.setText(radioTime);
        hideRecordPanel();
        stopTimer();
    }

    private void startTimer() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        elapsed = 0;
        // Fixed-rate ticks start right away, and the bar's maximum is set to the same 30000 ms
        // limit.
        scheduler.scheduleAtFixedRate(new ProgressTicker(), 0, tickInterval, TimeUnit.MILLISECONDS);
        progressBar.setProgress(0);
        progressBar.setMax(maxDuration);
    }

    private void stopTimer() {
        // The scheduler is dropped after shutdown, so the next startTimer builds a new one.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
            scheduler = null;
        }
        // Simulates a stop tap. When the time limit ends a recording, this runs stopRecording,
        // which stops the recorder and updates the views.
        stopLayout.callOnClick();
        elapsed = 0;
        progressBar.setProgress(0);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        priceUnitView = findViewById(R.id.tv_priceunit);
        helpView = findViewById(R.id.tv_help);
        saveView = findViewById(R.id.tv_save);
        priceEdit = findViewById(R.id.et_balance);
        recheckLayout = findViewById(R.id.voicereadyRL);
        voiceLengthView = findViewById(R.id.tv_voicelong);
        upVoiceView = findViewById(R.id.iv_upvoice);
        videoView = findViewById(R.id.iv_video);
        upVideoView = findViewById(R.id.iv_upvideo);
        coverView = findViewById(R.id.iv_cover);
        upCoverView = findViewById(R.id.iv_upcover);
        progressBar = findViewById(R.id.cpb_progress);
        startView = findViewById(R.id.iv_start);
        stopLayout = findViewById(R.id.stopRL);
        recordLayout = findViewById(R.id.recoreViewRL);
        recordLinearLayout = findViewById(R.id.recoreViewLL);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        skillItem = (SkillEditItem) intent.getSerializableExtra("SKILLTYPE");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        TxtCache cache = TxtCache.getCache(getApplication());
        priceUnitView.setText(cache.k_balance_name + "/" + skillItem.unit_num + skillItem.price_unit);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);

        backView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        recheckLayout.setOnClickListener(this);
        upVoiceView.setOnClickListener(this);
        upVideoView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        upCoverView.setOnClickListener(this);
        startView.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (skillItem == null) {
            finish();
            return;
        }
        if (titleView != null) {
            titleView.setText(skillItem.skill_name);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.voicereadyRL:
                showVoiceDialog();
                break;
            case R.id.iv_upvideo:
            case R.id.iv_video:
                pickVideo();
                break;
            case R.id.iv_cover:
            case R.id.iv_upcover:
                pickCover();
                break;
            case R.id.iv_upvoice:
                showRecordPanel();
                break;
            case R.id.tv_help:
                if (!StringUtil.isEmptyOrNull(skillItem.skill_img)) {
                    Intent intent = new Intent();
                    intent.putExtra("URL", skillItem.skill_img);
                    ActivityRegistry.createActivity("WEBACTIVITY").navigate(this, intent);
                }
                break;
            case R.id.tv_save:
                submit();
                break;
            case R.id.stopRL:
                stopRecording();
                break;
            case R.id.iv_start:
                checkAudioPermission();
                break;
            case R.id.recoreViewRL:
                // A tap on the panel's background closes it only when no recording is running.
                if (!recording) {
                    hideRecordPanel();
                }
                break;
        }
    }

    private void showRecordPanel() {
        recordLayout.setVisibility(View.VISIBLE);
    }

    private void submit() {

        // Inputs are checked in the order cover, video, voice, price; the first missing one shows
        // its message and nothing is uploaded.
        if (StringUtil.isEmptyOrNull(coverPath)) {
            showToast(getResources().getString(R.string.skill_edit_detail_cover_txt3));
            return;
        }
        if (StringUtil.isEmptyOrNull(videoPath)) {
            showToast(getResources().getString(R.string.skill_edit_detail_video_txt3));
            return;
        }
        if (StringUtil.isEmptyOrNull(voicePath)) {
            showToast(getResources().getString(R.string.skill_edit_detail_voice_txt3));
            return;
        }
        price = priceEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(price)) {
            showToast(getResources().getString(R.string.skill_edit_detail_price_txt));
            return;
        }
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        // On first save, the static OSS upload directory is switched to the skill folder; this
        // affects any later upload that reads it.
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = OssCache.upload_file_aliyun_filedir_skill;
        }
        // Starts the chain; the later steps run from onUpLoadFileResult.
        uploadCover();

    }

    private void uploadCover() {
        if (StringUtil.isEmptyOrNull(coverPath)) {
            uploadVideo();
            return;
        }
        UserCache userCache = UserCache.getInstance().getCache();
        // For example, user id 42 and millisecond value 123 give "42_123.jpg".
        coverKey = userCache.userid + "_" + DateUtil.getCurrentMS() + ".jpg";
        // The cover is sent without a separate thumbnail; the last argument is the progress text
        // for the upload.
        uploader.uploadFileWithCover(this, coverPath, null,
                ossCache,
                coverKey,
                getResources().getString(R.string.skill_edit_detail_cover_txt4));
    }

    private void uploadVideo() {
        if (StringUtil.isEmptyOrNull(videoPath)) {
            uploadVoice();
            return;
        }
        try {
            // generateVideoCover's worker sets thumbPath and writes the file; it is waited for, so
            // this video's whole thumbnail is sent.
            thumbTask.get();
        } catch (Exception e) {
        }
        UserCache userCache = UserCache.getInstance().getCache();
        // The key is built after the wait, using the same user-id-and-millisecond pattern with
        // ".mp4".
        videoKey = userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp4";
        uploader.uploadFileWithCover(this, videoPath, thumbPath,
                ossCache,
                videoKey,
                getResources().getString(R.string.skill_edit_detail_video_txt4));
    }

    private void uploadVoice() {
        if (StringUtil.isEmptyOrNull(voicePath)) {
            uploadSkill();
            return;
        }
        UserCache userCache = UserCache.getInstance().getCache();
        // Its upload result triggers uploadSkill through onUpLoadFileResult.
        voiceKey = userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp3";
        uploader.uploadFileWithCover(this, voicePath, null,
                ossCache,
                voiceKey,
                getResources().getString(R.string.skill_edit_detail_voice_txt4));
    }

    private void uploadSkill() {
        if (skillApi == null) {
            skillApi = new UserRemoteManager(getApplication());
        }
        UpSkillParams params = new UpSkillParams();
        params.skilltype = skillItem.id;
        // The skill is sent with all three upload keys, the server-side key of the video's cover,
        // the price entered at save time, and the clip length in seconds.
        params.skillcover = coverKey;
        params.skillvideo = videoKey;
        params.skillvideocover = coverVideoKey;
        params.skillradio = voiceKey;
        params.skillprice = price;
        params.radio_time = radioTime;
        skillApi.applySkill(this, params);
        showProgress();
    }

    private MediaRecorder mediaRecorder;

    public boolean prepareRecorder() {
        // Creates the output file and any missing parent folders ahead of time; a creation failure
        // is ignored and left to the recorder.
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
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source before format, output file and encoder after
            // format, and prepare before start. A failure releases the recorder and returns false.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(voicePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            return false;
        }
    }

    public void releaseRecorder() {
        try {
            // Stop, reset and release are called in that order. If any of them throws, for example
            // stop on a clip that is too short, the recorder is still released.
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
        } catch (Exception e) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        }
    }

}

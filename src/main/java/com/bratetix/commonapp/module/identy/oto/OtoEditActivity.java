/*
 * Lets the user attach a video and a voice clip to their profile, edit a greeting, and submit all
 * three. On start it shows the cached profile's video cover and voice, and downloads the saved
 * voice into a per-user folder if that file is absent. Recording runs a MediaRecorder alongside a
 * 250 ms ticker. The ticker's EventBus posts move the circular progress bar and stop the recording
 * past the limit. Submitting chains the work through EventBus results: the video upload (after its
 * cover task), then the voice upload, then a profile save. Background threads reach the main
 * thread only through EventBus posts, so the activity stays registered from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.identy.oto;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.user.skill.mineedit.up.BitmapData;
import com.bratetix.commonapp.module.user.skill.mineedit.up.a.VoiceDialog;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.config.UrlBuilder;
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
import lib.util.FileUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view passes this activity as its listener, so all taps arrive in the single
 * onClick below.
 */
public class OtoEditActivity extends BaseRouterActivity {


    private ImageView backIV;
    private ImageView uploadVideoIV;
    private ImageView videoIV;
    private ImageView audioIV;
    private RelativeLayout voicereadyRL;
    private TextView voiceLengthTV;
    private TextView saveTV;
    private View recordViewRL;
    private CircleProgressBar cpb;
    private ImageView startIV;
    private RelativeLayout stopRL;

    private LinearLayout wordsLinear;
    private LinearLayout helpLL;

    private boolean recording = false;//是否正在录制
    private int recordMaxTime = 30000;//录制最大时长（毫秒）
    /**
     * The ticker thread writes this and the main thread reads it in onProgressChange; volatile
     * makes each tick's value visible there.
     */
    private volatile int recordTime = 0;//已录制的时长（毫秒）
    /**
     * With a 30000 ms limit and 250 ms steps, the bar is full after 120 ticks, and
     * onProgressChange stops on the 121st, when recordTime reaches 30250.
     */
    private int delay = 250;//进度刷新间隔（毫秒）

    private String voicePath;//生成的本地语音路径
    private String voiceLength;//生成本地语音的时长(秒)

    private String remoteVoiceUrl;//之前上传的语音,远程地址
    private String ownerId;//之前上传的语音,对应用户的ID
    private String localVoicePath;//之前上传的语音,下载下来的本地路径

    /**
     * One instance is reused for every download post, and onVoiceDownResult compares its filepath
     * with localVoicePath.
     */
    private VoiceDownloadData voiceDownloadData;//语音下载完成的通知数据
    /**
     * The URL being downloaded, read by downloadVoice's worker thread.
     */
    private String pickedVoicePath;

    private String videoPath;//生成的本地视频路径
    private String videoName;//上传到OSS的视频名字
    private String videoCoverName;//上传到OSS的视频封面名字
    private String voiceName;//上传到OSS的音频名字

    /**
     * Reused holder for the extracted cover frame, posted to onLoadBitmap after each extraction.
     */
    private BitmapData bitmapData;
    /**
     * Set by saveCoverImage's worker to the JPEG it writes; uploadVideo sends it as the video's
     * cover.
     */
    private String coverPath;
    private Future<?> coverTask;//写封面的任务

    /**
     * Greeting returned by OtoWordsActivity under request code 29; it stays null unless that
     * screen saved, and saveProfile sends it as is.
     */
    private String helloText;


    private MediaRecorder recorder;//录制语音帮助类
    private VoiceDialog voiceDialog;

    /**
     * Carries no data: each tick posts this same object, and onProgressChange reads recordTime
     * instead.
     */
    private VoiceProgressData progressData = new VoiceProgressData();//用于通知圆形进度条刷新
    private ScheduledExecutorService scheduledExecutorService;//用于通知圆形进度条刷新

    private UserRemoteManager remoteManager;

    /**
     * Created on first use by downloadVoice or saveCoverImage, and shut down in onDestroy.
     */
    private ExecutorService executorService;
    private RxPermissions rxPermissions;

    private OssCache ossCache;
    private UploadHelper uploadHelper;
    private String userId;
    private UserCache userCache;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otoinfo_auth);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backIV = (ImageView) findViewById(R.id.iv_back);
        uploadVideoIV = (ImageView) findViewById(R.id.iv_upvideo);
        videoIV = (ImageView) findViewById(R.id.iv_video);
        audioIV = (ImageView) findViewById(R.id.iv_audio);
        voicereadyRL = (RelativeLayout) findViewById(R.id.voicereadyRL);
        voiceLengthTV = (TextView) findViewById(R.id.tv_voicelong);
        saveTV = (TextView) findViewById(R.id.tv_save);
        recordViewRL = findViewById(R.id.recordViewRL);
        cpb = findViewById(R.id.cpb_progress);
        startIV = findViewById(R.id.iv_start);
        stopRL = findViewById(R.id.stopRL);
        wordsLinear = findViewById(R.id.ll_oto_words);
        helpLL = findViewById(R.id.helpLL);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backIV.setOnClickListener(this);
        uploadVideoIV.setOnClickListener(this);
        videoIV.setOnClickListener(this);
        audioIV.setOnClickListener(this);
        helpLL.setOnClickListener(this);
        if (voicereadyRL != null) {
            voicereadyRL.setOnClickListener(this);
        }
        saveTV.setOnClickListener(this);
        if (recordViewRL != null) {
            recordViewRL.setOnClickListener(this);
        }
        if (startIV != null) {
            startIV.setOnClickListener(this);
        }
        if (stopRL != null) {
            stopRL.setOnClickListener(this);
        }
        if (wordsLinear != null) {
            wordsLinear.setOnClickListener(this);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All profile values shown here come from this cached snapshot, which is read once at
        // start.
        userCache = UserCache.getInstance().getCache();
        userId = userCache.userid;
        // Only a layout that contains the voice area shows the saved voice and fetches its file.
        if (voicereadyRL != null) {
            refreshVoiceInfo();
            if (!StringUtil.isEmptyOrNull(userCache.radio_intro)) {
                applyRadioIntro(userCache.userid, userCache.radio_intro, userCache.radio_time);
            }
        }
        if (videoIV != null) {
            showVideoCover();
        }

    }

    private void showVideoCover() {
        if (StringUtil.isEmptyOrNull(userCache.video_cover)) {
            videoIV.setVisibility(View.INVISIBLE);
        } else {
            GlideImageLoader.loadUrlPlaceholder(this, videoIV, userCache.video_cover);
            videoIV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The voice area is visible only when the cached profile has a voice URL, and the length label
     * takes the cached time when there is one.
     */
    private void refreshVoiceInfo() {
        if (!StringUtil.isEmptyOrNull(userCache.radio_intro)) {
            voicereadyRL.setVisibility(View.VISIBLE);
        } else {
            voicereadyRL.setVisibility(View.INVISIBLE);
        }
        if (!StringUtil.isEmptyOrNull(userCache.radio_time)) {
            voiceLengthTV.setText(userCache.radio_time);
        } else {
            if (voicereadyRL.getVisibility() == View.VISIBLE) {
                //语音已准备好，但是时间为空，这时默认1s
                voiceLengthTV.setText("1");
            }
        }
    }

    /**
     * Stores the saved voice's URL and owner, then either reuses the already downloaded file or
     * starts a download. voicePath is set right away only when the file exists; otherwise
     * onVoiceDownResult sets it later.
     */
    public void applyRadioIntro(String userid, String mp3download, String time) {
        remoteVoiceUrl = mp3download;
        ownerId = userid;
        if (!StringUtil.isEmptyOrNull(remoteVoiceUrl)) {

            localVoicePath = resolveVoicePath();
            File voiceFile = new File(localVoicePath);
            if (!voiceFile.exists()) {//文件没有下载
                downloadVoice(remoteVoiceUrl);
            } else {//已下载，直接使用
                voicePath = localVoicePath;
            }
        }

    }

    /**
     * Runs on the shared cached pool: it downloads to a fixed temp file, copies that into
     * localVoicePath, then posts VoiceDownloadData so the main thread adopts the file. A failed
     * download or copy posts nothing, so voicePath stays unset.
     */
    private void downloadVoice(String url) {
        pickedVoicePath = url;
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                String tempVoicePath = StoragePaths.tempPath + "/tempuservoice.mp3";
                boolean downOK = HttpManager.getInstance(App.getApp()).saveFile(pickedVoicePath, tempVoicePath, null);//先下载到临时目录
                if (downOK) {
                    boolean copyOK = FileUtil.copyFileResult(tempVoicePath, localVoicePath);//再更换到专属目录
                    if (copyOK) {
                        if (voiceDownloadData == null) {
                            voiceDownloadData = new VoiceDownloadData();
                        }
                        voiceDownloadData.filepath = localVoicePath;
                        EventBus.getDefault().post(voiceDownloadData);
                    }
                }


            }
        });
    }

    /**
     * Builds audioPath + ownerId + "/" + the name StringUtil.splitFileName takes from the URL,
     * stores the result in localVoicePath and returns it. When no URL is set it returns null and
     * leaves localVoicePath untouched.
     */
    public String resolveVoicePath() {
        if (StringUtil.isEmptyOrNull(remoteVoiceUrl)) {
            return null;
        }
        String dir = StoragePaths.audioPath + ownerId + "/";
        String localpath = dir + StringUtil.splitFileName(remoteVoiceUrl);
        localVoicePath = localpath;
        return localpath;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_video:
            case R.id.iv_upvideo:
                pickVideo();
                break;
            case R.id.iv_audio://录音
                showRecordView();
                break;
            case R.id.voicereadyRL://点击已录制试听
                showUploadDialog();
                break;
            case R.id.tv_save:
                submitVerify();
                break;
            // Tapping the overlay's background closes it, but not during a recording; that has to
            // end through the stop button or the back key.
            case R.id.recordViewRL:
                if (!recording) {
                    hideRecordView();
                }
                break;
            case R.id.iv_start://开始录音
                checkRecordPermission();
                break;
            case R.id.stopRL:
                finishRecording();
                break;
            // Opens the greeting editor, prefilled with the cached text; its result comes back
            // under request code 29.
            case R.id.ll_oto_words:
                Intent intent = new Intent(this, OtoWordsActivity.class);
                if (!StringUtil.isEmptyOrNull(userCache.hello_text)) {
                    intent.putExtra("OTO_WORDS", userCache.hello_text);
                }
                startActivityForResult(intent, 29);
                break;
            case R.id.helpLL:
                // The help page URL is this string resource resolved against ApiUrls.baseUrl,
                // opened through the router's WEBACTIVITY entry.
                Intent helpIntent = new Intent();
                String authHelpUrl=getResources().getString(R.string.flav_auth_help);
                helpIntent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl,authHelpUrl));
                ActivityRegistry.createActivity("WEBACTIVITY").navigate(this, helpIntent);
                break;

        }
    }

    /**
     * Ends a recording. It frees the recorder, restores the start button, and shows the voice area
     * with the file's length in whole seconds (12800 ms gives "12"). It then closes the overlay
     * and stops the timer. The early return makes repeated calls harmless, and stopTimer's
     * callOnClick relies on that.
     */
    private void finishRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        releaseRecorder();
        startIV.setVisibility(View.VISIBLE);
        stopRL.setVisibility(View.INVISIBLE);

        voicereadyRL.setVisibility(View.VISIBLE);
        voiceLength = String.valueOf(MediaPlayerUtil.getMediaTime(voicePath) / 1000);
        voiceLengthTV.setText(voiceLength);
        hideRecordView();
        stopTimer();
    }

    /**
     * Shuts down the ticker and resets the progress. The callOnClick on stopRL goes through
     * onClick to finishRecording. When onProgressChange calls this at the limit, that ends the
     * recording. When finishRecording itself calls this, recording is already false, so the nested
     * call returns at once.
     */
    private void stopTimer() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        stopRL.callOnClick();
        recordTime = 0;
        cpb.setProgress(0);
    }

    /**
     * If stop throws, for example because no valid audio was captured, the catch still releases
     * the recorder. A null recorder throws a NullPointerException into the same catch, where the
     * null check skips release.
     */
    public void releaseRecorder() {
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    private void hideRecordView() {
        recordViewRL.setVisibility(View.INVISIBLE);
    }

    private void showRecordView() {
        recordViewRL.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the OSS names gathered from upload results, the recorded length and the greeting. Any
     * of these not produced in this session goes as null. The progress indicator stays up while
     * the save runs.
     */
    private void saveProfile() {
        if (remoteManager == null) {
            remoteManager = new UserRemoteManager(getApplication());
        }
        UserSaveParams params = new UserSaveParams();
        params.video_name = videoName;
        params.video_cover = videoCoverName;
        params.radio_intro = voiceName;
        params.radio_time = voiceLength;
        params.hello_text = helloText;
        remoteManager.saveUserProfileWithActivity(this, params);
        showProgress();
    }

    /**
     * Needs at least a picked video or a voice file. The helpers are created once, and the OSS
     * target folder is switched to the voice-intro folder when the cache is first fetched.
     * Uploading always begins with uploadVideo, which hands over to the voice when there is no
     * video.
     */
    private void submitVerify() {//上传
        if (StringUtil.isEmptyOrNull(videoPath) && StringUtil.isEmptyOrNull(voicePath)) {
            showToast(getResources().getString(R.string.oto_verify_no_voice_video));
            return;
        }
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            // The folder lives in a static field of OssCache, so this choice also holds outside
            // this activity.
            OssCache.upload_file_aliyun_filedir = OssCache.upload_file_aliyun_radio_intro_filedir;
        }
        uploadVideo();
    }

    /**
     * Names the upload userid_<ms>.mp3 so that onUpLoadFileResult can tell its result from the
     * video's. It does nothing when voicePath is empty.
     */
    private void uploadVoice() {

        if (!StringUtil.isEmptyOrNull(voicePath)) {
            voiceName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
            uploadHelper.uploadFileWithCover(this, voicePath, null, ossCache, voiceName
                    , getResources().getString(R.string.skill_edit_detail_voice_txt4));

        }
    }

    /**
     * Without a video this goes straight to the voice upload. Otherwise the voice upload is
     * started by onUpLoadFileResult once the video's result arrives.
     */
    private void uploadVideo() {

        if (StringUtil.isEmptyOrNull(videoPath)) {
            uploadVoice();
        } else {
            try {
                // saveCoverImage's worker sets coverPath and writes the file; it is waited for, so
                // this video's whole cover is sent.
                coverTask.get();
            } catch (Exception e) {
            }
            // The millisecond timestamp gives each upload a new name, and onUpLoadFileResult
            // matches results by that name.
            videoName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
            uploadHelper.uploadFileWithCover(this, videoPath, coverPath, ossCache, videoName
                    , getResources().getString(R.string.skill_edit_detail_video_txt4));
        }

    }

    /**
     * Asks the picker for one video with an empty VIDEOS list; the answer returns to
     * onActivityResult under request code 17.
     */
    private void pickVideo() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", 1);
        ArrayList<String> videos = new ArrayList<>();
        intent.putExtra("VIDEOS", videos);
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the earlier video and greeting as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == 17) {
                ArrayList<String> videoPaths = data.getStringArrayListExtra("VIDEOS");
                // An empty selection keeps any earlier video and its cover task.
                if (videoPaths == null || videoPaths.size() == 0) {
                    return;
                }
                videoPath = videoPaths.get(0);
                saveCoverImage();
            } else if (requestCode == 29) {
                helloText = data.getStringExtra("OTO_WORDS");
            }


        }
    }

    /**
     * On the shared pool, grabs one frame, posts it for the preview, then writes it as a
     * timestamped JPEG in the temp folder and records that path in coverPath. The stored Future
     * lets uploadVideo wait until the file is written.
     */
    private void saveCoverImage() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        coverTask = executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap oldBitmap = bitmapData.bitmap;
                Bitmap newBitmap = extractFrame(videoPath);
                bitmapData.bitmap = newBitmap;
                EventBus.getDefault().post(bitmapData);
                try {
                    coverPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                    BitmapUtil.storeImage(newBitmap, coverPath);
                } catch (FileNotFoundException e) {
                }

            }
        });
    }

    /**
     * Returns null when the source can't be read or no frame comes back. The retriever is released
     * in every case, and exceptions from release itself are ignored.
     */
    private Bitmap extractFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            //获取视频的一帧作为封面
            bitmap = retriever.getFrameAtTime();

        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ex) {
            }
        }
        return bitmap;
    }

    /**
     * Runs on the main thread for the worker's post; a null or recycled bitmap leaves the preview
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        if (bitmapData.bitmap != null) {
            if (!bitmapData.bitmap.isRecycled()) {
                videoIV.setImageBitmap(bitmapData.bitmap);
                videoIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The dialog is built once and reused. Each show passes the current voicePath, which is either
     * a fresh recording or the downloaded saved voice, and the dialog's record action reopens the
     * recording overlay.
     */
    private void showUploadDialog() {
        if (voiceDialog == null) {
            voiceDialog = new VoiceDialog(this);
            voiceDialog.setListener(new VoiceDialog.RecordListener() {

                @Override
                public void onRecord() {
                    super.onRecord();
                    showRecordView();
                }
            });
        }
        voiceDialog.setVoicePath(voicePath);
        voiceDialog.show();
    }

    /**
     * Recording starts only when RECORD_AUDIO is granted; a denial or an error does nothing.
     */
    private void checkRecordPermission() {//检查录音权限
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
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

    /**
     * The guard blocks a second start while a recording runs. Only the temp folder itself is made
     * here, while prepareRecorder also creates any missing parents of the output file.
     */
    private void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        File fileDir = new File(StoragePaths.tempPath);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        String lastVoicePath = voicePath;
        // Each recording gets a new file, userid_<ms>.mp3, so the earlier file stays on disk and
        // its path can be restored below.
        voicePath = fileDir + "/" + userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp3";
        if (!prepareRecorder()) {
            // The recorder did not start, e.g. the microphone is busy: nothing is recorded, and
            // the earlier voice stays the one to play and submit.
            recording = false;
            voicePath = lastVoicePath;
            return;
        }
        startIV.setVisibility(View.INVISIBLE);
        stopRL.setVisibility(View.VISIBLE);
        startTimer();
    }

    /**
     * Ticks start with no initial delay and repeat every 250 ms. The scheduler is made anew for
     * each recording, because stopTimer nulls it.
     */
    private void startTimer() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        recordTime = 0;
        scheduledExecutorService.scheduleAtFixedRate(new ProgressTicker(), 0, delay, TimeUnit.MILLISECONDS);
        cpb.setProgress(recordTime);
        cpb.setMax(recordMaxTime);
    }


    /**
     * Creates the output file and its folders first; an IOException there is ignored, and success
     * is decided by the recorder steps below. Returns true only after start succeeds.
     */
    public boolean prepareRecorder() {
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
            // MediaRecorder requires this order: source, format, output file and encoder, prepare,
            // then start. A failure releases the recorder and returns false.
            recorder = new MediaRecorder();
            /* 准备 */
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(voicePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            /* 开始 */
            recorder.start();
            return true;
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            return false;
        }

    }

    /**
     * Registration comes before super.onCreate, so the activity is already a subscriber while the
     * base class's setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A recording still running, e.g. when the back icon closes the screen, is ended here, so
        // the microphone and the progress timer are freed.
        finishRecording();
        // shutdownNow also interrupts download and cover tasks that are still running.
        if (executorService != null) {
            executorService.shutdown();
            executorService.shutdownNow();
        }
        // Unregistering keeps later posts from background tasks from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Adopts the downloaded file only when its path still equals localVoicePath; a post for any
     * other path is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDownResult(VoiceDownloadData voiceDownloadData) {
        if (!StringUtil.isEmptyOrNull(localVoicePath)) {
            if (localVoicePath.equals(voiceDownloadData.filepath)) {
                voicePath = localVoicePath;
            }
        }

    }

    /**
     * With the default limit, the 120th tick makes recordTime 30000, which is not above 30000, so
     * the bar is drawn full. The 121st tick makes it 30250, so stopTimer ends the recording
     * through finishRecording.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(VoiceProgressData progressData) {
        if (recordTime > recordMaxTime) {
            stopTimer();
        } else {
            cpb.setProgress(recordTime);
        }
    }

    /**
     * While the recording overlay is open, back ends a running recording or closes the overlay,
     * instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (recordViewRL != null && recordViewRL.getVisibility() == View.VISIBLE) {
            if (recording) {
                finishRecording();
            } else {
                hideRecordView();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Any NotifyUserData post is taken as a successful save: it shows a toast and closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserData(NotifyUserData notifyUserData) {
        showToast(getResources().getString(R.string.oto_verify_result_ok));
        finish();
    }

    /**
     * Matches each upload result by its name. The video's result keeps the cover's OSS name, then
     * moves on to the voice upload, or straight to the save when there is no voice. The voice's
     * result triggers the save. Results with any other name are ignored, and so is every result
     * while no upload has been named.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib fileOssData) {

        if (fileOssData.tempname.equals(videoName)) {
            videoCoverName = fileOssData.tempnamecover;
            if (StringUtil.isEmptyOrNull(voicePath)) {
                saveProfile();
            } else {
                uploadVoice();
            }

        } else if (fileOssData.tempname.equals(voiceName)) {
            saveProfile();
        }
    }

    /**
     * Posted by downloadVoice's worker; filepath is the localVoicePath that the copy went to.
     */
    public class VoiceDownloadData implements Serializable {//语音下载后的本地文件
        public String filepath;
    }

    /**
     * Used only as the EventBus event type that routes ticks to onProgressChange.
     */
    private class VoiceProgressData implements Serializable {//语音录制时长的通知数据

    }

    /**
     * Runs on the scheduler thread. It only adds one step and posts, and leaves the limit check to
     * onProgressChange on the main thread.
     */
    private class ProgressTicker implements Runnable {//语音录制时长的计时器

        @Override
        public void run() {
            recordTime += delay;
            EventBus.getDefault().post(progressData);
        }
    }
}

/*
 * Plays one course lesson video in the Aliyun VOD player view, lists the course's lessons beneath
 * it, and keeps one saved playback position per course in a per-user local database. Intent extras
 * are read by loadIntentData, both from parseIntent and from onNewIntent; onInitData wires the
 * player, builds the lesson list controller and calls bindCourseViews. bindCourseViews starts
 * playback from a VidAuth and queues a background read of saved progress, which is posted on
 * EventBus and applied by onLessProgress on the main thread; finish writes the current position
 * back on the same executor. Player callbacks reach the activity through nested listener classes,
 * each holding a WeakReference and forwarding to a private method. The three EventBus subscribers
 * are live from onCreate, which registers before super.onCreate, until onDestroy unregisters them.
 */
package com.bratetix.commonapp.module.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener;
import com.aliyun.player.alivcplayerexpand.softinput.SoftInputDialogFragment;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.gesturedialog.BrightnessDialog;
import com.aliyun.player.alivcplayerexpand.view.more.AliyunShowMoreValue;
import com.aliyun.player.alivcplayerexpand.view.more.DanmakuSettingView;
import com.aliyun.player.alivcplayerexpand.view.more.ShowMoreView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.alivcplayerexpand.view.more.TrackInfoView;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.aliyunplayerbase.view.tipsview.TipsView;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.Definition;
import com.aliyun.player.source.VidAuth;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.attention.CourseDetailEvent;
import com.bratetix.commonapp.module.attention.CourseListController;
import com.bratetix.commonapp.module.attention.CourseRequestHelper;
import com.bratetix.commonapp.module.course.LessionLearnData;
import com.bratetix.commonapp.module.course.db.CourseDao;
import com.bratetix.commonapp.module.course.db.CourseDbManager;
import com.bratetix.commonapp.module.course.db.CourseTable;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.course.CourseItem;
import com.bratetix.commonapp.pojo.course.LessonItem;
import com.bratetix.commonapp.pojo.course.VideoItem;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.ScreenUtil;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayCourseAvtivity extends BaseRouterActivity {

    /**
     * Lesson section id from the "showid" extra; onNewIntent compares the incoming extra with it
     * to decide whether to reload, and it is passed to the list controller as the section id.
     */
    protected String showId;
    /**
     * Purchase flag from the "class_isbuy" extra, defaulting to false; it is handed to the list
     * controller only once, when the controller is created.
     */
    private boolean classBought;
    /**
     * Play authorization taken from the intent's VideoItem; buildVidAuth pairs it with the video
     * id.
     */
    private String playAuth;
    private String videoId;
    private AliyunVodPlayerView playerView;
    private View titleBar;
    /**
     * Reused holder for the saved progress; the executor task fills it and posts it, so one
     * instance travels through EventBus on every load.
     */
    private LessionLearnData learnData;
    /**
     * Key of the progress row in CourseDao, used for both reading and writing; remote detail
     * requests use courseId instead.
     */
    protected String courseNumber;
    /**
     * Last known position: set from the saved row before seeking, and from the player just before
     * saving.
     */
    private int playPosition;
    /**
     * Created lazily by whichever of loadLearnProgress or saveLearnProgress runs first; as a
     * cached pool it can run a load and a save at the same time.
     */
    private ExecutorService executor;
    private String courseId;
    private CourseItem courseItem;
    private VideoItem videoItem;
    /**
     * Lesson id of the video now loaded; it is saved with the position and compared when progress
     * is restored.
     */
    private String lessonId;
    private TextView nameView;
    private TextView numView;
    private String courseTitle;
    /**
     * Single list instance given to the controller through setLessonItems; it is cleared and
     * refilled in place, never reassigned, so that instance stays the one that changes.
     */
    private ArrayList<LessonItem> lessonList;
    private MyRecyclerView recyclerView;
    private CourseListController courseListController;
    private CourseRequestHelper courseManager;
    /**
     * Holds the most recently opened menu or track dialog; each show method replaces it with a new
     * dialog.
     */
    private AlivcShowMoreDialog showMoreDialog;

    @Override
    public void finish() {
        // Saving runs before super.finish, while playerView is still set; onDestroy later nulls
        // it, and saveLearnProgress does nothing without a player.
        saveLearnProgress();
        super.finish();
    }

    private static class TipsBackListener implements OnTipsViewBackClickListener {

        /**
         * Weak so the listener, which the player view keeps, does not keep a finished activity
         * reachable; each listener class below uses the same pattern.
         */
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public TipsBackListener(VideoPlayCourseAvtivity aliyunPlayerSkinActivity) {
            activityRef = new WeakReference<>(aliyunPlayerSkinActivity);
        }

        /**
         * The tips view back button goes through exitPage to finish, so leaving this way also
         * saves progress.
         */
        @Override
        public void onBackClick() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.exitPage();
            }
        }

    }

    private void exitPage() {

        finish();
    }


    private static class TipClickListener implements TipsView.OnTipClickListener {

        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public TipClickListener(VideoPlayCourseAvtivity aliyunPlayerSkinActivity) {
            activityRef = new WeakReference<>(aliyunPlayerSkinActivity);
        }

        /**
         * Of the tip callbacks, only exit and retry act on the activity; the others leave the tips
         * view's actions to the player view.
         */
        @Override
        public void onContinuePlay() {

        }

        @Override
        public void onStopPlay() {

        }

        @Override
        public void onRefreshSts() {
        }

        @Override
        public void onReplay() {

        }


        @Override
        public void onExit() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }


        @Override
        public void onWait() {

        }

        @Override
        public void onRetryPlay(int errorCode) {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                // A loading timeout retries the player directly; every other error code goes
                // through retryPlay, called with false.
                if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.getValue()) {
                    activity.playerView.reTry();
                } else {
                    activity.retryPlay(false);
                }
            }
        }


    }

    private static class InfoListener implements IPlayer.OnInfoListener {

        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public InfoListener(VideoPlayCourseAvtivity aliyunPlayerSkinActivity) {
            activityRef = new WeakReference<>(aliyunPlayerSkinActivity);
        }

        /**
         * Only the cache-error toast in handlePlayerInfo reacts to these info events.
         */
        @Override
        public void onInfo(InfoBean infoBean) {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.handlePlayerInfo(infoBean);
            }
        }


    }

    /**
     * 获取视频索引列表选择点击回调。
     */
    private static class TrackInfoClickListener implements ControlView.OnTrackInfoClickListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public TrackInfoClickListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Each of the four callbacks opens a dialog for its own track type, listing the tracks the
         * control view supplies.
         */
        @Override
        public void onAudioClick(List<TrackInfo> audioTrackInfoList) {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                skinActivity.showAudioTracks(audioTrackInfoList);
            }
        }

        @Override
        public void onBitrateClick(List<TrackInfo> bitrateTrackInfoList) {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                skinActivity.showBitrateTracks(bitrateTrackInfoList);
            }
        }

        @Override
        public void onDefinitionClick(List<TrackInfo> definitionTrackInfoList) {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                skinActivity.showDefinitionTracks(definitionTrackInfoList);
            }
        }

        @Override
        public void onSubtitleClick(List<TrackInfo> subtitleTrackInfoList) {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                skinActivity.showSubtitleTracks(subtitleTrackInfoList);
            }
        }
    }

    /**
     * 弹幕输入 回调逻辑。
     */
    private static class SoftKeyHideListener implements AliyunVodPlayerView.OnSoftKeyHideListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public SoftKeyHideListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The danmaku paint button opens the lazily created input dialog.
         */
        @Override
        public void onClickPaint() {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                //弹出弹幕编辑框
                skinActivity.showSoftInput();
            }
        }

        @Override
        public void softKeyHide() {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                //隐藏软键盘
                skinActivity.hideSoftInput(skinActivity);
            }
        }
    }

    /**
     * 屏幕亮度回调逻辑。
     */
    private static class ScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public ScreenBrightnessListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The gesture value is applied to this window first, where setWindowBrightness turns 60
         * into 0.6f, and is then passed to the player so its own brightness state matches.
         */
        @Override
        public void onScreenBrightness(int brightness) {
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            if (skinActivity != null) {
                //根据改变之后的亮度设置当前Activity的亮度
                skinActivity.setWindowBrightness(brightness);
                if (skinActivity.playerView != null) {
                    //通知player亮度发生改变
                    skinActivity.playerView.setScreenBrightness(brightness);
                }
            }
        }
    }

    /**
     * Raw system brightness read once in initPlayer and scaled there from 0–255 to 0–100.
     */
    private int brightness;

    /**
     * 获取系统屏幕亮度，读取失败时返回0。
     */
    private int getScreenBrightness() {
        ContentResolver localContentResolver = getContentResolver();
        int localScreenBrightness;
        try {
            // If the "screen_brightness" setting is absent, 255 is returned; initPlayer treats the
            // result as a 0–255 value.
            localScreenBrightness = Settings.System.getInt(localContentResolver,
                    "screen_brightness", 255);
        } catch (Exception localException) {
            localException.printStackTrace();
            localScreenBrightness = 0;
        }
        return localScreenBrightness;
    }

    /**
     * 为播放器指定初始化类型。
     */
    private VidAuth buildVidAuth(String vid) {
        VidAuth vidAuth = new VidAuth();
        vidAuth.setVid(vid);
        vidAuth.setPlayAuth(playAuth);
        // A preview limit is attached only when the global preview time is positive; at zero or
        // below, no play config is set on the VidAuth.
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen mVidPlayerConfigGen = new VidPlayerConfigGen();
            mVidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidAuth.setPlayConfig(mVidPlayerConfigGen);
        }
        // With auto switching on, AUTO is the only requested definition; otherwise no definition
        // list is set and the player keeps its own choice.
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            List<Definition> defaultDefinition = new ArrayList<>();
            defaultDefinition.add(Definition.DEFINITION_AUTO);
            vidAuth.setDefinition(defaultDefinition);
        }
        return vidAuth;
    }

    /**
     * 屏幕方向改变回调。
     *
     * @param from    , 变化前
     * @param current ,变化后
     */
    private void applyScreenMode(boolean from, AliyunScreenMode current) {
        // Records every orientation change in screenMode; it does not touch currentScreenMode,
        // which only toggleFullScreen changes.
        if (screenMode != current) {
            screenMode = current;
        }
    }

    private void syncSmallScreenMode(boolean from, AliyunScreenMode currentScreenMode) {
        // Reassigns only for Small, so after applyScreenMode has run the field holds the same
        // value either way.
        if (currentScreenMode == AliyunScreenMode.Small) {
            screenMode = currentScreenMode;
        }
    }

    /**
     * 更多按钮点击回调。
     */
    private static class ShowMoreClickListener implements ControlView.OnShowMoreClickListener {

        WeakReference<VideoPlayCourseAvtivity> activityRef;

        ShowMoreClickListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<VideoPlayCourseAvtivity>(activity);
        }

        @Override
        public void showMore() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                // Taps that FastClickUtil judges too fast are dropped, so rapid repeats do not
                // each build a new menu dialog.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                activity.showMoreMenu(activity);
            }
        }

    }

    /**
     * Seek开始回调。
     */
    private static class SeekStartListener implements AliyunVodPlayerView.OnSeekStartListener {

        WeakReference<VideoPlayCourseAvtivity> activityRef;

        SeekStartListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<VideoPlayCourseAvtivity>(activity);
        }

        /**
         * The seek position reported by the player is not passed on.
         */
        @Override
        public void onSeekStart(int position) {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.onSeekStarted();
            }
        }
    }

    /**
     * Seek完成回调
     */
    private static class SeekCompleteListener implements IPlayer.OnSeekCompleteListener {

        WeakReference<VideoPlayCourseAvtivity> activityRef;

        SeekCompleteListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<VideoPlayCourseAvtivity>(activity);
        }

        @Override
        public void onSeekComplete() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.onSeekFinished();
            }
        }
    }

    /**
     * 播放按钮点击回调。
     */
    private static class PlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {

        WeakReference<VideoPlayCourseAvtivity> activityRef;

        PlayStateBtnClickListener(VideoPlayCourseAvtivity activity) {
            activityRef = new WeakReference<VideoPlayCourseAvtivity>(activity);
        }

        /**
         * The player state code from the play button is forwarded unchanged.
         */
        @Override
        public void onPlayBtnClick(int playerState) {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayStateChanged(playerState);
            }
        }
    }

    /**
     * 鉴权过期listener
     */
    public static class TimeExpiredErrorListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener {
        WeakReference<VideoPlayCourseAvtivity> activityRef;

        public TimeExpiredErrorListener(VideoPlayCourseAvtivity fragment) {
            activityRef = new WeakReference<VideoPlayCourseAvtivity>(fragment);
        }

        /**
         * An expired play authorization shows a toast; playback is not re-authorized here.
         */
        @Override
        public void onTimeExpiredError() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.onTimeExpired();
            }
        }
    }


    private static class OrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        private final WeakReference<VideoPlayCourseAvtivity> activityRef;

        public OrientationChangeListener(VideoPlayCourseAvtivity skinActivity) {
            activityRef = new WeakReference<>(skinActivity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            // Both screen mode helpers run in this order on every orientation callback.
            VideoPlayCourseAvtivity skinActivity = activityRef.get();
            skinActivity.applyScreenMode(from, currentMode);
            skinActivity.syncSmallScreenMode(from, currentMode);
        }
    }

    private static class StoppedListener implements OnStoppedListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public StoppedListener(VideoPlayCourseAvtivity skinActivity) {
            activityRef = new WeakReference<>(skinActivity);
        }

        /**
         * Called when playback is stopped; the activity shows a short toast.
         */
        @Override
        public void onStop() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayerStopped();
            }
        }
    }

    private static class RenderingStartListener implements IPlayer.OnRenderingStartListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public RenderingStartListener(VideoPlayCourseAvtivity skinActivity) {
            activityRef = new WeakReference<>(skinActivity);
        }

        @Override
        public void onRenderingStart() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.onRenderingStarted();
            }
        }
    }

    private static class CompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public CompletionListener(VideoPlayCourseAvtivity skinActivity) {
            activityRef = new WeakReference<>(skinActivity);
        }

        /**
         * When a video ends, playNextLesson reports the course's current lesson as finished.
         */
        @Override
        public void onCompletion() {
            VideoPlayCourseAvtivity activity = activityRef.get();
            if (activity != null) {
                activity.playNextLesson();
            }
        }
    }


    private static class PreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<VideoPlayCourseAvtivity> activityRef;

        public PreparedListener(VideoPlayCourseAvtivity VideoPlayAvtivity) {
            activityRef = new WeakReference<>(VideoPlayAvtivity);
        }

        @Override
        public void onPrepared() {
            VideoPlayCourseAvtivity activity = activityRef.get();
        }
    }

    private int pendingValue = 0;

    /**
     * Created on first use by initBarrageInput and reused afterwards.
     */
    private SoftInputDialogFragment barrageInputDialog;//发送弹幕内容输入框
    /**
     * Rebuilt, together with its content view, each time showDanmakuSettings runs.
     */
    private AlivcShowMoreDialog danmakuDialog;
    private DanmakuSettingView danmakuSingleton;
    /**
     * Danmaku settings live on the activity so a new settings view opens with the last chosen
     * values; speed starts at 30, alpha and region at 0.
     */
    private int danmakuAlpha = 0;
    private int danmakuRegion = 0;
    private int danmakuSpeed = 30;

    private void hideSoftInput(Activity activity) {
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as it is.
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks to hide unless the keyboard was shown explicitly by the user.
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private class NetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<VideoPlayCourseAvtivity> activityRef;

        public NetConnectedListener(VideoPlayCourseAvtivity fragment) {
            activityRef = new WeakReference<VideoPlayCourseAvtivity>(fragment);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            VideoPlayCourseAvtivity activity = activityRef.get();
        }

        @Override
        public void onNetUnConnected() {
            VideoPlayCourseAvtivity activity = activityRef.get();
        }
    }

    private AliyunScreenMode screenMode;
    /**
     * Both fields start as Small through the chained assignment; currentScreenMode is driven by
     * toggleFullScreen and screenMode by the orientation callbacks.
     */
    AliyunScreenMode currentScreenMode = screenMode = AliyunScreenMode.Small;

    /**
     * Real display size, filled by initScreenSize during initViews.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Player height from the layout as first inflated, captured in initViews and restored when
     * leaving full screen.
     */
    private int portraitHeight;
    /**
     * The player view's own params object; toggleFullScreen changes its height in place, and
     * updateOrientationLayout writes to the same object.
     */
    private ViewGroup.LayoutParams layoutParams;

    @SuppressLint("SourceLockedOrientationActivity")
    public void toggleFullScreen() {
        // The mode is flipped first and the new mode is then applied, so each call alternates
        // between landscape and portrait.
        if (currentScreenMode == AliyunScreenMode.Small) {
            currentScreenMode = AliyunScreenMode.Full;
        } else {
            currentScreenMode = AliyunScreenMode.Small;
        }
        if (currentScreenMode == AliyunScreenMode.Full) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The height is the long side measured at startup; a portrait 1080×2340 display gives
            // 2340 here.
            layoutParams.height = screenHeight;
        } else if (currentScreenMode == AliyunScreenMode.Small) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            layoutParams.height = portraitHeight;
        }
    }

    private void initScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // Below API 17 getSize is used, which leaves out system decorations; from 17 on,
        // getRealSize reports the whole display, navigation bar included.
        if (Build.VERSION.SDK_INT < 17) {
            display.getSize(outPoint);
        } else {
            display.getRealSize(outPoint);
        }
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
    }


    /**
     * @description 设置屏幕亮度
     */
    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Converts a 0–100 value to the window's 0.0–1.0 scale, so 45 becomes 0.45f.
        lp.screenBrightness = brightness / 100.0f;
        window.setAttributes(lp);
    }


    /**
     * 显示弹幕输入编辑框。
     */
    private void showSoftInput() {
        // The input dialog is built once and then reused on later taps.
        if (barrageInputDialog == null) {
            initBarrageInput();
        }
        if (barrageInputDialog != null) {
            barrageInputDialog.show(getSupportFragmentManager(), "SoftInputDialogFragment");
        }
    }


    /**
     * 初始化弹幕输入框
     */
    private void initBarrageInput() {
        barrageInputDialog = SoftInputDialogFragment.newInstance();
        // The text goes to the player, and the dialog closes only when a player exists; without
        // one the dialog stays open.
        barrageInputDialog.setOnBarrageSendClickListener(new SoftInputDialogFragment.OnBarrageSendClickListener() {
            @Override
            public void onBarrageSendClick(String mDanmakuText) {
                if (playerView != null) {
                    playerView.setmDanmaku(mDanmakuText);
                    barrageInputDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示弹幕设置的View
     */
    private void showDanmakuSettings() {
        // A fresh dialog and settings view are built on every open and seeded with the stored
        // alpha, speed and region.
        danmakuDialog = new AlivcShowMoreDialog(VideoPlayCourseAvtivity.this);
        danmakuSingleton = new DanmakuSettingView(VideoPlayCourseAvtivity.this);
        danmakuSingleton.setAlphaProgress(danmakuAlpha);
        danmakuSingleton.setSpeedProgress(danmakuSpeed);
        danmakuSingleton.setRegionProgress(danmakuRegion);
        danmakuDialog.setContentView(danmakuSingleton);
        danmakuDialog.show();
        danmakuSingleton.setOnAlphaSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is stored before being sent to the player, so the next settings view
                // opens at this position.
                danmakuAlpha = progress;
                if (null != playerView) {
                    playerView.setDanmakuAlpha(danmakuAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        danmakuSingleton.setOnRegionSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                danmakuRegion = progress;
                if (null != playerView) {
                    playerView.setDanmakuRegion(danmakuRegion);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        danmakuSingleton.setOnSpeedSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                danmakuSpeed = progress;
                if (null != playerView) {
                    playerView.setDanmakuSpeed(danmakuSpeed);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Reset restores the player's danmaku defaults; the stored alpha, region and speed fields
        // keep their last values.
        danmakuSingleton.setOnDefaultListener(new DanmakuSettingView.OnDefaultClickListener() {
            @Override
            public void onDefaultClick() {
                if (playerView != null) {
                    playerView.setDanmakuDefault();
                }
            }
        });
    }



    /**
     * 展示更多设置。
     */
    private void showMoreMenu(final VideoPlayCourseAvtivity activity) {
        // The menu view is seeded with a snapshot of the player's current speed, volume, scale
        // mode and loop flag; volume is cast to int for the view.
        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue mAliyunShowMoreValue = new AliyunShowMoreValue();
        mAliyunShowMoreValue.setSpeed(playerView.getCurrentSpeed());
        mAliyunShowMoreValue.setVolume((int) playerView.getCurrentVolume());
        mAliyunShowMoreValue.setScaleMode(playerView.getScaleMode());
        mAliyunShowMoreValue.setLoop(playerView.isLoop());
        ShowMoreView view = new ShowMoreView(activity, mAliyunShowMoreValue);
        showMoreDialog.setContentView(view);
        showMoreDialog.show();
        view.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
            }
        });
        view.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                // The more menu closes, if it is still showing, before the danmaku dialog opens
                // over it.
                if (showMoreDialog != null && showMoreDialog.isShowing()) {
                    showMoreDialog.dismiss();
                }
                (VideoPlayCourseAvtivity.this).showDanmakuSettings();
            }
        });
        view.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to one SpeedValue; an unrecognized id leaves the speed
                // unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    playerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    playerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    playerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    playerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });

        view.setOnScaleModeCheckedChangedListener(new ShowMoreView.OnScaleModeCheckedChangedListener() {
            @Override
            public void onScaleModeChanged(RadioGroup group, int checkedId) {

                // An unrecognized radio id falls back to aspect fit, so a scale mode is always
                // applied.
                IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
                if (checkedId == R.id.rb_scale_aspect_fit) {
                    scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
                } else if (checkedId == R.id.rb_scale_aspect_fill) {
                    scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL;
                } else if (checkedId == R.id.rb_scale_to_fill) {
                    scaleMode = IPlayer.ScaleMode.SCALE_TO_FILL;
                }
                playerView.setScaleMode(scaleMode);
            }
        });


        view.setOnLoopCheckedChangedListener(new ShowMoreView.OnLoopCheckedChangedListener() {
            @Override
            public void onLoopChanged(RadioGroup group, int checkedId) {
                // Loop is on only when the open button is checked; any other id turns it off.
                boolean isLoop = checkedId == R.id.rb_loop_open;
                playerView.setLoop(isLoop);
            }
        });

        // The brightness slider starts from the player's stored brightness, when a player exists.
        if (playerView != null) {
            view.setBrightness(playerView.getScreenBrightness());
        }
        //亮度调节
        view.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {
            }

            // The slider value drives the window brightness and the player's brightness state, as
            // the gesture listener does.
            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                //根据当前进度改变亮度
                VideoPlayCourseAvtivity.this.setWindowBrightness(progress);
                if (playerView != null) {
                    //通知player亮度发生改变
                    playerView.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

        if (playerView != null) {
            view.setVoiceVolume(playerView.getCurrentVolume());
        }
        //声音调节
        view.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast applies before the division, so 80 becomes 0.8f; plain int division
                // would give 0.
                playerView.setCurrentVolume((float) progress / 100);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
    }


    private void showAudioTracks(List<TrackInfo> audioTrackInfoList) {
        // The current audio track is preselected from the player before the dialog opens;
        // showMoreDialog is replaced by this dialog.
        showMoreDialog = new AlivcShowMoreDialog(this);
        TrackInfoView view = new TrackInfoView(this);
        view.setTrackInfoLists(audioTrackInfoList);
        view.setCurrentTrackInfo(playerView.currentTrack(TrackInfo.Type.TYPE_AUDIO));
        showMoreDialog.setContentView(view);
        showMoreDialog.show();

        view.setOnAudioChangedListener(new TrackInfoView.OnAudioChangedListener() {
            @Override
            public void onAudioChanged(TrackInfo selectTrackInfo) {
                if (playerView != null) {
                    playerView.selectTrack(selectTrackInfo);
                }
            }
        });
    }

    private void showBitrateTracks(List<TrackInfo> bitrateTrackInfoList) {
        showMoreDialog = new AlivcShowMoreDialog(this);
        TrackInfoView view = new TrackInfoView(this);
        view.setTrackInfoLists(bitrateTrackInfoList);
        // Bitrate choices are matched against the player's current TYPE_VIDEO track.
        view.setCurrentTrackInfo(playerView.currentTrack(TrackInfo.Type.TYPE_VIDEO));
        showMoreDialog.setContentView(view);
        showMoreDialog.show();

        view.setOnBitrateChangedListener(new TrackInfoView.OnBitrateChangedListener() {
            @Override
            public void onBitrateChanged(TrackInfo selectTrackInfo, int autoSelected) {
                if (playerView != null) {
                    // The auto radio id switches to automatic bitrate; any other choice selects
                    // the given track.
                    if (autoSelected == R.id.auto_bitrate) {
                        playerView.selectAutoBitrateTrack();
                    } else {
                        playerView.selectTrack(selectTrackInfo);
                    }
                }
            }
        });
    }


    private void showDefinitionTracks(List<TrackInfo> definitionTrackInfoList) {
        showMoreDialog = new AlivcShowMoreDialog(this);
        TrackInfoView view = new TrackInfoView(this);
        view.setTrackInfoLists(definitionTrackInfoList);
        // Definition choices are matched against the player's current TYPE_VOD track.
        view.setCurrentTrackInfo(playerView.currentTrack(TrackInfo.Type.TYPE_VOD));
        showMoreDialog.setContentView(view);
        showMoreDialog.show();

        view.setOnDefinitionChangedListener(new TrackInfoView.OnDefinitionChangedListrener() {
            @Override
            public void onDefinitionChanged(TrackInfo selectTrackInfo) {
                if (playerView != null) {
                    playerView.selectTrack(selectTrackInfo);
                }
            }
        });
    }

    private void handlePlayerInfo(InfoBean infoBean) {
        // Only a cache error toasts its extra message; cache success and all other codes are
        // ignored.
        if (infoBean.getCode() != InfoCode.CacheSuccess) {
            if (infoBean.getCode() == InfoCode.CacheError) {
                Toast.makeText(this, infoBean.getExtraMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSubtitleTracks(List<TrackInfo> subtitleTrackInfoList) {
        showMoreDialog = new AlivcShowMoreDialog(this);
        TrackInfoView view = new TrackInfoView(this);
        view.setTrackInfoLists(subtitleTrackInfoList);
        view.setCurrentTrackInfo(playerView.currentTrack(TrackInfo.Type.TYPE_SUBTITLE));
        showMoreDialog.setContentView(view);
        showMoreDialog.show();

        view.setOnSubtitleChangedListener(new TrackInfoView.OnSubtitleChangedListener() {
            @Override
            public void onSubtitleChanged(TrackInfo selectTrackInfo) {
                if (playerView != null) {
                    playerView.selectTrack(selectTrackInfo);
                }
            }

            @Override
            public void onSubtitleCancel() {
                // Cancelling subtitles only shows a toast; no track change is sent to the player.
                Toast.makeText(VideoPlayCourseAvtivity.this, R.string.alivc_player_cancel_subtitle, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 鉴权过期回调。
     */
    private void onTimeExpired() {
        Toast.makeText(this, "鉴权过期", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // showId must already be set by the first intent, since equals is called on it; reopening
        // the same lesson keeps the current playback.
        if (showId.equals(intent.getStringExtra("showid"))) {
            //相同课时不作处理
            LogUtil.log("课时相同，返回");
            return;
        }
        // For a different lesson: reload the extras, restart playback with the new video, then
        // point the list at the new section and redraw it.
        loadIntentData(intent);//加载课时数据
        bindCourseViews();//绑定视图
        courseListController.setSectionId(showId);
        courseListController.refresh();
    }


    private void loadIntentData(Intent intent) {
        courseId = intent.getStringExtra("id");
        courseItem = (CourseItem) intent.getSerializableExtra("course_detail");
        videoItem = (VideoItem) intent.getSerializableExtra("video_path");
        courseNumber = intent.getStringExtra("course_number");
        courseTitle = intent.getStringExtra("title");
        showId = intent.getStringExtra("showid");
        classBought = intent.getBooleanExtra("class_isbuy", false);
        // videoItem must be present in the intent, since its fields are read without a check.
        playAuth = videoItem.playauth;
        videoId = videoItem.videoid;
        lessonId = videoItem.lessionid;

        if (courseItem != null) {
            // The lesson list is refilled in place only when the intent carries course detail.
            // Otherwise the earlier list, or the empty one made in initCourseList, stays in use.
            if (lessonList == null) {
                lessonList = new ArrayList<>();
            }
            lessonList.clear();
            // flattenLessons turns the course's nested lesson_list into the flat list the
            // controller shows.
            lessonList.addAll(CourseRequestHelper.flattenLessons(courseItem.lesson_list));

        }

        LogUtil.log("videoId:" + videoId);
    }

    /**
     * The event is posted from the executor thread, and MAIN delivery moves the seek onto the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessProgress(LessionLearnData data) {
        // A seek happens only when the stored lesson id matches the lesson now playing. A saved
        // row that belongs to a different lesson, or has no lesson id, is ignored, and playback
        // starts from the player's default position.
        if (lessonId != null && lessonId.equals(data.lessionid)) {
            playPosition = data.lessionprogress;
            if (playerView != null) {
                playerView.seekTo(playPosition);
            }
        }
    }

    /**
     * 从数据库读取保存的播放进度
     */
    private void loadLearnProgress() {
        // Lazily created executor, shared with saveLearnProgress.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {

                // The database is chosen by the cached user id, so saved progress is kept
                // separately for each user and keyed by courseNumber.
                CourseDao courseDao = CourseDbManager.getInstance(getApplication()).getDatabase(UserCache.getInstance().getCache().userid).courseDao();
                CourseTable courseTable = courseDao.getByCourseId(courseNumber);
                // Without a saved row nothing is posted, so playback starts where the player
                // begins by default.
                if (courseTable != null) {
                    if (learnData == null) {
                        learnData = new LessionLearnData();
                    }
                    learnData.lessionprogress = courseTable.lession_progress;//获取播放的进度
                    learnData.lessionid = courseTable.lession_id;//获取章节id
                    EventBus.getDefault().post(learnData);
                }
            }
        });
    }


    private void retryPlay(final boolean isDownLoad) {
        // Retries the current source when a player exists; the flag does not change the behaviour.
        if (playerView != null) {
            playerView.reTry();
        }
    }


    private void saveLearnProgress() {
        if (playerView != null) {
            // The position is read here, on the calling thread, before the database work is handed
            // to the executor.
            playPosition = playerView.getCurrentPosition();

            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {

                    // Same per-user database and courseNumber key that loadLearnProgress reads.
                    CourseDao courseDao = CourseDbManager.getInstance(getApplication()).getDatabase(UserCache.getInstance().getCache().userid).courseDao();
                    CourseTable courseTable = courseDao.getByCourseId(courseNumber);
                    // With no existing row, a new one is keyed by courseNumber. insertOrReplace
                    // then overwrites any earlier row for that course, so at most one progress
                    // value is kept per course. The position and the current lesson id are
                    // written here.
                    if (courseTable == null) {
                        courseTable = new CourseTable();
                        courseTable.courseId = courseNumber;
                    }
                    courseTable.lession_progress = playPosition;
                    courseTable.lession_id = lessonId;

                    courseDao.insertOrReplace(courseTable);
                }
            });
        }
    }

    /**
     * The new course detail replaces courseItem and refills lessonList in place; lessonList must
     * already exist, as made by initCourseList or loadIntentData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDetailResult(CourseDetailEvent event) {
        courseItem = event.courseItem;
        lessonList.clear();
        lessonList.addAll(CourseRequestHelper.flattenLessons(courseItem.lesson_list));
        courseListController.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeVipResult(String code) {
        // Only the "charge_vip_pay_ok" string triggers a refresh; every other String event is
        // ignored.
        switch (code) {
            case "charge_vip_pay_ok":
                refreshAfterVipCharge();
                break;
        }
    }

    /**
     * Reloads user info and requests course detail again for courseId; afterResume also calls this
     * on every resume.
     */
    private void refreshAfterVipCharge() {
        UserRemoteManager userRemoteManager = new UserRemoteManager();
        userRemoteManager.refreshUserInfo();
        fetchCourseDetail();
    }

    private void fetchCourseDetail() {
        // The request helper is created once and shared with playNextLesson.
        if (courseManager == null) {
            courseManager = new CourseRequestHelper(getApplication());
        }
        courseManager.loadCourseDetail(courseId);
    }

    /**
     * Playback starts first; courseItem must be non-null for the lesson count format.
     */
    private void bindCourseViews() {
        startPlay();
        nameView.setText(courseTitle);
        numView.setText(String.format(getString(R.string.course_num), courseItem.count_num));
    }

    /**
     * Setting the auth starts playback, since initPlayer enables auto play; the progress read is
     * queued afterwards, and its seek arrives later through onLessProgress.
     */
    private void startPlay() {
        VidAuth vidAuth = buildVidAuth(videoId);
        playerView.setAuthInfo(vidAuth);
        loadLearnProgress();
    }


    private void playNextLesson() {
        try {


            if (courseManager == null) {
                courseManager = new CourseRequestHelper(getApplication());
            }
            // learn_num is parsed as an index into lesson_list, so "2" reports
            // lesson_list.get(2)'s showid as finished; a bad number, a missing lesson or a null
            // item ends in the empty catch and nothing is reported.
            courseManager.finishLesson(courseItem.lesson_list.get(Integer.valueOf(courseItem.learn_num)).showid);
        } catch (Exception e) {

        }
    }

    private void initCourseList() {
        // Creates the list only when loadIntentData has not already made one, so both share one
        // instance.
        if (lessonList == null) {
            lessonList = new ArrayList<>();
        }
        // The controller is built once; later lesson changes update its section id and call
        // refresh instead.
        if (courseListController == null) {
            courseListController = new CourseListController(this);
            courseListController.setModule(71);
            courseListController.setLessonItems(lessonList);
            courseListController.setRecyclerView(recyclerView);
            courseListController.setBuyed(classBought);
            courseListController.setSectionId(showId);
            courseListController.initViews();
        }
    }

    private void onPlayStateChanged(int playerState) {
    }

    private void initPlayer() {
        // Looks up the same view that findViews has already assigned.
        playerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        brightness = getScreenBrightness();
        playerView.setKeepScreenOn(true);
        playerView.setTheme(Theme.Blue);//皮肤主题类型
        playerView.setAutoPlay(true);//设置是否自动播放
        playerView.needOnlyFullScreenPlay(false); // 设置是否仅全屏播放
        playerView.setOnPreparedListener(new PreparedListener(this));//视频准备完成
        playerView.setNetConnectedListener(new NetConnectedListener(this)); //网络连接监听
        playerView.setOnCompletionListener(new CompletionListener(this));//视频播放完成监听
        playerView.setOnFirstFrameStartListener(new RenderingStartListener(this));//视频第一帧开始播放
        playerView.setOnStoppedListener(new StoppedListener(this));//当播放调用stop。
        playerView.setOrientationChangeListener(new OrientationChangeListener(this));//竖屏切换横屏
        playerView.setOnTimeExpiredErrorListener(new TimeExpiredErrorListener(this));//鉴权过期监听
        //菜单选项
        playerView.setOnShowMoreClickListener(new ShowMoreClickListener(this));
        playerView.setOnPlayStateBtnClickListener(new PlayStateBtnClickListener(this));//播放按钮点击监听
        playerView.setOnSeekCompleteListener(new SeekCompleteListener(this));//Seek完成监听
        playerView.setOnSeekStartListener(new SeekStartListener(this));//Seek开始监听
        playerView.setOnScreenBrightness(new ScreenBrightnessListener(this));//系统层面亮度改变监听
        playerView.setSoftKeyHideListener(new SoftKeyHideListener(this));
        // This brightness is replaced a few lines below by the scaled system value, which is the
        // one that remains.
        playerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));
        playerView.setOnTrackInfoClickListener(new TrackInfoClickListener(this));//轨道信息点击监听
        playerView.setOnInfoListener(new InfoListener(this));//视频提示信息监听缓存成功 / 缓存失败,或者转到软件解码的提示
        playerView.setOnTipClickListener(new TipClickListener(this));//视频提示信息监听 确定/继续/退出
        playerView.setOnTipsViewBackClickListener(new TipsBackListener(this));//提示返回button 监听
        playerView.enableNativeLog();
        // Scales the 0–255 system value to 0–100 with integer math: 128 * 100 / 255 gives 50.
        playerView.setScreenBrightness(brightness * 100 / 255);
        // Starts the player's network watching; NetConnectedListener, set above, receives its
        // callbacks.
        playerView.startNetWatch();
    }

    private void onSeekStarted() {

    }

    private void onSeekFinished() {

    }

    private void onPlayerStopped() {
        Toast.makeText(this, "暂停", Toast.LENGTH_SHORT).show();
    }

    private void onRenderingStarted() {
    }

    private void resumePlayer() {
        // The layout is fitted to the current orientation before the player resumes.
        updateOrientationLayout();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void afterResume() {
        // Each resume also refreshes user info and course detail through refreshAfterVipCharge.
        super.afterResume();
        resumePlayer();
        refreshAfterVipCharge();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // Views are looked up here; initViews relies on playerView being set for its layout
        // params.
        playerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        nameView = (TextView) findViewById(R.id.tvCourseName);
        numView = (TextView) findViewById(R.id.tvCourseNum);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.avtivity_video_play_course);

    }


    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // The same loader serves onNewIntent, so both paths fill the same fields.
        loadIntentData(intent);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Screen size and the portrait height are captured here for toggleFullScreen.
        initScreenSize();
        layoutParams = playerView.getLayoutParams();
        portraitHeight = layoutParams.height;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The player is set up before bindCourseViews, which hands it the auth and starts
        // playback, so every listener is in place before the video loads.
        initPlayer();
        initCourseList();
        bindCourseViews();
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscribers are in place before
        // anything the base class does during creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops EventBus deliveries before the player and controller are
        // released.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (courseManager != null) {
            courseManager = null;
        }
        if (courseListController != null) {
            courseListController.setBackground(null);
            courseListController = null;
        }
        // The player is destroyed and nulled, so later calls that check playerView skip it.
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the orientation layout and its window flags.
        updateOrientationLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change reapplies the layout for the new orientation.
        updateOrientationLayout();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (playerView != null) {
            // Passes the stop to the player view when one exists.
            playerView.onStop();
        }

    }

    private void updateOrientationLayout() {
        //获取当前屏幕方向
        if (playerView != null) {
            // Portrait shows the window chrome and uses a 16:9 player box; landscape goes full
            // screen and fills the parent.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //设置竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playerView.setSystemUiVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = playerView.getLayoutParams();

                // A 16:9 box from the screen width: 1080 wide gives 9 * 1080 / 16 = 607.5,
                // truncated to 607.
                params.height = (int) (9.0f * ScreenUtil.getScreenWidth(this) / 16.0f);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The title bar is shown in portrait and hidden in landscape, when one is set.
                if (titleBar != null) {
                    titleBar.setVisibility(View.VISIBLE);
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //设置横屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | 0x00001000);
                ViewGroup.LayoutParams params = playerView.getLayoutParams();

                // In landscape the player fills its parent in both directions.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (titleBar != null) {
                    titleBar.setVisibility(View.GONE);
                }
            }
        }
    }


}

/*
 * Runs the anchor's full-screen video show on top of AnchorActivity. initViews starts the camera
 * preview through the AgoraManager's KSY streamer; onRoomReady, or initData when RoomService is
 * disabled, calls prepareRoomParams; onShowStartBegin then begins pushing to
 * userCache.push_video_add. The streaming flag records whether a push is live and guards
 * stopStream, the error retry and teardown. Room socket callbacks call their base handler and then
 * append the message to roomMsgView, and closing always passes through the ExitPushTip confirm
 * before closeShow.
 */
package com.bratetix.commonapp.module.room.anchor.normal;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.anchor.finish.ExitPushTip;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.RoomMsgRecordDialog;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunctionDialog;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import lib.util.StringUtil;

/**
 * 主播全屏开播页。打开后先预览摄像头；房间服务就绪后连上房间 socket 并请求开播(startshow)，
 * 开播成功后把画面推到用户的推流地址 push_video_add。关闭时停止推流并进入结束页。
 */
public class FullPushActivity extends AnchorActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener {
    private static final String TAG = "FullPushActivity";
    /**
     * 推流断开后重新推流前等待的时间
     */
    private static final long RESTREAM_DELAY_MS = 3000L;

    private GLSurfaceView previewView;
    private RoomMsgRL roomMsgView;
    private TextView viewNumText;
    private ImageView closeImage;
    private ImageView muteImage;
    private ImageView moreImage;
    private RoomFunctionDialog functionDialog;
    private RoomMsgRecordDialog msgRecordDialog;

    private UserCache userCache;
    private AgoraManager agoraManager;
    private ExitPushTip exitPushTip;
    /**
     * True from startStream until stopStream; stopStream and onError do nothing while it is false,
     * so a second stop never reaches the streamer and errors after a stop schedule no restart.
     */
    private boolean streaming = false;
    /**
     * Local toggle states: audioMuted and mirrorOn flip on every tap, while lightOn changes only
     * when toggleTorch reports success.
     */
    private boolean audioMuted = false;
    private boolean lightOn = false;
    private boolean mirrorOn = false;

    /**
     * The caller's intent keeps its extras (ROOMINFO, ROOMNUMBER and the start-show settings);
     * only its target class is replaced.
     */
    public static void start(Context context, Intent intent) {
        // A null intent becomes an explicit one with no extras at all, so the screen then opens
        // without ROOMINFO, ROOMNUMBER or any start-show settings.
        if (intent == null) {
            intent = new Intent(context, FullPushActivity.class);
        } else {
            intent.setClass(context, FullPushActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fullpush);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        previewView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
        roomMsgView = (RoomMsgRL) findViewById(R.id.roomMsgRL);
        viewNumText = (TextView) findViewById(R.id.tv_viewnum);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        muteImage = (ImageView) findViewById(R.id.iv_mute);
        moreImage = (ImageView) findViewById(R.id.iv_more);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // userCache is assigned before anything else here because onRoomReady and startStream
        // later read token, user fields and push_video_add from it.
        userCache = UserCache.getInstance().getCache();
        initRoomController();
        // The message view gets the anchor's own user id and is seeded with the items getMsgItems
        // returns before new socket messages are appended.
        roomMsgView.setRoomUerId(userCache.userid);
        roomMsgView.registerAfterConstruct();
        roomMsgView.setRoomTemMsgs(getMsgItems());
        initStreamer();
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        closeImage.setOnClickListener(this);
        muteImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without the room service no ready status arrives, so the show is started here.
        if (!RoomService.enabled) {
            prepareRoomParams();
        }
    }

    /**
     * The camera preview starts at once; pushing waits for the start-show result.
     */
    private void initStreamer() {
        // Reuses the room service's AgoraManager while the service runs, so the stream shares that
        // client; otherwise AgoraManager.getInstance supplies one for this screen.
        if (RoomService.isServiceRunning()) {
            agoraManager = RoomService.getInstance().getAgoraClient();
        } else {
            agoraManager = AgoraManager.getInstance(this);
        }
        agoraManager.activate();
        PushParamCache pushParamCache = PushParamCache.getCache(getApplication());
        KSYStreamerJava streamer = agoraManager.getOrCreateStreamer();
        // Preview and target frame rates both take push_video_fps from PushParamCache, and the
        // three cached bitrates are passed in m, h, l order.
        streamer.setPreviewFps(pushParamCache.push_video_fps);
        streamer.setTargetFps(pushParamCache.push_video_fps);
        streamer.setVideoKBitrate(pushParamCache.push_video_KBitrate_m, pushParamCache.push_video_KBitrate_h, pushParamCache.push_video_KBitrate_l);
        // Audio is fixed at 44100 Hz sampling and 48 kbps, independent of the cached push
        // settings.
        streamer.setAudioSampleRate(44100);
        streamer.setAudioKBitrate(48);
        streamer.setDisplayPreview(previewView);
        // Registering this activity as listener sends streamer errors to onError, which is what
        // drives the delayed restart.
        streamer.setOnInfoListener(this);
        streamer.setOnErrorListener(this);
        streamer.startCameraPreview();
    }

    /**
     * The room service is running and bound to this screen: the room socket is connected to this
     * anchor's own room and the show is started.
     */
    @Override
    protected void onRoomReady() {
        super.onRoomReady();
        RoomService service = RoomService.getInstance();
        // Every connection value must be set before doConnect; prepareRoomParams then follows the
        // connect for the same room number.
        service.setAddress(ApiUrls.websocketHost);
        service.setRoomNumber(roomNumber);
        service.setToken(userCache.token);
        service.setUserId(userCache.userid);
        service.setUserNumber(userCache.usernumber);
        service.setNick(userCache.nickname);
        service.doConnect();
        // initData calls prepareRoomParams directly only when RoomService.enabled is false;
        // otherwise this ready callback is where it runs.
        prepareRoomParams();
    }

    /**
     * startshow succeeded: pushing to the user's push address begins and viewers are told that
     * the video is on.
     */
    @Override
    protected void onShowStartBegin() {
        super.onShowStartBegin();
        startStream();
        // The push starts in either case, but the video-start notice goes out only when the room
        // service is running.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendVideoStart();
        }
    }

    private void startStream() {
        KSYStreamerJava streamer = agoraManager.getOrCreateStreamer();
        // The URL is set before each startStream, so a restart from onError pushes to the current
        // push_video_add.
        streamer.setUrl(userCache.push_video_add);
        streamer.startStream();
        // Set right after the start call; a later streamer failure then reaches onError with
        // streaming true, which is what allows the retry.
        streaming = true;
    }

    private void stopStream() {
        if (streaming) {
            // Cleared before the streamer stop, so onError returns early from here on and no
            // restart gets scheduled.
            streaming = false;
            agoraManager.getOrCreateStreamer().stopStream();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            showExitTip();
        } else if (id == R.id.iv_mute) {
            // Mute affects only the local microphone through AgoraManager; the button's selected
            // state shows the new value.
            audioMuted = !audioMuted;
            agoraManager.muteLocalAudio(audioMuted);
            muteImage.setSelected(audioMuted);
        } else if (id == R.id.iv_more) {
            showFunctionDialog();
        }
    }

    /**
     * The anchor's function list of a video show (room type 0; 1 is the voice show's short list).
     * The dialog and its listener are created once.
     */
    private void showFunctionDialog() {
        if (functionDialog == null) {
            functionDialog = new RoomFunctionDialog(this);
            functionDialog.setAnchor(true);
            functionDialog.setRoomType(0);
            functionDialog.setListener(new RoomFunctionDialog.FunctionListener() {
                @Override
                public void onCloseClick() {
                    super.onCloseClick();
                    // 房间管理: the room's settings page; what it submits goes out in onChangeRoomSetting.
                    Intent intent = new Intent();
                    // ROOM_HAS_PWD is true when roomInfo.pwd is neither empty nor null; the other
                    // values come from roomInfo and roomNumber held by AnchorActivity.
                    intent.putExtra("SHOWTITLE", roomInfo.showtitle);
                    intent.putExtra("CATEID", roomInfo.showercateid);
                    intent.putExtra("ROOMNUMBER", roomNumber);
                    intent.putExtra("ROOM_HAS_PWD", !StringUtil.isEmptyOrNull(roomInfo.pwd));
                    ActivityRegistry.createActivity("ROOMSETTINGACTIVITY").start(FullPushActivity.this, intent);
                }

                @Override
                public void onScreenShotClick() {
                    super.onScreenShotClick();
                    // 摄像头: front and back camera swap.
                    agoraManager.getOrCreateStreamer().switchCamera();
                }

                @Override
                public void onLightClick() {
                    super.onLightClick();
                    // The light stays as it was when the camera has no torch to switch.
                    if (agoraManager.getOrCreateStreamer().toggleTorch(!lightOn)) {
                        lightOn = !lightOn;
                    }
                    // setLightOn runs even when the torch call failed, so the dialog is reset to
                    // the unchanged state.
                    functionDialog.setLightOn(lightOn, false);
                }

                @Override
                public void onMirrorClick() {
                    super.onMirrorClick();
                    // The mirror state flips on every tap without any result check and is passed
                    // straight to the streamer and then to the dialog.
                    mirrorOn = !mirrorOn;
                    agoraManager.getOrCreateStreamer().setFrontCameraMirror(mirrorOn);
                    functionDialog.setMirrorOn(mirrorOn);
                }

                @Override
                public void onPaymentSwitchClick() {
                    super.onPaymentSwitchClick();
                    // The message history entry, as in the viewer's room.
                    if (msgRecordDialog == null) {
                        // The record dialog is built once with the room owner's id, then refreshed
                        // from getMsgItems each time it is opened.
                        msgRecordDialog = new RoomMsgRecordDialog(FullPushActivity.this);
                        msgRecordDialog.setUserId(roomInfo.userid);
                    }
                    msgRecordDialog.showMessages(getMsgItems());
                    msgRecordDialog.show();
                }
            });
        }
        functionDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it goes through the same confirm tip as the close button.
        showExitTip();
    }

    private void showExitTip() {
        if (exitPushTip == null) {
            exitPushTip = new ExitPushTip(this);
            exitPushTip.setOnConfirmListener(new ExitPushTip.Listener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    closeShow();
                }
            });
        }
        exitPushTip.show();
    }

    /**
     * Ends the show: the push stops, viewers get the video-stop notice, the room service stops
     * and finish() opens the finish page.
     */
    private void closeShow() {
        // The push stops before sendVideoStop, and the service is stopped only after that notice
        // has been sent through it.
        stopStream();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendVideoStop();
            RoomService.getInstance().stopRoomService();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KSYStreamerJava streamer = agoraManager.getOrCreateStreamer();
        // The last frame keeps going out while the camera is released.
        streamer.setEnableRepeatLastFrame(true);
        streamer.onPause();
        // Preview stops after the streamer is paused; onActivityResume undoes these three steps in
        // exactly the reverse order.
        streamer.stopCameraPreview();
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        // The null check skips the camera steps when agoraManager has not been assigned yet.
        if (agoraManager == null) {
            return;
        }
        KSYStreamerJava streamer = agoraManager.getOrCreateStreamer();
        streamer.startCameraPreview();
        streamer.onResume();
        // Repeating the last frame is turned off once the live camera is feeding frames again.
        streamer.setEnableRepeatLastFrame(false);
    }

    @Override
    protected void onDestroy() {
        // stopStream runs first so the push ends before the preview stops and the manager is
        // released; after closeShow the streaming flag keeps it from stopping twice.
        stopStream();
        if (agoraManager != null) {
            agoraManager.getOrCreateStreamer().stopCameraPreview();
            agoraManager.release();
        }
        // The null checks let teardown continue when these were never assigned.
        if (roomMsgView != null) {
            roomMsgView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        // Info events are only logged and change no state.
        Log.d(TAG, "onInfo " + what + " " + msg1 + " " + msg2);
    }

    /**
     * Any streamer error stops the push; while the show is on, pushing starts again after a
     * short wait.
     */
    @Override
    public void onError(int what, int msg1, int msg2) {
        Log.d(TAG, "onError " + what + " " + msg1 + " " + msg2);
        // Errors while nothing is pushing, or after showEnded from AnchorActivity is set, are only
        // logged.
        if (!streaming || showEnded) {
            return;
        }
        stopStream();
        // Example: an error at time t stops the push; at t plus 3000 ms the runnable restarts it
        // only if the show has not ended and the activity is not finishing, since either can
        // change during the wait.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showEnded && !isFinishing()) {
                    startStream();
                }
            }
        }, RESTREAM_DELAY_MS);
    }

    @Override
    public void onViewerCount(String count) {
        super.onViewerCount(count);
        // The count is stored in the base class field viewerCount and the label shows
        // formatViewNum's form of it.
        viewerCount = count;
        viewNumText.setText(formatViewNum(count));
    }

    /**
     * Each socket callback below calls its base handler first, then appends the message to
     * roomMsgView.
     */
    @Override
    public void onPublicMsg(PublicMsg publicMsg) {
        super.onPublicMsg(publicMsg);
        roomMsgView.addPublicMsg(publicMsg);
    }

    @Override
    public void onWelcome(WelcomInfo welcomInfo) {
        super.onWelcome(welcomInfo);
        roomMsgView.addWelcomeMsg(welcomInfo);
    }

    @Override
    public void onBye(ByeInfo byeInfo) {
        super.onBye(byeInfo);
        roomMsgView.addByeMsg(byeInfo);
    }

    @Override
    public void onGift3(SGGInfo giftinfo) {
        super.onGift3(giftinfo);
        // Gifts failing isValiedGift still reach the base handler but are not added to the message
        // list.
        if (giftinfo.isValiedGift()) {
            roomMsgView.addGiftMsg(giftinfo);
        }
    }

    @Override
    public void onSysInfo(SYSInfo sysinfo) {
        super.onSysInfo(sysinfo);
        roomMsgView.addSysMsg(sysinfo);
    }

    @Override
    public void onAlert(AlertInfo alertInfo) {
        super.onAlert(alertInfo);
        roomMsgView.addAlertMsg(alertInfo);
    }

    @Override
    public void onVerbose(VerboseInfo verboseInfo) {
        super.onVerbose(verboseInfo);
        roomMsgView.addVerboseMsg(verboseInfo);
    }

    @Override
    public void onRichText(RichTxtInfo richTxtInfo) {
        super.onRichText(richTxtInfo);
        roomMsgView.addRichTxtMsg(richTxtInfo);
    }

    @Override
    public void onSkk(SKKInfo skkInfo) {
        super.onSkk(skkInfo);
        roomMsgView.addSkkMsg(skkInfo);
    }

    @Override
    public void onSfm(SFMInfo sfmInfo) {
        super.onSfm(sfmInfo);
        roomMsgView.addSfmMsg(sfmInfo);
    }

    @Override
    public void onSan(SANInfo sanInfo) {
        super.onSan(sanInfo);
        roomMsgView.addSanMsg(sanInfo);
    }
}

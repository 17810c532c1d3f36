/*
 * Runs one-to-one voice calls, both placing and answering them, and takes back a call that was
 * running in a floating window. Audio recording permission gates the rest. Once granted, the
 * caller creates a room over HTTP, the screen shows the other user and plays a ringback, and the
 * RTC engine joins the room once the room number is known. Invite, accept and cancel chat messages
 * share one ticket id, and incoming ones with that ticket end or start the call. Call state goes
 * either to RoomService, when it is enabled and running, or to AudioRoomController, which then
 * carry the call on in a floating window.
 */
package com.bratetix.commonapp.module.room.onlyowt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.OpenChatGate;
import com.bratetix.commonapp.module.message.chat.UpdateItemEvent;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.controller.RoomServiceStatus;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.room.CreateOwtResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.rtcowt.OWTPublishListener;
import com.bratetix.rtcowt.OwtRtcEngine;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceCallActivity extends BaseRouterActivity {

    /**
     * True when the screen resumes a call from the floating window. It is then shown straight in
     * the in-call state and skips room creation, joining and the ringback.
     */
    private boolean fromFloat = false;
    private String userId;

    private ImageView backgroundImage;
    private User user;
    private String ticketId;

    private RxPermissions permissionHelper;

    /**
     * Values of the "MODE" intent extra. initIntent falls back to MODE_RESUME when the extra is
     * missing.
     */
    public static final int MODE_CALLER = 0;
    public static final int MODE_CALLEE = 1;
    public static final int MODE_RESUME = 2;
    private int mode = MODE_CALLER;

    /**
     * Counts the two callbacks that must both happen before audio permission is asked for:
     * initData and onRoomReady. Only the second of them goes on, whichever comes last.
     */
    private int roomStartCount = 0;
    /**
     * Counts onPrepared and onRoomReady in the same way. The call is taken back from the floating
     * window on the second of them.
     */
    private int serviceStartCount = 0;

    /**
     * Volatile because the createRoom callback writes it and the join loop in initRtc reads it on
     * the work executor thread.
     */
    private volatile String roomNumber;

    /**
     * Set only by doMinimize. While true, onDestroy keeps the RTC engine alive and sends no
     * cancel, and an interrupted join loop keeps waiting.
     */
    private boolean minimized = false;
    private boolean speakerOn = true; //扬声器是否开
    private boolean muted = false; //静音状态

    // 准备界面
    private ConstraintLayout preLayout;
    private ImageView answerButton; //接听按钮(被呼叫)
    private TextView answerLabel; //接听文案(被呼叫)

    // 进行界面
    private ConstraintLayout ingLayout;
    private ImageView minButton; //最小化
    private ImageView muteButton; //静音
    private ImageView speakerButton; //扬声器
    private ImageView finishButton; //挂断
    private ImageView refuseButton;

    private TextView timeLabel; //时长
    private ImageView avatarImage; //头像
    private TextView nickLabel; //昵称

    private ImageView coverImage; //封面图

    private OwtRtcEngine rtcClient; //实时通讯引擎
    private ExecutorService workExecutor;
    /**
     * Stops joinRoomService from joining the same room twice, since it is called both from initRtc
     * and after createRoom succeeds.
     */
    private boolean roomBound; //房间是否已加入
    private ExecutorService bitmapExecutor; //处理bitmap的线程池

    private ChatMessageManager chatSender;


    /**
     * One reused instance is posted to EventBus each second. onTimeLongChange then shows its text
     * on the main thread.
     */
    private class TimeString implements Serializable {
        public String time;
    }

    /**
     * Holds the decoded background bitmap. It is guarded, together with destroyed, by the
     * activity's lock so that onDestroy and the loader thread agree on recycling.
     */
    private BitmapData backgroundData;
    private boolean destroyed;

    private TimeString timeString;
    private long callStartTime; //通话开始的时间
    private class TimeTicker implements Runnable {

        @Override
        public void run() {
            // Elapsed call time in milliseconds, counted from callStartTime, which startTimer
            // sets.
            long duration = DateUtil.getCurrentMS() - callStartTime;
            if (timeString == null) {
                timeString = new TimeString();
            }
            //补偿时区偏移
            timeString.time = DateUtil.formatDate(duration + 16 * 60 * 60 * 1000, "HH:mm:ss");
            EventBus.getDefault().post(timeString);
        }
    }

    private TimeTicker timeTicker;
    private ScheduledExecutorService timerExecutor;

    /**
     * Volatile because the join loop on the work executor polls it. It is false only while the
     * caller's room-creation request is in flight.
     */
    private volatile boolean requestDone = false;
    /**
     * Makes beginCall run once, whether it is reached through the answer button or through a
     * remote accept message.
     */
    private boolean calling = false;

    /**
     * Makes sure only one invite is sent, even when sendInviteMessage reschedules itself.
     */
    private boolean messageSent = false;

    @Override
    protected void onPrepared() {
        super.onPrepared();
        // With the service enabled, the call is taken back only on the second of onPrepared and
        // onRoomReady, once the service is running. With the service disabled it is taken back at
        // once.
        if (RoomService.enabled) {
            serviceStartCount++;
            if (RoomService.isServiceRunning() && serviceStartCount > 1) {
                releaseCallFromService();
            }
        } else {
            releaseCallFromService();
        }

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_call);
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backgroundImage = findViewById(R.id.iv_bg);
        avatarImage = findViewById(R.id.iv_avatar);
        nickLabel = findViewById(R.id.tv_nick);

        preLayout = findViewById(R.id.preCL);
        refuseButton = findViewById(R.id.iv_jujue);
        answerButton = findViewById(R.id.iv_jietong);
        answerLabel = findViewById(R.id.tv_jietong);

        finishButton = findViewById(R.id.iv_finish);

        ingLayout = findViewById(R.id.ingCL);
        minButton = findViewById(R.id.iv_min);
        muteButton = findViewById(R.id.iv_mute);
        speakerButton = findViewById(R.id.iv_speaker);

        coverImage = findViewById(R.id.iv_cover);
        timeLabel = findViewById(R.id.tv_timelong);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing MODE extra counts as resuming from the floating window, so fromFloat is forced
        // true.
        mode = intent.getIntExtra("MODE", MODE_RESUME);
        if (mode == MODE_RESUME) {
            fromFloat = true;
        } else {
            fromFloat = intent.getBooleanExtra("ISFROMFLOAT", false);
        }
        userId = intent.getStringExtra("USERID");
        user = (User) intent.getSerializableExtra("USERINFO");
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        ticketId = intent.getStringExtra("TICKETID");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A resumed call skips the ringing screen and restarts the duration display from the start
        // time kept by the floating window's holder.
        if (fromFloat) {
            preLayout.setVisibility(View.INVISIBLE);
            ingLayout.setVisibility(View.VISIBLE);
            startTimer();
            return;
        }

        // Only the callee sees the answer button and its label. The caller can only hang up.
        if (mode == MODE_CALLER) {
            answerButton.setVisibility(View.GONE);
            answerLabel.setVisibility(View.GONE);
        } else {
            answerButton.setVisibility(View.VISIBLE);
            answerLabel.setVisibility(View.VISIBLE);
        }

        preLayout.setVisibility(View.VISIBLE);
        ingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        answerButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        minButton.setOnClickListener(this);

        speakerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With the service enabled, permission waits until onRoomReady has also run, as
        // roomStartCount counts both. Without the service there is nothing to wait for.
        if (RoomService.enabled) {
            roomStartCount++;
            if (roomStartCount > 1) {
                checkAudioPermission();
            }
        } else {
            checkAudioPermission();
        }
    }

    private void checkAudioPermission() {
        requestRecordPermission();
    }

    private void releaseCallFromService() {
        releaseCall();
    }

    /**
     * Does nothing unless doMinimize set minimized, the system is Android M or later, and overlay
     * permission is granted. The call's user, room, ticket, chat sender and start time then go to
     * whichever holder runs the floating window.
     */
    private void showFloatWindow() {
        if (!minimized) {
            return;
        }
        if (isAndroidMOrLater()) {
            if (Settings.canDrawOverlays(this)) {
                if (RoomService.isServiceRunning()) {
                    // user is dereferenced here, so minimizing relies on showUserInfo or the
                    // USERINFO extra having set it.
                    RoomService.getInstance().setStreamUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                    RoomService.getInstance().setDisplayName(user.nickname);
                    RoomService.getInstance().setTargetUser(userId, user);
                    RoomService.getInstance().setRoomNumber(roomNumber);
                    RoomService.getInstance().setMode(1);
                    RoomService.getInstance().setTicket(ticketId);
                    RoomService.getInstance().setChatHelper(chatSender);
                    RoomService.getInstance().setCallStartTime(callStartTime);
                    RoomService.getInstance().startFloatService(getApplicationContext());
                } else {
                    AudioRoomController.getInstance().setPicUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                    AudioRoomController.getInstance().setName(user.nickname);
                    AudioRoomController.getInstance().setUserInfo(userId, user);
                    AudioRoomController.getInstance().setRoomNumber(roomNumber);
                    AudioRoomController.getInstance().setCallMode(1);
                    AudioRoomController.getInstance().setTicket(ticketId);
                    AudioRoomController.getInstance().setChatHelper(chatSender);
                    AudioRoomController.getInstance().setActivity(this);
                    AudioRoomController.getInstance().setPublisher(rtcClient);
                    AudioRoomController.getInstance().setCallStartTime(callStartTime);
                    AudioRoomController.getInstance().startFloat(getApplicationContext());
                }
            }
        }
    }

    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        // Opens the system overlay settings for this package. tryMinimize does not minimize in the
        // same step.
        startActivityForResult(intent, 24);
    }

    private boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void requestRecordPermission() {
        permissionHelper = new RxPermissions(this);
        // Only a granted result moves on to permissionGranted. A denial or an error leaves the
        // screen without a room, engine or ringback.
        permissionHelper.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            permissionGranted();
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
     * chatSender is created by initChat once user info is known, so until then this retries on the
     * UI thread every 500 ms. If there is no ticket yet, the current time in milliseconds becomes
     * the ticket that later accept and cancel messages and incoming updates are matched against.
     */
    private void sendInviteMessage() {
        if (messageSent) {
            return;
        }
        if (chatSender == null) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    sendInviteMessage();
                }
            }, 500);
            return;
        }
        messageSent = true;
        if (StringUtil.isEmptyOrNull(ticketId)) {
            ticketId = String.valueOf(DateUtil.getCurrentMS());
        }

        chatSender.ticketId = ticketId;
        chatSender.roomNumber = roomNumber;
        // This class sends status "1" with the invite, "2" with the accept and "0" with the
        // cancel. inviteType is "2" for all three.
        chatSender.valied = "1";
        chatSender.inviteType = "2";
        chatSender.sendInvite();
    }

    /**
     * Retries every 500 ms until chatSender exists. With no ticket from the intent, it falls back
     * on the ticket kept by the running service or the controller. If that is also empty, no
     * accept is sent.
     */
    private void sendAcceptMessage() {
        if (chatSender == null) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    sendAcceptMessage();
                }
            }, 500);
            return;
        }
        if (StringUtil.isEmptyOrNull(ticketId)) {
            if (RoomService.isServiceRunning()) {
                ticketId = RoomService.getInstance().getStreamUrl();
            } else {
                ticketId = AudioRoomController.getInstance().getTicket();
            }
        }
        if (StringUtil.isEmptyOrNull(ticketId)) {
            return;
        }
        chatSender.ticketId = ticketId;
        chatSender.roomNumber = roomNumber;
        chatSender.valied = "2";
        chatSender.inviteType = "2";
        chatSender.sendInvite();
    }

    @Override
    public void onBackPressed() {
        // In the in-call state, back acts like the minimize button while that button is visible,
        // so the call goes on in a floating window. Otherwise back hangs up.
        if (ingLayout.getVisibility() == View.VISIBLE) {
            if (minButton.getVisibility() == View.VISIBLE) {
                minButton.callOnClick();
            } else {
                finish();
            }
        } else { //准备界面
            finish();
        }
    }

    /**
     * Before Android M this does nothing. Without overlay permission it only opens the settings
     * screen.
     */
    private void tryMinimize() {
        if (isAndroidMOrLater()) {
            if (!Settings.canDrawOverlays(this)) {
                requestOverlayPermission();
            } else {
                doMinimize();
            }
        }
    }

    private void doMinimize() {
        minimized = true;
        showFloatWindow();
        // Calls super.finish() to skip this class's finish(), which would clear minimized and stop
        // RoomService. Minimized stays true, so onDestroy keeps the engine and sends no cancel.
        super.finish();
    }

    @Override
    public void finish() {
        // Clearing minimized makes onDestroy release the engine and send the cancel message, so
        // every path through here ends the call.
        minimized = false;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setHoldState(false);
            stopService(new Intent(this, RoomService.class));
        }
        super.finish();
    }

    /**
     * With no user yet, this loads the user by id; onRemoteUserInfo then calls back in here. The
     * chat sender needs the user's nickname, so initChat waits for it.
     */
    private void showUserInfo() {
        if (user == null) {
            loadUserInfo();
        } else {
            initChat();
            nickLabel.setText(user.nickname);
            GlideImageLoader.loadUrlPlaceholder(this, avatarImage, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            GlideImageLoader.loadBlurImage(this, coverImage, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        }
    }

    private void loadUserInfo() {
        if (userInfoLoader == null) {
            userInfoLoader = new UserRemoteManager(getApplication());
        }
        userInfoLoader.loadUserById(userId);
    }


    private UserRemoteManager userInfoLoader;

    /**
     * Sets the target class on the given intent, or on a new empty one, so callers pass their
     * extras in it.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, VoiceCallActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserInfo(OtherUserData otherUserData) {
        // Answers from other loads are ignored. Only the user this call targets updates the
        // screen.
        if (userId.equals(otherUserData.userid)) {
            this.user = otherUserData.user;
            showUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        // Skips a bitmap that onDestroy has already recycled.
        if (data.bitmap != null && !data.bitmap.isRecycled()) {
            backgroundImage.setImageBitmap(data.bitmap);
        }
    }

    /**
     * Decodes the background off the main thread and hands it back through EventBus to
     * onLoadBitmap. An already decoded bitmap that is still usable is posted again without
     * decoding.
     */
    private void loadBackground() {
        if (bitmapExecutor == null) {
            bitmapExecutor = Executors.newCachedThreadPool();
        }
        bitmapExecutor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                synchronized (VoiceCallActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (backgroundData == null) {
                        backgroundData = new BitmapData();
                    }
                    data = backgroundData;
                    bitmap = data.bitmap;
                }
                // The decode runs outside the lock. The check afterwards recycles the new bitmap
                // if the activity was destroyed, or backgroundData was replaced, in the meantime,
                // so no bitmap is left without an owner.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.room_common_bg);
                    synchronized (VoiceCallActivity.this) {
                        if (destroyed || backgroundData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Does nothing while the room number is still unknown, as when the caller's createRoom has not
     * yet answered, or when the room is already joined.
     */
    private void joinRoomService() {
        if (StringUtil.isEmptyOrNull(roomNumber)) {
            return;
        }
        if (roomBound) {
            return;
        }
        RoomService.getInstance().joinRoom(roomNumber, UserCache.getInstance().usernumber);
        roomBound = true;
    }

    private void permissionGranted() {
        // Set true first so a callee, who already has the room number, joins at once. createRoom
        // sets it false again for the caller until its request ends.
        requestDone = true;
        if (!fromFloat && mode == MODE_CALLER) {
            createRoom();
        }
        loadBackground();
        showUserInfo();
        initRtc();
        if (!fromFloat) {
            playRingback();
        }
    }


    /**
     * Takes the call back from the floating window. Through the running service the room is
     * released and its float views cleared. Otherwise the controller keeps the room as pending,
     * drops its views and publisher, and gets this activity as temporary activity.
     */
    private void releaseCall() {
        minimized = false;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setHoldState(false);
            RoomService.getInstance().releaseRoom(roomNumber);
            RoomService.getInstance().stopFloatService();
            RoomService.getInstance().setAudioControl(null);
            RoomService.getInstance().setMsgView(null);
        } else {
            AudioRoomController.getInstance().setPendingRoom(roomNumber);
            AudioRoomController.getInstance().stopFloat();
            AudioRoomController.getInstance().setRoomService(null);
            AudioRoomController.getInstance().setControlView(null);
            AudioRoomController.getInstance().setMsgView(null);
            AudioRoomController.getInstance().setPublisher(null);
            AudioRoomController.getInstance().setTempActivity(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeLongChange(TimeString timeString) {
        timeLabel.setText(timeString.time);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_jujue:
            case R.id.iv_finish:
                // Refusing and hanging up both go through finish(), which sets minimized false, so
                // onDestroy sends the cancel message and releases the engine.
                finish();
                break;
            case R.id.iv_min:
                tryMinimize();
                break;
            case R.id.iv_jietong:
                // Starts the call locally first, then tells the caller through an accept message
                // with status "2".
                beginCall();
                sendAcceptMessage();
                break;
            case R.id.iv_mute:
                toggleMute();
                break;
            case R.id.iv_speaker:
                toggleSpeaker();
                break;
        }
    }

    /**
     * Retries every 500 ms until chatSender exists, and uses the same ticket fallback as
     * sendAcceptMessage. With no ticket at all, no cancel is sent.
     */
    private void sendCancelMessage() {
        if (chatSender == null) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCancelMessage();
                }
            }, 500);
            return;
        }
        if (StringUtil.isEmptyOrNull(ticketId)) {
            if (RoomService.isServiceRunning()) {
                ticketId = RoomService.getInstance().getStreamUrl();
            } else {
                ticketId = AudioRoomController.getInstance().getTicket();
            }
        }
        if (StringUtil.isEmptyOrNull(ticketId)) {
            return;
        }
        chatSender.ticketId = ticketId;
        chatSender.roomNumber = roomNumber;
        chatSender.valied = "0";
        chatSender.inviteType = "2";
        chatSender.sendInvite();
    }

    /**
     * Does nothing before initRtc has set an engine, so the icon and the muted flag stay in step
     * with the engine.
     */
    private void toggleMute() {
        if (rtcClient != null) {
            muted = !muted;
            rtcClient.muteAudio(muted);
            muteButton.setImageResource(muted ? R.drawable.voice_call_mute_on : R.drawable.voice_call_mute_no);
        }
    }

    private void toggleSpeaker() {
        if (rtcClient != null) {
            speakerOn = !speakerOn;
            rtcClient.setSpeakerOn(speakerOn);
            speakerButton.setImageResource(speakerOn ? R.drawable.voice_call_speaker_on : R.drawable.voice_call_speaker_no);
        }
    }

    /**
     * Asks the server for a room, sending the user's own number as "roomnumber". The id in the
     * response becomes roomNumber. On success it joins on the main thread and sends the invite. On
     * a failed request or an unreadable response it sends a cancel and closes. requestDone is set
     * true on each path, which releases the join loop in initRtc.
     */
    private void createRoom() {
        requestDone = false;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("roomnumber", UserCache.getInstance().usernumber);
        HttpManager.getInstance(getApplication())
                .getAsync(ApiUrls.baseUrl + "v7/webrtc/do?", params, new HttpCallback() {
                    @Override
                    public void onError(CallMessage call, Throwable throwable) {
                        super.onError(call, throwable);
                        sendCancelMessage();
                        finish();
                        requestDone = true;
                    }

                    @Override
                    public void onSuccess(CallMessage call, String string) {
                        super.onSuccess(call, string);
                        try {
                            CreateOwtResponse response = new Gson().fromJson(string, CreateOwtResponse.class);
                            roomNumber = response.id;
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    joinRoomService();
                                }
                            });
                            sendInviteMessage();
                        } catch (Exception e) {
                            sendCancelMessage();
                            finish();
                        }
                        requestDone = true;
                    }
                });
    }


    /**
     * Runs once per activity. Needs user to be set, as it reads user.nickname. initXmpp is called
     * last, after the remote id, name and cached user are set.
     */
    private void initChat() {
        if (chatSender != null) {
            return;
        }
        chatSender = new ChatMessageManager(getApplication());
        chatSender.setActivity(this);
        chatSender.convType = 0;
        chatSender.remoteId = userId;
        chatSender.remoteName = user.nickname;

        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
            chatSender.userCache = userCache;
            chatSender.checkResult = OpenChatGate.checkChat(userCache);
        }
        chatSender.initXmpp();
    }

    private UserCache userCache;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomServiceStatus(RoomServiceStatus roomServiceStatus) {
        // Matches the hash code that onCreate put in the RoomService intent, so status from
        // another instance's service is ignored. Status 0 is taken as the room being ready.
        if (roomServiceStatus.hashCode != hashCode()) {
            return;
        }
        if (roomServiceStatus.status == 0) {
            onRoomReady();
        }
    }

    private void initRtc() {
        // With the service enabled but not yet running, no engine is made and the method returns.
        // permissionGranted runs again once onRoomReady makes it the second start.
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                rtcClient = RoomService.getInstance().createRtcEngine();
            }
        } else {
            OwtRtcEngine.initSdk(getApplicationContext());
            rtcClient = OwtRtcEngine.getInstance();
        }
        if (rtcClient == null) {
            return;
        }
        rtcClient.setSpeakerOn(speakerOn);
        if (!fromFloat) {
            // Through the service, the join happens at once if the room number is known, or later
            // from createRoom. Without the service, a worker polls requestDone every 500 ms and
            // only then joins, so the caller joins with the room id from the server.
            if (RoomService.enabled) {
                if (RoomService.isServiceRunning()) {
                    joinRoomService();
                }
            } else {
                OwtRtcEngine.getInstance().attachContext(getApplicationContext());
                OwtRtcEngine.getInstance().setServerUrl(ApiUrls.rtcUrl);
                getWorkExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        while (!requestDone) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                // Hung up: no join. A minimized call goes on in the floating
                                // window.
                                if (!minimized) {
                                    // onDestroy's shutdownNow interrupts this sleep. A hung-up
                                    // call stops without joining. A minimized call keeps polling
                                    // so the floating window still joins.
                                    return;
                                }
                            }
                        }
                        OwtRtcEngine.getInstance().joinRoom(roomNumber, UserCache.getInstance().usernumber, null);
                    }
                });
            }
        }
    }

    /**
     * Each of the two counters is bumped here once. Whichever of initData or onPrepared ran before
     * this callback, or runs after it, is the second start that goes on.
     */
    private void onRoomReady() {
        roomStartCount++;
        if (roomStartCount > 1) {//看进房间和进服务回调，哪个晚调用
            checkAudioPermission();
        }
        serviceStartCount++;
        if (serviceStartCount > 1) {
            releaseCallFromService();
        }
    }

    /**
     * A player still playing is stopped, released and replaced by a fresh one through a recursive
     * call. The completion listener calls this again, which loops the ringback until stopRingback
     * clears the player.
     */
    private void playRingback() {
        if (ringPlayer == null) {
            ringPlayer = new MediaPlayer();
        } else {
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
                playRingback();
            }
        }

        AssetFileDescriptor assetFd = null;
        try {
            ringPlayer.reset();
            assetFd = getAssets().openFd("music/oto_connecting_bgm.mp3");
            ringPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            ringPlayer.prepare();
            ringPlayer.setVolume(1f, 1f);
            ringPlayer.start();
            // Sets the engine's speaker state again after the ringback starts, so the ringback
            // plays with the speaker state of the call.
            if (rtcClient != null) {
                rtcClient.setSpeakerOn(speakerOn);
            }
            ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playRingback();
                }
            });

        } catch (IOException e) {
        } finally {
            if (assetFd != null) {
                try {
                    assetFd.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private MediaPlayer ringPlayer;

    /**
     * Release errors are ignored and the player is always dropped, so a later playRingback starts
     * with a new one.
     */
    private void stopRingback() {
        if (ringPlayer != null) {
            try {
                ringPlayer.stop();
                ringPlayer.release();
            } catch (Exception exception) {
            }
            ringPlayer = null;
        }
    }

    private void beginCall() {
        if (calling) { //呼叫中
            return;
        }
        calling = true;
        // speakerOn is forced true and then toggled, so an answered call starts with the speaker
        // off when an engine exists. Without an engine, toggleSpeaker does nothing and speakerOn
        // stays true.
        speakerOn = true;
        toggleSpeaker();
        // A resumed call is already published and shown in the in-call state, so only a new call
        // publishes, switches layouts, starts the timer and stops the ringback.
        if (!fromFloat) {
            getWorkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 发布流媒体
                    OwtRtcEngine.getInstance().publish(new OWTPublishListener() {
                        @Override
                        public void onPublishSuccess(SuccessInfo success) {
                            super.onPublishSuccess(success);
                        }
                    });
                }
            });
            preLayout.setVisibility(View.INVISIBLE);
            ingLayout.setVisibility(View.VISIBLE);
            startTimer();
            stopRingback();
        }

    }

    private void startTimer() {
        // A resumed call keeps counting from the start time saved by the service or the
        // controller. A new call starts counting now.
        if (fromFloat) {
            if (RoomService.isServiceRunning()) {
                callStartTime = RoomService.getInstance().getStartTime();
            } else {
                callStartTime = AudioRoomController.getInstance().getCallStartTime();
            }
        } else {
            callStartTime = DateUtil.getCurrentMS();
        }
        if (timerExecutor == null) {
            timerExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // Ticks at once and then every second. A second startTimer call would schedule another
        // ticker on the same executor.
        timerExecutor.scheduleAtFixedRate(getTimeTicker(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * One lazily made thread runs publishing and the join loop in the order they were submitted.
     */
    private ExecutorService getWorkExecutor() {
        if (workExecutor == null) {
            workExecutor = Executors.newSingleThreadExecutor();
        }
        return workExecutor;
    }

    private TimeTicker getTimeTicker() {
        if (timeTicker == null) {
            timeTicker = new TimeTicker();
        }
        return timeTicker;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent event) {
        if (event.chatMessage == null) {
            return;
        }
        // Only messages with this call's ticket count. Status "0" means the other side cancelled,
        // so this side closes. Status "2" means it accepted, so the call begins.
        if (event.chatMessage.ticket_id.equals(ticketId)) {
            if ("0".equals(event.chatMessage.valied)) {
                finish();
            } else if ("2".equals(event.chatMessage.valied)) {
                beginCall();
            }
        }
    }


    @Override
    protected void onDestroy() {

        // The ringback is stopped first so it never outlives the screen.
        stopRingback();

        // Marks destroyed and recycles under the same lock as loadBackground, so a bitmap still
        // being decoded is recycled by the loader instead of being shown.
        synchronized (this) {
            destroyed = true;
            recycleBitmap();
        }

        if (workExecutor != null) {
            workExecutor.shutdown();
            // shutdownNow interrupts the sleeping join loop, which then either stops or, when
            // minimized, keeps waiting.
            workExecutor.shutdownNow();
            workExecutor = null;
        }

        EventBus.getDefault().unregister(this);

        // A minimized call keeps running in the floating window. Any other close ends it for both
        // sides.
        if (!minimized) {
            OwtRtcEngine.getInstance().release();
            OwtRtcEngine.getInstance().unpublish();
            sendCancelMessage();
        }
        if (timerExecutor != null) {
            timerExecutor.shutdown();
            timerExecutor.shutdownNow();
            timerExecutor = null;
        }
        super.onDestroy();
    }

    /**
     * Caller must hold the activity's lock, as onDestroy does, so it cannot race the background
     * loader.
     */
    private void recycleBitmap() {
        if (backgroundData != null) {
            if (backgroundData.bitmap != null && !(backgroundData.bitmap.isRecycled())) {
                backgroundData.bitmap.recycle();
            }
            backgroundData = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus before any work starts. When the service is enabled, it is
        // started with this activity's hash code so its status events can be matched in
        // onRoomServiceStatus.
        EventBus.getDefault().register(this);
        if (RoomService.enabled) {
            Intent serviceIntent = new Intent(this, RoomService.class);
            serviceIntent.putExtra("HASHCODE", hashCode());
            startService(serviceIntent); //启动房间服务
        }
        super.onCreate(savedInstanceState);
    }
}

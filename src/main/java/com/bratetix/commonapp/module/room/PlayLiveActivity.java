/*
 * Prepares the user's own room for a broadcast, then hands off to a broadcasting screen. Launch
 * options come from the intent. A non-empty extraMap JSON selects voice mode, and otherwise
 * individual extras are read. initData takes roomNumber from the cached user and runs
 * checkCanStartLive. That method stops playback of another room and closes viewer screens, or it
 * defers to an anchor screen that is already open. Once camera and microphone are granted,
 * requestRtcOrRoomInfo may first create an RTC room, whose id is kept in rtcRoomId. loadRoomInfo
 * then fetches RoomInfo, stamps that id on it, and startByMode picks the hand-off by mode. A
 * permission denial or a room-info failure finishes the activity.
 */
package com.bratetix.commonapp.module.room;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.anchor.normal.FullPushActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.pojo.room.CreateOwtResponse;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;
import com.bratetix.rtcowt.OwtRtcEngine;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLiveActivity extends BaseTransActivity {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_LIVING = 2;
    public static final int STATE_ENDED = 3;

    /**
     * Values of the MODE2 extra, which startByMode dispatches on. There is no mode 2, and any
     * value outside these four matches no branch.
     */
    public static final int MODE_FULL_PUSH = 0;
    public static final int MODE_PUSH = 1;
    public static final int MODE_LANDSCAPE_PUSH = 3;
    public static final int MODE_VOICE = 4;

    /**
     * Stays full push when no MODE2 extra is given. It is set to MODE_VOICE when extraMap parses
     * as JSON.
     */
    private int mode = MODE_FULL_PUSH;
    private String roomNumber;
    private String gameId;
    private String title;
    private String tagId;
    private String roomPassword;
    private String cityName;
    private String locationLat;
    private String locationLng;
    private boolean enableLocation;
    private boolean isPayMode;
    /**
     * Forwarded only by the full-push hand-off.
     */
    private boolean needStartShowView;

    /**
     * 语音单独使用
     */
    private String userId;
    /**
     * Like userId, price and onlyVoice are filled only from the extraMap JSON; price comes from
     * its "money" key.
     */
    private String price;
    private boolean onlyVoice = false;
    private boolean isLandscape;

    private RxPermissions rxPermissions;
    private ImageView bgImageView;
    /**
     * Set only by a parsable createOwtRoom reply, and otherwise stays null. It always overwrites
     * RoomInfo.rtcroom before dispatch.
     */
    private String rtcRoomId;

    /**
     * Returns false only when an anchor screen is already on the activity stack. In that case it
     * shows a tip, brings that screen to the front and finishes this one. Before the scan,
     * playback of a different, non-empty room number is stopped. For example, if room "A" is
     * playing and roomNumber is "B", stopRoomService runs. Any viewer screen found on the stack is
     * finished.
     */
    private boolean checkCanStartLive() {
        boolean result = true;
        if (!isServicePlaying()) {
            //当前没有直播，可以开播
        } else {
            String current = getCurrentRoomNumber();
            // Nothing is stopped when the playing room has no number or is the user's own room.
            if (StringUtil.isEmptyOrNull(current) || roomNumber.equals(current)) {

            } else {
                stopRoomService();
            }
        }
        // Iterates over a snapshot, so the loop is unaffected if the app's stack changes while
        // activities are finished.
        ArrayList<Activity> list = new ArrayList<>(App.getApp().getActivityStack());
        for (Activity ac : list) {
            if (ac instanceof AnchorActivity) {
                // The loop keeps going after this, so viewer screens later in the list are still
                // finished.
                result = false;
                showTip(getResources().getString(R.string.playlive_tip_living));
                PackageUtil.moveActivityToFront(PlayLiveActivity.this, ac.getClass().getName());
                this.finish();
            } else if (ac instanceof ViewerActivity) {
                ac.finish();
            }
        }
        return result;
    }

    /**
     * Uses the same RoomService.enabled switch as getCurrentRoomNumber and isServicePlaying. When
     * enabled, the service is stopped only if it is running; when disabled, the audio controller
     * is released instead.
     */
    private void stopRoomService() {
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().stopRoomService();
            }
        } else {
            AudioRoomController.getInstance().release();
        }
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_playlive);
    }

    /**
     * Returns null when RoomService is enabled but not running. With the service disabled, it
     * returns the audio controller's room number.
     */
    private String getCurrentRoomNumber() {
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().getRoomMode();
            }
        } else {
            return AudioRoomController.getInstance().getRoomNumber();
        }
        return null;
    }

    /**
     * When the service is enabled, this is its live flag if it is running and false otherwise.
     * When disabled, it is whether the audio controller's float is showing.
     */
    private boolean isServicePlaying() {
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().isLive();
            }
        } else {
            return AudioRoomController.getInstance().isFloatShowing();
        }
        return false;
    }

    /**
     * Requests action get_room_info for roomNumber, adding gameid only when one was given. Both a
     * parse exception and a network error dismiss the loading indicator, show a message and finish
     * the activity.
     */
    public void loadRoomInfo() {
        ActionParams params = new ActionParams();
        params.setAction("get_room_info");
        params.addParam("roomnumber", roomNumber);
        if (!StringUtil.isEmptyOrNull(gameId)) {
            params.addParam("gameid", gameId);
        }
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage call, String string) {
                dismissLoading();
                try {
                    RoomInfo info = new Gson().fromJson(string, RoomInfo.class);
                    // Replaces any rtcroom from the server with the id from createOwtRoom. That id
                    // is null when the RTC step was skipped or its reply did not parse.
                    info.rtcroom = rtcRoomId;
                    startByMode(info);
                } catch (Exception e) {
                    showParseException();
                    HttpManager.getInstance(getApplication()).logParseError(call, string);
                    PlayLiveActivity.this.finish();
                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                dismissLoading();
                showNetException();
                PlayLiveActivity.this.finish();
            }

        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The room is the current user's own number, and it must be set before checkCanStartLive
        // compares it with the room that is playing.
        roomNumber = UserCache.getInstance().getCache().usernumber;
        if (checkCanStartLive()) {
            //进入直播间
            requestPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON              //点亮屏幕
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED                       //显示在锁屏那上面
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);                     //解除锁屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bgImageView = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A non-empty extraMap overrides every other extra. If the JSON is malformed, the
        // exception is swallowed before mode is assigned, so mode stays full push and the voice
        // fields stay unset.
        String extraMap = intent.getStringExtra("extraMap");
        if (StringUtil.isEmptyOrNull(extraMap)) {
            mode = intent.getIntExtra("MODE2", MODE_FULL_PUSH);
            gameId = intent.getStringExtra("GAMEID");
            title = intent.getStringExtra("TITLE");
            tagId = intent.getStringExtra("TAGID");
            roomPassword = intent.getStringExtra("ROOMPWD");
            cityName = intent.getStringExtra("CITYNAME");
            locationLat = intent.getStringExtra("LOCATION_LAT");
            locationLng = intent.getStringExtra("LOCATION_LNG");
            // Defaults to true, unlike the other boolean extras, which default to false.
            enableLocation = intent.getBooleanExtra("ENABLELOCATION", true);
            isPayMode = intent.getBooleanExtra("ISPAYMODE", false);
            isLandscape = intent.getBooleanExtra("ISLANDSCAPE", false);
            needStartShowView = intent.getBooleanExtra("NEED_STARTSHOW_VIEW", false);
        } else {
            try {
                JSONObject object = new JSONObject(extraMap);
                mode = MODE_VOICE;
                userId = object.optString("userid");
                String isVoice = object.optString("is_voice");
                price = object.optString("money");
                // Only the exact string "1" turns voice-only on. optString returns "" for a
                // missing key, so a missing is_voice leaves it false.
                if ("1".equals(isVoice)) {
                    onlyVoice = true;
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void loadBackground(Bundle savedInstanceState) {
        super.loadBackground(savedInstanceState);
        if (bgImageView != null) {
            // Shows the cached user's live_banner through ApiUrls.imgUrl, with a placeholder. It
            // is skipped when the view lookup returned null.
            GlideImageLoader.loadUrlPlaceholder(this, bgImageView, ApiUrls.imgUrl(UserCache.getInstance().getCache().live_banner));
        }
    }

    /**
     * Dispatches on mode after the room info has loaded.
     */
    private void startByMode(RoomInfo roomInfo) {
        if (mode == MODE_FULL_PUSH) {
            //普通开播模式
            finishWithFullPushResult(roomInfo);
        } else if (mode == MODE_PUSH) {
            finishWithSimpleResult(roomInfo);
        } else if (mode == MODE_LANDSCAPE_PUSH) {
            finishWithLandscapeResult(roomInfo);
        } else if (mode == MODE_VOICE) {
            finishWithVoiceResult(roomInfo);
        }

    }

    private void requestRtcOrRoomInfo() {
        // With the RTC engine's debug flag on, an RTC room is created first and room info is
        // loaded afterwards. Otherwise room info is loaded directly.
        if (OwtRtcEngine.debugEnabled) {
            createOwtRoom();
        } else {
            loadRoomInfo();
        }
    }

    /**
     * Asks the server to create an RTC room for roomNumber. Success and error both go on to
     * loadRoomInfo, so a failed RTC step never stops the start. A reply that does not parse leaves
     * rtcRoomId unchanged.
     */
    private void createOwtRoom() {
        RequestParam params = new ActionParams();
        params.addParam("roomnumber", roomNumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/webrtc/do?", params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    CreateOwtResponse response = new Gson().fromJson(string, CreateOwtResponse.class);
                    rtcRoomId = response.id;
                } catch (Exception e) {
                }
                loadRoomInfo();
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                loadRoomInfo();
            }

        });
    }

    private void requestPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Both permissions are requested together. RxPermissions emits one Boolean, true only if
        // both are granted.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // A grant starts the network chain. A denial shows the camera/audio tip and closes
                // the screen.
                if (aBoolean) {
                    requestRtcOrRoomInfo();
                } else {
                    PlayLiveActivity.this.showToast(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                    PlayLiveActivity.this.finish();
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
     * Reuses the caller's intent and replaces only its target class, so the caller's extras reach
     * this activity. A null intent starts with no extras, which means full-push mode with default
     * options.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, PlayLiveActivity.class);
        } else {
            intent.setClass(context, PlayLiveActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Used for MODE_PUSH. Compared with full push, it omits LOCATION_LAT, LOCATION_LNG and
     * NEED_STARTSHOW_VIEW.
     */
    private void finishWithSimpleResult(RoomInfo roomInfo) {
        Intent intent = new Intent();
        intent.putExtra("GAMEID", gameId);
        intent.putExtra("TITLE", title);
        intent.putExtra("TAGID", tagId);
        intent.putExtra("ROOMPWD", roomPassword);
        // The default location name is written back into the field, so later reads of cityName see
        // it as well.
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        intent.putExtra("CITYNAME", cityName);
        intent.putExtra("ENABLELOCATION", enableLocation);
        intent.putExtra("ISPAYMODE", isPayMode);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        FullPushActivity.start(this, intent);
        finish();
    }

    /**
     * Used for MODE_FULL_PUSH and forwards every launch option, plus the fetched RoomInfo and the
     * user's room number.
     */
    private void finishWithFullPushResult(RoomInfo roomInfo) {
        Intent intent = new Intent();
        intent.putExtra("GAMEID", gameId);
        intent.putExtra("TITLE", title);
        intent.putExtra("TAGID", tagId);
        intent.putExtra("ROOMPWD", roomPassword);
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        intent.putExtra("CITYNAME", cityName);
        intent.putExtra("LOCATION_LAT", locationLat);
        intent.putExtra("LOCATION_LNG", locationLng);
        intent.putExtra("ENABLELOCATION", enableLocation);
        intent.putExtra("ISPAYMODE", isPayMode);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("NEED_STARTSHOW_VIEW", needStartShowView);
        // This mode and the push mode open the anchor screen. Location coordinates are forwarded
        // only here, and this activity finishes right after.
        FullPushActivity.start(this, intent);
        finish();
    }

    /**
     * Used for MODE_VOICE. It packs the extraMap values with the room info and room number, then
     * finishes this activity.
     */
    private void finishWithVoiceResult(RoomInfo roomInfo) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("ONLYVOICE", onlyVoice);
        intent.putExtra("PRICE", price);
        finish();
    }

    /**
     * Used for MODE_LANDSCAPE_PUSH. It carries ISLANDSCAPE, but not ISPAYMODE or the coordinates,
     * then finishes this activity.
     */
    private void finishWithLandscapeResult(RoomInfo roomInfo) {
        Intent intent = new Intent();
        intent.putExtra("GAMEID", gameId);
        intent.putExtra("TITLE", title);
        intent.putExtra("TAGID", tagId);
        intent.putExtra("ROOMPWD", roomPassword);
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        intent.putExtra("CITYNAME", cityName);
        intent.putExtra("ENABLELOCATION", enableLocation);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ISLANDSCAPE", isLandscape);
        intent.putExtra("ROOMNUMBER", roomNumber);
        finish();
    }
}

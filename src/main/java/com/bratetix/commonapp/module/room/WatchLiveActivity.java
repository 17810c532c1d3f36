/*
 * Decides which room screen a viewer is sent to and opens it. Entry data comes from the intent,
 * then a pass over the activity stack stops or defers other room screens. Camera and microphone
 * permissions are requested except in sub-mode 2. The room info is then used as given or fetched
 * and passed through handleRoomInfo, which applies the pay, password and block-level gates before
 * dispatching on subMode. A paid room detours through an EventBus-posted dialog and a purchase
 * request that re-enters handleRoomInfo. The finishing flag and the pendingActivities list are
 * shared by every exit path, so exits happen once and deferred screens close with this one.
 */
package com.bratetix.commonapp.module.room;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.livelist.BuyShowSuccessEvent;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEntryTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayRoomTipDialog;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.module.room.viewer.game.GameRoomActivity;
import com.bratetix.commonapp.module.room.viewer.normal.FullPullActivity;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchLiveActivity extends BaseTransActivity

{

    public static final int MODE_NORMAL = 0;
    public static final int MODE_GAME = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_VOICE = 3;

    /**
     * Sub-mode values select the route in handleRoomInfo: NONE opens the viewer room, 1 the game
     * room, 2 the video room, 3 the voice path, OTO (5) only exits, and SECRET_CHAT (6) opens
     * secret chat.
     */
    public static final int SUB_MODE_NONE = 0;
    public static final int SUB_MODE_1 = 1;
    public static final int SUB_MODE_2 = 2;
    public static final int SUB_MODE_3 = 3;
    public static final int SUB_MODE_4 = 4;
    public static final int SUB_MODE_OTO = 5;//1V1预览，
    public static final int SUB_MODE_SECRET_CHAT = 6;

    /**
     * Null until it comes in the intent or from a fetch. enterRoom uses that to decide whether a
     * network request is needed, and onNextActivityOk ignores events while it is null.
     */
    private RoomInfo roomInfo;
    private String roomNumber;

    private String videoPath;
    private String videoCover;
    private String dynamicId;
    private DynamicItem dynamicItem;

    private int mode;
    private int subMode = SUB_MODE_NONE;
    private String remoteUser;
    private String remoteNick;
    /**
     * Forwarded only to the password screen; -1 when the extra is absent.
     */
    private int actMode;
    /**
     * When true, this screen stays open behind the room screen it launches, and conflicting room
     * screens are deferred into pendingActivities instead of blocking entry. initIntent defaults
     * it to true, so the false default here only holds on the extraMap path.
     */
    private boolean quickSkip = false;

    private User user;
    private String price;

    private String thisCover;

    private RxPermissions permissionRequester;

    private DynamicManager dynamicController;

    /**
     * Set from PWDENTRY, or forced true when the same room is already playing and for sub-modes 2
     * and 6. While false, a room with a pwd is routed to PasswordEntryActivity.
     */
    private boolean pwdVerified = false;//密码输入

    /**
     * Gate for paid rooms in handleRoomInfo. It is set by PAYMODESURE, by re-entering the room
     * already playing, by sub-modes 2 and 6, by shoufei_type "1", by the config level check, or
     * after a successful purchase.
     */
    private boolean payConfirmed = false;
    private boolean onlyVoice = false;
    private PayEntryTipShowData payEntryTipData;
    private PayRoomTipDialog payModeDialog;
    /**
     * Derived from blocklevel; here it only decides whether the muted toast is shown.
     */
    private boolean speakAllowed;

    private ImageView coverView;
    /**
     * Room screens that conflict with this entry but were kept under quick skip. They are finished
     * together by finishPendingActivities on exit or destroy.
     */
    private ArrayList<Activity> pendingActivities;

    /**
     * Creates the list on first use, so it stays null when nothing was deferred.
     */
    private void addPendingActivity(Activity activity) {
        if (pendingActivities == null) {
            pendingActivities = new ArrayList<>();
        }
        pendingActivities.add(activity);
    }

    /**
     * Re-entry guard for exitWatchLive, so the pending list and the stack removal run once even
     * when a dialog, a network callback and an EventBus event all ask to exit. afterOnCreate
     * resets it to false.
     */
    private boolean finishing = false;


    /**
     * Returns whether entry may go on, working over a copied snapshot of the app's activity stack.
     * Outside sub-mode 2, anchor screens are always finished. Viewer and password screens are
     * finished when a room is playing; otherwise they are deferred under quickSkip, or they make
     * this screen exit with a toast. In sub-mode 2 only video screens are checked, with the same
     * defer-or-exit choice.
     */
    private boolean checkOtherRoomActivities() {//其他正在开播的房间界面都停止
        ArrayList<Activity> tempActList = new ArrayList<>(App.getApp().getActivityStack());
        boolean canWatchRoom = true;
        if (subMode != SUB_MODE_2) {

            boolean isInRoom = isRoomPlaying();//判断是否正在直播

            // A different playing room number stops that playback. The same number counts as
            // already paid and password-checked, so those gates in handleRoomInfo pass.
            if (isInRoom) {
                String room = getPlayingRoomNumber();//当前正在播放的房间
                if (!StringUtil.isEmptyOrNull(room)) {
                    if (!roomNumber.equals(room)) {
                        stopRoomPlayback();
                    } else {
                        payConfirmed = true;
                        pwdVerified = true;
                    }
                }
            }

            for (Activity act : tempActList) {

                if (act instanceof AnchorActivity) {//主播界面
                    act.finish();
                    canWatchRoom = true;
                } else if (act instanceof VideoRoomActivity) {//视频播放界面
                    continue;
                } else if (act instanceof ViewerActivity) {//观众界面
                    if (isInRoom) {
                        act.finish();
                        canWatchRoom = true;
                    } else {
                        // After a refusal the loop keeps going. Later exitWatchLive calls return
                        // at once because finishing is already set.
                        if (quickSkip) {
                            addPendingActivity(act);
                        } else {
                            canWatchRoom = false;
                            showToastLong(getResources().getString(R.string.watchlive_tip_watching));
                            exitWatchLive();
                        }
                    }

                } else if (act instanceof PasswordEntryActivity) {//密码输入界面
                    if (isInRoom) {
                        act.finish();
                        canWatchRoom = true;
                    } else {
                        if (quickSkip) {
                            addPendingActivity(act);
                        } else {
                            canWatchRoom = false;
                            showToastLong(getResources().getString(R.string.watchlive_tip_watching));
                            exitWatchLive();
                        }
                    }

                }
            }
        } else {
            // Video mode ignores anchor, viewer and password screens and only checks existing
            // video screens.
            for (Activity act : tempActList) {

                if (act instanceof VideoRoomActivity) {//视频播放界面
                    if (quickSkip) {
                        addPendingActivity(act);
                    } else {

                        showToastLong(getResources().getString(R.string.watchlive_tip_watching));
                        exitWatchLive();
                        canWatchRoom = false;
                    }
                }
            }
        }
        return canWatchRoom;
    }

    /**
     * Removes each deferred screen from the app stack and finishes it. An exception is swallowed
     * per screen so the rest still close. The list is then cleared, so the second call from
     * onDestroy after an exit does nothing.
     */
    private void finishPendingActivities() {
        if (!ListUtil.isEmptyOrNull(pendingActivities)) {
            for (Activity activity : pendingActivities) {
                try {
                    overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                    App.getApp().removeActivity(activity);
                    activity.finish();
                } catch (Exception e) {
                    //ignore
                }
            }
            pendingActivities.clear();
        }
    }

    /**
     * Uses the service path when RoomService is enabled and running, otherwise releases the audio
     * room controller. An enabled but stopped service means nothing is stopped.
     */
    private void stopRoomPlayback() {
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().stopRoomService();
            }
        } else {
            AudioRoomController.getInstance().release();
        }
    }

    private void exitWatchLive() {
        if (finishing) return;
        finishing = true;// 加锁的方式
        // Pending screens close first so they go with this one; the fade transition is set before
        // finish.
        finishPendingActivities();
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        App.getApp().removeActivity(this);
        finish();
    }

    /**
     * Returns null when the service is enabled but not running. checkOtherRoomActivities treats
     * that as nothing to compare.
     */
    private String getPlayingRoomNumber() {
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().resolveRoomMode(subMode);
            }
        } else {
            return AudioRoomController.getInstance().getRoomNumber();
        }
        return null;
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watchlive);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        coverView = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cover is loaded only under quick skip, the case where this screen stays open after
        // launching a room.
        if (coverView != null && quickSkip && !StringUtil.isEmptyOrNull(thisCover)) {
            GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(thisCover));
        }
        finishing = false;// 状态重设回去
        // 5 is SUB_MODE_OTO. A viewer may not preview a one-to-one with their own number:
        // roomNumber "1001" equal to the cached usernumber "1001" shows a toast and exits before
        // any other check.
        if (subMode == 5) {
            UserCache cache = UserCache.getInstance().getCache();
            if (roomNumber.equals(cache.usernumber)) {
                showToastLong(getResources().getString(R.string.oto_self_tip));
                exitWatchLive();
                return;
            }
        }
        // Entry starts only when no conflicting room screen refused it.
        if (checkOtherRoomActivities()) {
            checkPermissionThenEnter();
        }

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        String extra = intent.getStringExtra("extraMap");
        if (StringUtil.isEmptyOrNull(extra)) {
            roomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
            roomNumber = intent.getStringExtra("ROOMNUMBER");
            pwdVerified = intent.getBooleanExtra("PWDENTRY", false);
            // Defaults to true here, unlike the field default.
            quickSkip = intent.getBooleanExtra("ROOMQUICKSKIP", true);
            actMode = intent.getIntExtra("ACTMODE", -1);

            mode = intent.getIntExtra("MODE", 0);
            // The MODE2 extra carries the sub-mode that drives routing; MODE is only stored.
            subMode = intent.getIntExtra("MODE2", 0);
            remoteUser = intent.getStringExtra("REMOTEUSER");
            remoteNick = intent.getStringExtra("REMOTENICK");
            videoPath = getIntent().getStringExtra("VIDEOPATH");

            user = (User) intent.getSerializableExtra("USERINFO");
            price = intent.getStringExtra("PRICE");

            dynamicId = intent.getStringExtra("DYNAMICID");
            videoCover = intent.getStringExtra("VIDEOCOVER");
            thisCover = intent.getStringExtra("THISCOVER");
            viewerSource = intent.getStringExtra("VIEWERSOURCE");

            payConfirmed = intent.getBooleanExtra("PAYMODESURE", false);
            onlyVoice = intent.getBooleanExtra("ONLYVOICE", false);
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(extra);
                roomNumber = json.optString("roomnumber");
            } catch (JSONException e) {
                roomNumber = "-";
            }
        }
    }

    private void handleNumberInput(String num) {

    }

    /**
     * In sub-mode 2, with a dynamic id but no item yet, the dynamic detail is loaded first.
     * onDynanmicDetialResult stores it and calls back here, and the now non-null dynamicItem lets
     * the request go ahead. Otherwise get_room_info is requested for roomNumber, and a network
     * error exits.
     */
    public void fetchRoomInfo() {
        if (subMode == SUB_MODE_2 && dynamicItem == null && dynamicId != null) {
            requestDynamicDetail();
            return;
        }

        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("get_room_info");
        p.add("roomnumber", roomNumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
                exitWatchLive();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                dismissProgress();
                try {
                    Gson gson = new Gson();
                    RoomInfo info = gson.fromJson(result, RoomInfo.class);
                    // Example: with roomNumber "1001", a room_top of "1001" is cleared while a
                    // room_bottom of "1002" is kept. Both are cleared when no room number is
                    // known.
                    if (!StringUtil.isEmptyOrNull(info.room_bottom) && (StringUtil.isEmptyOrNull(roomNumber) || roomNumber.equals(info.room_bottom))) {//不能让overvall跳转到自己的房间的room_bottom
                        info.room_bottom = null;
                    }
                    if (!StringUtil.isEmptyOrNull(info.room_top) && (StringUtil.isEmptyOrNull(roomNumber) || roomNumber.equals(info.room_top))) {//不能让overvall跳转到自己的房间的room_top
                        info.room_top = null;
                    }
                    // handleRoomInfo runs inside the try, so an exception thrown there is also
                    // reported as a parse error and exits.
                    handleRoomInfo(info);
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(call, result);
                    exitWatchLive();
                }
            }
        });

    }

    /**
     * Central gate, reached from enterRoom and again after a successful purchase. Sub-mode
     * resolution, the one-to-one short-circuit and the sub-mode pre-approvals come before the
     * gates that read those flags. Each gate that stops entry returns early, so no room screen
     * opens.
     */
    private void handleRoomInfo(RoomInfo info) {
        this.roomInfo = info;
        if (StringUtil.isEmptyOrNull(info.roomnumber)) {
            this.roomInfo.roomnumber = roomNumber;//保证传过去的房间号和当前的房间号是一致的
        }
        // A voice room_type with no sub-mode takes the voice path. A later isAudioRoom check does
        // the same after the gates.
        if (this.subMode == SUB_MODE_NONE && "voice".equals(this.roomInfo.room_type)) {
            this.subMode = SUB_MODE_3;
        }
        if (subMode == SUB_MODE_OTO) {
            returnAnchorResult();
            return;
        }

        if (subMode == SUB_MODE_2) {
            payConfirmed = true;
            pwdVerified = true;
        }
        if (subMode == SUB_MODE_SECRET_CHAT) {
            payConfirmed = true;
            pwdVerified = true;
            roomInfo.voice_type = "secretchat";
        }

        UserCache cache = UserCache.getInstance().getCache();
        // Root users skip the pay, password and block-level checks.
        if (!cache.isRootUser()) {
            // shoufei_type "1" is let in directly; otherwise the config decides by the user's
            // level. If still unconfirmed, the pay tip is shown and entry waits on the dialog.
            if (info.isPayMode() && info.needPay()) {//收费房间
                if ("1".equals(roomInfo.shoufei_type)) {
                    payConfirmed = true;
                }
                if (!payConfirmed) {
                    payConfirmed = ConfigCache.getCache(getApplication()).canEntryPayRoom(cache.getGuiZhuLevel());
                }
                if (!payConfirmed) {
                    showPayTip();
                    return;
                }
            }
            if (!StringUtil.isEmptyOrNull(info.pwd)) {//密码直播间

                if (!pwdVerified) {
                    // The password screen takes over with the fetched info and the current pay
                    // state. This screen stays open only under quick skip.
                    PasswordEntryActivity.startWithPassword(this, info.pwd, info, thisCover, viewerSource, payConfirmed, ApiUrls.avatarUrl(info.userid, info.update_avatar_time), actMode);
                    if (!quickSkip) {
                        exitWatchLive();
                    }
                    return;
                }
            }
            //根据禁言等级屏蔽对应的禁言功能 blocklevel
            if ((subMode == SUB_MODE_NONE || subMode == SUB_MODE_1 || subMode == SUB_MODE_3)) {
                String blocklevel = info.blocklevel;
                if ("0".equals(blocklevel)) {//0无禁言级别
                    speakAllowed = true;
                } else if ("1".equals(blocklevel)) {// 1 踢出直播间
                    showToastShort(getResources().getString(R.string.room_check_kickout));
                    exitWatchLive();
                    return;
                } else if ("2".equals(blocklevel)) {//2 禁言
                    speakAllowed = false;
                } else {//其余都是禁言
                    speakAllowed = false;
                }
                if (!speakAllowed) {
                    showToastShort(getResources().getString(R.string.room_check_jinyan));
                }
            }
        }

        // Catches audio rooms that the room_type check missed, such as a root user's room.
        if (this.subMode == SUB_MODE_NONE && info.isAudioRoom()) {
            this.subMode = SUB_MODE_3;
        }

        if (subMode == SUB_MODE_NONE) {//观众普通模式

            openViewerRoom();

        } else if (subMode == SUB_MODE_1) {
            openGameRoom();
        } else if (subMode == SUB_MODE_2) {
            openVideoRoom();
        } else if (subMode == SUB_MODE_3) {
            returnVoiceRoomResult();
        } else if (subMode == SUB_MODE_SECRET_CHAT) {
            returnSecretChatResult();
        }
    }


    /**
     * Reports false when the service is enabled but not running.
     */
    private boolean isRoomPlaying() {
        boolean isLive = false;
        if (RoomService.enabled) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().isLive();
            }
        } else {
            return AudioRoomController.getInstance().isFloatShowing();
        }
        return isLive;
    }

    /**
     * A RoomInfo passed in the intent skips the network request.
     */
    private void enterRoom() {
        if (roomInfo == null) {
            fetchRoomInfo();
        } else {
            handleRoomInfo(roomInfo);
        }
    }

    /**
     * All other sub-modes request camera and microphone together and enter only if both are
     * granted. A denial exits with a toast.
     */
    private void checkPermissionThenEnter() {
        if (subMode == SUB_MODE_2) {//如果是需要去看视频，就不需要权限
            enterRoom();
            return;
        }
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        permissionRequester.request(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    enterRoom();
                } else {
                    showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                    exitWatchLive();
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
     * The tip data is posted on EventBus, and this activity's own MAIN-mode subscriber builds the
     * dialog. That puts the dialog on the main thread whatever thread handleRoomInfo ran on.
     */
    private void showPayTip() {
        if (payEntryTipData == null) {
            payEntryTipData = new PayEntryTipShowData();
        }
        EventBus.getDefault().post(payEntryTipData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipEntry(PayEntryTipShowData data) {
        if (payModeDialog == null) {
            payModeDialog = new PayRoomTipDialog(this);
        }
        boolean isBalancePay = false;
        String priceStr = "";
        if ("1".equals(roomInfo.shoufei_type)) {
            priceStr = roomInfo.shoufei_price;
            isBalancePay = true;
            payModeDialog.setTip(String.format(getResources().getString(R.string.payroom_price_tip_2), priceStr, TxtCache.getCache(getApplication()).balance_name));
        } else if ("2".equals(roomInfo.shoufei_type)) {
            priceStr = roomInfo.room_price;
            isBalancePay = true;
            payModeDialog.setTip(String.format(getResources().getString(R.string.payroom_price_tip), priceStr, TxtCache.getCache(getApplication()).balance_name));
        } else {
            priceStr = roomInfo.pay_money;
            payModeDialog.setTip(String.format(getResources().getString(R.string.payroom_price_tip_3), priceStr, TxtCache.getCache(getApplication()).money_name5));
            payModeDialog.setNoText(getResources().getString(R.string.payroom_price_tip_cancel_3));
            payModeDialog.setYesText(getResources().getString(R.string.payroom_price_tip_enter_3));
        }
        // Final copies so the anonymous listener can capture them.
        boolean finalIsBalancePay = isBalancePay;
        String finalPriceStr = priceStr;
        payModeDialog.setListener(new PayRoomTipDialog.PayRoomListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                payConfirmed = false;
                exitWatchLive();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                boolean canEntry = false;
                // Price and holding are parsed as longs. For example, price "50" with balance
                // "120" passes. A missing or non-numeric value throws, leaves canEntry false and
                // exits with the no-money toast.
                try {
                    UserCache cache = UserCache.getInstance().getCache();
                    String holdMoney;
                    if (finalIsBalancePay) {
                        holdMoney = cache.balance;
                    } else {
                        holdMoney = cache.buy_point;
                    }
                    long countMoney = Long.valueOf(finalPriceStr);
                    canEntry = Long.valueOf(holdMoney) >= countMoney;
                } catch (Exception e) {

                }
                if (canEntry) {
                    // Reset until the purchase succeeds; buyShow sets it back to true on success.
                    payConfirmed = false;
                    buyShow();
                } else {
                    showToastShort(getResources().getString(R.string.payroom_price_tip_nomoney));
                    payConfirmed = false;
                    exitWatchLive();
                }
            }
        });
        payModeDialog.show();
    }

    /**
     * Buys the show by showid. On api_code "200" it posts BuyShowSuccessEvent and, on the UI
     * thread, re-runs handleRoomInfo with payConfirmed true. Any other code, a network error or a
     * parse failure shows a toast and calls finish() directly rather than exitWatchLive, leaving
     * pending screens to onDestroy.
     */
    private void buyShow() {
        RequestParam p = new HttpManager.ActionParams();
        p.add("showid", roomInfo.showid);
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/shows/buy", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                LogUtil.print(e.toString());
                showToastLong("付费失败，请检查接口");
                WatchLiveActivity.this.finish();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                super.onSuccess(call, result);
                try {
                    Gson gson = new Gson();
                    ResponseResult rr = gson.fromJson(result, ResponseResult.class);
                    final String code = rr.getApi_code();

                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new BuyShowSuccessEvent(roomInfo.showid));
                                payConfirmed = true;
                                handleRoomInfo(roomInfo);
                            }
                        });
                    } else {
                        if (!StringUtil.isEmptyOrNull(rr.getApi_msg())) {
                            showToastLong(rr.getApi_msg());
                        } else {
                            showToastLong("付费失败");
                        }
                        WatchLiveActivity.this.finish();
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(App.getApp()).logParseError(call, result);
                    showToastLong("付费失败，数据解析异常");
                    WatchLiveActivity.this.finish();
                }
            }
        });
    }


    /**
     * Retargets a caller's intent, keeping its extras, or creates an empty one when none is given.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, WatchLiveActivity.class);
        } else {
            intent.setClass(context, WatchLiveActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Reached for the one-to-one sub-mode before any pay or password gate; it ends by exiting this
     * screen.
     */
    private void returnAnchorResult() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("USERINFO", user);
        intent.putExtra("PRICE", price);
        intent.putExtra("ONLYVOICE", onlyVoice);
        exitWatchLive();
    }

    /**
     * Secret chat goes through FullPullActivity with the remote user details and then always
     * exits.
     */
    private void returnSecretChatResult() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("REMOTEUSER", remoteUser);
        intent.putExtra("REMOTENICK", remoteNick);
        intent.putExtra("THISCOVER", thisCover);
        FullPullActivity.launchFullPull(this, intent);
        exitWatchLive();
    }

    /**
     * Voice rooms also go through FullPullActivity and always exit, whatever quickSkip is.
     */
    private void returnVoiceRoomResult() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("THISCOVER", thisCover);
        FullPullActivity.launchFullPull(this, intent);
        exitWatchLive();
    }

    /**
     * Passes quickSkip and the viewer source on. Under quick skip this screen stays open until the
     * clear event or destroy.
     */
    private void openViewerRoom() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("ROOMQUICKSKIP", quickSkip);
        intent.putExtra("VIEWERSOURCE", viewerSource);
        intent.putExtra("THISCOVER", thisCover);
        intent.putExtra("room_mode", roomMode);

        FullPullActivity.launchFullPull(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        if (!quickSkip) {
            exitWatchLive();
        }
    }

    /**
     * The game room always replaces this screen.
     */
    private void openGameRoom() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        GameRoomActivity.start(this, intent);
        exitWatchLive();
    }

    /**
     * Passes the dynamic item loaded before the room fetch, plus the video path and cover, and
     * exits only without quick skip.
     */
    private void openVideoRoom() {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("VIDEOPATH", videoPath);
        intent.putExtra("DYNAMICID", dynamicId);
        intent.putExtra("VIDEOCOVER", videoCover);
        intent.putExtra("ROOMQUICKSKIP", quickSkip);
        intent.putExtra("DYNAMIC", dynamicItem);
        VideoRoomActivity.launch(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        if (!quickSkip) {
            exitWatchLive();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate. The pay dialog depends on this, because only this
        // activity's own subscriber opens it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Deferred room screens are closed here too, covering exits that called finish() directly.
        EventBus.getDefault().unregister(this);
        finishPendingActivities();
        super.onDestroy();
    }

    /**
     * Exits once another screen signals, but only after room info is known, so a signal that
     * arrives during the first fetch is ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNextActivityOk(WatchliveClearData data) {
        if (roomInfo == null) {
            return;
        }
        exitWatchLive();
    }

    /**
     * Read from the intent and forwarded to the password and viewer screens.
     */
    private String viewerSource;
    private int roomMode;

    /**
     * The result arrives through EventBus in onDynanmicDetialResult, not as a return value.
     */
    private void requestDynamicDetail() {
        if (dynamicController == null) {
            dynamicController = new DynamicManager(getApplication());
        }
        dynamicController.loadDetail(this, dynamicId);
    }

    /**
     * Results for other dynamic ids are ignored, and a null dynamic finishes the screen. Only the
     * first result stores dynamicItem and starts the fetch, so a duplicate event does not fetch
     * twice.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        if (!data.dynamicid.equals(dynamicId)) {
            return;
        }
        if (data.dynamic == null) {
            WatchLiveActivity.this.finish();
        } else {
            if (dynamicItem == null) {
                dynamicItem = data.dynamic;
                fetchRoomInfo();
            }
        }
    }

}

/*
 * Base screen for live and audio rooms, which subclasses extend by overriding its many empty on…
 * hooks. onCreate registers the activity on EventBus and, unless skipped or disabled, starts
 * RoomService tagged with this instance's hash code. The service's RoomServiceStatus events are
 * filtered by that hash. A ready status hands the activity to the service, reloads the admin list
 * and calls onRoomReady. The admin list is shared with the running service through setUserList and
 * kept current by onAddAdmin and onDelAdmin. Shared helpers cover ownership checks, sharing,
 * kick-out handling, the mobile-data tip and fetching the TRTC key.
 */
package com.bratetix.commonapp.module.room.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.controller.RoomServiceStatus;
import com.bratetix.commonapp.module.room.extra.KickOutTipActivity;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.extra.audio.ExitRoomClickData;
import com.bratetix.commonapp.module.room.extra.audio.RoomInfoData;
import com.bratetix.commonapp.module.room.viewer.HongbaoRainDialog;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ViewCountFormatter;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgItem;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.GenericLiveInfo;
import com.bratetix.live.entity.GetTopAllInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.KaiShouHuInfo;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicApplyInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.OTOStartInfo;
import com.bratetix.live.entity.OTOTimeTipInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKTimeAddApplyInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.bratetix.live.entity.PkOverInfo;
import com.bratetix.live.entity.PrivateMsg;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPKLevellInfo;
import com.bratetix.live.entity.TeamPKSkillInfo;
import com.bratetix.live.entity.TeamPKUserDangerInfo;
import com.bratetix.live.entity.TeamPKUserDieInfo;
import com.bratetix.live.entity.TeamPKUserLiveInfo;
import com.bratetix.live.entity.TeamPKValueInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.TeamPkTeamMineInfo;
import com.bratetix.live.entity.TeamPkTeamNumInfo;
import com.bratetix.live.entity.TeamPkTimeChangeInfo;
import com.bratetix.live.entity.UAAInfo;
import com.bratetix.live.entity.ULTInfo;
import com.bratetix.live.entity.UserLianMaiApplyInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.bratetix.live.entity.ZhuChiApplyInfo;
import com.bratetix.live.entity.ZhuChiInfo;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class RoomActivity extends BaseRouterActivity {
    /**
     * Read only in onCreate, so a subclass must set it before that call runs; when true, no
     * RoomService is started and admins are loaded only if RoomService.enabled is false.
     */
    protected boolean skipServiceStart = false;

    /**
     * Notified once from onDestroy; null means nobody listens.
     */
    protected LifeCycleListener lifeCycleListener;
    /**
     * Filled from the "ROOMINFO" intent extra and may be null; isOwnerId then returns false.
     */
    protected RoomInfo roomInfo;
    /**
     * Filled from the "ROOMNUMBER" extra; onWelcome and onBye call equals on it, so it must be
     * non-null before those messages arrive.
     */
    protected String roomNumber;
    protected String viewerSource;
    /**
     * Forwarded to the service as setOtoRoom on every status event meant for this activity;
     * cameraEnabled goes to setOtoCall the same way.
     */
    protected boolean micEnabled = false;
    protected boolean audioRoom = false;//是否是语音房间
    protected boolean cameraEnabled = false;
    private WifiStatusTipDialog networkTipDialog;
    protected boolean active = true;
    /**
     * Copied from the status event when the service reports ready.
     */
    protected boolean resumed = false;
    protected RoomActionHelper roomHelper;
    /**
     * Null until loadAdmins or the first onAddAdmin creates it; while the service runs, the list
     * is also handed to it through setUserList.
     */
    protected ArrayList<String> adminIds;
    /**
     * Created lazily by getMsgItems.
     */
    private ArrayList<RoomMsgItem> msgItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the service is started, so the status event the service later
        // posts for this hash code has a subscriber.
        EventBus.getDefault().register(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!skipServiceStart && RoomService.enabled) {
            Intent service = new Intent(this, RoomService.class);
            // onRoomServiceStatus drops every status whose hash code differs from this instance's,
            // so only the activity that started the service reacts.
            service.putExtra("HASHCODE", this.hashCode());
            this.startService(service);
        }
        roomHelper = new RoomActionHelper(this);
        super.onCreate(savedInstanceState);
        // With the service disabled no ready status will come, so admins are loaded here.
        // loadAdmins reads roomNumber, which onReadIntent fills from the intent.
        if (!RoomService.enabled) {
            loadAdmins();
        }
    }

    /**
     * Starts from a new empty list on each call, replacing any earlier one, so ids added by
     * onAddAdmin before a reload are dropped until the guard list refills them.
     */
    private void loadAdmins() {
        adminIds = new ArrayList<>();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setUserList(adminIds);
        }
        roomHelper.loadGuardList(adminIds, roomNumber);
    }

    protected final boolean isCurrentUserAdmin() {
        String userid = UserCache.getInstance().getCache().userid;
        return isAdminId(userid);
    }

    /**
     * Returns false while the list does not exist yet. Otherwise it matches by String.equals, so a
     * null id matches only if null was added.
     */
    protected final boolean isAdminId(String userid) {
        if (adminIds == null) {
            return false;
        }
        return adminIds.contains(userid);
    }

    protected final boolean isCurrentUserOwner() {
        String userid = UserCache.getInstance().getCache().userid;
        return isOwnerId(userid);
    }

    /**
     * Any exception, such as roomInfo or its userid being null, is swallowed and gives false; a
     * null argument also gives false.
     */
    protected final boolean isOwnerId(String userid) {
        try {
            return roomInfo.userid.equals(userid);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * An add message may arrive before loadAdmins ran, so the list is created here and shared with
     * a running service. The contains check keeps each id at most once.
     */
    public void onAddAdmin(AddAdmin addAdmin) {
        if (adminIds == null) {
            adminIds = new ArrayList<>();
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().setUserList(adminIds);
            }
        }
        if (!adminIds.contains(addAdmin.getUserid())) {
            adminIds.add(addAdmin.getUserid());
        }
    }

    public void onDelAdmin(DelAdmin delAdmin) {
        if (adminIds != null && adminIds.contains(delAdmin.getUserid())) {
            adminIds.remove(delAdmin.getUserid());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further EventBus deliveries before the listener is told the
        // screen is gone.
        EventBus.getDefault().unregister(this);
        if (lifeCycleListener != null) {
            lifeCycleListener.onDestroyed();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        // Each resume refresh asks for a new unread-message count.
        MessageManager.postUnreadQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomServiceStatus(RoomServiceStatus roomServiceStatus) {
        if (roomServiceStatus.hashCode != RoomActivity.this.hashCode()) {
            return;
        }
        // These flags are pushed on every matching event, before the status is checked, so a
        // destroy status updates them too.
        RoomService.getInstance().setOtoRoom(micEnabled);
        RoomService.getInstance().setOtoCall(cameraEnabled);

        // Status 0 is the ready case. The order matters: the service gets this activity, then the
        // admin list exists and is shared before the subclass's onRoomReady runs. Status values
        // other than 0 and STATUS_START_DESTORY do nothing beyond the flag update above.
        if (roomServiceStatus.status == 0) {
            resumed = roomServiceStatus.resumed;
            RoomService.getInstance().setActivity(RoomActivity.this);
            loadAdmins();
            onRoomReady();
        } else if (roomServiceStatus.status == RoomServiceStatus.STATUS_START_DESTORY) {
            onRoomServiceDisconnected();
        }
    }

    /** Room settings submitted in RoomSettingActivity go out on this room's socket. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRoomSetting(ChangeRoomSettingData data) {
        // Without a running service the setting change is dropped.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendChangeRoomTitle(data);
        }
    }

    /** The exit-room button of the share sheet that shareRoom opens for an audio room leaves the room. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitRoomClick(ExitRoomClickData data) {
        finish();
    }

    protected void onRoomReady() {

    }

    /**
     * The room service of this screen was destroyed.
     */
    protected void onRoomServiceDisconnected() {

    }

    /**
     * A welcome naming the current user goes to onSelfLeft. Otherwise, a welcome whose usernumber
     * equals this room's number goes to onWelcomeSelf; any other welcome is ignored here.
     */
    public void onWelcome(WelcomInfo welcomInfo) {
        String uid = welcomInfo.getUserinfo().getUserid();
        if (UserCache.getInstance().getCache().userid.equals(uid)) {
            onSelfLeft();
        } else {
            String roomnumber = welcomInfo.getUserinfo().getUsernumber();
            if (roomNumber.equals(roomnumber)) {
                onWelcomeSelf();
            }
        }
    }

    protected void onSelfLeft() {

    }

    protected void onWelcomeSelf() {

    }

    /**
     * Same split as onWelcome: the current user's id goes to onSelfExit, a usernumber equal to
     * roomNumber goes to onByeSelf, and anything else is ignored.
     */
    public void onBye(ByeInfo byeInfo) {
        String uid = byeInfo.getUserid();
        if (UserCache.getInstance().getCache().userid.equals(uid)) {
            onSelfExit();
        } else {
            String roomnumber = byeInfo.getUsernumber();
            if (roomNumber.equals(roomnumber)) {
                onByeSelf();
            }
        }
    }

    protected void onSelfExit() {

    }

    protected void onByeSelf() {

    }

    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    @Override
    protected void onReadIntent(Intent intent) {
        super.onReadIntent(intent);
        // Missing extras leave these fields null.
        roomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        viewerSource = intent.getStringExtra("VIEWERSOURCE");
    }

    /**
     * 房间用户加入
     *
     * @param uid
     */
    public void onUserJoin(String uid) {

    }

    /**
     * 房间用户离开
     *
     * @param uid
     */
    public void onUserLeave(String uid) {
        Log.i("AbsActivity", "onUserLeave: " + uid);
    }

    /**
     * Shows the force-close tip, then closes the room.
     */
    public void onForceClose() {
        showToastShort(getResources().getString(R.string.room_tip_force_close));
        finish();
    }

    public void onStreamPushed() {

    }

    public void onPushAddress(String pushadd) {

    }

    public void onFirstFrameDecoded(RtcEngine engine, int uid) {

    }

    public void onNeedRepublishStreamUrl(String url) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    /**
     * 显示红包雨
     */
    public void showHongBaoRain(String sid, int time, long leftTime) {

        // A new dialog is built on each call from the cached user's token, the room number, sid
        // and time. leftTime is not passed on.
        UserCache cache = UserCache.getInstance().getCache();
        HongbaoRainDialog hongbaoRainDialog = new HongbaoRainDialog();
        hongbaoRainDialog.setActivity(this);
        hongbaoRainDialog.setRedUrl(cache.token, roomNumber, sid, time);
        hongbaoRainDialog.show(getSupportFragmentManager(), "BottomSheetHongBaoRain");
    }

    public void onMsg(final String msg) {

    }

    public void onAlert(AlertInfo alertInfo) {
    }

    //公屏消息
    public void onPublicMsg(final PublicMsg publicMsg) {

    }

    //私信消息
    public void onPrivateMsg(PrivateMsg privateMsg) {

    }

    public void onWanApply(WanApplyInfo wanifo) {

    }

    public void onKickOut(final KickOutInfo kickOutInfo) {
        // A non-zero tag opens KickOutTipActivity carrying the whole info; tag 0 shows only its
        // message as a toast.
        if (kickOutInfo.getTag() != 0) {
            Intent intent = new Intent();
            intent.putExtra("KICKOUTINFO", kickOutInfo);
            KickOutTipActivity.start(RoomActivity.this, intent);
        } else {
            showToastShort(kickOutInfo.getMsg());
        }
        // Subclasses return false from shouldFinishOnKick to stay in the room after a kick
        // message.
        if (shouldFinishOnKick()) {
            try {
                // Waits 500 ms on the calling thread before finishing, and an interrupt during the
                // wait is ignored.
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }
            finish();
        }
    }

    protected boolean shouldFinishOnKick() {
        return true;
    }

    public void onVerbose(VerboseInfo alertInfo) {
    }

    public void onWanRefuse(WanRefuseInfo wanifo) {

    }

    public void onTeamPkReset() {
    }

    public void onSkk(SKKInfo skkInfo) {

    }

    public void onGift(SGGInfo giftinfo) {

    }

    public void onGift2(SGGInfo giftinfo) {
    }

    public void onGift3(SGGInfo giftinfo) {
    }

    public void onHbq(HBQInfo hbqInfo) {

    }

    public void onHbfFall(HBFInfo hbfInfo) {

    }

    public void onHbfRain(HBFInfo hbfInfo) {

    }

    public void onZhuChiApply(ZhuChiApplyInfo info) {
    }

    public void onTeamPkRefresh() {
    }

    public void onSysInfo(SYSInfo sysinfo) {
    }

    public void onRichText(RichTxtInfo sysinfo) {
    }

    public void onCount(String count) {
    }

    public void onViewerCount(String count) {
    }

    public void onSfm(SFMInfo sfmInfo) {
    }

    public void onShangMai2(ShangMaiInfo info) {

    }

    public void onXiaMai2(XiaMaiInfo info) {

    }

    public void onSan(SANInfo sanInfo) {
    }

    public void onKaiShouHu(KaiShouHuInfo info) {

    }

    public void onPkStart(PKStartInfo info) {
    }

    public void onRoomRefresh() {
    }

    public void onPkOver(PkOverInfo info) {
    }

    public void onPkApply(PKApplyInfo info) {
    }

    public void onPkEnd(PKEndInfo info) {
    }

    public void onPkValue(PKValueInfo info) {

    }

    public void onCountText(String count) {
    }

    public void onGameWin(GameWinInfo info) {
    }

    public void onMarryLover(MarryLoverInfo info) {

    }

    public void onMarryMvp(MarryMvpInfo info) {
    }

    public void onMarryEnd(MarryEndInfo info) {
    }

    public void onMarryLoveResult(MarryLoveResultInfo info) {

    }

    public void onMarryLoverValue(MarryLoverValueInfo info) {
    }

    public void onTopAll(GetTopAllInfo topall) {
    }

    public void onTopUsers(ArrayList<RoomTopUser> users) {
    }

    public void onIdMessage(String id) {
    }

    public void onMarryReady() {

    }

    public void onUserId(String userid) {

    }

    public void onOtoStart(OTOStartInfo info) {
    }

    public void onReconnect(boolean isReconnect) {
    }

    public void onMarryOver() {
    }

    public void onMarryStart() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void onDayTaskNotify() {
    }

    public void onZhuChiLeave() {
    }

    public void onLiveInfo(GenericLiveInfo info) {
    }

    public void onGuardOpened() {
    }

    public void onFavAdd() {
    }

    public void onPosition(String pos) {
    }

    public void onMicPosition(String pos) {
    }

    public void onMute(String pos, boolean mute) {
    }

    public void onVoiceChanged(String unid, String usernumber, boolean isvoicechanged) {
    }

    /**
     * 改变声音类型的回调
     *
     * @param type
     */
    public void onVoiceType(VoiceTypeInfo type) {
    }

    public void onOtoVideoStatus(OTOVideoStatusInfo info) {
    }

    public void onMicStatus(MicStatusInfo info) {
    }

    public void onMicApply(MicApplyInfo info) {
    }

    public void onOtoTimeTip(OTOTimeTipInfo info) {
    }

    public void onBeginPay(BeginPayInfo payInfo) {
    }

    /**
     * 主持人
     *
     * @param info
     */
    public void onZhuChi(ZhuChiInfo info) {

    }

    /**
     * The tip is shown only off Wi-Fi, and only when the user cache reports it is due.
     */
    protected final void showNetworkTipIfNeeded() {
        if (!SysUtil.isWifi(this)) {
            if (UserCache.getInstance().getCache().shouldShow4GTip()) {
                showNetworkTip();
            }
        }
    }

    private void showNetworkTip() {
        // The dialog and its listener are built once and reused on later calls.
        if (networkTipDialog == null) {
            networkTipDialog = new WifiStatusTipDialog(this);
            networkTipDialog.setListener(new WifiStatusTipDialog.WifiTipListener() {
                @Override
                public void onYes() {
                    super.onYes();
                    // Yes records the tip time in the user cache; no closes the room.
                    UserCache.getInstance().getCache().notify4GTipTime();
                }

                @Override
                public void onNo() {
                    super.onNo();
                    RoomActivity.this.finish();
                }
            });
        }
        networkTipDialog.show();
    }

    protected String formatViewNum(String viewnum) {
        return ViewCountFormatter.formatViewCount(viewnum);
    }

    /**
     * Falls back to the owner's avatar URL, built from userid and update_avatar_time, when
     * upload_cover is null, empty or ends with "default.jpg". For example "x/default.jpg" gives
     * the avatar URL, while "x/cover1.jpg" is returned unchanged.
     */
    protected String getShareCoverUrl() {
        if (StringUtil.isEmptyOrNull(roomInfo.upload_cover)) {
            return ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time);
        } else {
            if (roomInfo.upload_cover.endsWith("default.jpg")) {//默认图片
                return ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time);
            } else {
                return roomInfo.upload_cover;
            }
        }
    }

    /**
     * Needs roomInfo to be non-null. The cover chosen by getShareCoverUrl goes through
     * ApiUrls.imgUrl, and the registry key "SHARECHOOSEACTIVITY" picks the screen to launch.
     */
    protected final void shareRoom() {
        Intent shareIntent = new Intent();
        shareIntent.putExtra("ROOMNUMBER", roomNumber);
        shareIntent.putExtra("SHOWTITLE", roomInfo.showtitle);
        shareIntent.putExtra("SHAREPIC", ApiUrls.imgUrl(getShareCoverUrl()));
        shareIntent.putExtra("NICKNAME", roomInfo.nickname);
        shareIntent.putExtra("ISAUDIOROOM", audioRoom);
        shareIntent.putExtra("MODE", 2);
        if (audioRoom) {
            // Set only for audio rooms; other rooms send no SHARE_ACTIVITY_NAME extra.
            shareIntent.putExtra("SHARE_ACTIVITY_NAME", 1);
        }
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").launch(RoomActivity.this, shareIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInfoResult(RoomInfoData roomInfoData) {
        // Only showercateid is copied from the result; the rest of roomInfo is kept.
        roomInfo.showercateid = roomInfoData.roomInfo.showercateid;
    }

    public void onTeamPkUserDanger(TeamPKUserDangerInfo info) {
    }

    public void onTeamPkUserLive(TeamPKUserLiveInfo info) {
    }

    public void onTeamPkStart(TeamPkStartInfo info) {
    }

    public void onTeamPkValue(TeamPKValueInfo info) {
    }

    public void onTeamPkTimeChange(TeamPkTimeChangeInfo info) {
    }

    public void onTeamPkLevel(TeamPKLevellInfo info) {
    }

    public void onTeamPkSkill(TeamPKSkillInfo info) {
    }

    public void onTeamPkUserDie(TeamPKUserDieInfo info) {
    }

    public void onTeamPkEnd(TeamPKEndInfo info) {
    }

    public void onLianMaiSuccess() {

    }

    public void onVideoCover(VideoCoverInfo info) {

    }

    public void onRoomSetting(RoomSettingInfo info) {

    }

    public void onTeamPkMine(TeamPkTeamMineInfo info) {

    }

    public void onTeamPkTeamNum(TeamPkTeamNumInfo info) {
    }

    public void onUlt(ULTInfo info) {
    }

    public void onUaa(UAAInfo info) {
    }

    public void onPkTimeAddApply(PKTimeAddApplyInfo info) {
    }

    public void onMicWaitList(List<MicStatusInfo.User> waitArray) {
    }

    public void onBoolList(ArrayList<Boolean> status) {

    }

    public void onUserLianMaiApply(UserLianMaiApplyInfo info) {
    }

    public void onLianMaiRequest(LianMaiRequestInfo info) {
    }

    public void onAdvs(ArrayList<RoomAdv> advs) {

    }

    public void onRoomImageUrl(String picurl) {

    }

    public void onCmdNotify() {

    }

    public void refreshAudioUsers() {

    }

    public void onPicUrl(String picurl) {

    }

    public void onPayEnd() {

    }

    public void onPaySuccess(ShowPaySuccessInfo info) {
    }

    /**
     * Sends the cached token to v7/trtc/getKey. The callback is invoked only on success, with code
     * 0 and the raw "data" string, on the UI thread. Network errors, non-200 codes and parse
     * failures show their own messages instead and never reach the callback.
     */
    protected void fetchTrtcKey(ResultCallback callback) {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("token", UserCache.getInstance().getCache().token);
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/trtc/getKey", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String bodyStr) {
                super.onSuccess(call, bodyStr);
                try {
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    // optString gives "" for a missing key, so a body without api_code takes the
                    // error branch and shows an empty api_msg.
                    String api_code = jsonObject.optString("api_code");
                    String api_msg = jsonObject.optString("api_msg");
                    String data = jsonObject.optString("data");

                    if (api_code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(0, data);
                                }
                            }
                        });
                    } else {
                        showApiError(api_msg);
                    }
                } catch (Exception e) {
                    showParseException();

                    // The unparsable body is logged together with the call.
                    HttpManager.getInstance(App.getApp()).logParseError(call, bodyStr);
                }
            }
        });
    }

    /**
     * Returns the same list on every call, so callers share and may change it.
     */
    public ArrayList<RoomMsgItem> getMsgItems() {
        if (msgItems == null) {
            msgItems = new ArrayList<>();
        }
        return msgItems;
    }

    /**
     * code is 0 on success as fetchTrtcKey calls it, and msg carries the key data.
     */
    public interface ResultCallback {
        public void onResult(int code, String msg);
    }

    /**
     * A class with a no-op default rather than an interface, so users override only the method
     * they need.
     */
    public static class LifeCycleListener {

        public void onDestroyed() {

        }
    }
}

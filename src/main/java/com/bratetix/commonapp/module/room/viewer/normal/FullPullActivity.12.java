package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.RoomManageDialog;
import com.bratetix.commonapp.module.room.dialog.RoomMsgRecordDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEndTipShowData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.audio.AudioBgBitmapData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkMicStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.shop.activity.fansgroup.ShowFGListEvent;
import com.bratetix.commonapp.module.shop.activity.shouhu.ShouHuBuyResult;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.widget.dialog.ExplainTipDialog;
import com.bratetix.commonapp.widget.view.micwait.MicWaitListView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.GiftRedPackView;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.UAAInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.HashMap;
import lib.util.ListUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullPullActivity extends ViewerActivity implements ViewPager.j, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private TextView bottomText;

    private TextView micTextView;

    private TextView micTextViewTwo;


    private LinearLayout bottomLayout;
    private LinearLayout lianMaiContainer;
    private LinearLayout bottomLeftAdmin;
    private MicWaitListView adminMenuView;

    private RoomGiftRL giftView;
    private GiftRedPackView redPackDialog;

    private RoomManageDialog cardDialog;
    private RoomMsgRecordDialog msgRecordDialog;

    private RedPackFramLayout redPackLayout;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private FloatAdvFL floatAdvLayout;
    private ImageView avatarFrameView;
    private LuxGiftView luxGiftView;

    private RoomMsgRL roomMsgView;

    private DayTaskFloatView dayTaskFloatView;

    private UserCache userCache;

    private ShouHuListView shouHuListView;

    private GuiZuListView guiZuListView;
    private FaHongBaoRL faHongBaoView;
    private RoomUserListRL userListView;
    private BlackUserRL blackUserView;
    private AdminUserRL adminUserView;
    private AudioAUserView audioUserView;
    private RoomEditView roomEditView;
    private UserCardRL userCardView;

    private PkMuteView pkMuteView;
    private MarryLoveView marryLoveView;
    private TeamPkView likeYyView;
    private ImageView coverImage;
    private RoomProductListView productListView;
    private MixUserListView mixUserListView;
    private WanListView wanListView;

    private RoomLQAdvListView lqAdvListView;


    private boolean isActive = true;


    private boolean firstLoad = true;

    private boolean hasPagerLayout = false;//是否使用了VerticalLayout来切换背景图

    private boolean isSelfZhuChi = false;

    private boolean isAnchorLeave = false;
    private boolean isAnchorPaused = false;

    private boolean isBackConfirmed = false;

    private String viewerCount;

    private HashMap<Integer, String> micStatuses;

    private NotifyMicUserData notifyMicUserData;

    private TeamPkMicStatusData teamPkMicStatusData;

    private HashMap<Integer, MicStatusInfo.User> micUserMap;

    private ArrayList<MicStatusInfo.User> micUserItems;
    private ArrayList<MicStatusInfo.User> micUserList;
    private ZhuChiInfo zhuChiInfo;
    private ZhuChiChangeData zhuChiChangeData;

    private MarryMvpData marryMvpData;
    private MarryMvpInfo marryMvpInfo;

    private PayEndTipShowData payEndTip;
    private PayBeginTipShowData payBeginTip;

    private MarryOverData marryOverData;

    private VerticalViewPager viewPager;//用于上下拖动切换背景的layout
    private CoverPagerAdapter coverAdapter;
    private ArrayList<String> coverUrls;

    private ExplainTipDialog gameTipDialog;

    private GameListDialog gameDialog;
    private ImageView bgImage;
    private Bitmap roomBgBitmap;
    private Bitmap coverBitmap;

    private Bitmap audioBgBitmap;
    private ImageView audioBgView;

    private BeautyHelper beautyHelper;
    private MarryReadyData marryReadyData;
    private MarryStartData marryStartData;
    private ChouJiangGameWebRL chouJiangGameView;

    private boolean marryActive = false;//主持人是否处于开始结婚中
    private boolean marryStarted = false;
    private boolean marryEnded = false;

    /**
     * Keeps the latest MVP info on the activity. The posted event has no fields set here and only
     * signals the change.
     */
    @Override
    public void onMarryMvp(MarryMvpInfo info) {
        super.onMarryMvp(info);
        this.marryMvpInfo = info;
        if (marryMvpData == null) {
            marryMvpData = new MarryMvpData();
        }
        EventBus.getDefault().post(marryMvpData);

    }

    @Override
    public void onTopUsers(ArrayList<RoomTopUser> users) {
        super.onTopUsers(users);
        if (userListView != null) {
            userListView.setTopUsers(users);
        }
    }

    /**
     * The event object is created on first use and reused for every later marriage-over notice.
     */
    @Override
    public void onMarryOver() {
        //房间主播结束了结婚状态
        super.onMarryOver();
        if (marryOverData == null) {
            marryOverData = new MarryOverData();
        }
        EventBus.getDefault().post(marryOverData);
    }

    @Override
    public void onGiftReceived(SGGInfo giftinfo) {
        super.onGiftReceived(giftinfo);

        if (giftinfo.isLuxGift()) {
            luxGiftView.showLuxGift(giftinfo);
        }
    }

    /**
     * Entering the ready phase marks the marriage as active and clears any earlier ended flag.
     */
    @Override
    public void onMarryReady() {
        super.onMarryReady();

        //房间主播开始结婚
        marryEnded = false;
        marryActive = true;
        if (marryReadyData == null) {
            marryReadyData = new MarryReadyData();
        }
        EventBus.getDefault().post(marryReadyData);
    }

    /**
     * Moving to the start phase clears marryActive and sets marryStarted. The event object is
     * created once and reused.
     */
    @Override
    public void onMarryStart() {
        super.onMarryStart();
        marryActive = false;
        marryStarted = true;
        if (marryStartData == null) {
            marryStartData = new MarryStartData();
        }
        EventBus.getDefault().post(marryStartData);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        getVideoPauseData().isOn = false;
        EventBus.getDefault().post(getVideoPauseData());
    }

    /**
     * The seat index depends on the active layout. The LikeYy view uses toMicNo, the marry view
     * uses toServerIndex, and the audio user view uses pos as is. If no layout is active, index
     * stays 0 and seat 0 is overwritten. A non-numeric pos throws NumberFormatException from
     * Integer.valueOf.
     */
    @Override
    public void onPosition(String pos) {
        super.onPosition(pos);
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        String key = "1";
        if (teamPkMicStatusData == null) {
            teamPkMicStatusData = new TeamPkMicStatusData();
        }
        int index = 0;
        if (isLikeYyActive()) {
            index = likeYyView.toMicNo(Integer.valueOf(pos));
        } else if (isMarryLoveActive()) {
            index = marryLoveView.toServerIndex(Integer.valueOf(pos));
        } else if (isAudioAUserShowing()) {
            index = Integer.valueOf(pos);
        }
        micStatuses.put(index, key);
        // The same event instance is posted every time and no fields are set on it here, so it
        // acts only as a signal that micStatuses changed.
        EventBus.getDefault().post(teamPkMicStatusData);
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        //主播恢复视频
        getVideoPauseData().isOn = true;
        // The flag is set at once, but subscribers only receive the event 2000 ms later. A pause,
        // by contrast, is posted immediately.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(getVideoPauseData());
            }
        }, 2000);

    }

    public void clickAnchorAvatar(View view) {
        showUserCard(roomInfo.userid, null);

    }

    /**
     * Stores key for muted and "-" + key for unmuted under the same seat index, so the latest call
     * always wins for that seat.
     */
    @Override
    public void onMute(String pos, boolean mute) {
        super.onMute(pos, mute);
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        String key = "4";
        if (teamPkMicStatusData == null) {
            teamPkMicStatusData = new TeamPkMicStatusData();
        }
        int index = 0;
        if (mute) {
            if (isLikeYyActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isMarryLoveActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isAudioAUserShowing()) {
                index = Integer.valueOf(pos);
            }
            micStatuses.put(index, key);
            EventBus.getDefault().post(teamPkMicStatusData);
        } else {
            if (isLikeYyActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isMarryLoveActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isAudioAUserShowing()) {
                index = Integer.valueOf(pos);
            }
            micStatuses.put(index, "-" + key);
            EventBus.getDefault().post(teamPkMicStatusData);

        }


    }

    /**
     * The count is cached and pushed through the shared UI-change data. The lists are refreshed
     * only if they have been created.
     */
    @Override
    public void onViewerCount(String count) {
        super.onViewerCount(count);

        viewerCount = count;
        getRoomUiChangeData().viewnum = viewerCount;
        getRoomUiChangeData().post();
        if (shouHuListView != null) {
            shouHuListView.refresh();
        }
        if (mixUserListView != null) {
            mixUserListView.refreshData();
        }
    }

    /**
     * Replaces the user and waiting lists wholesale. The two maps are only overwritten index by
     * index and never cleared, so a slot from an earlier, longer list keeps its old entry. Null or
     * empty lists leave the maps as they were.
     */
    @Override
    public void onMicStatus(MicStatusInfo info) {
        super.onMicStatus(info);
        this.micUserList = info.users;
        this.micUserItems = info.waitusers;
        if (notifyMicUserData == null) {
            notifyMicUserData = new NotifyMicUserData();
        }
        if (micUserMap == null) {
            micUserMap = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(info.users)) {
            int size = info.users.size();
            // Each list position i is converted to a map key by whichever seat layout is active.
            // If none is active, nothing is stored, but the event is still posted.
            for (int i = 0; i < size; i++) {
                if (isLikeYyActive()) {
                    micUserMap.put(likeYyView.toMicNo(i), info.users.get(i));
                } else if (isMarryLoveActive()) {
                    micUserMap.put(marryLoveView.toServerIndex(i), info.users.get(i));
                } else if (isAudioAUserShowing()) {
                    micUserMap.put(i, info.users.get(i));
                }
            }
        }
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(info.status)) {
            int size = info.status.size();
            for (int i = 0; i < size; i++) {
                if (isLikeYyActive()) {
                    micStatuses.put(likeYyView.toMicNo(i), info.status.get(i));
                } else if (isMarryLoveActive()) {
                    micStatuses.put(marryLoveView.toServerIndex(i), info.status.get(i));
                } else if (isAudioAUserShowing()) {
                    micStatuses.put(i, info.status.get(i));
                }
            }
        }

        EventBus.getDefault().post(notifyMicUserData);


    }


    /**
     * The message view is notified only when the new admin is the current user.
     */
    @Override
    public void onAddAdmin(AddAdmin admin) {
        super.onAddAdmin(admin);
        if (admin.getUserid().equals(userCache.userid)) {
            roomMsgView.onAdminAdded();
        }
    }

    /**
     * Same index mapping as onPosition, with a fixed status string "-1".
     */
    @Override
    public void onMicPosition(String pos) {
        super.onMicPosition(pos);

        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        String key = "-1";
        if (teamPkMicStatusData == null) {
            teamPkMicStatusData = new TeamPkMicStatusData();
        }
        int index = 0;
        if (isLikeYyActive()) {
            index = likeYyView.toMicNo(Integer.valueOf(pos));
        } else if (isMarryLoveActive()) {
            index = marryLoveView.toServerIndex(Integer.valueOf(pos));
        } else if (isAudioAUserShowing()) {
            index = Integer.valueOf(pos);
        }
        micStatuses.put(index, key);
        EventBus.getDefault().post(teamPkMicStatusData);


    }

    @Override
    public void onDayTaskNotify() {
        super.onDayTaskNotify();
        if (dayTaskFloatView != null) {
            dayTaskFloatView.refreshTask();
        }

    }

    /**
     * The room service is stopped only when it is running and isActive is true. super.finish()
     * runs in every case.
     */
    @Override
    public void finish() {
        if (RoomService.isServiceRunning()) {
            if (isActive) {
                Intent intent = new Intent(this, RoomService.class);
                stopService(intent);
            }
        }
        super.finish();
    }

    /**
     * With hasPagerLayout set, the pager holds three pages: top cover, middle, bottom cover.
     * Starting on page 1 lets the user drag up or down to reach a cover. Without it, handleRetry()
     * runs instead.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();

        if (hasPagerLayout) {
            coverUrls = new ArrayList<>();
            coverUrls.add(roomInfo.room_top_upload_cover);
            coverUrls.add("");
            coverUrls.add(roomInfo.room_bottom_upload_cover);
            coverAdapter = new CoverPagerAdapter(this, coverUrls);
            viewPager.setAdapter(coverAdapter);

            viewPager.setCurrentItem(1);
        } else {
            handleRetry();
        }

    }


    @Override
    public void onRoomReady() {
        super.onRoomReady();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendLianmaiAnnounce(roomNumber);
        }
    }

    /**
     * isSelfZhuChi is only ever set here, when the host's userid matches the cached user, and only
     * onZhuChiLeave clears it. The service is asked to start video only in that self case.
     */
    @Override
    public void onZhuChi(ZhuChiInfo info) {
        super.onZhuChi(info);
        this.zhuChiInfo = info;
        if (userCache.userid.equals(info.userid)) {
            isSelfZhuChi = true;

            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendVideoStart();
            }

        }

        if (zhuChiChangeData == null) {
            zhuChiChangeData = new ZhuChiChangeData();
        }
        // Reset on every host change because the same event object is reused for the leave case,
        // where it is true.
        zhuChiChangeData.isXiaMai = false;
        EventBus.getDefault().post(zhuChiChangeData);
    }

    @Override
    protected void onWelcomeSelf() {
        super.onWelcomeSelf();
        getAnchorLeaveData().isLeave = false;
        // Same 2000 ms delay as the video resume. The leave in onByeSelf is posted without delay.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(getAnchorLeaveData());
            }
        }, 2000);
    }

    /**
     * Same pattern as onMute: key when voice is on, "-" + key when it is off, stored per seat
     * index.
     */
    @Override
    public void onVoiceChanged(String pos, String usernumber, boolean voice) {
        super.onVoiceChanged(pos, usernumber, voice);
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        String key = "2";
        if (teamPkMicStatusData == null) {
            teamPkMicStatusData = new TeamPkMicStatusData();
        }
        int index = 0;
        if (voice) {
            if (isLikeYyActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isMarryLoveActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isAudioAUserShowing()) {
                index = Integer.valueOf(pos);
            }
            micStatuses.put(index, key);
            EventBus.getDefault().post(teamPkMicStatusData);
        } else {
            if (isLikeYyActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isMarryLoveActive()) {
                index = likeYyView.toMicNo(Integer.valueOf(pos));
            } else if (isAudioAUserShowing()) {
                index = Integer.valueOf(pos);
            }
            micStatuses.put(index, "-" + key);
            EventBus.getDefault().post(teamPkMicStatusData);
        }

    }

    /**
     * The old flag is captured before it is cleared so the event can tell subscribers whether the
     * host who left was this user.
     */
    @Override
    public void onZhuChiLeave() {
        super.onZhuChiLeave();
        //麦位下麦
        boolean self = isSelfZhuChi;
        isSelfZhuChi = false;
        if (zhuChiChangeData == null) {
            zhuChiChangeData = new ZhuChiChangeData();
        }
        zhuChiChangeData.isXiaMai = true;
        zhuChiChangeData.isSelf = self;
        EventBus.getDefault().post(zhuChiChangeData);
    }

    @Override
    protected void onByeSelf() {
        super.onByeSelf();
        getAnchorLeaveData().isLeave = true;
        EventBus.getDefault().post(getAnchorLeaveData());

    }

    /**
     * Copies price and mode into a reused event object before posting, so subscribers read the
     * values from this call.
     */
    @Override
    public void onBeginPay(BeginPayInfo beginPayInfo) {
        super.onBeginPay(beginPayInfo);
        if (payBeginTip == null) {
            payBeginTip = new PayBeginTipShowData();
        }
        payBeginTip.price = beginPayInfo.getPrice();
        payBeginTip.mode = beginPayInfo.mode;
        EventBus.getDefault().post(payBeginTip);
    }

    /**
     * With no red-pack dialog the method returns early, so roomHelper.bind is skipped as well.
     */
    @Override
    public void onReconnect(boolean isReconnect) {
        super.onReconnect(isReconnect);
        if (redPackDialog == null) {
            return;
        }
        // The anchor info is refreshed on every call. The room service is synced only when this is
        // a reconnect.
        redPackDialog.setAnchorInfo(ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time), roomInfo.nickname, false);
        if (isReconnect) {
            redPackDialog.syncRoomService();
        }

        roomHelper.bind(this, roomNumber);

    }

    /**
     * Shows a toast, then leaves the room. Through the finish() override this also stops a running
     * room service.
     */
    @Override
    public void onUaa(UAAInfo info) {
        super.onUaa(info);
        showToastShort(getString(com.bratetix.commonapp.R.string.live_self_account_tip_2));
        finish();
    }

    /**
     * The message view is notified only when the removed admin is the current user.
     */
    @Override
    public void onDelAdmin(DelAdmin admin) {
        super.onDelAdmin(admin);
        if (admin.getUserid().equals(userCache.userid)) {
            roomMsgView.onAdminRemoved();
        }
    }
    /**
     * The ads go through the shared UI-change data instead of a dedicated event.
     */
    @Override
    public void onAdvs(ArrayList<RoomAdv> advs) {
        super.onAdvs(advs);

        getRoomUiChangeData().roomadvs = advs;
        getRoomUiChangeData().post();
    }

    /**
     * Writes the URL into roomInfo first, because the UI-change post makes views reread room data.
     */
    @Override
    public void onPicUrl(String picurl) {
        super.onPicUrl(picurl);
        roomInfo.avatar_rb = picurl;
        getRoomUiChangeData().post();

    }

    @Override
    public void onPayEnd() {
        super.onPayEnd();
        //按次付费结束
        if (payEndTip == null) {
            payEndTip = new PayEndTipShowData();
        }
        EventBus.getDefault().post(payEndTip);
    }

    /**
     * Runs on the main thread because it refreshes the room-close view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorLeaveStatus(AnchorLeaveData event) {
        isAnchorLeave = event.isLeave;
        refreshRoomCloseView();
    }

    /**
     * The event carries "on", so the paused flag is its inverse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPauseStatus(VideoPauseData event) {
        isAnchorPaused = !event.isOn;
        refreshVideoPauseView();
    }

    /**
     * Nothing is done until the audio background view exists. The badge is shown only while no
     * overlay is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioBitmapData(AudioBgBitmapData event) {
        if (audioBgView == null) {
            return;
        }

        audioBgView.setImageBitmap(audioBgBitmap);
        setBadgeVisible(!hasActiveOverlay());
    }


    @Override
    public void onBackPressed() {
        boolean realBack = true;
        // This panel assigns realBack directly instead of AND-ing it, so it has to stay the first
        // check or it would discard the results of the panels before it.
        if (shouHuListView != null) {
            realBack = shouHuListView.handleBack();
        }
        if (adminUserView != null) {
            // The panel's handleBack() runs before "&& realBack", so every non-null panel still
            // gets its back call after an earlier one returned false. Swapping the operands would
            // short-circuit and leave later panels open.
            realBack = adminUserView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (blackUserView != null) {
            realBack = blackUserView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (userCardView != null) {
            realBack = userCardView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }

        if (guiZuListView != null) {
            realBack = guiZuListView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (faHongBaoView != null) {
            realBack = faHongBaoView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (lqAdvListView != null) {
            realBack = lqAdvListView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (mixUserListView != null) {
            realBack = mixUserListView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (wanListView != null) {
            realBack = wanListView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        if (productListView != null) {
            realBack = productListView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }

        if (giftView != null) {
            realBack = giftView.handleBack() && realBack;//此值为false,则不执行父类的返回
        }
        // Until isBackConfirmed is set, back only resets the panel position, whatever the panels
        // returned. The handleBack() calls above have still run by this point.
        if (!isBackConfirmed) {
            resetPanelPosition();
            return;
        }
        if (realBack) {
            super.onBackPressed();
        }
    }


    /**
     * Marks the user as a guard locally and reposts the UI data so room views update without a
     * refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyShouHuResult(ShouHuBuyResult event) {
        roomInfo.isGuard = true;
        getRoomUiChangeData().post();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToShowFGList(ShowFGListEvent event) {
        if (mixUserListView != null) {
            mixUserListView.showFansGroupList(roomNumber);
        }
    }

}

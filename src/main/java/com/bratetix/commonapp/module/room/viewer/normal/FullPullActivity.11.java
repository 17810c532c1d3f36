package com.bratetix.commonapp.module.room.viewer.normal;

import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.LianMaiApplyData;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.VideoCloseView;
import com.bratetix.commonapp.module.room.extra.VideoPauseView;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryChooserStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPKReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPKStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkDangerData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkDieData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkLevelData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkLiveData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkSkillData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkTeamData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkTimeAddData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.TimeAddApplyData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiPushData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.PKZhuanPanWebRL;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.shouhu.ShouHuLuxView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseStatus;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.lianmai.LianMaiIconView;
import com.bratetix.commonapp.widget.view.micwait.MicWaitListView;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.KaiShouHuInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.PKTimeAddApplyInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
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
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;
import org.greenrobot.eventbus.EventBus;

/**
 * Viewer room that plays a pulled stream full screen, or inside a vertical pager when top and
 * bottom rooms exist. Live room callbacks are turned into view updates and EventBus events.
 */
public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private UserCache userCache;

    private VerticalViewPager viewPager;

    private boolean hasPagerLayout = false;

    private FirstMarqueeFlyView firstMarqueeFlyView;
    private NormalFlyMsgView normalFlyMsgView;
    private RoomUserListRL userListView;
    private ShouHuListView shouHuListView;
    private GuiZuListView guiZuListView;
    private MicWaitListView adminMenuView;
    private ShangMaiData shangMaiData;
    private XiaMaiData xiaMaiData;
    private SysInfoData sysInfoData;


    private MixUserListView mixUserListView;

    private ShouHuLuxView shouHuLuxView;
    private WanRefuseStatus wanRefuseStatus;
    private TeamPkOverData teamPkOverData;
    private TeamPkSkillData teamPkSkillData;
    private TeamPkTimeAddData teamPkTimeAddData;
    private TimeAddApplyData timeAddApplyData;
    private TeamPkTeamData teamPkTeamData;
    private MarryChooserStatusData marryChooserStatusData;
    private ArrayList<Boolean> marryChooserStatus;
    private ZhuChiPushData zhuChiPushData;
    private String pushAddress;
    private RoomMsgRL roomMsgView;
    private ShouHuIconView shouHuIconView;
    private PKValueView pkValueView;
    private RedPackFramLayout redPackLayout;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private WanListView wanListView;
    private RoomLQAdvListView lqAdvListView;
    private RoomCloseView roomCloseView;
    private LuxGiftView luxGiftView;
    private ImageView bgImageView;
    private ImageView blurImageView;
    private PKZhuanPanWebRL pkWheelWebView;
    private LianMaiIconView lianMaiIconView;
    private VideoPauseView videoPauseView;
    private VideoCloseView videoCloseView;
    private View cameraOverlayView;
    private View topCoverView;

    private TeamPKStartData teamPkStartData;
    private TeamPKReadyData teamPkReadyData;
    private TeamPkEndData teamPkEndData;
    private TeamPkLevelData teamPkLevelData;
    private TeamPkValueData teamPkValueData;
    private TeamPkDangerData teamPkDangerData;
    private TeamPkDieData teamPkDieData;
    private TeamPkLiveData teamPkLiveData;

    private LianMaiApplyData lianMaiApplyData;

    private TeamPkView likeYyView;

    private SurfaceView zhuChiView;
    private SurfaceView lianMaiView;
    private ContentObserver contentObserver;

    private TeamPkTimeChangeInfo teamPkTimeChangeInfo;
    private TeamPKEndInfo teamPkEndInfo;
    private TeamPKSkillInfo teamPkSkillInfo;
    private TeamPKLevellInfo teamPkLevelInfo;
    private LianMaiRequestInfo lianMaiRequestInfo;
    private TeamPkTeamMineInfo teamPkTeamMineInfo;
    private TeamPkTeamNumInfo teamPkTeamNumInfo;
    private TeamPKUserDangerInfo teamPkUserDangerInfo;
    private TeamPKUserLiveInfo teamPkUserLiveInfo;
    private TeamPKUserDieInfo teamPkUserDieInfo;
    private TeamPKValueInfo teamPkValueInfo;
    private TeamPkStartInfo teamPkStartInfo;
    private ZhuChiInfo zhuChiInfo;

    private MarryLoveView marryLoveView;

    private MarryLoveResultInfo marryLoveResultInfo;
    private MarryLoverValueInfo marryLoverValueInfo;
    private MarryEndInfo marryEndInfo;

    private MarryLoverResultData marryLoverResultData;
    private MarryLoverValueData marryLoverValueData;
    private MarryEndData marryEndData;

    /**
     * This one instance is created up front and posted again for every Skk event.
     */
    private DianZanData dianZanData=new DianZanData();

    private int columnWidth;
    private int layoutTopY;
    private int marqueeRightX;
    private int marqueeTopY;
    private int marqueeBottomY;
    private int layoutHeight;
    private int pkTopY;
    private int pkTranslateY;
    private int hbqCount;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private Bitmap blurBitmap;
    private String pendingText;
    private String pullUrl;
    private ImageView alertImage;
    private HBQInfo hbqInfo;
    private ImageView blurImageSecond;

    private boolean firstLoad = true;
    private int currentPosition = 0;
    private boolean isPaused = false;
    private boolean isStopped = false;
    private boolean canScroll = true;
    private boolean isAgoraAudioMixPlayer = false;
    private boolean isAnchorVideo = false;
    private boolean teamPkActive = false;
    private boolean teamPkReadyActive = false;
    private boolean hasPkEndInfo = false;
    private boolean hasLianMai = false;
    private boolean isMarryLoveShown = false;
    private boolean isMarryLoveEnded = false;

    @Override
    protected void setupLayout(Bundle savedInstanceState) {
        // The layout depends on the room data: the full-screen layout is used only when both
        // room_top and room_bottom are empty. hasPagerLayout records which layout was chosen, and
        // onLayoutReady relies on it.
        if (StringUtil.isEmptyOrNull(roomInfo.room_top) && StringUtil.isEmptyOrNull(roomInfo.room_bottom)) {
            setContentView(com.bratetix.commonapp.R.layout.activity_fullscreenpull);
            hasPagerLayout = false;
        } else {
            setContentView(com.bratetix.commonapp.R.layout.activity_viewerroom_pager);
            GlideImageLoader.loadImage(this, (ImageView) findViewById(com.bratetix.commonapp.R.id.viewPagerCover),
                    ApiUrls.getImageUrl(getRoomCover()));
            hasPagerLayout = true;
        }
    }

    @Override
    protected void onLayoutReady(Bundle savedInstanceState) {
        super.onLayoutReady(savedInstanceState);
        // In the pager layout, listeners are driven by page changes. In the full-screen layout
        // there is no paging, so they are bound once, straight away.
        if (hasPagerLayout) {
            viewPager.setOnPageChangeListener(this);
        } else {
            bindListeners();
        }
    }

    @Override
    public void onPublicMsg(PublicMsg msg) {
        super.onPublicMsg(msg);
        // The admin flag is set before the message is added so that the message view renders it
        // with the right role.
        msg.isadmin = isAdmin(msg.getFromid());
        roomMsgView.addPublicMsg(msg);
    }

    @Override
    public void onWelcome(WelcomInfo welcomInfo) {
        super.onWelcome(welcomInfo);
        // The guard flag and balances are updated only when the welcome is for the current user.
        // Both balances are copied only when the first one is non-empty, so an empty balance never
        // overwrites the cache.
        if (userCache.userid.equals(welcomInfo.getUserinfo().getUserid())) {
            roomInfo.isGuard = welcomInfo.isGuard();
            // The UI change event is posted after isGuard is set so that receivers see the new
            // value.
            getRoomUiChangeData().post();
            if (!StringUtil.isEmptyOrNull(welcomInfo.getUserinfo().getBalance())) {
                userCache.balance = welcomInfo.getUserinfo().getBalance();
                userCache.balance2 = welcomInfo.getUserinfo().getBalance2();
                EventBus.getDefault().post(getNotifyUserData());
            }
        }
        WelcomInfo.Car car = welcomInfo.getCar();
        if (car != null) {
            // The entrance effect plays only for a car with a gift name, and it is keyed by the
            // gift id.
            if (!StringUtil.isEmptyOrNull(car.getGiftname())) {
                luxGiftView.playGiftNow(car.getGiftid(), true);
            }
        }
        roomMsgView.addWelcomeMsg(welcomInfo);
        userListView.addWelcomeUser(welcomInfo);
    }

    @Override
    public void onHbfFall(HBFInfo hbfInfo) {
        super.onHbfFall(hbfInfo);
        // Only the sender's balance is updated here; the receiver fields are passed as empty
        // strings.
        updateUserBalance(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        // The camera overlay is preferred as the anchor for the falling pack. The guard icon is
        // the fallback when the overlay is absent.
        if (cameraOverlayView != null) {
            this.redPackLayout.setTopView(cameraOverlayView);
        } else {
            this.redPackLayout.setTopView(shouHuIconView);
        }
        redPackLayout.sendRedPack(hbfInfo);
        roomMsgView.addHbfMsg(hbfInfo);

    }

    @Override
    public void onSkk(SKKInfo info) {
        super.onSkk(info);
        roomMsgView.addSkkMsg(info);
        EventBus.getDefault().post(dianZanData);
    }

    @Override
    public void onRichText(RichTxtInfo richtxtinfo) {
        super.onRichText(richtxtinfo);
        roomMsgView.addRichTxtMsg(richtxtinfo);
    }

    @Override
    public void onBye(ByeInfo byeInfo) {
        super.onBye(byeInfo);
        roomMsgView.addByeMsg(byeInfo);
        userListView.addOperateUser(byeInfo.getUserid());
        // The host leaving ends a running team PK or marry round only outside the Agora audio-mix
        // mode, and only when the leaver matches zhuChiInfo.
        if (!isAgoraAudioMixPlayer) {
            if (zhuChiInfo != null && zhuChiInfo.userid.equals(byeInfo.getUserid())) {
                if (isLikeYyActive()) {
                    onWanCancelled();
                }
                if (isMarryLoveActive()) {
                    closeMarryLove();
                }
            }
        }

    }

    @Override
    public void onPushAddress(String pushadd) {
        super.onPushAddress(pushadd);
        // The push address is stored before the event is posted, so it is already set when the
        // event goes out.
        this.pushAddress = pushadd;
        if (zhuChiPushData == null) {
            zhuChiPushData = new ZhuChiPushData();
        }
        EventBus.getDefault().post(zhuChiPushData);
    }

    @Override
    public void onStreamPushed() {
        super.onStreamPushed();
        // Either list view may be absent in the current layout, hence the null checks.
        if (shouHuListView != null) {
            shouHuListView.refresh();
        }
        if (mixUserListView != null) {
            mixUserListView.refresh();
        }
    }

    @Override
    public void onGift(SGGInfo giftinfo) {
        super.onGift(giftinfo);
        // Invalid gifts stop here after the base class has handled them. Only lux gifts get the
        // full-screen animation.
        if (!giftinfo.isValiedGift()) {
            return;
        }
        if (giftinfo.isLuxGift()) {
            luxGiftView.playSggGift(giftinfo);
        }
    }

    @Override
    public void onKaiShouHu(KaiShouHuInfo info) {
        super.onStreamPushed();
        // The info is added on the calling thread; only the start is moved to the UI thread.
        if (shouHuLuxView != null) {
            shouHuLuxView.addInfo(info);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shouHuLuxView.startIfIdle();
                }
            });
        }
    }

    @Override
    public void onSan(SANInfo sanInfo) {
        super.onSan(sanInfo);

        String roomId;
        // The host id is passed only when the event belongs to this room. For another room's event
        // an empty id goes in, so the recipient side is not tied to this room's host.
        if (roomNumber.equals(sanInfo.getRoomnumber())) {
            roomId = roomInfo.userid;
        } else {
            roomId = "";
        }
        updateUserBalance(sanInfo.getFromid(), sanInfo.getFromyue(), null, roomId, sanInfo.getToyue(), sanInfo.getTopoint());
        handleSanInfo(sanInfo);
        roomMsgView.addSanMsg(sanInfo);
    }

    @Override
    public void onShangMai2(ShangMaiInfo info) {
        super.onShangMai2(info);
        isAnchorVideo = true;
        if (shangMaiData == null) {
            shangMaiData = new ShangMaiData();
        }
        // Whether the mic belongs to this user is decided by comparing user numbers. The shared
        // ShangMaiData is overwritten on every call.
        if (info.getUsernumber().equals(userCache.usernumber)) {
            shangMaiData.isSelf = true;
        } else {
            shangMaiData.isSelf = false;
        }
        EventBus.getDefault().post(shangMaiData);
    }

    @Override
    public void onHbfRain(HBFInfo hbf) {
        super.onHbfRain(hbf);
        updateUserBalance(hbf.getFromid(), hbf.getFromyue(), null, "", "", "");
        submitHongBaoMsg(hbf);
        // Balance and hongbao bookkeeping run for every room's rain. The falling packs and the
        // chat line appear only when the room number matches this room.
        if (roomNumber.equals(hbf.getRoomnumber())) {
            this.serviceRedPackLayout.setTopView(this.shouHuIconView);
            serviceRedPackLayout.postPack(hbf);

            roomMsgView.addHbfMsg(hbf);
        }
    }

    @Override
    public void onXiaMai2(XiaMaiInfo info) {
        super.onXiaMai2(info);
        // A XiaMai without an earlier ShangMai is ignored. Clearing isAnchorVideo means each
        // ShangMai is matched by at most one XiaMaiData post.
        if (!isAnchorVideo) {
            return;
        }
        isAnchorVideo = false;
        if (xiaMaiData == null) {
            xiaMaiData = new XiaMaiData();
        }
        EventBus.getDefault().post(xiaMaiData);
    }

    @Override
    public void onSysInfo(SYSInfo sysinfo) {
        super.onSysInfo(sysinfo);
        // A message that needs a tip is shown only as a tip. All other messages go only into the
        // message list.
        if (sysinfo.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = sysinfo.getMsg();
            EventBus.getDefault().post(sysInfoData);
        } else {
            roomMsgView.addSysMsg(sysinfo);
        }
    }

    @Override
    public void onHbq(HBQInfo hbq) {
        super.onHbq(hbq);
        // Only the current user's event is handled. hbqInfo is the same object as hbq, so filling
        // an empty sid with pendingText also changes the incoming info.
        if (hbq.getUserid().equals(userCache.userid)) {
            hbqInfo = hbq;
            if (StringUtil.isEmptyOrNull(hbq.sid)) {
                hbqInfo.sid = pendingText;
            }
            // The share dialog is built on the UI thread, whatever thread delivered this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });
        }
    }

    @Override
    public void onVerbose(VerboseInfo alertInfo) {
        super.onVerbose(alertInfo);
        roomMsgView.addVerboseMsg(alertInfo);
    }

    @Override
    public void onTeamPkEnd(TeamPKEndInfo info) {
        super.onTeamPkEnd(info);
        // Like the other team PK handlers, this keeps the info in a field and posts a reused
        // marker event that carries no payload. The latest info is found in the field, not in the
        // event.
        this.teamPkEndInfo = info;
        // Ending a PK clears teamPkActive and sets hasPkEndInfo, so the end state stays readable
        // after the PK stops.
        teamPkActive = false;
        hasPkEndInfo = true;
        if (teamPkEndData == null) {
            teamPkEndData = new TeamPkEndData();
        }
        EventBus.getDefault().post(teamPkEndData);
    }

    @Override
    public void onTeamPkLevel(TeamPKLevellInfo info) {
        super.onTeamPkLevel(info);
        this.teamPkLevelInfo = info;
        if (teamPkLevelData == null) {
            teamPkLevelData = new TeamPkLevelData();
        }
        EventBus.getDefault().post(teamPkLevelData);
    }

    @Override
    public void onWanRefuse(WanRefuseInfo wanifo) {
        super.onWanRefuse(wanifo);
        if (wanRefuseStatus == null) {
            wanRefuseStatus = new WanRefuseStatus();
        }
        // The refusal info travels inside the reused event object, so every post overwrites the
        // previous payload.
        wanRefuseStatus.info = wanifo;
        EventBus.getDefault().post(wanRefuseStatus);
    }

    @Override
    public void onWanCancelled() {
        super.onWanCancelled();
        if (teamPkOverData == null) {
            teamPkOverData = new TeamPkOverData();
        }
        EventBus.getDefault().post(teamPkOverData);
    }

    @Override
    public void onZhuChiCancelled() {
        super.onZhuChiCancelled();
        // A cancelled host puts the room back into the ready state. The old start info is dropped
        // and the PK is no longer active.
        teamPkStartInfo = null;
        teamPkReadyActive = true;
        teamPkActive = false;
        if (teamPkReadyData == null) {
            teamPkReadyData = new TeamPKReadyData();
        }
        EventBus.getDefault().post(teamPkReadyData);
    }

    @Override
    public void onCount(String count) {
        super.onCount(count);
        // The noble count is pushed through the UI change event. The list view refreshes only when
        // it exists and is showing.
        getRoomUiChangeData().guizunum = count;
        getRoomUiChangeData().post();
        if (guiZuListView != null) {
            guiZuListView.refreshIfShowing();
        }
    }

    @Override
    public void onTeamPkSkill(TeamPKSkillInfo info) {
        super.onTeamPkSkill(info);
        this.teamPkSkillInfo = info;
        if (teamPkSkillData == null) {
            teamPkSkillData = new TeamPkSkillData();
        }
        EventBus.getDefault().post(teamPkSkillData);
    }

    @Override
    public void onTeamPkStart(TeamPkStartInfo info) {
        super.onTeamPkStart(info);
        // Start and ready are exclusive: starting clears teamPkReadyActive.
        teamPkActive = true;
        teamPkReadyActive = false;
        teamPkStartInfo = info;
        if (teamPkStartData == null) {
            teamPkStartData = new TeamPKStartData();
        }
        EventBus.getDefault().post(teamPkStartData);
    }

    @Override
    public void onTeamPkMine(TeamPkTeamMineInfo info) {
        super.onTeamPkMine(info);
        // onTeamPkMine and onTeamPkTeamNum post the same TeamPkTeamData instance, so a receiver
        // cannot tell from the event which one changed.
        this.teamPkTeamMineInfo = info;
        if (teamPkTeamData == null) {
            teamPkTeamData = new TeamPkTeamData();
        }
        EventBus.getDefault().post(teamPkTeamData);
    }

    @Override
    public void onLianMaiRequest(LianMaiRequestInfo info) {
        super.onLianMaiRequest(info);
        this.lianMaiRequestInfo = info;
        if (lianMaiApplyData == null) {
            lianMaiApplyData = new LianMaiApplyData();
        }
        EventBus.getDefault().post(lianMaiApplyData);
    }

    @Override
    public void onTeamPkTeamNum(TeamPkTeamNumInfo info) {
        super.onTeamPkTeamNum(info);
        this.teamPkTeamNumInfo = info;
        if (teamPkTeamData == null) {
            teamPkTeamData = new TeamPkTeamData();
        }
        EventBus.getDefault().post(teamPkTeamData);
    }

    @Override
    public void onPkTimeAddApply(PKTimeAddApplyInfo info) {
        super.onPkTimeAddApply(info);
        if (timeAddApplyData == null) {
            timeAddApplyData = new TimeAddApplyData();
        }
        // The apply info is carried in the shared event object and replaced on each post.
        timeAddApplyData.info = info;
        EventBus.getDefault().post(timeAddApplyData);
    }

    @Override
    public void onTeamPkTimeChange(TeamPkTimeChangeInfo info) {
        super.onTeamPkTimeChange(info);
        this.teamPkTimeChangeInfo = info;
        if (teamPkTimeAddData == null) {
            teamPkTimeAddData = new TeamPkTimeAddData();
        }
        EventBus.getDefault().post(teamPkTimeAddData);
    }

    @Override
    public void onMarryEnd(MarryEndInfo info) {
        super.onMarryEnd(info);
        // Ending the marry round hides the love view state and marks it ended. onMarryLoveResult
        // sets isMarryLoveShown back to true.
        isMarryLoveShown = false;
        isMarryLoveEnded = true;
        this.marryEndInfo = info;
        if (marryEndData == null) {
            marryEndData = new MarryEndData();
        }

        EventBus.getDefault().post(marryEndData);
    }

    @Override
    public void onTeamPkUserDanger(TeamPKUserDangerInfo info) {
        super.onTeamPkUserDanger(info);
        this.teamPkUserDangerInfo = info;
        if (teamPkDangerData == null) {
            teamPkDangerData = new TeamPkDangerData();
        }
        EventBus.getDefault().post(teamPkDangerData);
    }

    @Override
    public void onMarryLoveResult(MarryLoveResultInfo info) {
        super.onMarryLoveResult(info);
        // A marry result also clears hasLianMai before the love view is shown.
        hasLianMai = false;
        isMarryLoveShown = true;
        marryLoveResultInfo = info;

        if (marryLoverResultData == null) {
            marryLoverResultData = new MarryLoverResultData();
        }
        EventBus.getDefault().post(marryLoverResultData);
    }

    @Override
    public void onTeamPkUserDie(TeamPKUserDieInfo info) {
        super.onTeamPkUserDie(info);
        this.teamPkUserDieInfo = info;
        if (teamPkDieData == null) {
            teamPkDieData = new TeamPkDieData();
        }
        EventBus.getDefault().post(teamPkDieData);
    }

    @Override
    public void onMarryLoverValue(MarryLoverValueInfo info) {
        super.onMarryLoverValue(info);
        this.marryLoverValueInfo = info;
        if (marryLoverValueData == null) {
            marryLoverValueData = new MarryLoverValueData();
        }
        EventBus.getDefault().post(marryLoverValueData);
    }

    @Override
    public void onTeamPkUserLive(TeamPKUserLiveInfo info) {
        super.onTeamPkUserLive(info);
        this.teamPkUserLiveInfo = info;
        if (teamPkLiveData == null) {
            teamPkLiveData = new TeamPkLiveData();
        }
        EventBus.getDefault().post(teamPkLiveData);
    }

    @Override
    public void onBoolList(ArrayList<Boolean> boolList) {
        super.onBoolList(boolList);
        // The status list is kept as received, and the posted event carries no data.
        this.marryChooserStatus = boolList;
        if (marryChooserStatusData == null) {
            marryChooserStatusData = new MarryChooserStatusData();
        }
        EventBus.getDefault().post(marryChooserStatusData);
    }

    @Override
    public void onTeamPkValue(TeamPKValueInfo info) {
        super.onTeamPkValue(info);
        this.teamPkValueInfo = info;
        if (teamPkValueData == null) {
            teamPkValueData = new TeamPkValueData();
        }
        EventBus.getDefault().post(teamPkValueData);
    }
}

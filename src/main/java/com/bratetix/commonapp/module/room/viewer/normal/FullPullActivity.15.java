package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.i0;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.agora.AgoraHelper;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.RoomManageDialog;
import com.bratetix.commonapp.module.room.dialog.game.DaShangData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.extra.PKFromZhuBoData;
import com.bratetix.commonapp.module.room.extra.PkEndData;
import com.bratetix.commonapp.module.room.extra.PkOverData;
import com.bratetix.commonapp.module.room.extra.PkStartData;
import com.bratetix.commonapp.module.room.extra.PkValueData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.VideoCloseBitmapData;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarrySelfLoveData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkMicStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.VideoCoverChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.PkExtraBmData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.NumberFormatUtil;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.followtip.FollowTipView;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.bratetix.live.entity.PkOverInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.HashMap;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener, KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private DaShangData daShangData;
    private ImageView bgImageView;
    private TeamPkView likeYyView;
    private MarryLoveView marryLoveView;
    private UserCache userCache;
    private PKFromZhuBoData pkFromAnchorData;
    private VerticalViewPager viewPager;
    private FrameLayout leftFrame;
    private PKStartInfo pkStartInfo;
    private boolean pkStarted;
    private long pkStartTime;
    private KSYTextureView textureView;
    private String pkChannelName;
    private PkStartData pkStartData;
    private View bottomView;
    private ZhuChiInfo zhuChiInfo;
    private PkEndData pkEndData;
    private RoomMsgRL roomMsgView;
    private PKEndInfo pkEndInfo;
    private AudioAUserView audioUserView;
    private boolean isMarqueeActive;
    private long pkEndTime;
    private ShowingGiftRL showingGiftView;
    private DayTaskFloatView dayTaskFloatView;
    private String cachedRoomNumber;
    private MarryLoverInfo marryLoverInfo;
    private LuxGiftView luxGiftView;
    private PkOverData pkOverData;
    private MarrySelfLoveData marrySelfLoveData;
    private PKValueInfo pkValueInfo;
    private PkValueData pkValueData;
    private ImageView avatarFrameView;
    private RoomManageDialog cardDialog;
    private Bitmap roomBgBitmap;
    private FloatAdvFL floatAdvLayout;
    private EditParentView editParentView;
    private VideoCoverInfo videoCoverInfo;
    private boolean isProductMode;
    private TeamPkStartInfo teamPkStartInfo;
    private AvatarView avatarView;
    private FollowTipView dialogView;
    private boolean touchReported;
    private TextView anchorShouhuText;
    private TextView anchorNameText;
    private AgoraHelper agoraHelper;
    private User currentUser;
    private TextView anchorFollowStatusText;
    private HashMap<Integer, String> micStatuses;
    private RoomUserListRL userListView;
    private GuiZuIconView guiZuIconView;
    private GuiZuListView guiZuListView;
    private ArrayList<Touch> touchList;
    private ShouHuListView shouHuListView;
    private ShouHuIconView shouHuIconView;
    private int pendingUid;
    private int startPage;
    private boolean hasPagerLayout = false;
    private int pendingCount = 0;
    private boolean isPushing = false;
    private boolean isPushStopped = false;
    private int currentPageIndex = 0;
    private boolean beautyEnabled = false;
    private boolean hasSplitTouchArea = false;
    private boolean isTeamPkDanger = true;
    private boolean agoraMuted = false;
    private boolean draggingVertical = false;
    private boolean draggingVerticalAlt = false;
    private boolean draggingHorizontal = false;
    private boolean draggingPager = false;
    private boolean isAnchorVideo = false;
    private boolean teamPkActive = false;
    private boolean isLianMaiOn = false;
    private boolean hasPkEndInfo = false;
    private boolean marryActive = false;
    private boolean hasLianMai = false;
    private boolean hasLikeYy = false;
    private boolean hasRedPack = false;
    private boolean isPageReady = false;
    private boolean isDataReady = false;

    private void reservedHook() {}
    private void reservedCallback() {}

    public void goFlutterMeiliRank(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == com.bratetix.commonapp.R.id.touchView) {
            // Touches are consumed but not recorded until room info exists, so no gesture or tap
            // can start before the room is loaded.
            if (roomInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideRoomEditView();
                    recordTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    recordTouch(event);
                    detectSwipeDirection();
                    // Offsets run from the first recorded sample to the latest, so each handler
                    // gets the total drag since ACTION_DOWN, not the step since the last move. At
                    // least two samples are needed to have a direction.
                    if (touchList.size() >= 2) {
                        Touch first = touchList.get(0);
                        Touch last = touchList.get(touchList.size() - 1);
                        // Only one drag handler runs per event, in this order: draggingPager, then
                        // draggingHorizontal, then draggingVertical, then draggingVerticalAlt. The
                        // flags are set by detectSwipeDirection just above.
                        if (draggingPager) {
                            onDragRightPanel(last.x - first.x);
                        } else if (draggingHorizontal) {
                            onHorizontalDrag(last.x - first.x);
                        } else if (draggingVertical) {
                            onVerticalDrag(last.y - first.y);
                        } else if (draggingVerticalAlt) {
                            onVerticalDragEnd(last.y - first.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordTouch(event);
                    if (touchList.size() >= 2) {
                        Touch first = touchList.get(0);
                        Touch last = touchList.get(touchList.size() - 1);
                        if (draggingPager) {
                            // The settle calls get both the distance and the elapsed time of the
                            // gesture, plus the raw samples, so speed as well as distance can
                            // decide the result.
                            settleRightSwipe(last.x - first.x, last.time - first.time, touchList);
                        } else if (draggingHorizontal) {
                            settleLeftSwipe(last.x - first.x, last.time - first.time, touchList);
                        } else if (draggingVertical) {
                            handleSlideGesture(last.y - first.y, last.time - first.time, touchList);
                        } else if (draggingVerticalAlt) {
                            settleVerticalSwipe(last.y - first.y, last.time - first.time, touchList);
                        }
                        float offx = last.x - first.x;
                        float offy = last.y - first.y;
                        // a short move counts as a tap
                        if (Math.abs(offx) < 10.0f && Math.abs(offy) < 10.0f) {
                            resetPanelPosition();
                            // The room click is sent to RoomService at most once per activity.
                            // touchReported is never cleared in this class. If the service is not
                            // running, the click is dropped but still counts as reported.
                            if (!touchReported) {
                                if (RoomService.isRunning()) {
                                    RoomService.getInstance().sendRoomClick(roomInfo.userid, roomNumber);
                                }
                                touchReported = true;
                            }
                            handleTouchEvent(event);
                        }
                    }
                    // The samples are cleared after every UP or CANCEL, so the next gesture starts
                    // from a fresh first point.
                    resetTouches();
                    break;
            }
        }
        // Always returns true, so this view keeps the whole event stream for every view it is
        // attached to.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData otherUserData) {
        // Results for any user other than the anchor are ignored, as is a result with a null user.
        if (otherUserData.userid.equals(roomInfo.userid)) {
            User user = otherUserData.user;
            if (user != null) {
                currentUser = user;
                updateUserIconVisibility();
            }
        }
    }

    @Override
    public void onUserJoin(String uid) {
        if (isAnchorVideo) {
            NumberFormatUtil.toIntOrZero(uid);
        }
    }

    @Override
    public void onUserLeave(String uid) {
        // The mic view is removed on the UI thread because this callback changes views.
        runOnUiThread(() -> removeMicViewByStr(uid));
    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus status) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onSelfLeave() {

    }

    @Override
    public void onUserEnableVideo(String uid, boolean enable) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCoverChange(VideoCoverChangeData videoCoverChangeData) {
        if ((isLianMaiOn || teamPkActive || hasPkEndInfo) && likeYyView != null) {
            // pk_type 1 shows two covers, matched against the left and right room numbers, and
            // clears the single cover. Any other type shows only this room's cover and clears both
            // side covers.
            if (teamPkStartInfo != null && teamPkStartInfo.pk_type == 1) {
                // videoCoverInfo is the value stored by onVideoCover, which posts this event only
                // when its cover list is not empty.
                for (com.bratetix.live.entity.VideoCoverInfo.VideoCover vc : videoCoverInfo.covers) {
                    // Covers with no room number cannot be matched to any view and are skipped.
                    if (StringUtil.isEmptyOrNull(vc.roomnumber)) {
                        continue;
                    }
                    if (teamPkStartInfo.left_roomnumber.equals(vc.roomnumber)) {
                        likeYyView.setLeftCover(vc.coverpath);
                    }
                    if (teamPkStartInfo.right_roomnumber.equals(vc.roomnumber)) {
                        likeYyView.setRightCover(vc.coverpath);
                    }
                }
                likeYyView.setCover("");
                return;
            } else {
                for (com.bratetix.live.entity.VideoCoverInfo.VideoCover vc : videoCoverInfo.covers) {
                    if (StringUtil.isEmptyOrNull(vc.roomnumber)) {
                        continue;
                    }
                    if (roomNumber.equals(vc.roomnumber)) {
                        likeYyView.setCover(vc.coverpath);
                    }
                }
                likeYyView.setLeftCover("");
                likeYyView.setRightCover("");
            }
        }
        if ((marryActive || hasLianMai || hasLikeYy || hasRedPack) && marryLoveView != null) {
            for (com.bratetix.live.entity.VideoCoverInfo.VideoCover vc : videoCoverInfo.covers) {
                if (StringUtil.isEmptyOrNull(vc.roomnumber)) {
                    continue;
                }
                if (roomNumber.equals(vc.roomnumber)) {
                    marryLoveView.setCover(vc.coverpath);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaMai(XiaMaiData xiaMaiData) {
        clearRoomImages();
        if (beautyEnabled) {
            startVideo();
            releaseLive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhuChiChanged(ZhuChiChangeData zhuChiChangeData) {
        if (zhuChiChangeData.isXiaMai) {
            // A host step-down empties the audio user view. Only when the current user stepped
            // down is pushing stopped and playback restarted.
            if (audioUserView != null) {
                audioUserView.E();
                if (zhuChiChangeData.isSelf) {
                    stopPush();
                    startVideo();
                }
            }
        } else {
            // For a new host, the user view is refreshed from zhuChiInfo only while the audio user
            // view is showing.
            if (isAudioAUserShowing()) {
                audioUserView.r0(zhuChiInfo.userid, "");
                audioUserView.u0(zhuChiInfo.avatar, zhuChiInfo.nickname);
            }
        }
    }

    @Override
    public void onGameWin(GameWinInfo data) {
        super.onGameWin(data);
        // One DaShangData instance is reused for every post. Only its info field changes between
        // wins.
        if (daShangData == null) {
            daShangData = new DaShangData();
        }
        daShangData.info = data;
        EventBus.getDefault().post(daShangData);
    }

    private class CoverPagerAdapter extends PagerAdapter {

        private final Context context;
        private final ArrayList<String> datas;

        @Override
        public int getCount() {
            return 3;
        }

        public CoverPagerAdapter(Context ctx, ArrayList<String> d) {
            this.context = ctx;
            this.datas = d;
        }

        @Override
        public boolean isViewFromObject(@i0 View view, @i0 Object object) {
            return view == object;
        }


        @Override
        @i0
        public Object instantiateItem(@i0 ViewGroup container, int position) {
            View v = null;
            // The adapter always reports three pages. Pages 0 and 2 read datas at their own index,
            // so datas must hold at least three entries. Page 1 is the live room and ignores
            // datas.
            if (position == 0 || position == 2) {
                String url = datas.get(position);
                v = LayoutInflater.from(context).inflate(com.bratetix.commonapp.R.layout.layout_room_cover, null);
                ImageView imageView = v.findViewById(com.bratetix.commonapp.R.id.iv_cover);
                // The local placeholder is loaded first. It stays on screen when the url is empty
                // or null, and is replaced once the url loads.
                GlideImageLoader.loadResourceImage(context, imageView, com.bratetix.commonapp.R.drawable.cover_pre);
                if (!StringUtil.isEmptyOrNull(url)) {
                    GlideImageLoader.loadUrlPlaceholder(context, imageView, ApiUrls.imgUrl(url));
                }
            } else if (position == 1) {
                v = LayoutInflater.from(context).inflate(com.bratetix.commonapp.R.layout.activity_fullscreenpull, null);
                // The live page sets leftFrame and its readiness flag itself. afterInitViews does
                // the same with isPageReady, so tryStartAfterReady is reached from whichever of
                // the two runs.
                leftFrame = v.findViewById(com.bratetix.commonapp.R.id.parentFL);
                isDataReady = true;
                tryStartAfterReady();
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@i0 ViewGroup container, int position, @i0 Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onAlert(AlertInfo info) {
        super.onAlert(info);
        roomMsgView.addAlertMsg(info);
    }

    @Override
    public void onSfm(SFMInfo info) {
        super.onSfm(info);
        String userid = "";
        // The receiver's id is the anchor's only when the event is for this room. Otherwise an
        // empty id is passed, and the sender side carries no second balance (null).
        if (roomNumber.equals(info.getRoomnumber())) {
            userid = roomInfo.userid;
        } else {
            userid = "";
        }
        updateUserBalance(
                info.getFromid(), info.getFromyue(), null,
                userid, info.getToyue(), info.getTopoint());
        handleSfmInfo(info);
        roomMsgView.addSfmMsg(info);
    }

    @Override
    public void onVideoCover(VideoCoverInfo info) {
        super.onVideoCover(info);
        videoCoverInfo = info;
        // The info is stored even when empty, but views are refreshed only when there is at least
        // one cover.
        if (ListUtil.isEmptyOrNull(videoCoverInfo.covers)) {
            return;
        }
        postVideoCoverChange();
    }

    @Override
    public void onGift3(SGGInfo giftinfo) {
        super.onGift3(giftinfo);
        updateUserBalance(
                giftinfo.getFromid(), giftinfo.getFromyue(), giftinfo.getFrombalance2(),
                giftinfo.getToid(), giftinfo.getToyue(), giftinfo.getTopoint());
        if (giftinfo.isValiedGift()) {
            showingGiftView.addGift(giftinfo);
            if (giftinfo.isLuxGift()) {
                // Lux gifts play their animation unless isTuYaGift is true. Every valid gift still
                // goes to the showing list and the message list.
                if (!giftinfo.isTuYaGift()) {
                    luxGiftView.playSggGift(giftinfo);
                }
            }
            roomMsgView.addGiftMsg(giftinfo);
        }
        if (dayTaskFloatView != null) {
            dayTaskFloatView.onGiftSent(giftinfo);
        }
        if (floatAdvLayout != null) {
            floatAdvLayout.onGiftSent(giftinfo);
        }
        // When the current user is the sender, "send_gift" is set to 1 in the saved audience info.
        // It is a flag, not a running count.
        if (UserCache.getInstance().getCache().userid.equals(giftinfo.getFromid())) {
            HashMap<String, Long> audiencemap = SaveCache.getAudienceInfo();
            audiencemap.put("send_gift", 1L);
            SaveCache.saveAudienceInfo(audiencemap);
        }
    }

    @Override
    public void onPkApply(PKApplyInfo pkApplyInfo) {
        super.onPkApply(pkApplyInfo);
        // Applications are handled only while agoraMuted is true; otherwise nothing happens at
        // all.
        if (!agoraMuted) {
            return;
        }
        // While an overlay is active, the application is refused at once through RoomService. If
        // the service is not running, it is dropped without a reply.
        if (hasActiveOverlay()) {
            if (RoomService.isRunning()) {
                RoomService.getInstance().sendPkRefuse2(pkApplyInfo.from, roomNumber, pkApplyInfo.time);
            }
            return;
        }
        if (pkFromAnchorData == null) {
            pkFromAnchorData = new PKFromZhuBoData();
        }
        pkFromAnchorData.info = pkApplyInfo;
        EventBus.getDefault().post(pkFromAnchorData);
    }

    @Override
    public void onPkEnd(PKEndInfo pkEndInfo) {
        super.onPkEnd(pkEndInfo);
        // A second end message is ignored while the end state is already showing. The flag is
        // cleared only when a new PK for this room starts.
        if (isMarqueeActive) {
            return;
        }
        pkEndTime = DateUtil.getCurrentMS();
        this.pkEndInfo = pkEndInfo;
        isMarqueeActive = true;
        pkStarted = false;
        isTeamPkDanger = pkEndInfo.is3pkEnd();
        // The winner's room number is kept. A PK is added to the daily task only when this room
        // won.
        cachedRoomNumber = pkEndInfo.winner;
        if (pkEndData == null) {
            pkEndData = new PkEndData();
        }
        EventBus.getDefault().post(pkEndData);
        if (dayTaskFloatView != null) {
            if (roomNumber.equals(cachedRoomNumber)) {
                dayTaskFloatView.addPkCount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(VideoCloseBitmapData videoCoverChangeData) {
        updateCoverImage();
    }

    @Override
    protected void onSelfLeft() {
        super.onSelfLeft();
        // The follow guide appears 10 * 1000 ms, that is 10 seconds, after leaving.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowGuide();
            }
        }, 10 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorPauseBitmapData anchorPauseBitmapData) {
        refreshVideoPauseView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorLeaveBitmapData anchorLeaveBitmapData) {
        refreshRoomCloseView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData screenBgBitmapData) {
        bgImageView.setImageBitmap(roomBgBitmap);
        // A new background also redraws the PK view while a PK runs or its end state is still
        // showing.
        if (pkStarted || isMarqueeActive) {
            refreshPkView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(MarryExtraBmData marryExtraBmData) {
        applyBlurBackground();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(PkExtraBmData pkExtraBmData) {
        applyCoverBitmaps();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // With the pager layout, the room views come later from the adapter's page 1. Without it,
        // they are bound now from parentFL.
        if (hasPagerLayout) {
            viewPager = findViewById(com.bratetix.commonapp.R.id.viewPager);
        } else {
            leftFrame = findViewById(com.bratetix.commonapp.R.id.parentFL);
            bindViews(leftFrame);
        }
    }

    @Override
    public void onPkOver(PkOverInfo pkOverInfo) {
        super.onPkOver(pkOverInfo);
        // The end state is set only if a PK was running, so an over message without a start leaves
        // the flags alone. The event is posted either way.
        if (pkStarted) {
            pkStarted = false;
            isMarqueeActive = true;
        }
        if (pkOverData == null) {
            pkOverData = new PkOverData();
        }
        EventBus.getDefault().post(pkOverData);
    }

    @Override
    public void onMarryLover(MarryLoverInfo marryLoverInfo) {
        super.onMarryLover(marryLoverInfo);
        this.marryLoverInfo = marryLoverInfo;
        if (marrySelfLoveData == null) {
            marrySelfLoveData = new MarrySelfLoveData();
        }
        EventBus.getDefault().post(marrySelfLoveData);
    }

    @Override
    public void onPkStart(PKStartInfo startInfo) {
        super.onPkStart(startInfo);
        if (startInfo.getIsProductPk()) {
            isProductMode = true;
        } else {
            isProductMode = false;
        }

        // Only a PK involving this room (as from, to or three) changes state here. Other rooms' PK
        // starts only update isProductMode.
        if (roomNumber.equals(startInfo.from) || roomNumber.equals(startInfo.to) || roomNumber.equals(startInfo.three)) {
            pkStartTime = DateUtil.getCurrentMS();
            pkStarted = true;
            isMarqueeActive = false;
            pkStartInfo = startInfo;
            // Example: from "100" and to "200" give the channel "100pk200". The third room never
            // appears in the name.
            pkChannelName = startInfo.from + "pk" + startInfo.to;
            LogUtil.log("pk...channel..." + pkChannelName);
            if (pkStartData == null) {
                pkStartData = new PkStartData();
            }
            // A three-way PK switches the touch area into split mode.
            hasSplitTouchArea = startInfo.is3PK;
            EventBus.getDefault().post(pkStartData);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only the single-room layout loads room info here. The pager layout leaves it to its own
        // start path.
        if (!hasPagerLayout) {
            refreshRoomInfo();
        }
    }

    @Override
    public void onPkValue(PKValueInfo pkValueInfo) {
        super.onPkValue(pkValueInfo);
        this.pkValueInfo = pkValueInfo;
        if (pkValueData == null) {
            pkValueData = new PkValueData();
        }
        EventBus.getDefault().post(pkValueData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicUsersChange(TeamPkMicStatusData teamPkMicStatusData) {
        // Mic states go to every room view that is active. More than one view may get the same
        // map.
        if (isLianMaiOn || teamPkActive || hasPkEndInfo) {
            if (likeYyView != null) {
                likeYyView.setMicStatuses(micStatuses);
            }
        }
        if (marryActive || hasLianMai || hasLikeYy || hasRedPack) {
            if (marryLoveView != null) {
                marryLoveView.setMicStatuses(micStatuses);
            }
        }
        if (isAudioAUserShowing()) {
            audioUserView.setMicStatuses(micStatuses);
        }
    }

    @Override
    public void onCountText(String text) {
        super.onCountText(text);
        // The count text is stored as shouhunum and posted to the room UI in one step.
        getRoomUiChangeData().shouhunum = text;
        getRoomUiChangeData().post();
    }

    @Override
    protected void onRoomReady() {
        super.onRoomReady();
        // Both counters rise on every call. The first call runs neither initRoomSession nor
        // onResumeRoom; every later call runs both.
        pendingCount++;
        if (pendingCount > 1) {
            initRoomSession();
        }
        currentPageIndex++;
        if (currentPageIndex > 1) {
            onResumeRoom();
        }
    }

    @Override
    protected void afterInitViews() {
        super.afterInitViews();
        if (hasPagerLayout) {
            setupRootView(viewPager);
            isPageReady = true;
            tryStartAfterReady();
        } else {
            setupRootView(editParentView);
        }
    }

    @Override
    public void onPaySuccess(ShowPaySuccessInfo info) {
        super.onPaySuccess(info);
        // The new balance is cached first, so the notify event posted next carries it. The cover
        // is cleared later on a queued runnable.
        userCache.balance = info.balance;
        EventBus.getDefault().post(getNotifyUserData());
        postRunnable(new Runnable() {
            @Override
            public void run() {
                clearCoverImage();
            }
        });
    }
}

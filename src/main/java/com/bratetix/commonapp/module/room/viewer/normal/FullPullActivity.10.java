package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.audio.AudioBgBitmapData;
import com.bratetix.commonapp.module.room.extra.likeyy.VideoCoverChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.PkToDialog;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;
import org.greenrobot.eventbus.EventBus;

public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private static final int TYPE_REDPACK_NOTICE = 0x3;
    private GLSurfaceView glSurfaceView;
    private KSYTextureView videoView;
    private VerticalViewPager verticalViewPager;
    private TextView infoText;
    private TextView hintText;
    private int pendingUid;
    private int pendingCount;
    private int pkTopY;
    private int statusBarHeight;
    private int hbqCount;
    private PKValueView pkValueView;
    private PkToDialog pkController2;
    private boolean hasPagerLayout = false;
    private int retryCount = 0;
    private ChouJiangGameWebRL chouJiangGameView;
    private RelativeLayout gameLayout;
    private ImageView bottomFrameImage;
    private ImageView alertImage;
    private String leftActionParam;
    private boolean isWelcomeShown = true;
    private int pkAreaStart;
    private Bitmap anchorPauseBitmap;
    private ImageView centerCoverImage;
    private Bitmap blurBitmap2;
    private ImageView blurImageSecond;
    private ImageView backgroundImage;
    private FrameLayout rightFrame;
    private RoomWebRL roomWebView;
    private LinearLayout bottomLeftLayout;
    private int currentPageIndex = 0;
    private String rightPkNumber;
    private AlwaysMarqueeTextView bottomMarqueeView;
    private boolean isMarqueeActive;
    private AgoraManager agoraHelper;
    private String channelName;
    private boolean beautyEnabled = false;
    private AlwaysMarqueeTextView marqueeTextView;
    private boolean hasSplitTouchArea = false;
    private PkMuteView pkMuteView;
    private PkMuteView pkMuteViewTwo;
    private TxtCache txtCache;

    private boolean pkStarted;
    private boolean isAnchorVideo = false;
    private boolean teamPkActive = false;
    private TeamPkStartInfo teamPkStartInfo;
    private boolean isLianMaiOn = false;
    private VideoCoverChangeData videoCoverChangeData;
    private PKStartInfo pkStartInfo;
    private PKEndInfo pkEndInfo;
    private boolean hasPkEndInfo = false;
    private long pkStartTime;
    private boolean marryActive = false;
    private boolean hasLianMai = false;
    private boolean hasLikeYy = false;
    private boolean hasRedPack = false;
    private MarryLoveResultInfo marryLoveResultInfo;
    private Bitmap audioBgBitmap;
    private Bitmap secondCoverBitmap;
    private Bitmap centerCoverBitmap;
    private TipCache tipCache;
    private UserCache userCache;
    private long pkEndTime;

    //==============================礼物 聊天 start============================

    private RoomGiftRL giftView;
    private RoomMsgRL roomMsgView;
    private ShowingGiftRL showingGiftView;
    private NormalFlyMsgView normalFlyMsgView;
    private LuxGiftView luxGiftView;
    private FirstMarqueeFlyView firstMarqueeFlyView;

    //==============================礼物 聊天 end============================
    private RoomUserListRL userListView;
    //房间守护列表
    private ShouHuListView shouHuListView;
    private AdminUserRL adminUserView;
    //房间黑名单
    private BlackUserRL blackUserView;

    private GuiZuListView guiZuListView;
    private RoomLQAdvListView lqAdvListView;
    private RoomProductListView productListView;

    private TeamPkView likeYyView;

    private MixUserListView mixUserListView;

    private MarryLoveView marryLoveView;

    private AudioAUserView usersView;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private RedPackFramLayout redPackLayout;
    private DayTaskFloatView dayTaskFloatView;
    private ImageView avatarFrameView;
    private RoomBottomIconView bottomIconView;
    private FloatAdvFL floatAdvLayout;
    private TextView balanceText;
    private PathImageTouchView pathImageTouchView;

    private void refreshRoomViews() {
        checkLiveStatus();
        giftView.init(this);
        giftView.setRoomReceivers(roomInfo, null);
        pathImageTouchView.bindGiftPanel(this, roomInfo);
        roomWebView.bindActivity(this, gameLayout);
        roomWebView.setRoomInfo(roomInfo);
        roomMsgView.setRoomUerId(roomInfo.userid);
        roomMsgView.register();
        roomMsgView.setMarginBottom(bottomIconView.getViewHeight());
        roomMsgView.setRoomTemMsgs(getRoomTempMsgs());
        normalFlyMsgView.start();
        // getMsgTop is read after setMarginBottom has been applied to roomMsgView.
        normalFlyMsgView.setBottomY(roomMsgView.getMsgTop());
        // Fly messages run in the band between the bottom of bottomLeftLayout and the top of the
        // message list.
        normalFlyMsgView.setTopY((int) DisplayUtil.getViewBottomY(bottomLeftLayout));
        showingGiftView.resume();
        // Gift height is the larger of the message area top and the gift panel height.
        showingGiftView.setGiftHeight(roomMsgView.getMsgTop() > giftView.getViewHeight() ? roomMsgView.getMsgTop() : giftView.getViewHeight());
        serviceRedPackLayout.resume();
        redPackLayout.unregister();
        // This listener fires on every layout pass until the view has a non-zero height. Ads are
        // then rendered once, and the listener removes itself.
        floatAdvLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (floatAdvLayout.getHeight() > 0) {
                    floatAdvLayout.setActivity(FullPullActivity.this);
                    floatAdvLayout.setRoomInfo(roomNumber, roomInfo.userid);
                    floatAdvLayout.setRoomShowId(roomInfo.showid);
                    floatAdvLayout.renderAdvs(roomInfo.img_list);
                    floatAdvLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        balanceText.setText(roomInfo.totalpoint);
        updateAvatarFrame();
        userListView.unregister();
        userListView.setRoomNumber(roomNumber);
        userListView.refresh();

        // Each of these optional views may be null and is set up only when present.
        if (guiZuListView != null) {
            guiZuListView.setActivity(this);
        }
        if (shouHuListView != null) {
            //初始化房间守护列表
            shouHuListView.setActivity(this);
            shouHuListView.setAnchor(false);
        }
        if (lqAdvListView != null) {
            lqAdvListView.setActivity(this);
            lqAdvListView.setAnchor(false);
        }

        luxGiftView.registerEventBus();
        luxGiftView.setLifecycleOwner(this);
        luxGiftView.setAnimationEnabled(userCache.isgift_ani_on);

        if (marqueeTextView != null) {
            // TipCache is loaded on first use. The marquee keeps its current text when the cached
            // message is empty.
            if (tipCache == null) {
                tipCache = TipCache.getCache(getApplication());
            }
            if (!StringUtil.isEmptyOrNull(tipCache.room_marquee_msg)) {
                marqueeTextView.setText(tipCache.room_marquee_msg);
            }
        }

        if (mixUserListView != null) {
            mixUserListView.setActivity(this);
            mixUserListView.setAnchor(false);
        }
        // The guard count is posted through the shared UI change data.
        getRoomUiChangeData().shouhunum = roomInfo.allGuardNum();
        getRoomUiChangeData().post();
        if (firstMarqueeFlyView != null) {
            firstMarqueeFlyView.start();
        }
        if (pkValueView != null) {
            pkValueView.init();
        }
        if (likeYyView != null) {
            likeYyView.bindActivity(this);
        }
        if (marryLoveView != null) {
            marryLoveView.bindActivity(this);
        }
        if (dayTaskFloatView != null) {
            dayTaskFloatView.bindActivity(this);
            dayTaskFloatView.setRoomInfo(roomNumber, roomInfo.userid);
        }
        if (productListView != null) {
            productListView.setActivity(this);
        }
        if (pkMuteView != null) {
            pkMuteView.setActivity(this);
        }
        if (pkMuteViewTwo != null) {
            pkMuteViewTwo.setActivity(this);
        }
    }

    private void showDefaultPkDialog() {
        showPkInviteDialog(null, null);
    }

    private void applyPkState(String winner, boolean is3pk) {
        // A running PK rebuilds the 2- or 3-way layout and starts the countdown. An ended PK shows
        // the result state instead.
        if (pkStarted) {
            pendingUid = 0;
            if (is3pk) {
                layoutPkViews(3);
                computePkSizes(3);
                pkValueView.setupThreePk();
            } else {
                layoutPkViews(2);
                computePkSizes(2);
                pkValueView.setupTwoPk();
            }
            if (is3pk) {
                leftActionParam = pkStartInfo.getCenterNumber(roomNumber);
                rightPkNumber = pkStartInfo.getRightNumber(roomNumber);

            } else if (roomNumber.equals(pkStartInfo.from)) {
                pkValueView.setColorMode(PKValueView.COLOR_MODE_DEFAULT);
                leftActionParam = pkStartInfo.to;
            } else {
                pkValueView.setColorMode(PKValueView.COLOR_MODE_SWAPPED);
                leftActionParam = pkStartInfo.from;
            }
            pkValueView.setUserIds(pkStartInfo.from, pkStartInfo.to);
            pkValueView.setScores(pkStartInfo.from_nickname, pkStartInfo.to_nickname);

            // The mute view is bound to the other side of the PK, never to this room.
            if (pkMuteView != null) {
                if (roomNumber.equals(pkStartInfo.from)) {
                    pkMuteView.bindUser(pkStartInfo.to_userid, pkStartInfo.to_nickname);
                } else {
                    pkMuteView.bindUser(pkStartInfo.from_userid, pkStartInfo.from_nickname);
                }
            }

            if (is3pk && pkMuteViewTwo != null) {
                if (roomNumber.equals(pkStartInfo.three)) {
                    pkMuteViewTwo.bindUser(pkStartInfo.to_userid, pkStartInfo.to_nickname);
                } else {
                    pkMuteViewTwo.bindUser(pkStartInfo.three_userid, pkStartInfo.three_nickname);
                }
            }
            pkValueView.setDoubleTime(pkStartInfo.double_time);
            pkValueView.setStatusIcons(pkStartInfo.from_level_image, pkStartInfo.to_level_image);
            refreshPkView();
            long currentMS = DateUtil.getCurrentMS();
            // Remaining PK time is the server duration in seconds minus the time elapsed since
            // pkStartTime. For example, time "300" with 20,000 ms elapsed gives 300,000 - 20,000 =
            // 280,000 ms. Long.valueOf throws NumberFormatException if time is not numeric.
            pkValueView.startPkTimer(Long.valueOf(pkStartInfo.time) * 1000 - (currentMS - pkStartTime));
        } else {
            if (is3pk) {
                layoutPkViews(3);
                computePkSizes(3);
            } else {
                layoutPkViews(2);
                computePkSizes(2);
            }
            // The end-state views are rebuilt only if the PK view is not already showing. The
            // values and timer are updated either way.
            if (!pkValueView.isPkViewShowing()) {
                if (pkEndInfo != null && roomNumber.equals(pkEndInfo.from)) {
                    pkValueView.setColorMode(PKValueView.COLOR_MODE_DEFAULT);
                    leftActionParam = pkEndInfo.to;
                } else {
                    pkValueView.setColorMode(PKValueView.COLOR_MODE_SWAPPED);
                    leftActionParam = pkEndInfo.from;
                }
                pkValueView.setUserIds(pkEndInfo.from, pkEndInfo.to);
                pkValueView.setScores(pkEndInfo.from_nickname, pkEndInfo.to_nickname);
                if (pkMuteView != null) {
                    if (roomNumber.equals(pkEndInfo.from)) {
                        pkMuteView.bindUser(pkEndInfo.to_userid, pkEndInfo.to_nickname);
                    } else {
                        pkMuteView.bindUser(pkEndInfo.from_userid, pkEndInfo.from_nickname);
                    }
                }
                if (is3pk && pkMuteViewTwo != null) {
                    if (roomNumber.equals(pkStartInfo.three)) {
                        pkMuteViewTwo.bindUser(pkStartInfo.to_userid, pkStartInfo.to_nickname);
                    } else {
                        pkMuteViewTwo.bindUser(pkStartInfo.three_userid, pkStartInfo.three_nickname);
                    }
                }
                refreshPkView();
            }
            updatePkValues(winner);
            long remain;
            // With no end time, the end state runs for a fixed 120 s. Otherwise the same
            // elapsed-time arithmetic applies: "60" with 5,000 ms since pkEndTime leaves 55,000
            // ms.
            if (StringUtil.isEmptyOrNull(pkEndInfo.time)) {
                remain = 120 * 1000;
            } else {
                long currentMS = DateUtil.getCurrentMS();
                remain = Long.valueOf(pkEndInfo.time) * 1000 - (currentMS - pkEndTime);
            }
            pkValueView.setEndTimeState(remain);
        }
        if (alertImage != null) {
            alertImage.setVisibility(View.VISIBLE);
        }
        if (bottomFrameImage != null) {
            bottomFrameImage.setVisibility(View.VISIBLE);
        }
        // Both the running and the ended branches finish by showing the alert and frame images and
        // starting video.
        startVideo();
    }

    private boolean hasActiveOverlay() {
        // True while any PK, link-mic, marriage, team or red-pack state is active. Both invite
        // callbacks use it to cancel the dialog without sending anything.
        return pkStarted || isMarqueeActive || isAnchorVideo || isLianMaiOn || teamPkActive || hasPkEndInfo || marryActive || hasLikeYy || hasLianMai || hasRedPack;
    }

    /**
     * This method only increments retryCount. With RoomService.enabled, every call after the first
     * runs initRoomSession.
     */
    private void handleRetry() {
        // with the room service on, the first call is skipped
        if (RoomService.enabled) {
            retryCount++;
            if (retryCount > 1) {
                initRoomSession();
            }
        } else {
            initRoomSession();
        }
    }

    private void showPkInviteDialog(String userid, String usernumber) {
        // The dialog and its listener are created once and reused. Later calls only change the
        // target user number.
        if (pkController2 == null) {
            pkController2 = new PkToDialog(this);
            pkController2.setListener(new PkToDialog.PkToListener() {
                @Override
                public void onRandom(String time) {
                    super.onRandom(time);
                    if (hasActiveOverlay()) {
                        pkController2.cancel();
                        return;
                    }
                    // An empty time leaves the dialog open. Otherwise it closes whether or not the
                    // service is running.
                    if (!StringUtil.isEmptyOrNull(time)) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendLuandouPkInvite(roomNumber, "", time);
                        }
                        pkController2.cancel();
                    }
                }

                @Override
                public void onConfirm(String number, String time) {
                    super.onConfirm(number, time);
                    if (hasActiveOverlay()) {
                        pkController2.cancel();
                        return;
                    }
                    // The dialog stays open only when both number and time are empty.
                    if (StringUtil.isEmptyOrNull(time) && StringUtil.isEmptyOrNull(number)) {
                        return;
                    }
                    // "-/-" sends the invite with an empty target number, the same as a random
                    // invite.
                    if (number.equals("-/-")) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendLuandouPkInvite(roomNumber, "", time);
                        }
                    } else {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendLuandouPkInvite(roomNumber, number, time);
                        }
                    }
                    pkController2.cancel();
                }
            });
        }
        pkController2.setToUserNumber(usernumber);
        pkController2.show();
    }

    /**
     * channel must be non-null. When beautyEnabled is set and the channel is unchanged, nothing
     * happens. When it differs, RTC stops now and the join runs 1000 ms later.
     */
    private void switchChannel(String channel) {
        if (beautyEnabled) {
            if (!channel.equals(channelName)) {
                channelName = channel;
                agoraHelper.stopRtc();
                // The runnable reads channelName when it runs. A second call with another channel
                // inside that second overwrites it, so the delayed join uses the newest name.
                // beautyEnabled stays true until the runnable runs, so such a call also stops RTC
                // again.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beautyEnabled = false;
                        hasSplitTouchArea = false;
                        joinChannel(channelName);
                    }
                }, 1000);
            }
        } else {
            joinChannel(channel);
        }
    }

    private boolean isOverlayVisible() {
        // Each optional view counts only if it exists and is VISIBLE. The first visible one wins.
        boolean visible = likeYyView != null && likeYyView.getVisibility() == View.VISIBLE;
        if (marryLoveView != null) {
            if (!visible) {
                visible = marryLoveView.getVisibility() == View.VISIBLE;
            }
        }
        if (usersView != null) {
            if (!visible) {
                visible = usersView.getVisibility() == View.VISIBLE;
            }
        }
        if (!visible) {
            // No overlay view is visible, so the state flags decide instead. pkStarted,
            // isMarqueeActive and isAnchorVideo are not counted here.
            return isLianMaiOn || teamPkActive || hasPkEndInfo || marryActive || hasLianMai || hasLikeYy || hasRedPack;
        }
        return visible;
    }

    private void refreshAdminList() {
        adminHelper.queryAdminList(adminIds, roomNumber);
        adminUserView.show(false);
    }

    private void applyCoverBitmaps() {
        // Without a usable pause bitmap, the backgrounds are loaded instead. Otherwise each slot
        // falls back to anchorPauseBitmap when its own bitmap is missing or recycled.
        if (anchorPauseBitmap == null || anchorPauseBitmap.isRecycled()) {
            loadPkBackgrounds();
        } else {
            if (blurImageSecond != null) {
                if (secondCoverBitmap != null && !secondCoverBitmap.isRecycled()) {
                    blurImageSecond.setImageBitmap(secondCoverBitmap);
                } else {
                    blurImageSecond.setImageBitmap(anchorPauseBitmap);
                }
                blurImageSecond.setVisibility(View.VISIBLE);
            }
            if (backgroundImage != null) {
                if (blurBitmap2 != null && !blurBitmap2.isRecycled()) {
                    backgroundImage.setImageBitmap(blurBitmap2);
                } else {
                    backgroundImage.setImageBitmap(anchorPauseBitmap);
                }
                backgroundImage.setVisibility(View.VISIBLE);
            }
            if (centerCoverImage != null) {
                // centerCoverBitmap is set without a null check. A null bitmap clears the image.
                centerCoverImage.setImageBitmap(centerCoverBitmap);
                centerCoverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateVideoLayout() {
        // This is the set of flags that puts the video in the PK-sized frame. Unlike
        // hasActiveOverlay, it leaves out isAnchorVideo and isLianMaiOn.
        if (pkStarted || isMarqueeActive || teamPkActive || hasPkEndInfo || marryActive || hasLianMai || hasLikeYy || hasRedPack) {
            layoutForPkMode();
            computeDefaultSizes();
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = pendingCount;
            params.height = pendingUid;
            videoView.setLayoutParams(params);
            videoView.setTranslationY((float) pkTopY);
            videoView.setVideoScalingMode(2);
        } else {
            if (isWelcomeShown) {
                videoView.setTranslationY(0f);
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                // -1 is MATCH_PARENT, so the video fills its parent with no vertical offset.
                params.width = -1;
                params.height = -1;
                videoView.setLayoutParams(params);
                videoView.setVideoScalingMode(2);

            } else {
                // 4 is View.INVISIBLE, so rightFrame keeps its space in the layout.
                rightFrame.setVisibility(4);
                layoutForPkMode();
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                // Height follows the video aspect ratio at the width in pendingCount. For example,
                // 1080 wide with a 1280x720 video gives ratio 1.78 and height 607.
                float ratio = (float) videoView.getVideoWidth() / (float) videoView.getVideoHeight();
                params.width = pendingCount;
                params.height = (int) ((float) pendingCount / ratio);
                videoView.setLayoutParams(params);
                videoView.setTranslationY((float) pkTopY);
                videoView.setVideoScalingMode(1);
            }
        }
    }

    /**
     * Returns false when no team PK info has arrived. Only pk_type 1 counts as a team PK.
     */
    private boolean isTeamPk() {
        if (teamPkStartInfo == null) {
            return false;
        }
        return teamPkStartInfo.pk_type == 1;
    }

    private void setupBlackUserList() {
        blackUserView.setActivity(this);
        blackUserView.setRoomNumber(roomNumber);
        blackUserView.show();
    }

    private void refreshPkView() {
        // Cover bitmaps are applied before the video layout is recomputed. The bottom layouts are
        // adjusted 500 ms after that.
        pkValueView.setPkArea(pkAreaStart, hbqCount);
        pkValueView.setStatusHeight(statusBarHeight);
        applyCoverBitmaps();
        if (pkMuteView != null) {
            pkMuteView.setVisibility(View.VISIBLE);
        }
        // The second mute view is shown only when hasSplitTouchArea is set, and takes its mute
        // state from agoraHelper.
        if (hasSplitTouchArea && pkMuteViewTwo != null) {
            pkMuteViewTwo.setMute(agoraHelper.muted);
            pkMuteViewTwo.setVisibility(View.VISIBLE);
        }
        updateVideoLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustBottomLayouts();
            }
        }, 500);
    }

    private void onVideoSizeChanged(IMediaPlayer iMediaPlayer) {
        // Landscape or square video clears isWelcomeShown, which selects the ratio-based layout.
        // Portrait video sets it, which selects full screen.
        if (iMediaPlayer.getVideoWidth() >= iMediaPlayer.getVideoHeight()) {
            isWelcomeShown = false;
        } else {
            isWelcomeShown = true;
        }
        updateVideoLayout();
    }

    private void loadAudioBgBitmap() {
        audioBgBitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.audio_room_bg);
        EventBus.getDefault().post(new AudioBgBitmapData());
    }

    private void refreshChouJiangGame() {
        if (chouJiangGameView != null) {
            chouJiangGameView.showLottery(this, roomNumber);
        }
    }

    private void refreshBottomWeb() {
        // When isPkYuYanJia is true, onTouchEnd is called instead of setting the PK game URL.
        if (roomWebView.isPkYuYanJia()) {
            onTouchEnd();
        } else {
            roomWebView.setPkValueView(pkValueView);
            roomInfo.game_url = "";
            roomInfo.bottom_url = RoomWebRL.buildGameUrl(roomNumber, userCache.token);
            roomInfo.bottom_url_height = RoomWebRL.getPKYuYanJiaHeight();
            roomWebView.setRoomInfo(roomInfo);
        }
    }

    private void postVideoCoverChange() {
        // One VideoCoverChangeData instance is created lazily and posted again on every call.
        if (videoCoverChangeData == null) {
            videoCoverChangeData = new VideoCoverChangeData();
        }
        EventBus.getDefault().post(videoCoverChangeData);
    }

    /**
     * A positive h_w loads a bottom web page and is stored as text, so 0.5f becomes "0.5". Zero or
     * a negative value opens the URL in the lottery view instead.
     */
    private void setBottomWebUrl(String url, float h_w) {
        if (h_w > 0) {
            String realUrl = UrlBuilder.buildRoomUrl(url, userCache.token, roomNumber);
            // When the page is already loaded, onTouchEnd is called instead of reloading. game_url
            // is cleared whenever a new bottom URL is set.
            if (realUrl.equals(roomInfo.bottom_url)) {
                onTouchEnd();
            } else {
                roomInfo.game_url = "";
                roomInfo.bottom_url = realUrl;
                roomInfo.bottom_url_height = String.valueOf(h_w);
                roomWebView.setRoomInfo(roomInfo);
            }
        } else {
            if (chouJiangGameView != null) {
                chouJiangGameView.showUrl(this, roomNumber, url);
            }
        }
    }

    private void openRoomRank2() {
        Intent intent = new Intent();
        intent.putExtra("USERID", roomInfo.userid);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("HIDETOTALRANK", roomInfo.isHideTotalRank());
        ActivityRegistry.createActivity("ROOMRANKACTIVITY").start(this, intent);
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        // with the room service on, the first call is skipped
        if (RoomService.enabled) {
            currentPageIndex++;
            if (RoomService.isServiceRunning()) {
                if (currentPageIndex > 1) {
                    onResumeRoom();
                }
            }
        } else {
            onResumeRoom();
        }
    }

}

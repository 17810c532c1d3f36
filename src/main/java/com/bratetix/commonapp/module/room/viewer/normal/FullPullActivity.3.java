package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.dialog2.XiamaiConfirmDialog;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.PKZhuanPanWebRL;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.shouhu.ShouHuLuxView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.util.NumberFormatUtil;
import com.bratetix.commonapp.widget.view.micwait.MicWaitListView;
import com.bratetix.commonapp.widget.view.redpack.GiftRedPackView;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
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
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.SFMInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Viewer room screen that also receives streamer info and errors, Agora callbacks and raw touches.
 */
public class FullPullActivity extends ViewerActivity implements ViewPager.j,
        KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private PKValueView pkValueView;
    private TeamPkView likeYyView;
    private MarryLoveView marryLoveView;
    private int hbqCount;
    private UserCache userCache;
    private int marqueeTopY;
    private RoomLQAdvListView lqAdvListView;
    private int marqueeBottomY;
    private int columnWidth;
    private WanListView wanListView;
    private int marqueeRightX;
    private AlwaysMarqueeTextView marqueeTextView;
    private boolean pkStarted;
    private RoomBottomIconView bottomIconView;
    private RoomWebRL roomWebView;
    private MixUserListView mixUserListView;
    private String leftActionParam;
    private FirstMarqueeFlyView firstMarqueeFlyView;
    private String rightActionParam;
    private RoomMsgRL roomMsgView;
    private PKZhuanPanWebRL pkWheelWebView;
    private NormalFlyMsgView normalFlyMsgView;
    private AudioAUserView audioUserView;
    private boolean isMarqueeActive;
    private AlwaysMarqueeTextView bottomMarqueeView;
    private MicWaitListView adminMenuView;
    private RoomGiftRL giftView;
    private ShowingGiftRL showingGiftView;
    private DayTaskFloatView dayTaskFloatView;
    private LuxGiftView luxGiftView;
    private ChouJiangGameWebRL chouJiangGameView;
    private ShouHuLuxView shouHuLuxView;
    private RelativeLayout contentLayout;
    private UserCardRL userCardView;
    private ImageView coverImage2;
    private AdminUserRL adminUserView;
    private RoomProductListView productListView;
    private MarryLoveResultInfo marryLoveResultInfo;
    private BlackUserRL blackUserView;
    private ImageView statusImage;
    private RedPackFramLayout redPackLayout;
    private PkMuteView pkMuteView;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private PkMuteView pkMuteViewTwo;
    private MarryLoverValueData marryLoverValueData;
    private LinearLayout bottomLinearLayout;
    private Bitmap backgroundBitmap;
    private LinearLayout lianMaiContainer;// 连麦放view的容器
    private Bitmap coverBitmap;
    private GiftRedPackView redPackDialog;
    private AgoraManager agoraHelper;
    private UserRemoteManager userController;
    private RoomUserListRL userListView;
    private GuiZuListView guiZuListView;
    private ArrayList<Touch> touchs;
    private ShouHuListView shouHuListView;
    private int pendingCount;
    private boolean beautyEnabled = false;
    private boolean hasSplitTouchArea = false;
    private boolean agoraMuted = false;
    /**
     * This is the duration passed to every panel translation animation.
     */
    private long motionDuration = 150L;
    private boolean moving = false;
    private boolean isBackConfirmed = false;
    /**
     * This is the dx threshold in handleSlideGesture; a dx at or above it always slides panels
     * back.
     */
    private float screenH3 = 150.0F;
    private boolean isAnchorVideo = false;
    private boolean dialogDismissed = false;


    /**
     * 展示用户在房间的卡片
     */
    private void showUserCard(String userid, String usernum) {
        setUserCardInfo(userid, usernum, false);
    }

    // 根据点击位置打开对应的弹窗
    private void handleTouchEvent(MotionEvent event) {
        // Touches are ignored unless a PK has started or the marquee is active.
        if (!pkStarted && !isMarqueeActive) {
            return;
        }
        float eventX = event.getX();
        // The band check compares marqueeTopY and marqueeBottomY against Y shifted down by the
        // status bar height.
        float eventY = event.getY() + DisplayUtil.getStatusBarHeight(this);
        if (hasSplitTouchArea && eventY > marqueeTopY && eventY < marqueeBottomY) {
            // Integer division splits the width into thirds. With pendingCount 1080 the segment is
            // 360: x in (360, 720) opens the left target, x above 720 opens the right, and x up to
            // 360 or exactly 720 opens nothing.
            int segmentWidth = pendingCount / 3;
            if (eventX > segmentWidth && eventX < 2 * segmentWidth) {
                showPkAnotherDialog(leftActionParam);
            } else if (eventX > 2 * segmentWidth) {
                showPkAnotherDialog(rightActionParam);
            }
        } else if (eventX > columnWidth && eventX < marqueeRightX && eventY > marqueeTopY && eventY < marqueeBottomY) {
            showPkAnotherDialog(leftActionParam);
        }
    }

    private void pauseAgoraStream() {
        // Agora is released only when isNotFullPullTop returns true.
        if (isNotFullPullTop()) {
            if (agoraHelper != null) {
                agoraHelper.release();
            }
        }
    }

    private void setUserCardInfo(String userid, String usernum, boolean ondMic) {
        // The card is shown only if at least one of the two ids is present.
        if (StringUtil.isEmptyOrNull(userid) && StringUtil.isEmptyOrNull(usernum)) {
            return;
        }
        userCardView.setUserId(userid);
        userCardView.setUserNumber(usernum);
        userCardView.setIsMicUser(ondMic);
        userCardView.setRoomNumber(roomNumber);
        userCardView.setAdmins(adminIds);
        // Owners get the same admin controls on the card as room admins.
        userCardView.setSelfAdmin(isCurrentUserAdmin() || isCurrentUserOwner());
        userCardView.setActivity(this);
        userCardView.setIsAudioRoom(false);
        // The anchor check prefers userid and falls back to usernum only when userid is empty.
        if (!StringUtil.isEmptyOrNull(userid)) {
            userCardView.setIsAnchor(userid.equals(roomInfo.userid));
        } else if (!StringUtil.isEmptyOrNull(usernum)) {
            userCardView.setIsAnchor(usernum.equals(roomInfo.usernumber));
        }
        userCardView.showCard();
    }

    // 请求主播的用户信息
    private void requestUserInfo() {
        // The anchor's info is requested only when coverImage2 exists. The controller is created
        // on first use and then reused.
        if (coverImage2 == null) {
            return;
        }
        if (userController == null) {
            userController = new UserRemoteManager(getApplication());
        }
        userController.loadUserById(roomInfo.userid);
    }

    private void removeMicViewByStr(String uidstr) {
        if (isAnchorVideo) {
            // A uid of 0 is skipped, so this does nothing unless the string yields a non-zero
            // number and isAnchorVideo is set.
            int uid = NumberFormatUtil.toIntOrZero(uidstr);
            if (uid != 0) {
                removeViewByUid(uid);
            }
        }
    }

    /**
     * Every view is null-checked, so this works whichever optional views the layout provided.
     */
    private void releaseViews() {
        if (giftView != null) {
            giftView.onDetach();
        }
        if (roomWebView != null) {
            roomWebView.destroyWeb();
        }

        if (roomMsgView != null) {
            roomMsgView.destroy();
        }

        if (normalFlyMsgView != null) {
            normalFlyMsgView.release();
        }

        if (showingGiftView != null) {
            showingGiftView.release();
        }

        if (luxGiftView != null) {
            luxGiftView.release();
        }

        if (blackUserView != null) {
            blackUserView.unregisterBus();
        }

        if (adminUserView != null) {
            adminUserView.unregisterBus();
        }

        if (userCardView != null) {
            userCardView.unregisterEvents();
        }
        if (serviceRedPackLayout != null) {
            serviceRedPackLayout.pause();
        }

        if (redPackLayout != null) {
            redPackLayout.register();
        }

        if (userListView != null) {
            userListView.destroy();
        }

        if (guiZuListView != null) {
            guiZuListView.unregisterEventBus();
        }

        if (mixUserListView != null) {
            mixUserListView.release();
        }

        if (shouHuListView != null) {
            shouHuListView.unregisterEvents();
        }

        if (lqAdvListView != null) {
            lqAdvListView.unregisterEvents();
        }

        if (wanListView != null) {
            wanListView.unregisterEventBus();
        }

        if (marqueeTextView != null) {
            marqueeTextView.stopAnimation();
        }

        if (bottomMarqueeView != null) {
            bottomMarqueeView.stopAnimation();
        }

        if (pkValueView != null) {
            pkValueView.release();
        }

        if (firstMarqueeFlyView != null) {
            firstMarqueeFlyView.release();
        }

        if (likeYyView != null) {
            likeYyView.destroy();
        }

        if (marryLoveView != null) {
            marryLoveView.release();
        }

        if (shouHuLuxView != null) {
            shouHuLuxView.clearAll();
        }

        if (pkWheelWebView != null) {
            pkWheelWebView.release();
        }

        if (audioUserView != null) {
            audioUserView.release();
        }

        if (adminMenuView != null) {
            adminMenuView.unregisterBus();
        }

        if (dayTaskFloatView != null) {
            dayTaskFloatView.release();
        }

        if (chouJiangGameView != null) {
            chouJiangGameView.destroyWebView();
        }

        if (productListView != null) {
            productListView.unregisterEvents();
        }

        if (pkMuteView != null) {
            pkMuteView.unregisterBus();
        }

        if (pkMuteViewTwo != null) {
            pkMuteViewTwo.unregisterBus();
        }

        if (redPackDialog != null) {
            redPackDialog.unregisterEvents();
        }
    }


    private void refreshWanList() {
        if (wanListView != null) {
            wanListView.show(false, roomNumber);
        }
    }


    private void resetTouches() {
        // This clears the drag flag and the touch trace so the next gesture starts fresh.
        moving = false;
        if (touchs != null) {
            touchs.clear();//清除轨迹
        }
    }

    private ContentObserver settingsObserver;

    private void unregisterSettingsObserver() {
        if (settingsObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
            // The field is cleared so a second call does nothing.
            settingsObserver = null;
        }
    }


    private XiamaiConfirmDialog exitConfirmDialog;

    private void showExitConfirmDialog() {
        // The dialog and its listener are created once and reused on later calls.
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new XiamaiConfirmDialog(this);
            exitConfirmDialog.setListener(new XiamaiConfirmDialog.XiamaiListener() {
                @Override
                public void onMoveClick() {
                    super.onMoveClick();
                    dialogDismissed = true;
                    // When agoraMuted is set the user leaves the mic; otherwise their place in the
                    // mic queue is cancelled by user number. Both need the room service to be
                    // running.
                    if (agoraMuted) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().leaveMic();
                        }
                    } else {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().cancelMicQueue(userCache.usernumber);
                        }
                    }
                }
            });

        }
        exitConfirmDialog.show();
    }

    private void addRemoteVideoView(RtcEngine engine, int uid) {
        View v = LayoutInflater.from(FullPullActivity.this).inflate(R.layout.layout_live_lianmai_item, null);
        // The uid tag is what removeViewByUid matches on, so every remote view added here needs
        // it.
        v.setTag(R.string.key_uid, uid);
        FrameLayout remoteLayout = v.findViewById(R.id.layoutRemote);
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        remoteLayout.addView(surfaceView);
        // RENDER_MODE_HIDDEN scales the video to fill the surface and crops the overflow.
        engine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        lianMaiContainer.addView(v);
    }


    private void handleFlyMsg(SFMInfo sfmInfo) {
        // This lowers the priority of whichever thread calls this method, not just this one call.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // An empty state sends fly message type 3, and any other state sends type 0.
        if (TextUtils.isEmpty(sfmInfo.getState())) {
            addFlyMsg(sfmInfo.getExtra(), 3, sfmInfo.getMsg(), sfmInfo.getFromid(), sfmInfo.getState());
        } else {
            addFlyMsg(sfmInfo.getExtra(), 0, sfmInfo.getMsg(), sfmInfo.getFromid(), sfmInfo.getState());
        }
    }

    private void removeViewByUid(int uid) {
        int childCount = lianMaiContainer.getChildCount();
        // Only the first view with a matching Integer tag is removed. The break also stops the
        // loop before the removal shifts indices against the cached childCount.
        for (int i = 0; i < childCount; i++) {
            View view = lianMaiContainer.getChildAt(i);
            Object tag = view.getTag(R.string.key_uid);
            if (tag instanceof Integer) {
                if ((int) tag == uid) {
                    lianMaiContainer.removeViewAt(i);
                    break;
                }
            }
        }
    }

    private void setupProductList() {
        if (productListView != null) {
            productListView.setNowModule(95);
            productListView.setRoomShowId(roomInfo.showid);
            productListView.loadProducts(roomInfo.userid);
        }
    }

    private void clearRoomUrls() {
        // This blanks the shared roomInfo itself, not a copy, before handing it to the web view.
        roomInfo.game_url = "";
        roomInfo.bottom_url = "";
        roomWebView.setRoomInfo(roomInfo);
    }

    /**
     * 根据最下方可见的面板调整红包和聊天框的位置
     */
    private void adjustBottomLayouts() {
        int redPackBottomY = 0;
        int bottomY;
        int bottomSpace;
        // Only the first visible panel counts, in this order: likeYyView, marryLoveView,
        // audioUserView, then pkValueView. A bottomSpace of 0 means none has been found yet.
        if (likeYyView != null && likeYyView.getVisibility() == View.VISIBLE) {
            bottomY = (int) DisplayUtil.getViewBottomY(likeYyView);
            bottomSpace = ScreenCache.getCache(getApplication()).screenHeight - bottomY;
        } else {
            bottomY = 0;
            bottomSpace = 0;
        }
        if (marryLoveView != null && bottomSpace == 0 && marryLoveView.getVisibility() == View.VISIBLE) {
            bottomY = (int) DisplayUtil.getViewBottomY(marryLoveView.getBottomView());
            bottomSpace = ScreenCache.getCache(getApplication()).screenHeight - bottomY;
        }
        if (audioUserView != null && bottomSpace == 0 && audioUserView.getVisibility() == View.VISIBLE) {
            bottomY = (int) DisplayUtil.getViewBottomY(audioUserView);
            bottomSpace = ScreenCache.getCache(getApplication()).screenHeight - bottomY;
        }
        if (pkValueView != null && bottomSpace == 0 && pkValueView.getVisibility() == View.VISIBLE) {
            // For type B, or when hbqCount is 0 or less, bottomSpace stays 0 and redPackBottomY
            // stays 0.
            if (pkValueView.isTypeB() || hbqCount <= 0) {
                bottomSpace = 0;
            } else {
                redPackBottomY = (int) DisplayUtil.getViewBottomY(pkValueView.getBottomView());
                bottomSpace = ScreenCache.getCache(getApplication()).screenHeight - redPackBottomY;
            }
        } else {
            redPackBottomY = bottomY;
        }

        if (redPackLayout != null) {
            redPackLayout.setBottomY(redPackBottomY);
        }

        if (serviceRedPackLayout != null) {
            serviceRedPackLayout.setBottomY(redPackBottomY);
        }

        // The message area is capped at a third of the screen. With screenHeight 1920 the cap is
        // 639. A panel ending at 1000 leaves 920, cut to 639, while one ending at 1500 leaves 420,
        // which is kept. A space of 0 also becomes 639.
        int maxSpace = (int) (ScreenCache.getCache(getApplication()).screenHeight * 0.333f);
        if (bottomSpace == 0 || bottomSpace > maxSpace) {
            bottomSpace = maxSpace;
        }

        if (roomMsgView != null) {
            roomMsgView.updateLayoutHeight(bottomSpace, true);

            if (normalFlyMsgView != null) {
                // The message top is read after the resize call, so the fly messages sit above the
                // resized list.
                normalFlyMsgView.setBottomY(roomMsgView.getMsgTop());
            }
        }

    }

    private void enterRoom(String roomnumber) {
        openWatchLive(roomnumber, null);
    }

    private void resetPanelPosition() {
        // Zeros and a null trace take the isDire-false path, which slides any open panel back
        // down.
        handleSlideGesture(0.0F, 0.0F, null);
    }

    /**
     * Every info callback rechecks the video size, and the info codes are ignored.
     */
    private void onPlayerInfo(com.ksyun.media.player.IMediaPlayer ikwMediaPlayer, int i, int i1, int i2, int i3) {
        onVideoSizeChanged(ikwMediaPlayer);
    }

    private void resumeStreaming() {
        // The camera preview is restarted only when beauty is enabled. The repeat-last-frame flag
        // is then turned off.
        if (agoraHelper != null && beautyEnabled) {
            agoraHelper.getOrCreateStreamer().startCameraPreview();
            agoraHelper.getOrCreateStreamer().onResume();
            agoraHelper.getOrCreateStreamer().setEnableRepeatLastFrame(false);
        }
        // Video start is sent only when agoraMuted is set and the room service is running.
        if (agoraMuted && RoomService.isServiceRunning()) {
            RoomService.getInstance().sendVideoStart();
        }
    }


    private void openWatchLive(String roomnum, String source) {
        // The current room's resources are released before the next room is started.
        releaseRoomResources();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomnum);
        intent.putExtra("ROOMQUICKSKIP", true);
        // A null or empty source is recorded as the fly-message source.
        if (StringUtil.isEmptyOrNull(source)) {
            String flymessage = getResources().getString(R.string.viewer_source_flymsg);
            intent.putExtra("VIEWERSOURCE", flymessage);
        } else {
            intent.putExtra("VIEWERSOURCE", source);
        }
        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }


    // 移动面板, 方向由触摸轨迹和滑动速度判断
    private void handleSlideGesture(float dx, float dtm, ArrayList<Touch> tt) {
        boolean isDire;
        // isDire is only computed when a gesture was passed in and dx is below screenH3. Zeros
        // with a null trace, or dx of at least screenH3 (150 by default), force false, which
        // slides the panels back down.
        if ((dx != 0 || dtm != 0 || tt != null) && !(dx >= screenH3)) {
            isDire = false;
            // isDire becomes true if any point in the trace has a smaller y than the point before
            // it, i.e. the finger moved up at least once.
            for (int i = 1; i < tt.size(); i++) {
                if (tt.get(i).y < tt.get(i - 1).y) {
                    isDire = true;
                }
            }
            if (!isDire) {
                // With no upward step, the speed ratio decides. dx 120 over dtm 30 gives 4, above
                // 3, so false. dx 60 over dtm 30 gives 2, so true. dx 0 over dtm 0 is NaN, which
                // compares false, so true.
                if ((double) dx / dtm > 3.0) {
                    isDire = false;
                } else {
                    isDire = true;
                }
            }
        } else {
            isDire = false;
        }

        // When isDire is true, the open panel slides to 0 and the bottom icons and messages move
        // up by its height, or are hidden if animation is off. Nothing happens while
        // isBackConfirmed is set.
        if (isDire && roomWebView != null) {
            // In game state, gift mode uses the web view's animation flag and game height, while
            // panel mode uses the gift view's.
            if (roomWebView.isGameState()) {
                if (!isBackConfirmed) {
                    if (bottomIconView.isGiftMode()) {
                        if (roomWebView.isAnimEnabled()) {
                            bottomIconView.animateTranslationY(-roomWebView.getGameHeight(), motionDuration);
                            roomMsgView.animateTranslationY(-roomWebView.getGameHeight(), motionDuration);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgView.setVisibility(View.INVISIBLE);
                        }
                        roomWebView.animateTranslationY(0.0F, motionDuration);
                    } else if (bottomIconView.isPanelMode()) {
                        if (giftView.isAnimEnabled()) {
                            bottomIconView.animateTranslationY(-giftView.getViewHeight(), motionDuration);
                            roomMsgView.animateTranslationY(-giftView.getViewHeight(), motionDuration);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgView.setVisibility(View.INVISIBLE);
                        }
                        giftView.animateTranslationY(0.0F, motionDuration);
                    }
                }
            } else if (roomWebView.isGiftState()) {
                if (!isBackConfirmed) {
                    if (giftView.isAnimEnabled()) {
                        bottomIconView.animateTranslationY(-giftView.getViewHeight(), motionDuration);
                        roomMsgView.animateTranslationY(-giftView.getViewHeight(), motionDuration);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgView.setVisibility(View.INVISIBLE);
                    }
                    giftView.animateTranslationY(0.0F, motionDuration);
                }
            } else if (roomWebView.isHotGiftState()) {
                if (!isBackConfirmed) {
                    if (giftView.isAnimEnabled()) {
                        bottomIconView.animateTranslationY(-giftView.getViewHeight(), motionDuration);
                        roomMsgView.animateTranslationY(-giftView.getViewHeight(), motionDuration);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgView.setVisibility(View.INVISIBLE);
                    }
                    giftView.animateTranslationY(0.0F, motionDuration);
                }
            }
        } else {

            // This branch reverses the one above. Icons and messages return to 0 or become
            // visible, the panel slides down by its own height, and isBackConfirmed is set, so
            // later calls in either branch do nothing.
            if (roomWebView.isGameState()) {
                if (!isBackConfirmed) {
                    if (bottomIconView.isGiftMode()) {
                        if (roomWebView.isAnimEnabled()) {
                            bottomIconView.animateTranslationY(0.0F, motionDuration);
                            roomMsgView.animateTranslationY(0.0F, motionDuration);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgView.setVisibility(View.VISIBLE);
                        }
                        roomWebView.animateTranslationY(roomWebView.getGameHeight(), motionDuration);
                        isBackConfirmed = true;
                    } else if (bottomIconView.isPanelMode()) {
                        if (giftView.isAnimEnabled()) {
                            bottomIconView.animateTranslationY(0.0F, motionDuration);
                            roomMsgView.animateTranslationY(0.0F, motionDuration);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgView.setVisibility(View.VISIBLE);
                        }
                        giftView.animateTranslationY(giftView.getViewHeight(), motionDuration);
                        isBackConfirmed = true;
                    }
                }
            } else if (roomWebView.isGiftState()) {
                if (!isBackConfirmed) {
                    if (giftView.isAnimEnabled()) {
                        bottomIconView.animateTranslationY(0.0F, motionDuration);
                        roomMsgView.animateTranslationY(0.0F, motionDuration);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgView.setVisibility(View.VISIBLE);
                    }
                    giftView.animateTranslationY(giftView.getViewHeight(), motionDuration);
                    isBackConfirmed = true;
                }
            } else if (roomWebView.isHotGiftState()) {
                if (!isBackConfirmed) {
                    if (giftView.isAnimEnabled()) {
                        bottomIconView.animateTranslationY(0.0F, motionDuration);
                        roomMsgView.animateTranslationY(0.0F, motionDuration);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgView.setVisibility(View.VISIBLE);
                    }
                    giftView.animateTranslationY(giftView.getViewHeight(), motionDuration);
                    isBackConfirmed = true;
                }

            }
        }
    }

}

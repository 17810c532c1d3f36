package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.agora.AgoraManager;
import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.room.anchor.finish.ExitPushTip;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.ExplainTipDialog;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.io.IOException;
import java.util.ArrayList;
import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;

public class FullPullActivity extends ViewerActivity implements ViewPager.j, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private int pkTopY;
    private TeamPkView likeYyView;
    private FrameLayout overlayLayout;
    private View bottomBarView;
    private UserCache userCache;
    private VerticalViewPager viewPager;
    private FrameLayout rightFrame;
    private GLSurfaceView glSurfaceView;
    private String channelName;
    private KSYTextureView videoView;
    private RoomBottomIconView bottomIconView;
    private ImageView coverImage;
    private RoomWebRL roomWebView;
    private View slideContentView;
    private SurfaceView previewSurfaceView;
    private PeriscopeLayout periscopeLayout;
    private SurfaceView remoteView2;
    private RoomMsgRL roomMsgView;
    private NormalFlyMsgView flyMsgView;
    private ExplainTipDialog gameTipDialog;
    private RoomGiftRL giftView;
    private LinearLayout bottomLinearLayout;
    private Bitmap backgroundBitmap;
    private LinearLayout lianMaiContainer;
    private Bitmap blurBitmap2;
    private TeamPkStartInfo teamPkStartInfo;
    private ExitPushTip exitPushTip;
    private AgoraManager agoraHelper;
    private BeautyHelper beautyHelper;
    private RoomUserListRL userListView;
    private int pendingCount;
    private int pendingUid;
    private boolean isPushing = false;
    private boolean isPushStopped = false;
    private int pendingCountX2 = 0;
    private boolean beautyEnabled = false;
    private boolean hasSplitTouchArea = false;
    private boolean agoraMuted = false;
    private long animDuration = 150L;
    private boolean isRightOpen = false;
    private boolean isLeftOpen = false;
    private boolean isBackConfirmed = false;
    private float horizontalThreshold = 150.0F;
    private float verticalThreshold = 150.0F;
    private float pkOffsetY = 0.0F;
    private boolean isAnchorVideo = false;

    /**
     * A caller's intent is reused so its extras reach the page. Only its target class is replaced.
     */
    public static void launchFullPull(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FullPullActivity.class);
        } else {
            intent.setClass(context, FullPullActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Settles a leftward drag. A drag of at least horizontalThreshold (150) to the left closes
     * panels. So does a shorter one faster than -4 per time unit with no rightward step, e.g. offx
     * -100 over 20 gives -5. Anything else snaps back to the open position.
     */
    private void settleLeftSwipe(float offx, float offtime, ArrayList<Touch> touches) {
        boolean openRight = false;
        if (!(offx <= -horizontalThreshold)) {
            boolean movedRight = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).x > touches.get(i - 1).x) {
                    movedRight = true;
                }
            }
            // If offtime is 0, a negative offx gives negative infinity, which counts as fast. An
            // offx of 0 gives NaN, the comparison is false, and the drag snaps back.
            openRight = movedRight || !((double) offx / offtime < -4.0);
        }
        if (openRight) {
            if (roomWebView.isGameShowing()) {
                if (isRightOpen) {
                    slideViews(slideContentView.getWidth(), animDuration);
                    roomWebView.animateGameX(slideContentView.getWidth(), animDuration);
                }
            } else if (roomWebView.isTouchMode()) {
                if (isRightOpen) {
                    slideViews(slideContentView.getWidth(), animDuration);
                } else if (isLeftOpen) {
                    roomWebView.animateGameX(slideContentView.getWidth(), animDuration);
                }
            } else if (roomWebView.isHidden()) {
                if (isRightOpen) {
                    slideViews(slideContentView.getWidth(), animDuration);
                }
            }
        } else {
            if (roomWebView.isGameShowing()) {
                if (isRightOpen) {
                    slideViews(0, animDuration);
                    roomWebView.animateGameX(0, animDuration);
                    isRightOpen = false;
                }
            } else if (roomWebView.isTouchMode()) {
                if (isRightOpen) {
                    slideViews(0, animDuration);
                    isRightOpen = false;
                } else if (isLeftOpen) {
                    roomWebView.animateGameX(0, animDuration);
                    isLeftOpen = false;
                    hideOverlayViews();
                }
            } else if (roomWebView.isHidden()) {
                if (isRightOpen) {
                    slideViews(0, animDuration);
                    isRightOpen = false;
                }
            }
        }
    }

    /**
     * The video size is applied before start. The cover is faded only after playback begins, so it
     * covers the view while loading.
     */
    private void onPlayerPrepared(IMediaPlayer player) {
        onVideoSizeChanged(player);
        videoView.start();
        showRoomBackground();
        fadeOutImage();
        showAllViews();
        onPlayStarted();
    }

    private void openUserInfo() {
        Intent intent = new Intent();
        intent.putExtra("USERID", roomInfo.userid);
        ActivityRegistry.createActivity("USERINFOACTIVITY").launch(this, intent);
        overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    /**
     * Does nothing, and leaves isPushing unchanged, when there is no agoraHelper.
     */
    private void startPush(String url) {
        if (agoraHelper != null) {
            isPushing = true;
            agoraHelper.getOrCreateStreamer().setUrl(url);
            agoraHelper.getOrCreateStreamer().startStream();
        }
    }

    /**
     * Mirror of settleLeftSwipe: a rightward drag of at least 150, or faster than 4 per time unit
     * with no leftward step, opens. Otherwise the moved views snap back to 0.
     */
    private void settleRightSwipe(float offx, float offtime, ArrayList<Touch> touches) {
        boolean closeRight = false;
        if (!(offx >= horizontalThreshold)) {
            boolean movedLeft = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).x < touches.get(i - 1).x) {
                    movedLeft = true;
                }
            }
            closeRight = movedLeft || !((double) offx / offtime > 4.0);
        }
        if (closeRight) {
            if (roomWebView.isGameShowing()) {
                if (!isRightOpen) {
                    slideViews(0, animDuration);
                    roomWebView.animateGameX(0, animDuration);
                }
            } else if (roomWebView.isTouchMode()) {
                if (!isLeftOpen) {
                    roomWebView.animateGameX(0, animDuration);
                } else if (!isRightOpen) {
                    slideViews(0, animDuration);
                }
            } else if (roomWebView.isHidden()) {
                if (!isRightOpen) {
                    slideViews(0, animDuration);
                }
            }
        } else {
            if (roomWebView.isGameShowing()) {
                if (!isRightOpen) {
                    slideViews(slideContentView.getWidth(), animDuration);
                    roomWebView.animateGameX(slideContentView.getWidth(), animDuration);
                    isRightOpen = true;
                }
            } else if (roomWebView.isTouchMode()) {
                if (!isLeftOpen) {
                    roomWebView.animateGameX(slideContentView.getWidth(), animDuration);
                    isLeftOpen = true;
                    showOverlayViews();
                } else if (!isRightOpen) {
                    slideViews(slideContentView.getWidth(), animDuration);
                    isRightOpen = true;
                }
            } else if (roomWebView.isHidden()) {
                if (!isRightOpen) {
                    slideViews(slideContentView.getWidth(), animDuration);
                    isRightOpen = true;
                }
            }
        }
    }

    /**
     * The update is posted to the UI thread, so callers may be on any thread. Nothing is posted
     * when the PK view is absent.
     */
    private void showChenFaResult(String id) {
        if (likeYyView != null) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    likeYyView.setChenFaResult(id);
                }
            });
        }
    }

    /**
     * Only one call takes effect: beautyEnabled is set at the end and releaseLive clears it, so a
     * repeat call before release returns here with no change to channelName or the views.
     */
    private void joinChannel(String id) {
        if (beautyEnabled) {
            return;
        }
        channelName = id;
        boolean playing = isOverlayVisible();
        videoView.setVisibility(View.INVISIBLE);
        // The surface and its item view are built once. The item goes in at index 0 of
        // lianMaiContainer, and releaseLive takes index 0 back out. Anything else inserted at
        // index 0 meanwhile would be the view removed.
        if (glSurfaceView == null) {
            View item = LayoutInflater.from(this).inflate(R.layout.layout_live_lianmai_item, null);
            FrameLayout layout = item.findViewById(R.id.layoutRemote);
            glSurfaceView = new GLSurfaceView(this);
            glSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fitSurfaceView();
            glSurfaceView.setZOrderMediaOverlay(true);
            glSurfaceView.setZOrderOnTop(false);
            layout.addView(glSurfaceView);
            agoraHelper.getOrCreateStreamer().setDisplayPreview(glSurfaceView);
            lianMaiContainer.addView(item, 0);
        }
        // beauty is only set up until the given expiry date
        if (beautyHelper == null && !(!StringUtil.isEmptyOrNull("2022-11-14")
                && DateUtil.getCurrentDayMS() > DateUtil.formatDate("2022-11-14", "yyyy-MM-dd"))) {
            beautyHelper = new BeautyHelper(agoraHelper.getOrCreateStreamer());
            beautyHelper.initRoomBeauty(this);
            beautyHelper.initActivity(this);
        }
        agoraHelper.getOrCreateStreamer().startCameraPreview();
        agoraHelper.getOrCreateStreamer().onResume();
        agoraHelper.getOrCreateStreamer().setAudioOnly(false);
        layoutForPkMode();
        boolean isPk = isTeamPk();
        if (agoraMuted) {
            if (playing) {
                if (isPk) {
                    agoraHelper.setMainUid(teamPkStartInfo.anotherRoomnumber(roomNumber));
                    // Integer math runs before the float subtraction. With pkTopY 200 and
                    // pendingUid 601, (200 + 200 + 601) / 2 is 500, which is pkTopY plus half the
                    // band height, rounded down, less pkOffsetY.
                    glSurfaceView.setTranslationY((pkTopY + pkTopY + pendingUid) / 2 - pkOffsetY);
                }
            } else {
                glSurfaceView.setTranslationY((pkTopY + pkTopY + pendingUid) / 2 - pkOffsetY);
            }
            if (playing) {
                if (isPk) {
                    // The room on the left side gets the rectangle at x 0 and the other room the
                    // one at x 0.5. Both are 0.5 wide and 0.5 high at y 0.25. Without a PK the sub
                    // rectangle is shrunk to 0.01.
                    if (teamPkStartInfo.isLeft(roomNumber)) {
                        agoraHelper.setMainScreenRect(0, 0.25f, 0.5f, 0.5f, 0);
                        agoraHelper.setSubScreenRect(0.5f, 0.25f, 0.5f, 0.5f, 0);
                    } else {
                        agoraHelper.setMainScreenRect(0.5f, 0.25f, 0.5f, 0.5f, 0);
                        agoraHelper.setSubScreenRect(0, 0.25f, 0.5f, 0.5f, 0);
                    }
                } else {
                    agoraHelper.setMainScreenRect(0, 0, 1, 1, 0);
                    agoraHelper.setSubScreenRect(0, 0, 0.01f, 0.01f, 0);
                }
            } else {
                agoraHelper.setMainScreenRect(0, 0.25f, 0.5f, 0.5f, 0);
                agoraHelper.setSubScreenRect(0.5f, 0.25f, 0.5f, 0.5f, 0);
            }
            agoraHelper.setMainScreenType(1);
            agoraHelper.enableRtcVideo(true);
            agoraHelper.enableLocalVideo(true);
            agoraHelper.muteLocalAudio(false);
            if (id.contains("pk") || playing) {
                agoraHelper.setRtcBgAssets("assets://rtcbg/pkbg.png");
            } else {
                agoraHelper.setRtcBgAssets("assets://rtcbg/rtcbg.png");
            }
            agoraHelper.joinChannelWithContext(this, id, userCache.getAgoraUid());
            if (beautyHelper != null) {
                beautyHelper.updateFaceunitParams();
            }
        } else {
            if (isPk) {
                agoraHelper.enableKsyVideoFrame(false);
                agoraHelper.setMainUid(teamPkStartInfo.left_roomnumber);
                agoraHelper.setExtraUid(teamPkStartInfo.right_roomnumber);
                // The surfaces are kept across calls but added to rightFrame on every call.
                // releaseLive removes them from rightFrame, which lets the next join add them
                // again.
                if (previewSurfaceView == null) {
                    previewSurfaceView = agoraHelper.getMainSurfaceView(this);
                }
                if (previewSurfaceView != null) {
                    // Each PK surface is half of pendingCount wide. With 1080 that gives 540 each,
                    // and the second is shifted right by 540 so the two sit side by side.
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(pendingCount / 2, pendingUid);
                    rightFrame.addView(previewSurfaceView, lp1);
                    previewSurfaceView.setTranslationY(pkTopY);
                    previewSurfaceView.setZOrderMediaOverlay(true);
                    previewSurfaceView.setZOrderOnTop(false);
                }
                if (remoteView2 == null) {
                    remoteView2 = agoraHelper.getExtraSurfaceView(this);
                }
                if (remoteView2 != null) {
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(pendingCount / 2, pendingUid);
                    rightFrame.addView(remoteView2, lp2);
                    remoteView2.setZOrderMediaOverlay(true);
                    remoteView2.setZOrderOnTop(false);
                    remoteView2.setTranslationX(pendingCount / 2);
                    remoteView2.setTranslationY(pkTopY);
                }
            } else {
                agoraHelper.enableKsyVideoFrame(true);
            }
            if (playing) {
                if (isPk) {
                    ViewGroup.LayoutParams lp = glSurfaceView.getLayoutParams();
                    lp.width = pendingCount;
                    lp.height = pendingUid;
                    glSurfaceView.setLayoutParams(lp);
                    glSurfaceView.setTranslationY(pkTopY);
                    glSurfaceView.setTranslationX(0);
                }
            } else if (!isAnchorVideo) {
                ViewGroup.LayoutParams lp = glSurfaceView.getLayoutParams();
                lp.width = pendingCount;
                lp.height = pendingUid;
                glSurfaceView.setLayoutParams(lp);
                glSurfaceView.setTranslationY(pkTopY);
                glSurfaceView.setTranslationX(0);
            }
            if (playing) {
                agoraHelper.setMainScreenRect(0, 0, 0.01f, 0.01f, 0);
                agoraHelper.setSubScreenRect(0, 0, 1, 1, 0);
            } else {
                agoraHelper.setMainScreenRect(0, 0, 1, 1, 0);
                agoraHelper.setSubScreenRect(0, 0, 0.5f, 1, 0);
            }
            agoraHelper.setMainScreenType(1);
            agoraHelper.enableRtcVideo(true);
            if (playing) {
                agoraHelper.enableLocalVideo(false);
            } else {
                agoraHelper.enableLocalVideo(true);
            }
            agoraHelper.joinChannelWithUid(id, userCache.getAgoraUid());
            if (!playing) {
                showOverlay();
            }
        }
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both values are floats so the ratio is not cut to 0 by integer division. At volume 7 of
        // 15 the speaker gets about 0.47.
        float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        agoraHelper.setSpeakerphoneVolume(current / max);
        beautyEnabled = true;
        registerVolumeObserver();
    }

    private void resetVerticalSwipe() {
        settleVerticalSwipe(0, 0, null);
    }

    /**
     * Buffering start (701) reloads the stream through startVideo, 702 only logs, and 40020
     * reloads the same address. Returning false leaves other listeners and default handling in
     * place.
     */
    private boolean onPlayerInfo(IMediaPlayer player, int what, int extra) {
        Log.i("AbsActivity", "vv_live.setOnInfoListener: " + what);
        switch (what) {
            case 701:
                Log.d("AbsActivity", "开始缓冲数据, 卡顿开始");
                startVideo();
                break;
            case 702:
                Log.d("AbsActivity", "数据缓冲完毕，卡顿结束");
                break;
            case 40020:
                if (videoView != null) {
                    videoView.reload(roomInfo.download_video_add, false);
                }
                break;
        }
        return false;
    }

    private void showCoverImage() {
        GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(getShareCoverUrl()));
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without loading while agoraMuted is set or there is no stream address.
     */
    private void startVideo() {
        if (agoraMuted) {
            return;
        }
        if (StringUtil.isEmptyOrNull(roomInfo.download_video_add)) {
            return;
        }
        // A count above 0 means a source was already loaded. The player is stopped and reset first
        // so a new data source can be set.
        if (pendingCountX2 > 0) {
            stopVideo();
            videoView.reset();
        }
        try {
            Log.i("AbsActivity", "startVideo: " + roomInfo.download_video_add);
            // If setDataSource throws, the exception is dropped and prepareAsync below still runs.
            videoView.setDataSource(roomInfo.download_video_add);
        } catch (IOException e2) {
        }
        // Hardware decoding is chosen only for that whitelist status and only when the device
        // supports H.264 or H.265. Otherwise the player's default mode is kept.
        if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
            if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
            }
        }
        videoView.setVideoScalingMode(2);
        videoView.setTimeout(5, 30);
        videoView.prepareAsync();
        // Set to 1 rather than incremented, so one stopVideo brings it back to 0.
        pendingCountX2 = 1;
    }

    /**
     * Settles a vertical drag of the gift or game panel. All-zero arguments with null touches
     * force the first branch without reading touches, which resetVerticalSwipe relies on.
     */
    private void settleVerticalSwipe(float offy, float offtime, ArrayList<Touch> touches) {
        boolean closePanel = true;
        // An upward drag of verticalThreshold (150) or more, or a faster upward one below -3 per
        // time unit with no downward step, takes the first branch. Any downward step sends it to
        // the second.
        if ((offy != 0 || offtime != 0 || touches != null) && !(offy <= -verticalThreshold)) {
            boolean movedDown = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).y > touches.get(i - 1).y) {
                    movedDown = true;
                }
            }
            closePanel = !movedDown && (double) offy / offtime < -3.0;
        }
        if (closePanel) {
            // A gift target is filled in with the room owner only when none is set, so a user
            // chosen earlier is kept.
            if (StringUtil.isEmptyOrNull(giftView.getToId())) {
                giftView.setToUser(roomInfo.userid, roomInfo.nickname);
            }
            if (roomWebView.isGameShowing()) {
                // Nothing moves unless isBackConfirmed is set. The first branch clears it and the
                // second leaves it set.
                if (isBackConfirmed) {
                    if (bottomIconView.isGiftMode()) {
                        if (roomWebView.isTouchEnabled()) {
                            // The bars are lifted by the game height and the game moves to
                            // translation 0. Without touch enabled the bars are hidden instead.
                            bottomIconView.animateTranslationY(-roomWebView.getGameHeight(), animDuration);
                            roomMsgView.slideY(-roomWebView.getGameHeight(), animDuration);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgView.setVisibility(View.INVISIBLE);
                        }
                        roomWebView.animateGameY(0, animDuration);
                        isBackConfirmed = false;
                    } else if (bottomIconView.isGameMode()) {
                        if (giftView.isMultiSend()) {
                            bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                            roomMsgView.slideY(-giftView.getViewHeight(), animDuration);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgView.setVisibility(View.INVISIBLE);
                        }
                        giftView.animatePanel(0, animDuration);
                        isBackConfirmed = false;
                    }
                }
            } else if (roomWebView.isTouchMode()) {
                if (isBackConfirmed) {
                    if (giftView.isMultiSend()) {
                        bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                        roomMsgView.slideY(-giftView.getViewHeight(), animDuration);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgView.setVisibility(View.INVISIBLE);
                    }
                    giftView.animatePanel(0, animDuration);
                    isBackConfirmed = false;
                }
            } else if (roomWebView.isHidden()) {
                if (isBackConfirmed) {
                    if (giftView.isMultiSend()) {
                        bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                        roomMsgView.slideY(-giftView.getViewHeight(), animDuration);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgView.setVisibility(View.INVISIBLE);
                    }
                    giftView.animatePanel(0, animDuration);
                    isBackConfirmed = false;
                }
            }
        } else {
            if (roomWebView.isGameShowing()) {
                if (isBackConfirmed) {
                    if (bottomIconView.isGiftMode()) {
                        if (roomWebView.isTouchEnabled()) {
                            bottomIconView.animateTranslationY(0, animDuration);
                            roomMsgView.slideY(0, animDuration);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgView.setVisibility(View.VISIBLE);
                        }
                        roomWebView.animateGameY(roomWebView.getGameHeight(), animDuration);
                    } else if (bottomIconView.isGameMode()) {
                        if (giftView.isMultiSend()) {
                            bottomIconView.animateTranslationY(0, animDuration);
                            roomMsgView.slideY(0, animDuration);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgView.setVisibility(View.VISIBLE);
                        }
                        giftView.animatePanel(giftView.getViewHeight(), animDuration);
                    }
                }
            } else if (roomWebView.isTouchMode()) {
                if (isBackConfirmed) {
                    if (giftView.isMultiSend()) {
                        bottomIconView.animateTranslationY(0, animDuration);
                        roomMsgView.slideY(0, animDuration);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgView.setVisibility(View.VISIBLE);
                    }
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
            } else if (roomWebView.isHidden()) {
                if (isBackConfirmed) {
                    if (giftView.isMultiSend()) {
                        bottomIconView.animateTranslationY(0, animDuration);
                        roomMsgView.slideY(0, animDuration);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgView.setVisibility(View.VISIBLE);
                    }
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
            }
        }
    }

    private void showOverlay() {
        if (bottomBarView != null) {
            bottomBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like startPush, this sets its flag only when agoraHelper exists.
     */
    private void stopPush() {
        if (agoraHelper != null) {
            isPushStopped = true;
            agoraHelper.getOrCreateStreamer().stopStream();
        }
    }

    private void setPagerScrollEnabled(boolean enable) {
        if (viewPager != null) {
            viewPager.setCanScroll(enable);
        }
    }

    /**
     * -10008 defers to delayInit, and -1004 (read or connect timeout, as the log says) retries
     * startVideo. Other codes are ignored.
     */
    private boolean onPlayerError(IMediaPlayer player, int what, int extra) {
        Log.i("AbsActivity", "vv_live.setOnErrorListener: " + what);
        switch (what) {
            case -10008:
                delayInit();
                break;
            case -1004:
                Log.w("AbsActivity", "onError: 【读超时】和【链接超时】均能导致此错误的出现，用户可以选择重连", null);
                startVideo();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The dialog and its listener are built once and then reused. Confirming saves the choice not
     * to show the tip again, then opens the game dialog.
     */
    private void showGameTipDialog() {
        if (gameTipDialog == null) {
            gameTipDialog = new ExplainTipDialog(this);
            gameTipDialog.setTipType(182);
            gameTipDialog.setListener(new ExplainTipDialog.ExplainListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    SaveTipCache.saveShowGameTip(getApplication(), false);
                    showGameDialog();
                }
            });
        }
        gameTipDialog.show();
    }

    /**
     * The panel is hidden on every call, but the rest runs only after a successful joinChannel. It
     * then undoes the join and allows the next one.
     */
    private void releaseLive() {
        hidePanelView();
        if (!beautyEnabled) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        if (agoraHelper != null && agoraHelper.isActive()) {
            agoraHelper.stopRtc();
            agoraHelper.getOrCreateStreamer().stopCameraPreview();
            agoraHelper.getOrCreateStreamer().onPause();
        }
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
            glSurfaceView.setVisibility(View.INVISIBLE);
            rightFrame.setVisibility(View.INVISIBLE);
            rightFrame.removeView(glSurfaceView);
            // Removes the item joinChannel inserted at index 0 of lianMaiContainer.
            lianMaiContainer.removeViewAt(0);
            glSurfaceView = null;
        }
        if (previewSurfaceView != null) {
            rightFrame.removeView(previewSurfaceView);
            previewSurfaceView = null;
        }
        if (remoteView2 != null) {
            rightFrame.removeView(remoteView2);
            remoteView2 = null;
        }
        // Cleared here so joinChannel can run again.
        beautyEnabled = false;
        hasSplitTouchArea = false;
        unregisterSettingsObserver();
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
            overlayLayout = null;
        }
    }

    private void closePage() {
        finish();
    }

    private void showExitTip() {
        if (exitPushTip == null) {
            exitPushTip = new ExitPushTip(this);
            exitPushTip.setListener(new ExitPushTip.Listener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    finish();
                }
            });
        }
        exitPushTip.show();
    }

    /**
     * Decrements only when a player exists. It goes below 0 if called with nothing loaded.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stop();
            pendingCountX2--;
        }
    }

    /**
     * The favourite is sent through the room service only when it is running. Local state changes
     * only when the target is this room.
     */
    private void onUserFavUpdated(String toid, String tonumber, String nickname) {
        if (RoomService.isRunning()) {
            RoomService.getInstance().sendAddFav(tonumber, nickname);
        }
        if (roomNumber.equals(tonumber)) {
            roomInfo.isfav = "1";
            refreshFavState();
        }
    }
}

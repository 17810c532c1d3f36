package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.agora.AgoraManager;
import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.EmojiSvgaLoader;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.RoomManageDialog;
import com.bratetix.commonapp.module.room.dialog2.ShangmaiConfirmDialog;
import com.bratetix.commonapp.module.room.dialog3.SkipConfirmDialog;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.pkdialog.PkFinishDialog;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.lianmai.LianMaiIconView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import java.util.ArrayList;
import java.util.Random;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen viewer room screen. It combines the pulled stream, the Agora co-host video, PK
 * result display and room overlays. Views that are null-checked before use may be absent, while
 * the rest are expected after binding.
 */
public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private boolean hasPagerLayout = false;

    private boolean isActive =true;
    private boolean beautyEnabled=false;

    private boolean hasSplitTouchArea =false;


    private KSYTextureView ksyTextureView;

    private GLSurfaceView glSurfaceView;

    private UserCache userCache;


    private ImageView bgImageView;



    private MarryLoveView marryLoveView;

    private MarryLoveResultInfo marryLoveResultInfo;

    private LinearLayout bottomLayout;

    private RoomWebRL roomWebView;


    private LinearLayout extraLayout;

    private RoomMsgRL roomMsgView;

    private RoomBottomIconView bottomIconView;

    private ImageView heartIconView;
    private ImageView chouJiangIcon;

    private RelativeLayout anchorLayout;
    private RoomUserListRL userListView;
    private ImageView coverImage;

    private ImageView coverImage2;

    private ImageView bgImage;

    private ImageView avatarFrameView;

    private LuxGiftView luxGiftView;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;

    private LinearLayout bottomLayout2;

    private RoomGiftRL giftView;

    private GuiZuIconView guiZuIconView;

    private ShouHuIconView shouHuIconView;
    private ShouHuListView shouHuListView;

    private LinearLayout bottomLinearLayout;

    private FaHongBaoRL faHongBaoView;

    private boolean agoraMuted=false;
    private boolean draggingVerticalAlt =false;

    private ContentObserver settingsObserver;

    private int pendingUid;

    private boolean isAnchorVideo=false;

    private RoomManageDialog cardDialog;

    private AgoraManager agoraHelper;

    private BeautyHelper beautyHelper;

    private User currentUser;

    private DayTaskFloatView dayTaskFloatView;
    private FloatAdvFL floatAdvLayout;

    private LinearLayout bottomLeftLayout;

    private boolean isLianMaiOn =false;

    private LianMaiIconView lianMaiIconView;

    private ShangmaiConfirmDialog roomBController;

    private PKValueView pkValueView;

    private PKEndInfo pkEndInfo;
    private boolean hasPkEndInfo =false;
    private PkFinishDialog likeYyDialog;

    private boolean marryActive =false;
    private boolean hasLianMai =false;
    private boolean hasLikeYy =false;
    private boolean hasRedPack =false;

    private boolean teamPkActive =false;

    private FrameLayout overlayLayout;

    private AlwaysMarqueeTextView marqueeTextView;
    private AlwaysMarqueeTextView bottomMarqueeView;

    private Bitmap roomBgBitmap;
    private Bitmap blurBitmap;
    private Bitmap backgroundBitmap;

    private Bitmap centerCoverBitmap;

    private Bitmap anchorPauseBitmap;

    private Bitmap blurBitmap2;

    private Bitmap pendingBitmap;
    private Bitmap audioBgBitmap;

    private TeamPkView likeYyView;
    private SkipConfirmDialog pkSourceDialog;

    private PathImageTouchView pathImageTouchView;

    private TipCommonDialog shareDialogThree;

    private AudioAUserView audioUserView;

    private boolean isCoverShown = false;

    private boolean isPageReady = false;
    private boolean isDataReady = false;
    private boolean isInitDone  = false;


    private void showAllViews() {
        anchorLayout.setVisibility(View.VISIBLE);
        if (lianMaiIconView != null) {
            lianMaiIconView.setVisibility(View.VISIBLE);
        }
        shouHuIconView.setVisibility(View.VISIBLE);
        guiZuIconView.setVisibility(View.VISIBLE);
        userListView.setVisibility(View.VISIBLE);
        bottomIconView.showContent();
        roomMsgView.setVisibility(View.VISIBLE);
        if (heartIconView != null) {
            heartIconView.setVisibility(View.VISIBLE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        if (extraLayout != null) {
            extraLayout.setVisibility(View.VISIBLE);
        }
        floatAdvLayout.setVisibility(View.VISIBLE);
        bottomLeftLayout.setVisibility(View.VISIBLE);
        if (chouJiangIcon != null) {
            chouJiangIcon.setVisibility(View.VISIBLE);
        }
        updateUserIconVisibility();
        if (bgImage != null) {
            bgImage.setVisibility(View.VISIBLE);
        }
        if (dayTaskFloatView != null) {
            dayTaskFloatView.setVisibility(View.VISIBLE);
        }
        if (bottomLayout2 != null) {
            bottomLayout2.setVisibility(View.VISIBLE);
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True for any of the lianmai, likeyy or red-pack flags even without a marry view. The marry
     * flag counts only when its view exists.
     */
    private boolean isMarryLoveActive() {
        return (marryLoveView != null && marryActive) || hasLianMai || hasLikeYy || hasRedPack;
    }

    /**
     * backgroundBitmap is set before the leave event is posted, so handlers can use it.
     */
    private void loadPlayFinishBitmap() {
        backgroundBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.playfinishbg);
        EventBus.getDefault().post(new AnchorLeaveBitmapData());
    }

    private void handleSanInfo(final SANInfo info) {
        // Runs off the main thread. setThreadPriority changes the pooled executor thread itself,
        // so later tasks on that thread keep background priority.
        executorService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                addFlyMsg(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * Falls back to loading when no bitmap is cached, including after recycleBitmaps nulls it.
     */
    private void showRoomBackground() {
        if (this.roomBgBitmap != null) {
            bgImageView.setImageBitmap(this.roomBgBitmap);
        } else {
            loadRoomBackground();
        }
    }

    private boolean isAudioAUserShowing() {
        return audioUserView != null && audioUserView.isShowing();
    }

    private void handleSfmInfo(final SFMInfo sfmInfo) {
        executorService().submit(() -> {
            handleFlyMsg(sfmInfo);
        });
    }

    /**
     * Dialog and listener are created once. Pressing yes while the room service is not running
     * sends nothing.
     */
    private void showRoomGuestDialog() {
        if (this.roomBController == null) {
            this.roomBController = new ShangmaiConfirmDialog(this);
            this.roomBController.setListener(new ShangmaiConfirmDialog.ConfirmListener() {
                @Override
                public void onYesClick() {
                    super.onYesClick();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicRoomApply(FullPullActivity.this.userCache.usernumber, FullPullActivity.this.userCache.nickname);
                    }
                }
            });
        }
        this.roomBController.show();
    }

    /**
     * Runs the room setup once, and only after both the page and the room data are ready. Either
     * readiness path can call it. isInitDone is set before the work starts, so a second call while
     * setup is running, or afterwards, does nothing.
     */
    private void tryStartAfterReady() {
        if (isPageReady && isDataReady && !isInitDone) {
            isInitDone = true;
            // Views are bound before the base room views are initialised and before room info is
            // drawn into them.
            bindViews(leftFrame);
            initRoomBaseViews(leftFrame);
            refreshRoomInfo();
            bindListeners();
            if (luxGiftView != null) luxGiftView.resumeAnimation();
            handleRetry();
        }
    }

    /**
     * The bitmap is assigned before the event is posted, so subscribers reading roomBgBitmap see
     * the new one.
     */
    private void loadLianMaiBitmap() {
        this.roomBgBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.room_common_bg);
        EventBus.getDefault().post(new LianMaiExtraBmData());
    }

    /**
     * The streamer is set to repeat its last frame before it is paused and its camera preview is
     * stopped. The video-stop message is sent only when agoraMuted is set and the room service is
     * running.
     */
    private void pauseRtcAndLeave() {
        if (this.agoraHelper != null && this.agoraHelper.isActive()) {
            this.agoraHelper.getOrCreateStreamer().setEnableRepeatLastFrame(true);
            this.agoraHelper.getOrCreateStreamer().onPause();
            this.agoraHelper.getOrCreateStreamer().stopCameraPreview();
        }
        if (this.agoraMuted && RoomService.isServiceRunning()) {
            RoomService.getInstance().sendVideoStop();
        }
    }

    /**
     * The previous Glide tag is cleared before loading, and any running animation and partial
     * alpha are removed. This keeps an earlier fade or load from hiding or replacing the paid-room
     * cover.
     */
    private void showShouFeiCover() {
        isCoverShown = true;
        GlideImageLoader.clearImageTag(coverImage);
        GlideImageLoader.loadResourceImage(this, coverImage, com.bratetix.commonapp.R.drawable.shoufei_cover);
        coverImage.clearAnimation();
        coverImage.setAlpha(1.0f);
        coverImage.setVisibility(View.VISIBLE);
    }


    /**
     * Needs pkEndInfo to be set and roomNumber to be non-null. In three-room mode the flags passed
     * to setStatusResult name display slots, not the from/to/three fields.
     */
    private void updatePkValues(String winner) {
        pkValueView.setIs3pk(hasSplitTouchArea);
        if (hasSplitTouchArea) {
            // Values and results are ordered with the current room first.
            String[] winners = pkEndInfo.getWinners();
            boolean isFromWin = false;
            boolean isToWin = false;
            boolean isThreeWin = false;
            // The slots here are current room, other room, third room. In the "to" branch the
            // slots become to, from, three. In the "three" branch they become three, from, to.
            // Each winner id is mapped to the slot its room occupies.
            if (roomNumber.equals(pkEndInfo.from)) {
                pkValueView.setProgress(pkEndInfo.fromvalue, pkEndInfo.tovalue, pkEndInfo.three_value);
                pkValueView.setTopUsers(pkEndInfo.usersfrom, pkEndInfo.usersto, pkEndInfo.three_topuserarr);
                if (!ListUtil.isEmptyOrNull(winners)) {
                    for (String winId : winners) {
                        if (winId.equals(pkEndInfo.from)) {
                            isFromWin = true;
                        } else if (winId.equals(pkEndInfo.to)) {
                            isToWin = true;
                        } else if (winId.equals(pkEndInfo.three)) {
                            isThreeWin = true;
                        }
                    }
                }
            } else if (roomNumber.equals(pkEndInfo.to)) {
                pkValueView.setProgress(pkEndInfo.tovalue, pkEndInfo.fromvalue, pkEndInfo.three_value);
                pkValueView.setTopUsers(pkEndInfo.usersto, pkEndInfo.usersfrom, pkEndInfo.three_topuserarr);
                if (!ListUtil.isEmptyOrNull(winners)) {
                    for (String str2 : winners) {
                        if (str2.equals(pkEndInfo.from)) {
                            isToWin = true;
                        } else if (str2.equals(pkEndInfo.to)) {
                            isFromWin = true;
                        } else if (str2.equals(pkEndInfo.three)) {
                            isThreeWin = true;
                        }
                    }
                }
            } else if (roomNumber.equals(pkEndInfo.three)) {
                pkValueView.setProgress(pkEndInfo.three_value, pkEndInfo.fromvalue, pkEndInfo.tovalue);
                pkValueView.setTopUsers(pkEndInfo.three_topuserarr, pkEndInfo.usersfrom, pkEndInfo.usersto);
                if (!ListUtil.isEmptyOrNull(winners)) {
                    for (String str3 : winners) {
                        if (str3.equals(pkEndInfo.from)) {
                            isToWin = true;
                        } else if (str3.equals(pkEndInfo.to)) {
                            isThreeWin = true;
                        } else if (str3.equals(pkEndInfo.three)) {
                            isFromWin = true;
                        }
                    }
                }
            }
            pkValueView.setStatusResult(isFromWin, isToWin, isThreeWin);

        }
        else {
            // Two-room mode has no third side, so its value is "0" and it gets no top users.
            pkValueView.setProgress(pkEndInfo.fromvalue, pkEndInfo.tovalue, "0");
            pkValueView.setTopUsers(pkEndInfo.usersfrom, pkEndInfo.usersto, null);
            // A null winner, or one matching neither room, shows no winner on either side. An
            // example is a draw.
            if (winner != null && winner.equals(pkEndInfo.from)) {
                pkValueView.setStatusResult(true, false, false);
            } else if (winner == null || !winner.equals(pkEndInfo.to)) {
                pkValueView.setStatusResult(false, false, false);
            } else {
                pkValueView.setStatusResult(false, true, false);
            }
        }
        pkValueView.setStatusIcons(pkEndInfo.from_level_image, pkEndInfo.to_level_image);
    }

    /**
     * isActive is cleared first so that code checking it treats the room as closed while teardown
     * runs. Room data is cleared and video stopped before the player and the room service are
     * released.
     */
    private void releaseRoomResources() {
        isActive = false;
        postClearData();
        stopVideo();
        if (ksyTextureView != null) {
            ksyTextureView.release();
        }
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().release();
        }
    }

    private void refreshShouHuList() {
        if (shouHuListView != null) {
            shouHuListView.showForRoom(roomNumber);
        }
    }

    /**
     * fromuserid and touserid must be non-null. If the current user is both sender and receiver,
     * only the sender branch runs.
     */
    private void updateUserBalance(String fromuserid, String frombalance, String frombalance2, String touserid, String tobalance, String topoint) {
        if (fromuserid.equals(userCache.userid)) {
            userCache.balance = frombalance;
            // balance2 is replaced only with a non-empty value. An empty value keeps the old one.
            if (!StringUtil.isEmptyOrNull(frombalance2)) {
                userCache.balance2 = frombalance2;
            }
            EventBus.getDefault().post(getNotifyUserData());
            roomWebView.refreshBalance();
            giftView.requestWanNengHuiAmount();
        } else if (touserid.equals(userCache.userid)) {
            userCache.balance = tobalance;
            EventBus.getDefault().post(getNotifyUserData());
            roomWebView.refreshBalance();
        }
        // The anchor's point total is updated independently of whose balance changed. An empty
        // topoint leaves it unchanged.
        if (touserid.equals(roomInfo.userid) && !StringUtil.isEmptyOrNull(topoint)) {
            roomInfo.totalpoint = topoint;
            getRoomUiChangeData().roompoint = topoint;
            getRoomUiChangeData().post();
        }
    }

    /**
     * Same ordering as the other loaders: assign roomBgBitmap, then notify.
     */
    private void loadPauseBitmap() {
        this.roomBgBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.room_common_bg);
        EventBus.getDefault().post(new AnchorPauseBitmapData());
    }

    /**
     * The empty-list check guards nextInt, which throws on 0. A list of 6 gives an index from 0 to
     * 5. Nothing is sent if the room service is not running.
     */
    private void sendRandomEmoji() {
        ArrayList<EmojiSvgaItem> arrayList = EmojiSvgaLoader.loadShaiziItems(getResources());
        if (!ListUtil.isEmptyOrNull(arrayList)) {
            int nextInt = new Random().nextInt(arrayList.size());
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendChatMessage(arrayList.get(nextInt).tag);
            }
        }
    }

    /**
     * The dialog is reused, but the listener is replaced on each call so that confirm opens the
     * latest target room.
     */
    private void showPkAnotherDialog(final String targetRoom) {
        if (this.pkSourceDialog == null) {
            this.pkSourceDialog = new SkipConfirmDialog(this);
        }
        this.pkSourceDialog.setListener(new SkipConfirmDialog.SkipConfirmListener() {
            @Override
            public void onConfirm() {
                FullPullActivity.this.openWatchLive(targetRoom, FullPullActivity.this.getResources().getString(com.bratetix.commonapp.R.string.viewer_source_pk_another));
            }
        });
        this.pkSourceDialog.show();
    }

    /**
     * A null roomInfo is treated as unknown, not ended, so nothing happens.
     */
    private void checkLiveStatus() {
        if (this.roomInfo != null && !this.roomInfo.isLiving()) {
            onByeSelf();
        }
    }

    /**
     * All RoomService fields are set before connect(). If the service is not running, no
     * connection is made, but video and user info are still started.
     */
    private void initRoomSession() {
        initPushStream();
        refreshRoomViews();
        setupRoomExtras();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setSource(this.viewerSource);
            RoomService.getInstance().setNick(this.userCache.nickname);
            RoomService.getInstance().setAddress(ApiUrls.websocketHost);
            RoomService.getInstance().setRoomNumber(this.roomNumber);
            RoomService.getInstance().setToken(this.userCache.token);
            RoomService.getInstance().setUserId(this.userCache.userid);
            RoomService.getInstance().setUserNumber(this.userCache.usernumber);
            RoomService.getInstance().connect();
        }
        startVideo();
        requestUserInfo();
        onReconnect(false);
    }

    /**
     * The single tip dialog is reused, and its text is replaced on each call.
     */
    private void showTipDialog(String tip) {
        if (this.shareDialogThree == null) {
            this.shareDialogThree = new TipCommonDialog(this);
        }
        this.shareDialogThree.setTip(tip);
        this.shareDialogThree.show();
    }

    /**
     * Needs roomInfo to be set. INVISIBLE keeps the frame's layout space when there is no frame
     * image.
     */
    private void updateAvatarFrame() {
        if (this.avatarFrameView != null) {
            if (StringUtil.isEmptyOrNull(this.roomInfo.avatar_rb)) {
                this.avatarFrameView.setVisibility(View.INVISIBLE);
            } else {
                GlideImageLoader.loadUrlPlaceholder(this, this.avatarFrameView, ApiUrls.imgUrl(this.roomInfo.avatar_rb));
                this.avatarFrameView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadScreenBgBitmap() {
        this.roomBgBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.room_common_bg);
        EventBus.getDefault().post(new ScreenBgBitmapData());
    }

    /**
     * Beauty processing resumes only when it was enabled.
     */
    private void onResumeRoom() {
        resumeStreaming();
        if (this.beautyHelper != null && this.beautyEnabled) {
            this.beautyHelper.onResume();
        }
        if (this.roomWebView != null) {
            this.roomWebView.reloadWeb();
        }
        if (this.luxGiftView != null) {
            this.luxGiftView.resumeAnimation();
        }
        if (this.marqueeTextView != null) {
            this.marqueeTextView.startMarquee();
        }
        if (this.bottomMarqueeView != null) {
            this.bottomMarqueeView.startMarquee();
        }
    }

    /**
     * Created once. Cancel ends the team PK and "again" marks it ready. Both are sent only while
     * the room service runs.
     */
    private void showLikeYyDialog() {
        if (this.likeYyDialog == null) {
            this.likeYyDialog = new PkFinishDialog(this);
            this.likeYyDialog.setListener(new PkFinishDialog.FinishListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendTeamPkOver();
                    }
                }

                @Override
                public void onAgain() {
                    super.onAgain();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendTeamPkReady();
                    }
                }
            });
        }
        this.likeYyDialog.show();
    }

    /**
     * INVISIBLE rather than GONE keeps the layout stable until a user is loaded.
     */
    private void updateUserIconVisibility() {
        if (this.coverImage2 != null) {
            if (this.currentUser == null) {
                this.coverImage2.setVisibility(View.INVISIBLE);
            } else {
                this.coverImage2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers at most once, on the application context. The whole Settings.System tree is
     * observed, including descendants, so volume setting changes reach onChange.
     */
    private void registerVolumeObserver() {
        if (this.settingsObserver == null) {
            // There is no Handler, so onChange is not posted to the main thread.
            this.settingsObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (FullPullActivity.this.agoraHelper != null && FullPullActivity.this.beautyEnabled) {
                        AudioManager audioManager = (AudioManager) FullPullActivity.this.getSystemService(Context.AUDIO_SERVICE);
                        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // The music stream volume is scaled to a 0..1 ratio. For example, 7 of a
                        // maximum of 15 gives about 0.47.
                        FullPullActivity.this.agoraHelper.setSpeakerphoneVolume(streamVolume / maxVolume);
                    }
                }
            };
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
        }
    }

    /**
     * Does nothing when the path-gift panel view is absent.
     */
    private void showPathGift(Gift gift, String sendUserId, String sendUserName, ArrayList<GiftReceUser> receiveUsers) {
        if (this.pathImageTouchView == null) {
            return;
        }
        // Pager scrolling is turned off before the panel opens, so drawing gestures do not swipe
        // to another room.
        setPagerScrollEnabled(false);
        resetPanelPosition();
        hideOverlayViews();
        this.pathImageTouchView.showPanel(gift, sendUserId, sendUserName, receiveUsers);
    }


    /**
     * Requires the team-PK view. Any one of the three states makes it active.
     */
    private boolean isLikeYyActive() {
        return this.likeYyView != null && (this.isLianMaiOn || this.teamPkActive || this.hasPkEndInfo);
    }

    /**
     * In anchor-video mode, a uid equal to the room number is drawn in the shared container. Other
     * uids get their own views. Outside anchor mode, nothing is rendered while hasSplitTouchArea
     * is set.
     */
    private void setupRemoteVideo(int uid, RtcEngine rtcEngine) {
        if (isAnchorVideo) {
            if (String.valueOf(uid).equals(roomNumber)) {
                if (overlayLayout == null) {
                    overlayLayout = findViewById(com.bratetix.commonapp.R.id.remote_video_container);
                }
                TextureView textureView = RtcEngine.CreateTextureView(getBaseContext());
                overlayLayout.addView(textureView);
                rtcEngine.setupRemoteVideo(new VideoCanvas(textureView, 1, uid));
            } else {
                addRemoteVideoView(rtcEngine, uid);
            }
        } else if (!hasSplitTouchArea) {
            if (overlayLayout == null) {
                overlayLayout = findViewById(com.bratetix.commonapp.R.id.remote_video_container);
            }
            SurfaceView rendererView = RtcEngine.CreateRendererView(getBaseContext());
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            // Width comes from the container and height from the GL surface. Both are measured
            // sizes, so they are 0 if this runs before layout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(overlayLayout.getMeasuredWidth(), glSurfaceView.getMeasuredHeight());
            layoutParams.leftMargin = 0;
            // Offset below the status bar plus 5 px, so the video starts under it.
            layoutParams.topMargin = statusBarHeight + 5;
            rendererView.setLayoutParams(layoutParams);
            overlayLayout.addView(rendererView);
            rtcEngine.setupRemoteVideo(new VideoCanvas(rendererView, 1, uid));
            Log.d("MediaManager", "onFirstRemoteVideoDecoded " + uid);
        }
    }

    /**
     * Each bitmap is recycled only if it is not already recycled. Each field is then nulled so
     * that null checks load a fresh copy instead of reusing a recycled bitmap. For example,
     * showRoomBackground reloads the background.
     */
    private void recycleBitmaps() {
        if (this.roomBgBitmap != null) {
            if (!this.roomBgBitmap.isRecycled()) {
                this.roomBgBitmap.recycle();
            }
            this.roomBgBitmap = null;
        }
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
        if (this.backgroundBitmap != null) {
            if (!this.backgroundBitmap.isRecycled()) {
                this.backgroundBitmap.recycle();
            }
            this.backgroundBitmap = null;
        }
        if (this.centerCoverBitmap != null) {
            if (!this.centerCoverBitmap.isRecycled()) {
                this.centerCoverBitmap.recycle();
            }
            this.centerCoverBitmap = null;
        }
        if (this.anchorPauseBitmap != null) {
            if (!this.anchorPauseBitmap.isRecycled()) {
                this.anchorPauseBitmap.recycle();
            }
            this.anchorPauseBitmap = null;
        }
        if (this.blurBitmap2 != null) {
            if (!this.blurBitmap2.isRecycled()) {
                this.blurBitmap2.recycle();
            }
            this.blurBitmap2 = null;
        }
        if (this.pendingBitmap != null) {
            if (!this.pendingBitmap.isRecycled()) {
                this.pendingBitmap.recycle();
            }
            this.pendingBitmap = null;
        }
        if (this.audioBgBitmap != null) {
            if (!this.audioBgBitmap.isRecycled()) {
                this.audioBgBitmap.recycle();
            }
            this.audioBgBitmap = null;
        }
    }
}

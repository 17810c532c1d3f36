package com.bratetix.commonapp.module.room.viewer.normal;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog2.MaiweiManageDialog;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.VideoCloseView;
import com.bratetix.commonapp.module.room.extra.likeyy.pkdialog.PkMicManageDialog;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.PKZhuanPanWebRL;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.shouhu.ShouHuLuxView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.router.activity.ActivityRouter;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.lianmai.LianMaiIconView;
import com.bratetix.commonapp.widget.view.micuser.menu.MicUserMenuView;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.DateUtil;
import lib.util.DisplayUtil;

/**
 * Full-screen viewer activity that handles the PK layouts, audio seats, side panels and touch
 * drags.
 */
public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener,
        KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener,
        AgoraListener, View.OnTouchListener {
    private VideoCloseView videoCloseView;
    private int pkTopY;
    private int pkTranslateY;
    private int pkBottomY;
    private int muteTranslateY;
    private int layoutTopY;
    private int layoutHeight;
    private int loveViewTop;
    private int loveViewHeight;
    private int areaHeight;
    private int areaTop;
    private int areaBottom;
    private int columnWidth;
    private int screenWidth;
    private PKValueView pkValueView;
    private MarryLoveView marryLoveView;
    /**
     * 0 means not yet chosen; fitSurfaceView picks 1.125 or 1.5.
     */
    private double aspectRatio;
    private ArrayList<String> coverUrls;
    private View bottomBarView;
    private ImageView alertImage;
    private UserCache userCache;
    private ImageView bottomFrameImage;
    private FrameLayout leftFrame;
    private AlwaysMarqueeTextView marqueeTextView;
    private Bitmap blurBitmap;
    private FrameLayout rightFrame;
    private ImageView backgroundImage;
    private GLSurfaceView glSurfaceView;
    private ImageView blurImageSecond;
    private KSYTextureView ksyTextureView;
    private RoomBottomIconView bottomIconView;
    private ImageView centerCoverImage;
    private ImageView coverImage;
    private RoomWebRL roomWebView;
    private ImageView heartView;
    private LianMaiIconView lianMaiIconView;
    private View bottomView;
    private View anchorView;
    private RoomMsgRL msgLayout;
    private PKZhuanPanWebRL pkZhuanpanView;
    private LinearLayout bottomLayout;
    private AudioAUserView audioUserView;
    private LinearLayout extraButtonLayout;
    private AlwaysMarqueeTextView bottomMarqueeTextView;
    private MicUserMenuView adminMenuView;
    private MaiweiManageDialog micSeatDialog;
    private RoomGiftRL giftView;
    private DayTaskFloatView daytaskIconView;
    private LuxGiftView luxGiftView;
    private ShouHuLuxView shouhuLuxView;
    private ImageView chouJiangIcon;
    private RelativeLayout headerLayout;
    private ImageView bgImage;
    private UserCardRL userCardView;
    private ImageView coverImage2;
    private RoomProductListView productListView;
    private PkMicManageDialog likeMenuDialog;
    private MarryLoveResultInfo marryLoveResult;
    private ImageView extraIconImage;
    private PkMuteView pkMuteView;
    private Bitmap closeCoverBitmap;
    private PkMuteView pkMuteViewTwo;
    private LinearLayout bottomLinearLayout;
    private Bitmap coverBitmap;
    private FloatAdvFL floatAdvLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomLayout2;
    private RelativeLayout anchorLayout;
    private TeamPkStartInfo teamPkStartInfo;
    private AgoraManager agoraHelper;
    private RoomUserListRL userListView;
    private GuiZuIconView guiZuIconView;
    private ArrayList<MicStatusInfo.User> micUserItems;
    private ArrayList<Touch> touchList;
    private ShouHuIconView shouHuIconView;
    /**
     * Zero until layoutPkViews first runs; while either is zero, the next call recomputes all PK
     * positions.
     */
    private int videoWidth;
    private int videoHeight;
    private int currentPosition = 0;
    private boolean hasSplitTouchArea = false;
    private boolean videoShown = true;
    private boolean agoraMuted = false;
    private boolean isAnchorPaused = false;
    private boolean isRightOpen = false;
    private boolean isLeftOpen = false;
    private boolean isBackConfirmed = false;
    private float surfaceCenterY = 0.0F;
    private boolean isAnchorVideo = false;
    private boolean marryActive = false;
    private boolean coverShown = false;

    private void onAudioPositionClick(String position) {
        // Plain viewers may only apply for a non-anchor seat that is unlocked, and only while not
        // already on mic.
        if (!isAdminId(userCache.userid) && !isOwnerId(userCache.userid)) {
            if (!AudioAUserView.ANCHOR_POSITION.equals(position) && !audioUserView.isSelfOnMic()
                    && !audioUserView.isPositionLocked(position)) {
                applyUpMic();
            }
        } else if (AudioAUserView.ANCHOR_POSITION.equals(position)) {
            // Admins or owners tapping the anchor seat go up directly instead of opening the
            // dialog.
            if (!audioUserView.isSelfOnMic() && RoomService.isServiceRunning()) {
                RoomService.getInstance().upMic();
            }
        } else {
            // Created once; lock, position and on-mic state are refreshed on each show because the
            // instance is reused.
            if (micSeatDialog == null) {
                (micSeatDialog = new MaiweiManageDialog(this))
                        .setListener(new MaiweiManageDialog.Listener() {
                    @Override
                    public void lockMic(String position, boolean lock) {
                        super.lockMic(position, lock);
                        if (lock) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicroomLock(position);
                            }
                        } else if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicroomUnlock(position);
                        }
                    }

                    @Override
                    public void applyMic() {
                        super.applyMic();
                        FullPullActivity.this.applyUpMic();
                    }
                });
            }
            micSeatDialog.setLocked(audioUserView.isPositionLocked(position));
            micSeatDialog.setPosition(position);
            micSeatDialog.setOnMic(audioUserView.isSelfOnMic());
            micSeatDialog.show();
        }
    }

    private void updateCoverImage() {
        // Until closeCoverBitmap exists, the video is neither started nor stopped here; only
        // asyncLoadOne runs.
        if (closeCoverBitmap != null) {
            if (videoShown) {
                // The video stays stopped while the anchor is paused, even though the cover is
                // hidden.
                if (!isAnchorPaused) {
                    startVideo();
                }
                videoCloseView.setImageBitmap(null);
                videoCloseView.setVisibility(View.INVISIBLE);
            } else {
                stopVideo();
                videoCloseView.setVisibility(View.VISIBLE);
                videoCloseView.setImageBitmap(closeCoverBitmap);
            }
        } else {
            asyncLoadOne();
        }
    }

    private void resetStreamerView() {
        // Main and sub windows both shrink to a 0.01 by 0.01 rect at the origin.
        agoraHelper.setMainScreenRect(0.0F, 0.0F, 0.01F, 0.01F, 0);
        agoraHelper.setSubScreenRect(0.0F, 0.0F, 0.01F, 0.01F, 0);
        agoraHelper.setMainScreenType(1);
    }

    /**
     * Three columns when the touch area is split, two otherwise.
     */
    private void layoutForPkMode() {
        if (hasSplitTouchArea) {
            layoutPkViews(3);
        } else {
            layoutPkViews(2);
        }
    }

    private void applyBlurBackground() {
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and the
        // background is loaded again.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            if (blurImageSecond != null) {
                blurImageSecond.setImageBitmap(blurBitmap);
                blurImageSecond.setVisibility(View.VISIBLE);
            }
            if (backgroundImage != null) {
                backgroundImage.setImageBitmap(blurBitmap);
                backgroundImage.setVisibility(View.VISIBLE);
            }
        } else {
            loadMarryBgAsync();
        }
    }

    /**
     * bottomIconView and msgLayout take setOffsetX rather than a translation. Optional views are
     * null-checked because not every layout has them.
     */
    private void translateViews(float offx) {
        anchorLayout.setTranslationX(offx);
        shouHuIconView.setTranslationX(offx);
        if (lianMaiIconView != null) {
            lianMaiIconView.setTranslationX(offx);
        }
        guiZuIconView.setTranslationX(offx);
        userListView.setTranslationX(offx);
        bottomIconView.setOffsetX(offx);
        msgLayout.setOffsetX(offx);
        if (heartView != null) {
            heartView.setTranslationX(offx);
        }
        bottomLayout.setTranslationX(offx);
        if (extraButtonLayout != null) {
            extraButtonLayout.setTranslationX(offx);
        }
        floatAdvLayout.setTranslationX(offx);
        bottomLeftLayout.setTranslationX(offx);
        if (bgImage != null) {
            bgImage.setTranslationX(offx);
        }
        if (chouJiangIcon != null) {
            chouJiangIcon.setTranslationX(offx);
        }
        if (coverImage2 != null) {
            coverImage2.setTranslationX(offx);
        }

        if (daytaskIconView != null) {
            daytaskIconView.setTranslationX(offx);
        }
        if (bottomLayout2 != null) {
            bottomLayout2.setTranslationX(offx);
        }
        if (marqueeTextView != null) {
            marqueeTextView.setTranslationX(offx);
        }

        if (bottomMarqueeTextView != null) {
            bottomMarqueeTextView.setTranslationX(offx);
        }
        if (bottomFrameImage != null) {
            bottomFrameImage.setTranslationX(offx);
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.setTranslationX(offx);
        }
    }

    /**
     * Hides without removing, so layout sizes and positions read elsewhere stay valid.
     */
    private void hideOverlayViews() {
        anchorLayout.setVisibility(View.INVISIBLE);
        if (lianMaiIconView != null) {
            lianMaiIconView.setVisibility(View.INVISIBLE);
        }
        shouHuIconView.setVisibility(View.INVISIBLE);
        guiZuIconView.setVisibility(View.INVISIBLE);
        userListView.setVisibility(View.INVISIBLE);
        bottomIconView.hideAll();
        msgLayout.setVisibility(View.INVISIBLE);
        if (heartView != null) {
            heartView.setVisibility(View.INVISIBLE);
        }
        bottomLayout.setVisibility(View.INVISIBLE);
        if (extraButtonLayout != null) {
            extraButtonLayout.setVisibility(View.INVISIBLE);
        }
        floatAdvLayout.setVisibility(View.INVISIBLE);
        bottomLeftLayout.setVisibility(View.INVISIBLE);
        if (chouJiangIcon != null) {
            chouJiangIcon.setVisibility(View.INVISIBLE);
        }
        if (coverImage2 != null) {
            coverImage2.setVisibility(View.INVISIBLE);
        }
        if (bgImage != null) {
            bgImage.setVisibility(View.INVISIBLE);
        }

        if (daytaskIconView != null) {
            daytaskIconView.setVisibility(View.INVISIBLE);
        }
        if (bottomLayout2 != null) {
            bottomLayout2.setVisibility(View.INVISIBLE);
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    // Places the PK video area, the mute views, the bottom bar and the covers; sizes are computed once.
    private void layoutPkViews(int pk_num) {
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
            videoHeight = (int) (videoWidth / aspectRatio);
            // Centred case: for example, screen 1920 and video 960 give pkTopY 480. The two-column
            // branch below overwrites pkTopY; the three-column branch keeps it.
            if (pkValueView.isCentered()) {
                pkTopY = (ScreenCache.getCache(getApplication()).screenHeight - videoHeight) / 2;
            } else {
                if (hasSplitTouchArea && bottomLinearLayout != null) {
                    pkTopY = (int) DisplayUtil.getViewBottomY(bottomLinearLayout);
                } else if (this.anchorView != null) {
                    pkTopY = (int) DisplayUtil.getViewBottomY(this.anchorView);
                } else {
                    pkTopY = (int) DisplayUtil.getViewBottomY(shouHuIconView);
                }
            }
            pkTranslateY = pkTopY + bottomBarView.getHeight() - ScreenCache.getCache(App.getApp()).screenHeight;
            pkBottomY = pkTopY + videoHeight;
            if (pkMuteView != null) {
                muteTranslateY = pkTopY + pkMuteView.getHeight() - ScreenCache.getCache(App.getApp()).screenHeight;
            }
            if (pk_num == 3) {
                layoutTopY = (int) DisplayUtil.getViewBottomY(bottomLinearLayout) + DisplayUtil.dip2px(12.0F, this);
                // Three-column height, for example 1080 / (3 * 0.45126355) gives about 797 px.
                // This branch reads bottomLinearLayout without a null check, so pk_num 3 needs
                // that view to exist.
                layoutHeight = (int) (videoWidth / (pk_num * 0.45126355F));
            } else {
                if (this.anchorView != null) {
                    layoutTopY = (int) DisplayUtil.getViewBottomY(this.anchorView);
                } else {
                    layoutTopY = (int) DisplayUtil.getViewBottomY(bottomLeftLayout) + 10;
                }
                // Each of the pk_num columns keeps width:height 0.5625. For example, 1080 / (2 *
                // 0.5625) gives a 960 px tall strip of two 540 px columns.
                layoutHeight = (int) (videoWidth / (pk_num * 0.5625F));
                // Centres the video frame on the strip. With aspectRatio 1.125 and width 1080,
                // videoHeight is 960, which equals layoutHeight, so pkTopY equals layoutTopY. With
                // 1.5 the frame is 720 tall and pkTopY is layoutTopY + 120.
                pkTopY = layoutTopY - (videoHeight - layoutHeight) / 2;
            }

            // Offsets are relative to the screen height. If the bar rests on the bottom edge, a
            // negative value lifts it so its top lands at layoutTopY.
            pkTranslateY = layoutTopY + bottomBarView.getHeight() - ScreenCache.getCache(App.getApp()).screenHeight;
            pkBottomY = layoutHeight + layoutTopY;
            if (pkMuteView != null) {
                muteTranslateY = layoutTopY + pkMuteView.getHeight() - ScreenCache.getCache(App.getApp()).screenHeight;
            }
            if (backgroundImage != null) {
                backgroundImage.getLayoutParams().height = layoutTopY;
            }
            if (blurImageSecond != null) {
                // Fills what remains below the strip. For example, 1920 - 300 - 960 gives 660 px.
                blurImageSecond.getLayoutParams().height = ScreenCache.getCache(App.getApp()).screenHeight - layoutTopY - layoutHeight;
            }
            if (centerCoverImage != null) {
                centerCoverImage.setTranslationY(layoutTopY + layoutHeight);
            }
        }
        int width = videoWidth / pk_num;
        if (pkMuteView != null) {
            pkMuteView.setTranslationY(muteTranslateY);
            if (hasSplitTouchArea) {
                // Centres the mute view in the middle column. For example, width 360 and view
                // width 100 give 130 + 360 = 490. Without a split area it sits at the left edge of
                // the second column.
                pkMuteView.setTranslationX((width - pkMuteView.getWidth()) / 2 + width);
            } else {
                pkMuteView.setTranslationX(width);
            }
        }
        if (hasSplitTouchArea && pkMuteViewTwo != null) {
            pkMuteViewTwo.setTranslationY(muteTranslateY);

            if (hasSplitTouchArea) {
                // Centres the second mute view in the last column, using pkMuteView's width. This
                // assumes both views share a width.
                pkMuteViewTwo.setTranslationX((pk_num - 1) * width + (width - pkMuteView.getWidth()) / 2);
            } else {
                pkMuteViewTwo.setTranslationX(width * (pk_num - 1));
            }
        }
        bottomBarView.setTranslationY(pkTranslateY);
        if (pk_num == 2) {
            bottomBarView.setTranslationX(videoWidth - bottomBarView.getWidth());
        } else {
            // Three columns: the bar is centred in the first column. For example, (360 - 120) / 2
            // = 120. With two columns it is right-aligned to videoWidth instead.
            bottomBarView.setTranslationX((videoWidth / 3 - bottomBarView.getWidth()) / 2);
        }
        if (alertImage != null) {
            alertImage.setTranslationY(pkBottomY - ScreenCache.getCache(App.getApp()).screenHeight);
        }
        if (bottomFrameImage != null) {
            bottomFrameImage.setTranslationY(pkBottomY + bottomFrameImage.getHeight() + pkValueView.getExtraBottomH() - ScreenCache.getCache(App.getApp()).screenHeight);
        }
    }

    private void restoreRoomLayout() {
        if (marryLoveView != null) {
            if (marryLoveView.getVisibility() != View.VISIBLE) {
                layoutForPkMode();
                // Must follow layoutForPkMode, because computePkSizes copies layoutTopY and
                // layoutHeight, which that call computes the first time. Sizes always use two
                // columns here, even when the split area gives three.
                computeDefaultSizes();
                marryLoveView.setTranslation(loveViewTop, loveViewHeight);
                marryLoveView.setMicState(agoraMuted);
                // adjustBottomLayouts runs 500 ms after this method returns. The runnable holds
                // the activity until it fires.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FullPullActivity.this.adjustBottomLayouts();
                    }
                }, 500L);
            } else if (marryActive) {
                marryLoveView.showPrepareState(agoraMuted);
            }
        }
        applyBlurBackground();
        if (audioUserView != null) {
            audioUserView.refreshUsers();
        }
        setBadgeVisible(false);
        // When agoraMuted is true, the channel is switched back to roomNumber and the mic icon
        // shows on.
        if (agoraMuted) {
            switchChannel(roomNumber);
            bottomIconView.setMicOn(true);
        }
    }

    /**
     * While dragging before isBackConfirmed, the open panel follows offy and the icon bar and
     * messages ride above it by the panel's height.
     */
    private void onVerticalDrag(float offy) {
        if (roomWebView.isGameState()) {
            if (!isBackConfirmed) {
                if (bottomIconView.isGameSelected()) {
                    if (roomWebView.isGameOpened()) {
                        bottomIconView.setOffsetY(offy - roomWebView.getGameHeight());
                        msgLayout.setOffsetY(offy - roomWebView.getGameHeight());
                    }
                    roomWebView.setOffsetY(offy);
                } else if (bottomIconView.isGiftSelected()) {
                    if (giftView.isOpened()) {
                        bottomIconView.setOffsetY(offy - giftView.getViewHeight());
                        msgLayout.setOffsetY(offy - giftView.getViewHeight());
                    }
                    giftView.setOffsetY(offy);
                }
            }
        } else {
            if (roomWebView.isWebState()) {
                if (!isBackConfirmed) {
                    if (giftView.isOpened()) {
                        bottomIconView.setOffsetY(offy - giftView.getViewHeight());
                        msgLayout.setOffsetY(offy - giftView.getViewHeight());
                    }
                    giftView.setOffsetY(offy);
                }
            } else if (roomWebView.isIdleState()) {
                if (!isBackConfirmed) {
                    if (giftView.isOpened()) {
                        bottomIconView.setOffsetY(offy - giftView.getViewHeight());
                        msgLayout.setOffsetY(offy - giftView.getViewHeight());
                    }
                    giftView.setOffsetY(offy);
                }
            }
        }
    }

    /**
     * coverShown is cleared together with the image so the flag matches what is on screen.
     */
    private void clearCoverImage() {
        coverShown = false;
        GlideImageLoader.clearImageTag(coverImage);
        coverImage.setImageBitmap(null);
        coverImage.setVisibility(View.INVISIBLE);
    }

    private void computeDefaultSizes() {
        computePkSizes(2);
    }

    private void openPrivateRoom() {
        ActivityRouter.get("ROOMPRIVATEACTIVITY").open(this, null);
    }

    /**
     * With the right side open, offsets start from bottomView's width, so the drag continues from
     * the open position.
     */
    private void onHorizontalDrag(float offx) {
        if (roomWebView.isGameState()) {
            if (isRightOpen) {
                translateViews(bottomView.getWidth() + offx);
                roomWebView.setOffsetX(offx + bottomView.getWidth());
            }
        } else {
            if (roomWebView.isWebState()) {
                if (isRightOpen) {
                    translateViews(offx + bottomView.getWidth());
                } else if (isLeftOpen) {
                    roomWebView.setOffsetX(offx + bottomView.getWidth());
                }
            } else if (roomWebView.isIdleState()) {
                if (isRightOpen) {
                    translateViews(offx + bottomView.getWidth());
                }
            }
        }
    }

    private void resetTouchState() {
        if (isBackConfirmed) {
            resetVerticalPanels();
        } else {
            resetPanelPosition();
        }
    }

    /**
     * Copies the strip bounds into the area and love-view fields. For example, a width of 1080
     * with two columns gives columnWidth 540.
     */
    private void computePkSizes(int pk_num) {
        loveViewTop = layoutTopY;
        areaTop = layoutTopY;
        loveViewHeight = layoutHeight;
        areaBottom = layoutTopY + layoutHeight;
        areaHeight = layoutHeight;
        int widthPixels = DisplayUtil.getDisplayMetrics(this).widthPixels;
        columnWidth = widthPixels / pk_num;
        screenWidth = widthPixels;
    }

    private void showUserMenu(String userid, boolean lock, boolean mute, int position) {
        if (isTeamPk()) {
            // In a team PK a tap only acts on this room's own side: seats up to 3 when
            // isLeft(roomNumber), above 3 otherwise. Taps on the other side return without showing
            // even a user card.
            if (teamPkStartInfo.isLeft(roomNumber)) {
                if (position > 3) {
                    return;
                }
            } else {
                if (position <= 3) {
                    return;
                }
            }
        }
        // Only admins and owners get the manage dialog; everyone else sees the user card. The
        // dialog is created once and reused, so its user, lock, mute and position are reset before
        // every show.
        if (isAdminId(userCache.userid) || isOwnerId(userCache.userid)) {
            if (likeMenuDialog == null) {
                likeMenuDialog = new PkMicManageDialog(this);
                likeMenuDialog.setListener(new PkMicManageDialog.MicManageListener() {
                    @Override
                    public void lockMic(String position, boolean lock) {
                        super.lockMic(position, lock);
                        if (lock) {
                            // Every RoomService send is dropped without notice when the service is
                            // not running.
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicroomLock(position);
                            }
                        } else {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicroomUnlock(position);
                            }
                        }
                    }

                    @Override
                    public void setMic(String position) {
                        super.setMic(position);
                    }

                    @Override
                    public void moveUser(String position, String userid) {
                        super.moveUser(position, userid);
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicroomMove(position);
                        }
                    }

                    @Override
                    public void muteUser(String position, String userid, boolean mute) {
                        super.muteUser(position, userid, mute);
                        if (mute) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicroomMute(position);
                            }
                        } else {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicroomUnmute(position);
                            }
                        }
                    }

                    @Override
                    public void showUserInfo(String userid) {
                        super.showUserInfo(userid);
                        FullPullActivity.this.showUserCard(userid, null);
                    }
                });
            }
            likeMenuDialog.setUserId(userid);
            likeMenuDialog.setLocked(lock);
            likeMenuDialog.setMuted(mute);
            likeMenuDialog.setPosition(String.valueOf(position));
            likeMenuDialog.show();
        } else {
            showUserCard(userid, null);
        }

    }

    /**
     * Counterpart of onHorizontalDrag for a closed right side: offsets start from zero.
     */
    private void onDragRightPanel(float offx) {
        if (roomWebView.isGameState()) {
            if (!isRightOpen) {
                translateViews(offx);
                roomWebView.setOffsetX(offx);
            }
        } else {
            if (roomWebView.isWebState()) {
                if (!isLeftOpen) {
                    roomWebView.setOffsetX(offx);
                } else if (!isRightOpen) {
                    translateViews(offx);
                }
            } else if (roomWebView.isIdleState()) {
                if (!isRightOpen) {
                    translateViews(offx);
                }
            }
        }
    }

    /**
     * Each touch is stored with its x, y and current time in milliseconds; the list is created on
     * first use.
     */
    private void recordTouch(MotionEvent event) {
        if (touchList == null) {
            touchList = new ArrayList<>();
        }
        touchList.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * In game state the bottom selection is cleared whichever way the gesture ends.
     */
    private void onTouchEnd() {
        if (isBackConfirmed) {
            if (roomWebView.isGameState()) {
                bottomIconView.resetSelection();
            }
            resetVerticalPanels();
        } else {
            resetPanelPosition();
            if (roomWebView.isGameState()) {
                bottomIconView.resetSelection();
                resetVerticalPanels();
            }
        }
    }

    /**
     * Only for a non-anchor video. surfaceCenterY is half the final surface height, using integer
     * division.
     */
    private void fitSurfaceView() {
        if (!isAnchorVideo) {
            int screenWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
            int surfaceViewHeight = screenWidth;
            int screenHeight = ScreenCache.getCache(getApplication()).screenHeight;
            int surfaceViewWidth = screenHeight;
            if (aspectRatio == 0) {
                float ratio = screenWidth / (float) screenHeight;
                // Chooses by which of 0.75 and 0.5625 the screen width:height is closer to.
                // aspectRatio / 2 is then the frame's width:height (0.5625 or 0.75). It is set
                // before the surface null check, so layoutPkViews can use it even without a
                // surface.
                if (Math.abs(0.75f - ratio) > Math.abs(0.5625f - ratio)) {
                    aspectRatio = 1.125;
                } else {
                    aspectRatio = 1.5;
                }
            }
            if (glSurfaceView == null) {
                return;
            }
            float over = 0;
            // Both translations reset first, because each branch sets only one axis and the other
            // must not keep an earlier shift.
            glSurfaceView.setTranslationY(0);
            glSurfaceView.setTranslationX(0);
            // Scales the surface to cover the screen and crops the overflow evenly. For example,
            // 1080x2340 gets aspectRatio 1.125: the width is 2340 * 0.5625 = 1316, over = (1316 -
            // 1080) / 2 = 118, and the surface shifts left by 118. On a 1080x1920 screen it fits
            // exactly and over is 0.
            if ((int) (surfaceViewWidth * (aspectRatio / 2)) < screenWidth) {
                surfaceViewWidth = screenWidth;
                surfaceViewHeight = (int) (screenWidth / (aspectRatio / 2));
                // over uses integer division, so an odd overflow loses half a pixel on one side.
                over = (surfaceViewHeight - screenHeight) / 2;
                glSurfaceView.setTranslationY(-over);
            } else {
                surfaceViewWidth = (int) (surfaceViewWidth * (aspectRatio / 2));
                over = (surfaceViewWidth - screenWidth) / 2;
                surfaceViewHeight = screenHeight;
                glSurfaceView.setTranslationX(-over);
            }
            ViewGroup.LayoutParams layoutParams = glSurfaceView.getLayoutParams();
            layoutParams.width = surfaceViewWidth;
            layoutParams.height = surfaceViewHeight;
            surfaceCenterY = (surfaceViewHeight / 2);
            glSurfaceView.setLayoutParams(layoutParams);
        }
    }

    private void updateAdminMenu() {
        if (adminMenuView != null) {
            adminMenuView.setAnchor(agoraMuted);
            adminMenuView.setAdmin(isAdmin() || isOwner());
            adminMenuView.refreshList(micUserItems);
        }
    }

    /**
     * After isBackConfirmed, the roles flip: the bars sit at offy and the panel sits one panel
     * height lower.
     */
    private void onVerticalDragEnd(float offy) {
        if (roomWebView.isGameState()) {
            if (isBackConfirmed) {
                if (bottomIconView.isGameSelected()) {
                    if (roomWebView.isGameOpened()) {
                        bottomIconView.setOffsetY(offy);
                        msgLayout.setOffsetY(offy);
                    }
                    roomWebView.setOffsetY(offy + roomWebView.getGameHeight());
                } else if (bottomIconView.isGiftSelected()) {
                    if (giftView.isOpened()) {
                        bottomIconView.setOffsetY(offy);
                        msgLayout.setOffsetY(offy);
                    }
                    giftView.setOffsetY(offy + giftView.getViewHeight());
                }
            }
        } else {
            if (roomWebView.isWebState()) {
                if (isBackConfirmed) {
                    if (giftView.isOpened()) {
                        bottomIconView.setOffsetY(offy);
                        msgLayout.setOffsetY(offy);
                    }
                    giftView.setOffsetY(offy + giftView.getViewHeight());
                }
            } else if (roomWebView.isIdleState()) {
                if (isBackConfirmed) {
                    if (giftView.isOpened()) {
                        bottomIconView.setOffsetY(offy);
                        msgLayout.setOffsetY(offy);
                    }
                    giftView.setOffsetY(offy + giftView.getViewHeight());
                }
            }
        }
    }
}

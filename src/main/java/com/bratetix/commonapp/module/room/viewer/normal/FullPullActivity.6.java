package com.bratetix.commonapp.module.room.viewer.normal;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.anchor.normal.SendGiftEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.PkExtraBmData;
import com.bratetix.commonapp.module.room.dialog.RoomManageDialog;
import com.bratetix.commonapp.module.room.hongbao.HongbaoResultDialog;
import com.bratetix.commonapp.module.room.lianmai.dialog.ApplyConfirmDialog;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.widget.view.followtip.FollowTipView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * Viewer room screen that plays the pulled stream and layers PK, marry, red packet, game, fly
 * message and follow tip views over it. Most state here is plain fields with no locking, and
 * several of them are written from worker threads.
 */
public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener,
        KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private ImageView audioBgView;
    private HBQInfo hbqInfo;
    private TeamPkView likeYyView;
    private HongbaoResultDialog hongbaoResultDialog;
    private MarryLoveView marryLoveView;
    private int extraWidth;
    private ArrayList<String> coverUrls;
    private View bottomBarView;
    private int extraHeight;
    private int statusHeight;
    private ExecutorService executorService;
    private UserCache userCache;
    private AlertInfo alertInfo;
    private TxtCache txtCache;
    private RoomLQAdvListView lqAdvListView;
    private VerboseInfo verboseInfo;
    private NotifyUserData notifyUserData;
    private RoomUIInfoChangeData roomUiChangeData;
    private FrameLayout leftFrame;
    private Bitmap marryBgBitmap;
    private TeamPKEndInfo teamPkEndInfo;
    private ImageView lianMaiBgImage2;
    private HashMap<String, String> avatarUrlMap;
    private ImageView lianMaiBgImage;
    private KSYTextureView videoView;
    private RoomBottomIconView bottomIconView;
    private ImageView pkExtraBgImage;
    private ImageView coverImage;
    private RoomWebRL roomWebView;
    private FirstMarqueeFlyView firstMarqueeFlyView;
    private ZhuChiInfo zhuChiInfo;
    private RoomMsgRL roomMsgView;
    private NormalFlyMsgView normalFlyMsgView;
    private AudioAUserView audioUserView;
    private GameListDialog gameDialog;
    private String savedText;
    private MarryLoverInfo marryLoverInfo;
    private RelativeLayout rootLayout;
    private ArrayList<Boolean> loadedFlags;
    private MarryLoveResultInfo marryLoveResultInfo;
    private RoomManageDialog manageDialog;
    private Bitmap lianMaiBgBitmap;
    private ApplyConfirmDialog inviteMicDialog;
    private FaHongBaoRL faHongBaoView;
    private TextView balanceText;
    private Bitmap pkExtraBgBitmap;
    private Bitmap pkBgBitmap;
    private Bitmap pkBgTopBitmap;
    private Bitmap pkBgBottomBitmap;
    private VideoPauseData videoPauseData;
    private boolean isProductMode;
    private TeamPkStartInfo teamPkStartInfo;
    private AnchorLeaveData anchorLeaveData;
    private FollowTipView followTipView;
    private GuiZuListView guiZuListView;
    private boolean normalMode = true;
    private boolean isAgoraMode = false;
    private boolean closeShown = false;
    private boolean teamPkStarted = false;
    private boolean teamPkShowing = false;
    private boolean teamPkEnded = false;
    private boolean marryStarted = false;
    private boolean marryLoverShown = false;
    private boolean marryResultShown = false;
    private boolean marryGameShown = false;
    private boolean isCoverShown = false;

    /**
     * Decodes the PK backgrounds on a worker thread. PkExtraBmData is posted only after every
     * bitmap field is assigned, so a subscriber reading these fields on that event sees finished
     * values.
     */
    private void loadPkBackgrounds() {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The extra PK bitmap is decoded only when its ImageView exists. Otherwise
                // pkExtraBgBitmap stays null.
                if (pkExtraBgImage != null) {
                    pkExtraBgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.pk_extra_bgimg);
                }
                if (getResources().getBoolean(R.bool.flav_pk_bg_same)) {
                    if (isProductMode) {
                        pkBgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_pk_bg_product);
                    } else {
                        pkBgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_pk_bg);
                    }
                } else {
                    pkBgTopBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_pk_bg_top);
                    pkBgBottomBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_pk_bg_bottom);
                    // In split mode pkBgBitmap is the same object as pkBgTopBitmap. Recycling one
                    // of them also recycles the other.
                    pkBgBitmap = pkBgTopBitmap;
                }

                EventBus.getDefault().post(new PkExtraBmData());
            }
        });
    }

    /**
     * Same pattern as the PK backgrounds: decode off the UI thread, then post MarryExtraBmData
     * once marryBgBitmap is set.
     */
    private void loadMarryBgAsync() {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                marryBgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_room_bg);
                EventBus.getDefault().post(new MarryExtraBmData());
            }
        });
    }

    private void asyncLoadCover() {
        // Nothing to decode into when the audio background view is absent, so no task is queued.
        if (audioBgView == null) {
            return;
        }
        getExecutor().submit(() -> {
            loadAudioBgBitmap();
        });
    }

    private void loadCloseBackgroundAsync() {
        getExecutor().submit(() -> {
            loadCloseBackground();
        });
    }

    private void loadPlayFinishBitmapAsync() {
        getExecutor().submit(() -> {
            loadPlayFinishBitmap();
        });
    }

    private void loadLianMaiBitmapAsync() {
        getExecutor().submit(() -> {
            loadLianMaiBitmap();
        });
    }

    private void loadPauseBitmapAsync() {
        getExecutor().submit(() -> {
            loadPauseBitmap();
        });
    }

    private void loadScreenBgBitmapAsync() {
        getExecutor().submit(() -> {
            loadScreenBgBitmap();
        });
    }

    /**
     * The pool is created on first use and reused afterwards. A cached pool starts a new thread
     * whenever all existing threads are busy, so the bitmap loads queued together run in parallel.
     */
    private ExecutorService getExecutor() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    private VideoPauseData getVideoPauseData() {
        if (videoPauseData == null) {
            videoPauseData = new VideoPauseData();
        }
        return videoPauseData;
    }

    /**
     * Besides returning the shared object, this refreshes its userCache reference and schedules a
     * balance label update on the UI thread on every call.
     */
    private NotifyUserData getNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = userCache;
        runOnUiThread(() -> refreshBalance());
        return notifyUserData;
    }

    private VerboseInfo getVerboseInfo() {
        if (verboseInfo == null) {
            verboseInfo = new VerboseInfo();
        }
        return verboseInfo;
    }

    private AnchorLeaveData getAnchorLeaveData() {
        if (anchorLeaveData == null) {
            anchorLeaveData = new AnchorLeaveData();
        }
        return anchorLeaveData;
    }

    private AlertInfo getAlertInfo() {
        if (alertInfo == null) {
            alertInfo = new AlertInfo();
        }
        return alertInfo;
    }

    private RoomUIInfoChangeData getRoomUiChangeData() {
        if (roomUiChangeData == null) {
            roomUiChangeData = new RoomUIInfoChangeData();
        }
        return roomUiChangeData;
    }

    /**
     * The dialog and its listener are built once. hbqInfo is pushed again on every call so the
     * dialog always shows the latest packet.
     */
    private void showShareDialog() {
        if (hongbaoResultDialog == null) {
            hongbaoResultDialog = new HongbaoResultDialog(this);
            hongbaoResultDialog.setListener(new HongbaoResultDialog.ResultListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", roomNumber);
                    intent.putExtra("SHOWTITLE", roomInfo.showtitle);
                    intent.putExtra("NICKNAME", roomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(FullPullActivity.this, intent);
                }
            });
        }
        hongbaoResultDialog.setHbqInfo(hbqInfo);
        hongbaoResultDialog.show();
    }

    /**
     * Skipped while the paid cover is up, so that cover is not faded away.
     */
    private void fadeOutImage() {
        if (isCoverShown) {
            return;
        }

        coverImage.animate().alpha(0f) // 渐变到透明
                .setDuration(500) // 动画持续时间（毫秒）
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    // isCoverShown is checked again because it can change during the 500 ms fade.
                    // If it did, the paid cover is shown instead of hiding the image.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isCoverShown) {
                            showShouFeiCover();
                        } else {
                            // Dropping the bitmap before hiding lets the view release its
                            // reference to the cover.
                            coverImage.setImageBitmap(null);
                            coverImage.setVisibility(View.GONE); // 渐变结束后设置为 GONE
                        }
                    }

                    // A cancelled fade ends the same way as a finished one, so the cover is never
                    // left half transparent.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (isCoverShown) {
                            showShouFeiCover();
                        } else {
                            coverImage.setImageBitmap(null);
                            coverImage.setVisibility(View.GONE); // 渐变结束后设置为 GONE
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }


    /**
     * extra must not be null: it is passed on and getTextscroll is called on it directly.
     */
    private void addFlyMsg(CostumFlyMsgExtra extra, int type, String content, String userid, String contentid) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = content;
        item.type = type;
        item.state = contentid;
        // A null, non-numeric, zero or negative userid gets no avatar. Long.valueOf throws on null
        // or bad text, and the catch turns that into a null avatar.
        try {
            long useridL = Long.valueOf(userid);
            if (useridL <= 0) {
                //userid小于等于0 不设置头像
                item.avatar = null;
            } else {
                item.avatar = getAvatarUrl(userid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        normalFlyMsgView.showFlyMsg(extra, item);
        // The marquee view is optional. The normal fly view is always given the message.
        if (firstMarqueeFlyView != null) {
            firstMarqueeFlyView.showFlyMsg(extra, item);
        }
        String textscroll = extra.getTextscroll();
        // Only a textscroll of exactly "1" also posts the text as a SendGiftEvent. A null value is
        // treated as not "1".
        if ("1".equals(textscroll)) {
            SendGiftEvent event = new SendGiftEvent();
            event.txt = content;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * data.getUserid() must not be null because equals is called on it.
     */
    private void onRedPackGrabbed(HBQInfo data) {
        if (data.getUserid().equals(userCache.userid)) {
            //是自己，更新余额
            long get = 0;
            long balance = 0;
            try {
                balance = Long.parseLong(userCache.balance);
            } catch (Exception e) {
            }
            try {
                get = Long.parseLong(data.getGet());
            } catch (Exception e) {
            }
            updateUserBalance(data.getUserid(), String.valueOf((balance + get)), null, "", "", "");
        }
        // The grab notice is added for every grabber, including the current user.
        getVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), data.getUsername(), data.getGet(), TxtCache.getCache(getApplication()).balance_name));
        roomMsgView.addVerboseMsg(getVerboseInfo());

    }

    private void openRoomRank() {
        Intent intent = new Intent();
        intent.putExtra("USERID", roomInfo.userid);
        intent.putExtra("ROOMNUMBER", roomNumber);
        ActivityRegistry.createActivity("ROOMRANKACTIVITY").start(this, intent);
    }

    private void refreshBalance() {
        if (balanceText != null) {
            String balance = userCache.balance;
            balanceText.setText(TextUtils.concat("剩余", txtCache.balance_name, ":", balance));
        }
    }

    private void showRedPackDialog() {
        faHongBaoView.show(this, userCache);
    }

    private void refreshGuiZuList() {
        if (guiZuListView != null) {
            guiZuListView.showGuiZuList(roomNumber);
        }
    }

    private void refreshLqAdvList() {
        if (lqAdvListView != null) {
            lqAdvListView.show(roomInfo.userid);
        }
    }

    private void openKaiShouHuaActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        ActivityRegistry.createActivity("KAISHOUHUACTIVITY").start(this, intent);
    }

    private void openJoinFgActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("USERID", roomInfo.userid);
        ActivityRegistry.createActivity("JOINFGACTIVITY").start(this, intent);
    }

    /**
     * Confirming sends the mic request only while RoomService is running. Otherwise the tap does
     * nothing.
     */
    private void showInviteMicDialog() {
        if (inviteMicDialog == null) {
            inviteMicDialog = new ApplyConfirmDialog(this);
            inviteMicDialog.setConfirmListener(new ApplyConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().applyLianMai(roomInfo.userid, userCache.usernumber, userCache.userid, userCache.update_avatar_time, userCache.nickname);
                    }
                }
            });
        }
        inviteMicDialog.show();

    }

    /**
     * No tip is shown when the room is already followed or the close screen is showing. The tip
     * view is created at most once while it is attached.
     */
    private void showFollowGuide() {
        if (roomInfo.isFav()) {
            return;
        }
        if (closeShown) {
            return;
        }
        if (followTipView == null) {
            followTipView = new FollowTipView(this);
            followTipView.setInfo(roomInfo);
            leftFrame.addView(followTipView);
            // Removes the tip after 10 s (10 * 1000 ms). If the user closed it first,
            // removeFollowGuide finds a null field and does nothing.
            postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    removeFollowGuide();
                }
            }, 10 * 1000);
            followTipView.setListener(new FollowTipView.FollowListener() {
                @Override
                public void onFollow() {
                    super.onFollow();
                    onUserFavUpdated(roomInfo.userid, roomNumber, roomInfo.nickname);
                }

                @Override
                public void onClose() {
                    super.onClose();
                    removeFollowGuide();
                }
            });
        }
    }

    private void removeFollowGuide() {
        if (followTipView != null) {
            leftFrame.removeView(followTipView);
            // Clearing the field lets a later showFollowGuide build a fresh tip.
            followTipView = null;
        }
    }

    private void showGameDialog() {
        if (gameDialog == null) {
            gameDialog = new GameListDialog(this);
            gameDialog.setOnGameSelectedListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem item) {
                    // game_url and bottom_url are kept mutually exclusive: the chosen URL goes
                    // into one and the other is set to "". touch_height is updated only for
                    // full-screen games, so a bottom game keeps the previous value.
                    if (item.isFullScreenGame()) {
                        roomInfo.game_url = item.getRealGameUrl(userCache.token, userCache.userid, userCache.usernumber, roomNumber);
                        roomInfo.bottom_url = "";
                        roomInfo.bottom_url_height = item.height;
                        roomInfo.touch_height = item.touch_height;
                    } else {
                        roomInfo.game_url = "";
                        roomInfo.bottom_url = item.getRealGameUrl(userCache.token, userCache.userid, userCache.usernumber, roomNumber);
                        roomInfo.bottom_url_height = item.height;
                    }
                    roomWebView.setRoomInfo(roomInfo);
                }
            });
        }
        gameDialog.setRoomNumber(roomNumber);
        gameDialog.show();
    }

    private void refreshPlayerView() {
        if (videoView != null) {
            startPlayer();
        }
    }

    /**
     * The room owner's avatar URL always uses the room's update_avatar_time. Other users are
     * cached by userid.
     */
    private String getAvatarUrl(String userid) {
        String avatar;
        if (roomInfo.userid.equals(userid)) {
            avatar = ApiUrls.getAvatarUrl(userid, roomInfo.update_avatar_time);
        } else {
            if (avatarUrlMap == null) {
                avatarUrlMap = new HashMap<>();
            }
            avatar = avatarUrlMap.get(userid);
            if (StringUtil.isEmptyOrNull(avatar)) {
                //未缓存时用当前时间生成头像地址
                avatar = ApiUrls.getAvatarUrl(userid, String.valueOf(DateUtil.getCurrentMS()));
            }
            avatarUrlMap.put(userid, avatar);
        }
        return avatar;
    }

    /**
     * The dialog and listener are built once. The target user, ban, jinbo and manager values are
     * set on every call before show, so the dialog reflects the user just tapped.
     */
    private void showManageDialog(String userid, boolean isban, boolean isjinbo) {
        if (manageDialog == null) {
            manageDialog = new RoomManageDialog(this);
            manageDialog.setListener(new RoomManageDialog.ManageListener() {
                @Override
                public void onCloseRoom() {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().closeRoom();
                    }
                }

                @Override
                public void onBanUser(String userid) {
                    super.onBanUser(userid);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().banUser(roomNumber, userid);
                    }
                }

                @Override
                public void onShowBanList() {
                    super.onShowBanList();
                    showBanList();
                }

                @Override
                public void onShowJinYanList() {
                    super.onShowJinYanList();
                    showJinYanList();
                }

                @Override
                public void onSetAdmin(String userid, boolean isAdmin) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().setAdmin(roomNumber, userid);
                    }
                }

                @Override
                public void onKickUser(String userid) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().kickUser(roomNumber, userid);
                    }
                }
            });
        }
        manageDialog.setUserid(userid);
        manageDialog.setBan(isban);
        manageDialog.setJinBo(isjinbo);
        manageDialog.setManagerInfo(managerInfo);
        manageDialog.setIsManager(isManager());
        manageDialog.show();
    }

    private void hideBottomBar() {
        if (bottomBarView != null) {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            bottomBarView.setVisibility(View.INVISIBLE);
        }
    }

    private void clearExtraBg() {
        if (lianMaiBgImage != null) {
            lianMaiBgImage.setImageBitmap(null);
            lianMaiBgImage.setVisibility(View.INVISIBLE);
        }
        if (lianMaiBgImage2 != null) {
            lianMaiBgImage2.setImageBitmap(null);
            lianMaiBgImage2.setVisibility(View.INVISIBLE);
        }
    }

    private void openRoomChat(String userid, String name) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        intent.putExtra("NICKNAME", name);
        ActivityRegistry.createActivity("ROOMCHATACTIVITY").start(this, intent);
    }

    /**
     * Teardown order: dismiss the PK view, restore the audio user view, then reconnect. In Agora
     * mode the viewer switches back to this room's channel. Otherwise the pulled player restarts
     * and the video layout is restored.
     */
    private void endTeamPk() {
        if (likeYyView != null) {
            likeYyView.dismiss();
            refreshExtraLayout();
        }
        if (audioUserView != null) {
            audioUserView.exitExtraMode();
            if (zhuChiInfo != null) {
                audioUserView.setZhuChi(zhuChiInfo.avatar, zhuChiInfo.nickname);
            }
        }
        setNormalViewsVisible(true);
        bottomIconView.setLinkMode(false);
        if (isAgoraMode) {
            switchChannel(roomNumber);
        } else {
            startPlayer();
            restoreVideoLayout();
        }
        resetPkViews();
        // All four PK fields are reset so a later startTeamPk begins from scratch.
        // refreshVideoLayout runs only after they are cleared.
        teamPkStartInfo = null;
        teamPkShowing = false;
        teamPkStarted = false;
        teamPkEnded = false;
        refreshVideoLayout();
        normalMode = true;
    }

    private void resetExtraBg() {
        clearExtraBg();
        refreshVideoLayout();
    }

    /**
     * When the bitmap is missing or recycled, this call shows nothing and only queues the decode
     * on a worker thread.
     */
    private void showLianMaiBg() {
        if (lianMaiBgBitmap != null && !lianMaiBgBitmap.isRecycled()) {
            if (lianMaiBgImage != null) {
                lianMaiBgImage.setImageBitmap(lianMaiBgBitmap);
                lianMaiBgImage.setVisibility(View.VISIBLE);
            }
            if (lianMaiBgImage2 != null) {
                lianMaiBgImage2.setImageBitmap(lianMaiBgBitmap);
                lianMaiBgImage2.setVisibility(View.VISIBLE);
            }
        } else {
            loadLianMaiBitmapAsync();
        }
    }

    private void openGuiZuActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        ActivityRegistry.createActivity("GUIZUACTIVITY").start(this, intent);
    }

    /**
     * Clears the same two lianmai views as clearExtraBg.
     */
    private void clearMarryBg() {
        if (lianMaiBgImage != null) {
            lianMaiBgImage.setImageBitmap(null);
            lianMaiBgImage.setVisibility(View.INVISIBLE);
        }
        if (lianMaiBgImage2 != null) {
            lianMaiBgImage2.setImageBitmap(null);
            lianMaiBgImage2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Full setup runs only when the PK view is not yet visible. A visible view is only refreshed,
     * and only while teamPkShowing is set.
     */
    private void startTeamPk() {
        RelativeLayout layout = likeYyView;
        if (layout != null) {
            if (layout.getVisibility() != View.VISIBLE) {
                preparePkBackground();
                preparePkCover();
                likeYyView.setViewSize(extraWidth, extraHeight);
                likeYyView.setStatusHeight(statusHeight);
                likeYyView.setPKMode(isTeamPk());
                likeYyView.showPk(isAgoraMode);
                // For a team PK the view gets start info while the PK runs, or end info once it
                // has ended.
                if (isTeamPk()) {
                    if (teamPkStarted) {
                        likeYyView.setRoomInfo(teamPkStartInfo);
                    } else if (teamPkEnded) {
                        likeYyView.setRoomInfo(teamPkEndInfo);
                    }
                }
                // The extra layout is refreshed 500 ms later instead of right away.
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        refreshExtraLayout();
                    }
                }, 500);
            } else if (teamPkShowing) {
                likeYyView.refreshPk(isAgoraMode);
            }
        }
        refreshVideoLayout();
        updatePkLayout();
        if (audioUserView != null) {
            audioUserView.enterExtraMode();
        }
        setNormalViewsVisible(false);
        if (isAgoraMode) {
            if (isTeamPk()) {
                // teamPkStartInfo must be set here. The channel name joins both room numbers, e.g.
                // "1001" and "1002" give "1001pk1002".
                switchChannel(teamPkStartInfo.left_roomnumber + "pk" + teamPkStartInfo.right_roomnumber);
            } else {
                switchChannel(roomNumber);
            }
            bottomIconView.setLinkMode(true);
        }
    }

    /**
     * Unlike endTeamPk, Agora mode does not switch channels here. Only the pulled player is
     * restarted when not in Agora mode.
     */
    private void endMarry() {
        if (marryLoveView != null) {
            marryLoveView.dismiss();
            refreshExtraLayout();
        }
        if (audioUserView != null) {
            audioUserView.exitExtraMode();
            if (zhuChiInfo != null) {
                audioUserView.setZhuChi(zhuChiInfo.avatar, zhuChiInfo.nickname);
            }
        }
        setNormalViewsVisible(true);
        bottomIconView.setLinkMode(false);
        if (!isAgoraMode) {
            startPlayer();
            restoreVideoLayout();
        }
        clearMarryBg();
        marryStarted = false;
        marryLoverShown = false;
        marryResultShown = false;
        marryGameShown = false;
        normalMode = true;
    }
}

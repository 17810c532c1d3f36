package com.bratetix.commonapp.module.room.viewer.normal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.agora.AgoraController;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.PKFromZhuBoData;
import com.bratetix.commonapp.module.room.extra.PkValueData;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPKReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPKStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.PKZhuanPanWebRL;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.LongPressListener;
import com.bratetix.commonapp.widget.view.micwait.MicWaitListView;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardPopup;
import com.bratetix.commonapp.widget.view.lianmai.LianMaiIconView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomgift.TimeData;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.StringUtil;

public class FullPullActivity extends ViewerActivity implements ViewPager.j, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private RoomCloseView roomCloseView;
    private String pendingText;
    private TeamPkView likeYyView;
    private MarryLoveView marryLoveView;
    private ArrayList<String> coverUrls;
    private View bottomBarView;
    private CoverPagerAdapter coverAdapter;
    private ImageView alertImage;
    private UserCache userCache;
    private SoftKeyboardPopup editController;
    private ImageView bottomFrameImage;
    private PKFromZhuBoData pkFromZhuBoData;
    private TxtCache txtCache;
    private RoomLQAdvListView lqAdvListView;
    private PathImageTouchView pathImageTouchView;
    private WanListView wanListView;
    private AlwaysMarqueeTextView marqueeTextView;
    private GLSurfaceView glSurfaceView;
    private RoomEditView roomEditView;
    private KSYTextureView videoView;
    private RoomBottomIconView bottomIconView;
    private TeamPkOverData teamPkOverData;
    private RoomWebRL roomWebView;
    private MixUserListView mixUserListView;
    private ImageView heartIconView;
    private LianMaiIconView lianMaiIconView;
    private View bottomView;
    private TextView countTextView;
    private RoomMsgRL roomMsgView;
    private PKZhuanPanWebRL pkWheelWebView;
    private NormalFlyMsgView normalFlyMsgView;
    private AudioAUserView audioUserView;
    private LinearLayout extraLayout;
    private MicWaitListView adminMenuView;
    private MarryStartData marryStartData;
    private RoomGiftRL giftView;
    private DayTaskFloatView dayTaskFloatView;
    private MarryLoverInfo marryLoverInfo;
    private LuxGiftView luxGiftView;
    private ImageView chouJiangIcon;
    private ImageView bgImage;
    private PkValueData pkValueData;
    private UserCardRL userCardView;
    private ImageView coverImage2;
    private AdminUserRL adminUserView;
    private RoomProductListView productListView;
    private LianMaiRequestInfo lianMaiRequestInfo;
    private MarryLoveResultInfo marryLoveResultInfo;
    private BlackUserRL blackUserView;
    private RedPackFramLayout redPackLayout;
    private PkMuteView pkMuteView;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private PkMuteView pkMuteViewTwo;
    private FaHongBaoRL faHongBaoView;
    private LinearLayout extraRowLayout;
    private Bitmap backgroundBitmap;
    private FloatAdvFL floatAdvLayout;
    private View giftPlusLayout;
    private ShangMaiData shangMaiData;
    private LinearLayout bottomLeftLayout;
    private TextView giftPlusText;
    private LinearLayout bottomLayout2;
    private TextView balanceText;
    private Bitmap centerCoverBitmap;
    private TeamPKReadyData teamPkReadyData;
    private TeamPKStartData teamPkStartData;
    private RelativeLayout anchorLayout;
    private TeamPkStartInfo teamPkStartInfo;
    private HashMap<Integer, MicStatusInfo.User> micUserMap;
    private TextView anchorShouhuText;
    private AgoraController agoraController;
    private User currentUser;
    private TextView anchorFollowStatusText;
    private RoomUserListRL userListView;
    private TipCache tipCache;
    private GuiZuIconView guiZuIconView;
    private GuiZuListView guiZuListView;
    private ShouHuListView shouHuListView;
    private ShouHuIconView shouHuIconView;
    private boolean hasPagerLayout = false;
    private boolean isAnchorVideo = true;
    private boolean agoraMuted = false;
    private long animDuration = 150L;
    private boolean isLeftOpen = false;
    private boolean isRightOpen = false;
    private boolean draggingPager = false;
    private boolean isBackConfirmed = false;
    private float dragOffset = 0.0F;
    private boolean lianMaiRequested = false;
    private boolean teamPkActive = false;
    private boolean isLianMaiOn = false;
    private boolean hasPkEndInfo = false;
    private boolean marryActive = false;
    private boolean hasLianMai = false;
    private boolean hasLikeYy = false;
    private boolean hasRedPack = false;

    // Wires click, touch and callback listeners onto the room's views.
    private void bindListeners() {
        // Views wrapped in a null check may be absent from this room's layout. Their listeners are
        // simply skipped when they are missing.
        if (likeYyView != null) {
            likeYyView.setListener(new TeamPkView.TeamPkListener() {
                @Override
                public void onSeatClick(String userid, boolean lock, boolean mute, int position) {
                    super.onSeatClick(userid, lock, mute, position);
                    showUserMenu(userid, lock, mute, position);
                }

                @Override
                public void onAddSeat(boolean left, boolean right) {
                    super.onAddSeat(left, right);
                    // Joining a team is only possible once a PK has started. Before that, the tip
                    // is shown instead. When both flags are set, the left team wins.
                    if (teamPkStartInfo == null) {
                        showToastShort(getResources().getString(com.bratetix.commonapp.R.string.lianmaipk_jointeam_pre_tip));
                    } else {
                        if (left) {
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().joinLeftTeam(teamPkStartInfo.id);
                            }
                        } else if (right) {
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().joinRightTeam(teamPkStartInfo.id);
                            }
                        }

                    }

                }

                @Override
                public void onJoinGame() {//加入游戏
                    super.onJoinGame();
                    if (RoomService.isRunning()) {
                        // Joining sends the user number and nickname. Leaving identifies the user
                        // by user number alone.
                        RoomService.getInstance().joinGame(userCache.usernumber, userCache.nickname);
                    }
                }

                @Override
                public void onByeGame() {//退出游戏
                    super.onByeGame();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().leaveGame(userCache.usernumber);
                    }
                }

                @Override
                public void onAddTime() {//加时
                    super.onAddTime();
                    if (teamPkStartInfo != null) {
                        // For pk_type 1 the add-time countdown starts locally and the server is
                        // asked to add time. Every other type only sends a notification carrying
                        // the room number, with no local countdown.
                        if (teamPkStartInfo.pk_type == 1) {
                            likeYyView.startAddTime();
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().addPkTime(teamPkStartInfo.id);
                            }
                        } else {
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().notifyAddTime(roomNumber, teamPkStartInfo.id);
                            }
                        }
                    }

                }

                @Override
                public void onStartGame() {//开始游戏
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().startGame("10", roomNumber);
                    }
                }

                @Override
                public void onTimeUp() {
                    super.onTimeUp();
                    // The time-up report goes to the server only while agoraMuted is set and a PK
                    // has started. In all other cases expiry is only handled by the view.
                    if (agoraMuted) {
                        if (teamPkStartInfo != null) {
                            if (RoomService.isRunning()) {
                                RoomService.getInstance().pkTimeUp(teamPkStartInfo.id);
                            }
                        }
                    }
                }

                @Override
                public void onOverPk() {
                    super.onOverPk();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().overPk();
                    }
                }

                @Override
                public void onPkFinished() {
                    super.onPkFinished();
                    // Local room state is reset for every viewer. The over-PK request is sent only
                    // while agoraMuted is set.
                    resetRoomState();
                    if (agoraMuted) {
                        if (RoomService.isRunning()) {
                            RoomService.getInstance().overPk();
                        }
                    }
                }

                @Override
                public void onMuteChanged(boolean newmuteValue) {
                    super.onMuteChanged(newmuteValue);
                    // While agoraMuted is set, mute changes from this view are ignored entirely.
                    // Muting only stops voicing; unmuting never starts it here, so voicing resumes
                    // only through the bottom mic icon.
                    if (agoraMuted) {
                        return;
                    }
                    if (newmuteValue) {
                        stopVoicing();
                    }
                }

                @Override
                public void onMicChanged(boolean newMicValue) {
                    super.onMicChanged(newMicValue);
                    // Same early return as the mute handler: with agoraMuted set, the mic icon,
                    // channel and paging state are all left untouched.
                    if (agoraMuted) {
                        return;
                    }
                    // Ordering matters here. The pulled stream is stopped before the voice channel
                    // is joined, and voicing stays stopped after joining, so the viewer enters the
                    // channel with the mic closed until the bottom mic icon starts it. Paging is
                    // locked while on mic. Leaving the mic reverses this: the live session is
                    // released before playback restarts, and paging is unlocked again.
                    bottomIconView.setMicVisible(newMicValue);
                    if (newMicValue) {
                        stopVideo();
                        // 上麦
                        if (isTeamPk()) {
                            // During a team PK both rooms join one shared channel named after both
                            // room numbers. For example, 1001 and 1002 give "1001pk1002".
                            joinChannel(teamPkStartInfo.left_roomnumber + "pk" + teamPkStartInfo.right_roomnumber);
                        } else {
                            joinChannel(roomNumber);
                        }
                        stopVoicing();
                        setPagerScrollEnabled(false);
                    } else {
                        releaseLive();
                        startVideo();
                        setPagerScrollEnabled(true);
                    }
                }
            });
        }
        if (marryLoveView != null) {
            marryLoveView.setListener(new MarryLoveView.WeddingListener() {
                @Override
                public void onStartWedding() {
                    super.onStartWedding();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().startWedding();
                    }
                }

                @Override
                public void onOverWedding() {
                    super.onOverWedding();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().overWedding();
                    }
                }

                @Override
                public void onAgainGame() {
                    super.onAgainGame();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().againMarryGame();
                    }
                }

                @Override
                public void onPublic() {
                    super.onPublic();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().publicMarry();
                    }
                }

                @Override
                public void onJoinGame() {
                    super.onJoinGame();
                    if (RoomService.isRunning()) {
                        // The wedding game join also sends the user's gender, unlike the team PK
                        // join.
                        RoomService.getInstance().joinMarryGame(userCache.usernumber, userCache.nickname, userCache.gender);
                    }
                }

                @Override
                public void onByeGame() {
                    super.onByeGame();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().leaveGame(userCache.usernumber);
                    }
                }

                @Override
                public void onStartGame() {
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().startMarryGame();
                    }
                }

                @Override
                public void onSeatClick(String userid, boolean lock, boolean mute, int position) {
                    super.onSeatClick(userid, lock, mute, position);
                    showUserMenu(userid, lock, mute, position);
                }

                @Override
                public void onMuteChanged(boolean newmuteValue) {
                    super.onMuteChanged(newmuteValue);
                    if (agoraMuted) {
                        return;
                    }
                    if (newmuteValue) {
                        stopVoicing();
                    }
                }

                @Override
                public void onMicChanged(boolean newMicValue) {
                    super.onMicChanged(newMicValue);
                    if (agoraMuted) {
                        return;
                    }
                    // Unlike the team PK view, this view always joins the room's own channel, even
                    // during a team PK.
                    bottomIconView.setMicVisible(newMicValue);
                    if (newMicValue) {
                        stopVideo();
                        // 上麦
                        joinChannel(roomNumber);
                        stopVoicing();
                        setPagerScrollEnabled(false);
                    } else {
                        releaseLive();
                        startVideo();
                        setPagerScrollEnabled(true);
                    }
                }
            });
        }

        if (pkWheelWebView != null) {
            pkWheelWebView.setListener(new PKZhuanPanWebRL.ResultListener() {
                @Override
                public void onResult(String result) {
                    super.onResult(result);
                    showChenFaResult(result);
                }
            });
        }

        if (audioUserView != null) {
            audioUserView.setListener(new AudioAUserView.MicUserListener() {

                @Override
                public void onMicClick(String userid, boolean lock, boolean mute, int position) {
                    // An empty userid means the seat is vacant, so the click goes to the
                    // seat-position handler with the position as a string. Clicking your own seat
                    // asks for confirmation to leave instead of opening the user menu.
                    if (!StringUtil.isEmptyOrNull(userid)) {//有人
                        if (userid.equals(userCache.userid)) {//自己
                            showExitConfirmDialog();
                        } else {//别人
                            showUserMenu(userid, lock, mute, position);
                        }
                    } else {//没人
                        onPositionClick(String.valueOf(position));
                    }
                }

                @Override
                public void onMicAvatarClick(String userid, String usernumber) {
                    if (!StringUtil.isEmptyOrNull(userid)) {//有人
                        // This call requires userCache.userid to be non-null. Clicking an empty
                        // avatar targets the host position rather than the clicked seat.
                        if (userCache.userid.equals(userid)) {//自己
                            showExitConfirmDialog();
                        } else {
                            setUserCardInfo(userid, null, false);
                        }
                    } else {//没人
                        onPositionClick(AudioAUserView.HOST_POSITION);
                    }
                }

                @Override
                public void onMuteChanged(boolean newmuteValue) {
                    super.onMuteChanged(newmuteValue);
                    if (newmuteValue) {
                        stopVoicing();
                    }
                }

                @Override
                public void onMicChanged(boolean newMicValue) {
                    super.onMicChanged(newMicValue);
                    // This view differs from the team PK and wedding views. agoraMuted only
                    // suppresses the mic icon update; the channel join or release below still
                    // runs. Its mute handler above also has no agoraMuted check.
                    if (!agoraMuted) {
                        bottomIconView.setMicVisible(newMicValue);
                    }
                    if (newMicValue) {
                        stopVideo();
                        // 上麦
                        if (isTeamPk()) {
                            joinChannel(teamPkStartInfo.left_roomnumber + "pk" + teamPkStartInfo.right_roomnumber);
                        } else {
                            joinChannel(roomNumber);
                        }
                        stopVoicing();
                        setPagerScrollEnabled(false);
                    } else {
                        releaseLive();
                        startVideo();
                        setPagerScrollEnabled(true);
                    }
                }
            });
        }
        if (adminMenuView != null) {
            adminMenuView.setListener(new MicWaitListView.MicWaitListener() {
                @Override
                public void onPaimai() {
                    super.onPaimai();
                    if (RoomService.isRunning()) {
                        // Joining and cancelling the mic queue use the same joinGame and leaveGame
                        // requests as the team PK game.
                        RoomService.getInstance().joinGame(userCache.usernumber, userCache.nickname);
                    }
                }

                @Override
                public void onCancelPaimai() {
                    super.onCancelPaimai();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().leaveGame(userCache.usernumber);
                    }
                }

                @Override
                public void onItemStatusClick(MicStatusInfo.User user, String userid) {
                    super.onItemStatusClick(user, userid);
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().switchMicStatus(userid);
                    }
                }

                @Override
                public void onItemTopClick(MicStatusInfo.User user, String userid) {
                    super.onItemTopClick(user, userid);
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().moveMicToTop(userid);
                    }
                }
            });
        }

        if (marqueeTextView != null) {
            marqueeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing opens unless a marquee URL is set. The user's token is added through
                    // UrlBuilder before the page opens.
                    if (tipCache != null && !StringUtil.isEmptyOrNull(tipCache.room_marquee_msg_url)) {
                        Intent intent = new Intent();
                        intent.putExtra("URL", UrlBuilder.buildUrl(tipCache.room_marquee_msg_url, userCache.token));
                        ActivityRegistry.createActivity("WEBACTIVITY").start(FullPullActivity.this, intent);
                    }
                }
            });
        }
        if (giftPlusLayout != null) {
            giftPlusLayout.setOnClickListener(this);
            // The same view has a click handler and a long-press handler. A long press opens the
            // renew panel instead of running the click handler.
            giftPlusLayout.setOnTouchListener(new LongPressListener() {
                @Override
                public void onLongPress(View view) {
                    if (giftView != null) {
                        giftView.showRenewPanel();
                    }
                }
            });
        }

        if (heartIconView != null) {
            heartIconView.setOnClickListener(this);
        }

        // Views set without a null check, such as bottomLeftLayout, anchorLayout, bottomBarView,
        // shouHuIconView, anchorFollowStatusText and bottomView, must already be bound before this
        // method runs.
        bottomLeftLayout.setOnClickListener(this);
        if (bottomLayout2 != null) {
            bottomLayout2.setOnClickListener(this);
        }
        if (lianMaiIconView != null) {
            lianMaiIconView.setOnClickListener(this);
        }

        anchorLayout.setOnClickListener(this);
        bottomBarView.setOnClickListener(this);
        if (chouJiangIcon != null) {
            chouJiangIcon.setOnClickListener(this);
        }
        if (coverImage2 != null) {
            coverImage2.setOnClickListener(this);
        }
        if (pkMuteView != null) {
            pkMuteView.setOnClickListener(this);
        }
        if (pkMuteViewTwo != null) {
            pkMuteViewTwo.setOnClickListener(this);
        }
        if (wanListView != null) {
            wanListView.setListener(new WanListView.WanListListener() {
                @Override
                public void onItemClick(WanItem data) {
                    super.onItemClick(data);
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().sendWanItem(data.id);
                    }
                }
            });
        }
        if (alertImage != null) {
            alertImage.setOnClickListener(this);
        }
        if (bottomFrameImage != null) {
            bottomFrameImage.setOnClickListener(this);
        }

        shouHuIconView.setOnClickListener(this);
        anchorFollowStatusText.setOnClickListener(this);

        if (anchorShouhuText != null) {
            anchorShouhuText.setOnClickListener(this);
        }
        if (bgImage != null) {
            bgImage.setOnClickListener(this);
        }
        bottomView.setOnTouchListener(this);
        if (pathImageTouchView != null) {
            pathImageTouchView.setListener(new PathImageTouchView.SendListener() {
                @Override
                public void onSend(String toid, String toname, List<DrawData> drawDatas) {
                    super.onSend(toid, toname, drawDatas);
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().sendPathGift(toid, toname, userCache.userid, userCache.nickname, "", roomInfo.showid, roomNumber, drawDatas);
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // Cancelling a drawn gift must restore paging and the hidden views. Otherwise
                    // the room stays locked in drawing mode.
                    setPagerScrollEnabled(true);
                    showAllViews();
                }
            });
        }
        if (extraLayout != null) {
            extraLayout.setOnClickListener(this);
        }
        if (lqAdvListView != null) {
            lqAdvListView.setListener(new RoomLQAdvListView.LqAdvListener() {
                @Override
                public void onUserClick(String userid) {
                    super.onUserClick(userid);
                    showUserCard(userid, null);
                }
            });
        }

        roomCloseView.setListener(new RoomCloseView.CloseListener() {
            @Override
            public void onLeave() {
                super.onLeave();
                // Leaving from the close view ends this activity directly.
                finish();
            }
        });

        floatAdvLayout.setListener(new FloatAdvFL.FloatAdvListener() {
            @Override
            public void onOpenShouhu() {
                super.onOpenShouhu();
                refreshShouHuList();
            }

            @Override
            public void onOpenGuizu() {
                super.onOpenGuizu();
                refreshGuiZuList();
            }

            @Override
            public void onOpenGame() {
                super.onOpenGame();
                showGameDialog();
            }

            @Override
            public void onGameStart(FloatAdvFL.GameInfo data) {
                super.onGameStart(data);
                // Unknown game tags are ignored. Only the "url" tag uses the game's size, which is
                // passed on with the URL.
                if ("choujiang".equals(data.game_tag)) {
                    refreshChouJiangGame();
                } else if ("shaizi".equals(data.game_tag)) {
                    sendRandomEmoji();
                } else if ("zadan".equals(data.game_tag)) {
                    stopLotteryGame();
                } else if ("url".equals(data.game_tag)) {
                    setBottomWebUrl(data.game_url, data.getGameHW());
                }
            }
        });

        if (shouHuListView != null) {
            shouHuListView.setListener(new AudioRoomListener() {
                @Override
                public void onUserIdSelected(String userid) {
                    super.onUserIdSelected(userid);
                    showUserCard(userid, null);
                }

                @Override
                public void onPanelOpen() {
                    super.onPanelOpen();
                    openKaiShouHuaActivity();
                }
            });
        }
        if (productListView != null) {
            productListView.setListener(new RoomProductListView.VisibilityListener() {
                @Override
                public void onShown() {
                    super.onShown();
                    // Showing the product list locks paging, and hiding it unlocks it. The two
                    // callbacks must stay paired, or paging stays disabled.
                    setPagerScrollEnabled(false);
                }

                @Override
                public void onHidden() {
                    super.onHidden();
                    setPagerScrollEnabled(true);
                }
            });
        }
        if (mixUserListView != null) {
            mixUserListView.setListener(new AudioRoomListener() {
                @Override
                public void onUserIdSelected(String userid) {
                    super.onUserIdSelected(userid);
                    showUserCard(userid, null);
                    // Unlike the guard list, this panel hides itself after a user is picked, so
                    // the user card is not covered.
                    mixUserListView.hide();
                }

                @Override
                public void onPanelOpen() {
                    super.onPanelOpen();
                    openKaiShouHuaActivity();
                }

                @Override
                public void onPanelRefresh() {
                    super.onPanelRefresh();
                    openGuiZuActivity();
                }

                @Override
                public void onClose() {
                    super.onClose();
                    setPagerScrollEnabled(true);
                }

                @Override
                public void onShown() {
                    super.onShown();
                    // This is the same lock and unlock pairing as the product list, driven by the
                    // shown and close callbacks.
                    setPagerScrollEnabled(false);
                }
            });
        }

        if (guiZuListView != null) {
            guiZuListView.setListener(new AudioRoomListener() {
                @Override
                public void onUserIdSelected(String userid) {
                    super.onUserIdSelected(userid);
                    showUserCard(userid, null);
                    guiZuListView.hide();
                }

                @Override
                public void onPanelRefresh() {
                    super.onPanelRefresh();
                    openGuiZuActivity();
                }
            });
        }

        guiZuIconView.setListener(new GuiZuIconView.OnIconClickListener() {
            @Override
            public void onIconClick() {
                super.onIconClick();
                refreshGuiZuList();
            }
        });

        userListView.setListener(new RoomUserListRL.OnUserClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserCard(userid, null);
            }
        });

        faHongBaoView.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSendService(String num, String servicenum, boolean iswangfa, String cishu) {
                super.onSendService(num, servicenum, iswangfa, cishu);
                if (RoomService.isRunning()) {
                    // The broadcast choice is sent as "1" or "0". The other values are passed
                    // through as strings.
                    RoomService.getInstance().sendRedPack(roomNumber, servicenum, num, iswangfa ? "1" : "0", cishu);
                }
            }
        });

        redPackLayout.setListener(new RedPackFramLayout.RedPackClickListener() {

            @Override
            public void onRedPackOpened(String json) {
                // pendingText keeps the JSON of the most recently opened pack. It is stored before
                // the request is sent, and it is shared with the service red pack handler below,
                // so each open overwrites it.
                pendingText = json;
                if (RoomService.isRunning()) {
                    RoomService.getInstance().openRedPack(roomNumber, json, true);
                }

            }
        });

        serviceRedPackLayout.setListener(new ServiceRedPackFramLayout.PackListener() {

            @Override
            public void onPackOpened(String json) {
                // This overwrites the same pendingText used by ordinary red packs.
                pendingText = json;
                if (RoomService.isRunning()) {
                    RoomService.getInstance().openRedPack(roomNumber, json, true);
                }
            }
        });

        blackUserView.setListener(new BlackUserRL.BlackUserListener() {
            @Override
            public void onUserRemoved(String userid) {
                super.onUserRemoved(userid);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().removeBlackUser(roomNumber, userid);
                }
            }
        });

        adminUserView.setListener(new AdminUserRL.AdminUserListener() {
            @Override
            public void onAdminRemoved(String userid) {
                super.onAdminRemoved(userid);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().removeAdminUser(roomNumber, userid);
                }
            }
        });

        userCardView.setListener(new UserCardRL.CardListener() {

            @Override
            public void onAt(String userid, String nickname) {
                super.onAt(userid, nickname);
                commitEditText();
                // The pending text is committed before the edit box is replaced with the mention.
                // The trailing space separates the mention from what the user types next.
                roomEditView.setText("@" + nickname + " ");
                roomEditView.showEdit();

            }

            @Override
            public void onPrivateChat(String userid, String nickname) {
                super.onPrivateChat(userid, nickname);
                openPrivateChat(userid, nickname);
            }

            @Override
            public void onManage(String userid, boolean jin, boolean jinbo) {
                super.onManage(userid, jin, jinbo);
                showUserManageDialog(userid, jin, jinbo);
            }

            @Override
            public void onMute(String usernumber) {
                super.onMute(usernumber);
            }

            @Override
            public void onGift(String userid, String nickname) {
                super.onGift(userid, nickname);
                giftView.setToUser(userid, nickname);
                refreshGameLayout();
            }

            @Override
            public void onUserNumberAction(String usernumber) {
                super.onUserNumberAction(usernumber);
            }

            @Override
            public void onFollow(String userid, String usernumber, String nickname) {
                super.onFollow(userid, usernumber, nickname);
                onUserFavUpdated(userid, usernumber, nickname);
            }

            @Override
            public void onUnfollow(String userid) {
                super.onUnfollow(userid);
                cancelFav();
            }
        });

        normalFlyMsgView.setListener(new NormalFlyMsgView.NormalFlyMsgListener() {
            @Override
            public void onFlyMsgClick(FlyMsgItem data) {
                // A fly message switches rooms only when it names a target room that differs from
                // the current one; clicks pointing at the current room do nothing. roomNumber must
                // be non-null here.
                if (!StringUtil.isEmptyOrNull(data.skiproomnumber) && !roomNumber.equals(data.skiproomnumber)) {
                    enterRoom(data.skiproomnumber);
                }
            }
        });

        // The player callbacks are forwarded to the activity's own handlers, so all playback
        // events are handled in one place.
        videoView.setOnVideoSizeChangedListener((player, width, height, sar_num, sar_den) -> onPlayerVideoSizeChanged(player, width, height, sar_num, sar_den));
        videoView.setOnPreparedListener(player -> onPlayerPrepared(player));
        videoView.setOnInfoListener((player, what, extra) -> onPlayerInfo(player, what, extra));
        videoView.setOnErrorListener((player, what, extra) -> onPlayerError(player, what, extra));

        roomWebView.setListener(new RoomWebRL.RoomWebListener() {
            @Override
            public void onChatClick() {
                commitEditText();
                roomEditView.showEdit();
            }

            @Override
            public void onGiftSend(String giftid) {
                super.onGiftSend(giftid);
                if (RoomService.isRunning()) {
                    // Gifts from the web game always go to the anchor with count 1 and attach 1,
                    // and pass an empty recipient nickname.
                    RoomService.getInstance().sendGift(giftid, 1, 1, roomInfo.userid, "", userCache.userid, userCache.nickname, "", roomInfo.showid, roomNumber);
                }
            }

            @Override
            public void onTouchStart() {
                hideRoomEditView();
            }

            @Override
            public void onTouchShown() {
                bottomIconView.showGiftMode();
                if (roomWebView.isTouchEnabled()) {
                    bottomIconView.animateTranslationY(0.0F, animDuration);
                    roomMsgView.slideY(0.0F, animDuration);
                } else {
                    bottomIconView.setVisibility(View.VISIBLE);
                    roomMsgView.setVisibility(View.VISIBLE);
                }
                // A height of 0 means the gift panel has not been measured yet, so it is not
                // animated.
                if (giftView.getViewHeight() != 0) {
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
                hideOverlayViews();
                // These flags record which layout state the web game left behind. Touch-shown and
                // hidden set isBackConfirmed; bottom-shown clears it. Only touch-shown also resets
                // draggingPager.
                isBackConfirmed = true;
                draggingPager = false;
            }

            @Override
            public void onHidden() {
                bottomIconView.showGiftMode();
                if (roomWebView.isTouchEnabled()) {
                    bottomIconView.animateTranslationY(0.0F, animDuration);
                    roomMsgView.slideY(0.0F, animDuration);
                } else {
                    bottomIconView.setVisibility(View.VISIBLE);
                    roomMsgView.setVisibility(View.VISIBLE);
                }
                showAllViews();
                isBackConfirmed = true;
            }

            @Override
            public void onBottomShown() {
                showAllViews();
                bottomIconView.showGiftMode();
                if (roomWebView.isTouchEnabled()) {
                    // The bottom bar and message list move up by the game's height so they sit
                    // above it. A game height of 400 gives a translationY of -400. The hidden and
                    // touch-shown handlers move them back to 0.
                    bottomIconView.animateTranslationY(-roomWebView.getGameHeight(), animDuration);
                    roomMsgView.slideY(-roomWebView.getGameHeight(), animDuration);
                } else {
                    bottomIconView.setVisibility(View.INVISIBLE);
                    roomMsgView.setVisibility(View.INVISIBLE);
                }
                if (giftView.getViewHeight() != 0) {
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
                // The bottom-shown state leaves isBackConfirmed false, unlike the other two web
                // states.
                isBackConfirmed = false;
            }

            @Override
            public void onCloseClick() {
                finish();
            }

            @Override
            public void onGiftChosen(String giftId) {
                super.onGiftChosen(giftId);
                luxGiftView.playGiftNow(giftId, true);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // bottom_url is cleared before the room info is passed back in, so the web view
                // rebuilds from the rest of the room info.
                roomInfo.bottom_url = null;
                roomWebView.setRoomInfo(roomInfo);
            }

            @Override
            public void onSwipeUpMove(float offsetY) {
                onVerticalDragEnd(offsetY);
            }

            @Override
            public void onSwipeDownEnd(float offsetY, float time, ArrayList<Touch> touchs) {
                settleDownSwipe(offsetY, time, touchs);
            }

            @Override
            public void onSwipeRightEnd(float offsetX, float time, ArrayList<Touch> touchs) {
                settleRightSwipe(offsetX, time, touchs);
            }

            @Override
            public void onSwipeUpEnd(float offsetY, float time, ArrayList<Touch> touchs) {
                settleUpSwipe(offsetY, time, touchs);
            }

            @Override
            public void onGiftClick() {
                // A gift click from the web game collapses the vertical panels rather than opening
                // the gift panel.
                resetVerticalPanels();
            }

            @Override
            public void onSwipeDownMove(float offsetY) {
                onVerticalDrag(offsetY);
            }
        });


        bottomIconView.setListener(new RoomBottomIconView.BottomIconListener() {
            @Override
            public void onGameClick() {
                super.onGameClick();
                onTouchEnd();
            }

            @Override
            public void onMicClick() {
                super.onMicClick();
                // These three checks are independent, so more than one may run on a single click.
                // The click itself does not change the mute state. It reads each seat view's
                // current muted flag and starts or stops voicing to match.
                if (isLianMaiOn || teamPkActive || hasPkEndInfo) {
                    if (likeYyView != null) {
                        if (likeYyView.isMuted()) {
                            stopVoicing();
                        } else {
                            startVoicing();
                        }
                    }
                }
                if (marryActive || hasLianMai || hasLikeYy || hasRedPack) {
                    if (marryLoveView != null) {
                        if (marryLoveView.isMuted()) {
                            stopVoicing();
                        } else {
                            startVoicing();
                        }
                    }
                }
                if (isAudioMicRoom()) {
                    if (audioUserView.isMuted()) {
                        stopVoicing();
                    } else {
                        startVoicing();
                    }
                }
            }

            @Override
            public void onAdvClick() {
                super.onAdvClick();
                refreshLqAdvList();
            }

            @Override
            public void onLabaClick() {
                super.onLabaClick();
            }

            @Override
            public void onArrowClick() {
                super.onArrowClick();
                resetTouchState();
            }

            @Override
            public void onCloseFunClick() {
                super.onCloseFunClick();
                closeFunction();
            }

            @Override
            public void onEditClick() {
                super.onEditClick();
                // The pending text is committed and edit mode is prepared before the edit box
                // opens, so the box starts in a consistent state.
                commitEditText();
                prepareEditMode();
                roomEditView.showEdit();
            }

            @Override
            public void onWaitSerClick() {
                super.onWaitSerClick();
                showWaitSerPanel();

            }

            @Override
            public void onShareClick() {
                super.onShareClick();
                showShareDialog();
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                showMorePanel();
            }

            @Override
            public void onPrivateClick() {
                super.onPrivateClick();
                showPrivatePanel();
            }

            @Override
            public void onGiftClick() {
                super.onGiftClick();
                refreshGameLayout();
            }

            @Override
            public void onVideoClick() {
                super.onVideoClick();
                // The flag flips before the request is sent. When video is on, an empty cover is
                // sent. When video is off, the uploaded cover's image URL is sent. The flag starts
                // as true, so the first click turns video off.
                isAnchorVideo = !isAnchorVideo;
                if (RoomService.isRunning()) {
                    // Each toggle is only sent to the server while the room service is running;
                    // the local icon still updates either way.
                    RoomService.getInstance().updateCover(roomNumber, isAnchorVideo ? "" : ApiUrls.toImageUrl(roomInfo.upload_cover));
                }
                bottomIconView.setVideoOn(isAnchorVideo);
            }

            @Override
            public void onWanClick() {
                super.onWanClick();
                showWanList();
            }

            @Override
            public void onMallClick() {
                super.onMallClick();
                setupProductList();
            }
        });

        roomMsgView.setListener(new RoomMsgRL.UserClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserCard(userid, null);
            }
        });
        giftView.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onSendGift(
                    String toid,
                    String tonick,
                    String giftid,
                    int count,
                    int attach,
                    String giftname,
                    String giftpic) {
                super.onSendGift(toid, tonick, giftid, count, attach, giftname, giftpic);
                // An empty recipient id or nickname falls back to the anchor, so a gift with no
                // chosen recipient goes to the room owner.
                String uid = StringUtil.isEmptyOrNull(toid) ? roomInfo.userid : toid;
                String nick = StringUtil.isEmptyOrNull(tonick) ? roomInfo.nickname : tonick;
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendGift(giftid, count, attach, uid, nick, userCache.userid, userCache.nickname, "", roomInfo.showid, roomNumber);
                }
            }

            @Override
            public void onSendAll() {
                super.onSendAll();
            }

            @Override
            public void onTuyaGift(Gift gift, String toUserId, String toNickname, ArrayList<GiftReceUser> selectUserList) {
                super.onTuyaGift(gift, toUserId, toNickname, selectUserList);
                showPathGift(gift, toUserId, toNickname, selectUserList);
            }

            @Override
            public void onHongbao() {
                super.onHongbao();
                showRedPackDialog();
            }

            @Override
            public void onTimeUpdate(TimeData data) {
                super.onTimeUpdate(data);
                // The log tag is fixed and does not follow this class's name.
                Log.d("AbsActivity", "onTimeChange " + data.tag + ", " + data.time);
                // Tag 2 updates the countdown text. Tag 0 shows the gift-plus button and the
                // balance. Tag 1 hides both. Any other tag only reaches the log.
                if (data.tag == 2) {
                    if (giftPlusText != null) {
                        giftPlusText.setText(data.time);
                    }
                } else if (data.tag == 0) {
                    if (giftPlusLayout != null) {
                        giftPlusLayout.setVisibility(View.VISIBLE);
                    }
                    if (balanceText != null) {
                        balanceText.setVisibility(View.VISIBLE);
                    }

                } else if (data.tag == 1) {
                    if (giftPlusLayout != null) {
                        giftPlusLayout.setVisibility(View.GONE);
                    }
                    if (balanceText != null) {
                        balanceText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // A new keyboard popup is created on every call to this method. Its callbacks keep the
        // edit bar and message list aligned with the keyboard.
        editController = new SoftKeyboardPopup(this);
        editController.setEditListener(new SoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                super.onKeyboardShown(height);
                roomEditView.setEditBottom(height);
                // The message list is lifted by the keyboard height, adjusted by how much taller
                // the edit bar is than the bottom icon bar. For example, a keyboard of 800, an
                // edit bar of 120 and an icon bar of 100 give an offset of -780.
                roomMsgView.setOffsetY(-height + (roomEditView.getViewHeight() - bottomIconView.getViewHeight()));
            }

            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                // Both offsets must return to zero here, or the edit bar and message list stay
                // lifted after the keyboard closes.
                roomEditView.setEditBottom(0);
                roomMsgView.setOffsetY(0.0F);
            }
        });
        roomEditView.setListener(new RoomEditView.SendListener() {
            @Override
            public void onPubMessage(String msg) {
                super.onPubMessage(msg);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendPubMsg(roomInfo.userid, roomInfo.nickname, userCache.userid, userCache.nickname, msg, roomInfo.showid, roomNumber);
                }
            }

            @Override
            public void onDanmuMessage(String msg) {
                super.onDanmuMessage(msg);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendDanmuMsg(roomInfo.userid, roomInfo.nickname, userCache.userid, userCache.nickname, msg, roomInfo.showid, roomNumber);
                }
            }

            @Override
            public void onSkipMessage(String msg) {
                super.onSkipMessage(msg);

                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendSkipMsg(roomInfo.userid, roomInfo.nickname, userCache.userid, userCache.nickname, msg, roomInfo.showid, roomNumber);
                }
            }

            @Override
            public void onLabaMessage(String msg) {
                super.onLabaMessage(msg);
                if (RoomService.isRunning()) {
                    // Horn messages carry only the text, with no room or user fields.
                    RoomService.getInstance().sendLabaMsg(msg);
                }
            }
        });
    }

}

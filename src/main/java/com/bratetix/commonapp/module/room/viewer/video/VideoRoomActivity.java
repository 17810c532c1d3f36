/*
 * Plays one short video post inside a live-room style screen, with likes, comments, gifts, red
 * packets, fly messages and follow actions layered over a looping VideoView. The screen runs in
 * one of three modes chosen at creation: a hosted detail fragment, a vertical three-page pager
 * whose middle page holds the room views and whose outer pages open neighbouring rooms, or a
 * single room layout. In the room modes the views are bound and listeners attached, then
 * initContent shows the cover, starts the video and requests the post's detail and like state; the
 * answers come back as EventBus events matched by post id or by this instance's hashCode. Touches
 * on touchView are recorded, classified into one direction once they pass 10 pixels, dragged live,
 * and settled on release into open or closed side and gift panels. Overridden room message
 * callbacks update the shared UserCache balance and drive the gift, red packet and fly message
 * displays.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.DynamicCommentManager;
import com.bratetix.commonapp.module.dynamic.detail.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.hongbao.HongbaoResultDialog;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.video.report.ReportDialog;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.videocomment.CommentListRL;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.WelcomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRoomActivity extends ViewerActivity implements View.OnTouchListener, ViewPager.OnPageChangeListener {
    private VideoView videoView;
    private ImageView closeButton;
    private ImageView shareButton;
    private RoomGiftRL roomGiftRL;
    private EditParentView editParentView;
    private RoomWebRL gameLayout;
    /**
     * Points of the current gesture, from the down event through each move to the up or cancel;
     * the first and last give the swipe's dx, dy and dt. Cleared by resetTouches after each
     * settle.
     */
    private ArrayList<Touch> touchPoints;
    private RelativeLayout roomViewRL;
    private View touchView;
    private NormalFlyMsgView flyMsgView;
    private ShowingGiftRL showingGiftView;
    private LuxGiftView luxGiftView;
    private RelativeLayout parentRL;
    private RedPackFramLayout redPackLayout;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private FaHongBaoRL redPackRL;
    /**
     * sid of the last red packet the user opened in either red packet layout; copied into a grab
     * result that arrives without its own sid.
     */
    private String redPackUuid;
    /**
     * Latest red packet grab result for this user, shown by the share dialog and read again when a
     * share result comes back.
     */
    private HBQInfo redPackInfo;
    private FloatAdvFL floatAdvLayout;
    private HongbaoResultDialog hongbaoResultDialog;
    private User otherUser;
    private String videoPath;
    private String dynamicId;
    private String videoCover;
    private EditText commentEdit;
    private TextView publishView;
    private LinearLayout editLayout;
    public ImageView coverView;
    private DynamicManager dynamicHttp;
    private DynamicCommentManager commentHttp;
    public TextView contentView;
    private TextView likeNumView;
    private TextView commentNumView;
    private ImageView likersButton;
    private ImageView giftButton;
    private ImageView likeButton;
    private ImageView commentButton;
    private ImageView otoButton;
    private ImageView privateButton;
    private ImageView reportButton;
    private VideoAnchorAvatar anchorAvatar;
    private AvatarView avatarView;
    private LinearLayout infoLayout;
    private CommentListRL commentListLayout;
    private ImageView screenBgView;
    private View screenBgMask;
    private RelativeLayout videoPlayLayout;
    private Bitmap bgBitmap;
    private PathImageTouchView pathTouchView;
    private TextView haomaPreView;
    private TextView roomNumberView;
    private StatusView otoStatusView;
    private TextView nickView;
    private OtoInfoResponse otoInfo;
    private LinearLayout commentLayout;
    /**
     * Avatar URL per sender id for fly messages, guarded by synchronized(this) because executor
     * threads fill it.
     */
    private HashMap<String, String> avatarCache;
    /**
     * Like state of this post; null until a CheckLikeData for this instance arrives, and
     * toggleLike does nothing while it is null.
     */
    private CheckLikeData likeState;
    private DynamicItem dynamicItem;
    private ExecutorService executor;
    private ReportDialog reportDialog;
    /**
     * True when the post names a neighbour above or below, so the vertical three-page pager layout
     * is used; set by initContentView.
     */
    private boolean usePager = false;
    /**
     * Stays false until the pager first reports page 1 selected, so that initial selection does
     * not count as a swipe to a neighbour.
     */
    private boolean pageReady = false;
    private VerticalViewPager pager;
    private FrameLayout roomView;
    private CoverPagerAdapter coverAdapter;
    /**
     * Cover URLs for the three pager pages: top neighbour, an empty slot for the room page, and
     * bottom neighbour.
     */
    private ArrayList<String> pagerImages;
    private Runnable pendingRunnable;
    /**
     * Works as a flag: set to 1 after a video path is set and lowered by stopVideo; a positive
     * value makes startVideo stop the old playback first.
     */
    private int videoLoadCount = 0;
    /**
     * Set when the player first reports prepared; resumeVideo only restarts playback after that.
     */
    private boolean videoPrepared = false;
    /**
     * Length of every settle animation of the side and gift panels.
     */
    private long animDuration = 150L;
    private AlertInfo alertInfo;
    /**
     * Set once detectSwipeDirection has picked a direction for the current gesture; later moves
     * keep that direction until resetTouches.
     */
    private boolean isGestureResolved = false;
    /**
     * At most one of these four flags is true. They follow the sign of the move: detectedUp means
     * y grew (the finger moved down the screen), detectedDown that y shrank, detectedLeft that x
     * shrank and detectedRight that x grew.
     */
    private boolean detectedUp = false;
    private boolean detectedDown = false;
    private boolean detectedLeft = false;
    private boolean detectedRight = false;
    /**
     * Whether the right-hand panel moved by slideRightPanel sits open at touchView width.
     */
    private boolean isRightPanelOpen = false;
    /**
     * Whether the game layer of gameLayout is offset to touchView width; only read while
     * gameLayout is in touch mode.
     */
    private boolean isLeftPanelOpen = false;
    /**
     * True while the gift panel is pushed down by its own height; false while it is shown at
     * offset 0.
     */
    private boolean isGiftPanelCollapsed = true;
    /**
     * A swipe of at least 150 pixels on its axis settles the panel regardless of speed or
     * reversals.
     */
    private float swipeThresholdX = 150.0F;
    private float swipeThresholdY = 150.0F;
    private NotifyUserData notifyUserData;
    private UserRemoteManager userHttp;
    /**
     * Lets loadDynamicOnce show the post passed in the intent only on its first call.
     */
    private boolean mFirst = true;
    /**
     * Detail page shown as a fragment in fragment mode; it receives back presses first.
     */
    private DynamicDetailActivity dynamicFragment;
    /**
     * Set only when the flavour flag selects fragment mode; while it is non-null the view,
     * listener and room hooks return early.
     */
    private FragmentSwitcher fragmentHelper;
    // Set once the layout is ready, the middle page exists, and the views were bound
    private boolean isFirst = false;
    /**
     * Set when the pager creates its middle page and roomView points at that page's content.
     */
    private boolean isMiddle = false;
    /**
     * Guards tryInitViews so the room views are bound and initialised once, even if both triggers
     * fire again.
     */
    private boolean isPagerInitHad = false;
    private RoomUIInfoChangeData roomUIInfoChange;
    private UserCache userCache;

    /**
     * Fills the room number labels and shows the comment bar; bindViews must have run first, since
     * haomaPreView is used without a null check.
     */
    private void initRoomInfo() {
        TxtCache txtCache = TxtCache.getCache(getApplication());
        haomaPreView.setText(txtCache.usernumber_name);
        if (roomNumberView != null) {
            roomNumberView.setText(roomNumber);
        }

        if (commentLayout != null) {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hooks the room widgets to this activity and roomInfo. Fly messages are kept in a band 70 dp
     * from the top and 90 dp from the bottom, and the showing-gift area is 120 dp high. Called
     * from initContent after the views are bound.
     */
    private void initWidgets() {
        roomGiftRL.init(this);
        gameLayout.bindActivity(this, roomViewRL);
        pathTouchView.bindGiftPanel(this, roomInfo);

        gameLayout.setRoomInfo(null);
        flyMsgView.clear();
        flyMsgView.setBottomY(DisplayUtil.dip2px(90, this));
        flyMsgView.setTopY(DisplayUtil.dip2px(70, this));

        showingGiftView.resume();
        showingGiftView.setGiftHeight(DisplayUtil.dip2px(120, this));

        serviceRedPackLayout.resume();

        redPackLayout.register();

        floatAdvLayout.setActivity(this);


        anchorAvatar.setUserInfo(roomInfo);

        if (nickView != null) {
            nickView.setText(roomInfo.nickname);
        }

        commentListLayout.setDynamicInfo(dynamicId, this);
        luxGiftView.registerEventBus();

        luxGiftView.setLifecycleOwner(this);

        roomNumber.equals(userCache.usernumber);

        if (isPreviewMode()) {
            giftButton.setVisibility(View.GONE);
        }
    }

    private boolean isPreviewMode() {
        return false;
    }


    /**
     * Lazily creates the shared cached thread pool used for bitmap decoding and fly messages;
     * onDestroy shuts it down and clears the field, so a later call would build a new one.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * One event object is reused for every balance change, refreshed with the current userCache
     * before each post.
     */
    private NotifyUserData getNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = userCache;
        return notifyUserData;
    }


    /**
     * Shows the logged-in user's avatar, noble level and VIP level from UserCache in the small
     * avatar view.
     */
    private void updateAnchorAvatar() {
        UserCache cache = UserCache.getInstance().getCache();
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(cache.userid, cache.update_avatar_time));
        avatarView.setGuiZuLevel(cache.guizhu);
        avatarView.setVipInfo(cache.vip_util, cache.viplevel);
    }

    /**
     * Lazily created shared event for room point changes; updateBalance sets roompoint on it and
     * posts it.
     */
    private RoomUIInfoChangeData getRoomUIInfoChange() {
        if (roomUIInfoChange == null) {
            roomUIInfoChange = new RoomUIInfoChangeData();
        }
        return roomUIInfoChange;
    }

    // ======================== Animation Operations ========================

    private void dragLeftPanel(float deltaX) {
        // Follows a leftward drag, where deltaX is negative, by placing an open panel at touchView
        // width plus deltaX: with width 1080 and deltaX -200 it sits at 880. While the game shows,
        // the right panel and game move together; in touch mode the right panel moves before the
        // game offset; when hidden only the right panel moves. Closed panels stay put.
        if (gameLayout.isGameShowing()) {
            if (isRightPanelOpen) {
                movePanel(touchView.getWidth() + deltaX);
                gameLayout.setGameOffsetX(deltaX + touchView.getWidth());
            }
        } else if (gameLayout.isTouchMode()) {
            if (isRightPanelOpen) {
                movePanel(deltaX + touchView.getWidth());
            } else if (isLeftPanelOpen) {
                gameLayout.setGameOffsetX(deltaX + touchView.getWidth());
            }
        } else if (gameLayout.isHidden()) {
            if (isRightPanelOpen) {
                movePanel(deltaX + touchView.getWidth());
            }
        }
    }

    /**
     * Follows a rightward drag, deltaX positive, by offsetting a closed panel from 0. In touch
     * mode the game layer moves before the right panel, the reverse of the order in dragLeftPanel.
     */
    private void dragRightPanel(float deltaX) {
        if (gameLayout.isGameShowing()) {
            if (!isRightPanelOpen) {
                movePanel(deltaX);
                gameLayout.setGameOffsetX(deltaX);
            }
        } else if (gameLayout.isTouchMode()) {
            if (!isLeftPanelOpen) {
                gameLayout.setGameOffsetX(deltaX);
            } else if (!isRightPanelOpen) {
                movePanel(deltaX);
            }
        } else if (gameLayout.isHidden()) {
            if (!isRightPanelOpen) {
                movePanel(deltaX);
            }
        }
    }

    /**
     * Follows a drag where y grew by pushing an open gift panel down by deltaY; a collapsed panel
     * stays put. The three gameLayout modes behave the same here.
     */
    private void dragGiftPanel(float deltaY) {
        if (gameLayout.isGameShowing()) {
            if (!isGiftPanelCollapsed) {
                roomGiftRL.setPanelOffset(deltaY);
            }
        } else if (gameLayout.isTouchMode()) {
            if (!isGiftPanelCollapsed) {
                roomGiftRL.setPanelOffset(deltaY);
            }
        } else if (gameLayout.isHidden()) {
            if (!isGiftPanelCollapsed) {
                roomGiftRL.setPanelOffset(deltaY);
            }
        }
    }

    /**
     * Follows a drag where y shrank by pulling a collapsed gift panel up from its hidden offset:
     * with a 600 pixel panel and deltaY -150 the offset becomes 450. An open panel stays put.
     */
    private void dragGiftPanelDown(float deltaY) {
        if (gameLayout.isGameShowing()) {
            if (isGiftPanelCollapsed) {
                roomGiftRL.setPanelOffset(deltaY + roomGiftRL.getViewHeight());
            }
        } else if (gameLayout.isTouchMode()) {
            if (isGiftPanelCollapsed) {
                roomGiftRL.setPanelOffset(deltaY + roomGiftRL.getViewHeight());
            }
        } else if (gameLayout.isHidden()) {
            if (isGiftPanelCollapsed) {
                roomGiftRL.setPanelOffset(deltaY + roomGiftRL.getViewHeight());
            }
        }
    }

    private void movePanel(float x) {
        // Stub method
    }

    private void slideRightPanel(float x, long duration) {
        // Stub method
    }

    // ======================== Settlement Operations ========================

    private void settleLeftSwipe(float dx, float dt, ArrayList<Touch> touchs) {
        // Decides on release whether a leftward swipe closes the open panel. It closes when dx
        // reaches -150 pixels, or when no step moved back right and the speed dx/dt is below -4;
        // any reversal snaps back. Example: dx -90 over dt 15 gives -6 and closes; over dt 45 it
        // gives -2 and the panel returns to touchView width. A zero dt with nonzero dx gives an
        // infinite speed, which counts as a fling.
        boolean snapBack = true;
        if (dx <= -swipeThresholdX) {
            snapBack = false;
        } else {
            boolean reversed = false;
            // Any single step to the right anywhere in the gesture counts as a reversal, even a
            // one-pixel one.
            for (int i = 1; i < touchs.size(); i++) {
                Touch prev = touchs.get(i - 1);
                Touch curr = touchs.get(i);
                if (curr.x > prev.x) {
                    reversed = true;
                }
            }
            if (reversed) {
                snapBack = true;
            } else {
                double speed = (double) dx / dt;
                if (speed < -4) {
                    snapBack = false;
                }
            }
        }

        // Snapping back re-animates whatever is open to touchView width, mirroring dragLeftPanel;
        // closing animates it to 0 and clears its open flag, in touch mode the right panel before
        // the game layer.
        if (snapBack) {
            if (gameLayout.isGameShowing()) {
                if (isRightPanelOpen) {
                    slideRightPanel(touchView.getWidth(), animDuration);
                    gameLayout.animateGameX(touchView.getWidth(), animDuration);
                }
            } else if (gameLayout.isTouchMode()) {
                if (isRightPanelOpen) {
                    slideRightPanel(touchView.getWidth(), animDuration);
                } else if (isLeftPanelOpen) {
                    gameLayout.animateGameX(touchView.getWidth(), animDuration);
                }
            } else if (gameLayout.isHidden()) {
                if (isRightPanelOpen) {
                    slideRightPanel(touchView.getWidth(), animDuration);
                }
            }
        } else {
            if (gameLayout.isGameShowing()) {
                if (isRightPanelOpen) {
                    slideRightPanel(0, animDuration);
                    gameLayout.animateGameX(0, animDuration);
                    isRightPanelOpen = false;
                }
            } else if (gameLayout.isTouchMode()) {
                if (isRightPanelOpen) {
                    slideRightPanel(0, animDuration);
                    isRightPanelOpen = false;
                } else if (isLeftPanelOpen) {
                    gameLayout.animateGameX(0, animDuration);
                    isLeftPanelOpen = false;
                }
            } else if (gameLayout.isHidden()) {
                if (isRightPanelOpen) {
                    slideRightPanel(0, animDuration);
                    isRightPanelOpen = false;
                }
            }
        }
    }

    /**
     * Mirror of settleLeftSwipe for rightward swipes: a panel opens when dx reaches 150, or when
     * no step moved left and dx/dt exceeds 4; otherwise it snaps back to 0. Example: dx 80 over dt
     * 10 gives 8 and opens; dx 80 over dt 40 gives 2 and snaps back.
     */
    private void settleRightSwipe(float dx, float dt, ArrayList<Touch> touchs) {
        boolean snapBack = false;
        if (!(dx >= swipeThresholdX)) {
            boolean reversed = false;
            for (int i = 1; i < touchs.size(); i++) {
                Touch prev = touchs.get(i - 1);
                Touch curr = touchs.get(i);
                if (curr.x < prev.x) {
                    reversed = true;
                }
            }
            if (reversed) {
                snapBack = true;
            } else {
                double speed = (double) dx / dt;
                if (!(speed > 4)) {
                    snapBack = true;
                }
            }
        }

        if (snapBack) {
            if (gameLayout.isGameShowing()) {
                if (!isRightPanelOpen) {
                    slideRightPanel(0, animDuration);
                    gameLayout.animateGameX(0, animDuration);
                }
            } else if (gameLayout.isTouchMode()) {
                if (!isLeftPanelOpen) {
                    gameLayout.animateGameX(0, animDuration);
                } else if (!isRightPanelOpen) {
                    slideRightPanel(0, animDuration);
                }
            } else if (gameLayout.isHidden()) {
                if (!isRightPanelOpen) {
                    slideRightPanel(0, animDuration);
                }
            }
        } else {
            // Only the flag of the panel actually moved is set, so in touch mode a first swipe
            // opens the game offset and a second swipe opens the right panel.
            if (gameLayout.isGameShowing()) {
                if (!isRightPanelOpen) {
                    slideRightPanel(touchView.getWidth(), animDuration);
                    gameLayout.animateGameX(touchView.getWidth(), animDuration);
                    isRightPanelOpen = true;
                }
            } else if (gameLayout.isTouchMode()) {
                if (!isLeftPanelOpen) {
                    gameLayout.animateGameX(touchView.getWidth(), animDuration);
                    isLeftPanelOpen = true;
                } else if (!isRightPanelOpen) {
                    slideRightPanel(touchView.getWidth(), animDuration);
                    isRightPanelOpen = true;
                }
            } else if (gameLayout.isHidden()) {
                if (!isRightPanelOpen) {
                    slideRightPanel(touchView.getWidth(), animDuration);
                    isRightPanelOpen = true;
                }
            }
        }
    }

    /**
     * Settles a drag where y grew, collapsing an open gift panel to its own height or snapping it
     * back to 0. It collapses when dy reaches 150, or when y never decreased and dy/dt is above 3.
     * Example: dy 120 over dt 30 gives 4 and collapses; over dt 60 it gives 2 and the panel stays
     * open.
     */
    private void settleVerticalUp(float dy, float dt, ArrayList<Touch> touchs) {
        boolean snapBack = false;
        // resetGiftPanel calls this with 0, 0 and null; that makes the guard false, so snapBack
        // stays false and the panel collapses without the null list being read.
        if ((dy != 0 || dt != 0 || touchs != null) && !(dy >= swipeThresholdY)) {
            boolean reversed = false;
            for (int i = 1; i < touchs.size(); i++) {
                Touch prev = touchs.get(i - 1);
                Touch curr = touchs.get(i);
                if (curr.y < prev.y) {
                    reversed = true;
                }
            }
            if (reversed) {
                snapBack = true;
            } else {
                double speed = (double) dy / dt;
                if (!(speed > 3)) {
                    snapBack = true;
                }
            }
        }

        if (snapBack) {
            if (gameLayout.isGameShowing()) {
                if (!isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(0, animDuration);
                }
            } else if (gameLayout.isTouchMode()) {
                if (!isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(0, animDuration);
                }
            } else if (gameLayout.isHidden()) {
                if (!isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(0, animDuration);
                }
            }
        } else {
            if (gameLayout.isGameShowing()) {
                if (!isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(roomGiftRL.getViewHeight(), animDuration);
                    isGiftPanelCollapsed = true;
                }
            } else if (gameLayout.isTouchMode()) {
                if (!isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(roomGiftRL.getViewHeight(), animDuration);
                    isGiftPanelCollapsed = true;
                }
            } else if (gameLayout.isHidden()) {
                if (!isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(roomGiftRL.getViewHeight(), animDuration);
                    isGiftPanelCollapsed = true;
                }
            }
        }
    }

    /**
     * Settles a drag where y shrank, opening a collapsed gift panel at offset 0 or returning it to
     * its hidden height. It opens when dy reaches -150, or when y never increased and dy/dt is
     * below -3; example: dy -100 over dt 20 gives -5 and opens. Any reversal keeps it hidden.
     */
    private void settleVerticalDown(float dy, float dt, ArrayList<Touch> touchs) {
        boolean snapBack = true;
        // showGiftPanel passes 0, 0 and null, which fails this guard and lands in the else branch,
        // so the panel opens; a drag of -150 or more lands there too.
        if ((dy != 0 || dt != 0 || touchs != null) && !(dy <= -swipeThresholdY)) {
            boolean reversed = false;
            for (int i = 1; i < touchs.size(); i++) {
                Touch prev = touchs.get(i - 1);
                Touch curr = touchs.get(i);
                if (curr.y > prev.y) {
                    reversed = true;
                }
            }
            if (reversed) {
                snapBack = true;
            } else {
                double speed = (double) dy / dt;
                if (speed < -3) {
                    snapBack = false;
                }
            }
        } else {
            snapBack = false;
        }

        if (snapBack) {
            if (gameLayout.isGameShowing()) {
                if (isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(roomGiftRL.getViewHeight(), animDuration);
                }
            } else if (gameLayout.isTouchMode()) {
                if (isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(roomGiftRL.getViewHeight(), animDuration);
                }
            } else if (gameLayout.isHidden()) {
                if (isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(roomGiftRL.getViewHeight(), animDuration);
                }
            }
        } else {
            // Default gift receiver is the anchor
            if (StringUtil.isEmptyOrNull(roomGiftRL.getToId())) {
                roomGiftRL.setToUser(roomInfo.userid, roomInfo.nickname);
            }
            if (gameLayout.isGameShowing()) {
                if (isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(0, animDuration);
                    isGiftPanelCollapsed = false;
                }
            } else if (gameLayout.isTouchMode()) {
                if (isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(0, animDuration);
                    isGiftPanelCollapsed = false;
                }
            } else if (gameLayout.isHidden()) {
                if (isGiftPanelCollapsed) {
                    roomGiftRL.animatePanel(0, animDuration);
                    isGiftPanelCollapsed = false;
                }
            }
        }
    }

    /**
     * Appends the event position with the current time from DateUtil.getCurrentMS; the list is
     * created on first use.
     */
    private void recordTouch(MotionEvent event) {
        if (touchPoints == null) {
            touchPoints = new ArrayList<>();
        }
        Touch touch = new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS());
        touchPoints.add(touch);
    }

    /**
     * Classifies the gesture once, from the first to the last recorded point. Until the finger has
     * moved 10 pixels on some axis nothing is set and the next move tries again. The larger axis
     * wins and a tie goes to the vertical axis; example: dx 30, dy -12 sets detectedRight. After
     * that, isGestureResolved keeps the direction for the rest of the gesture.
     */
    private void detectSwipeDirection() {
        if (isGestureResolved) {
            return;
        }
        // Flags are cleared before the checks below, so a still undecided move leaves none of them
        // set.
        detectedLeft = false;
        detectedRight = false;
        detectedDown = false;
        detectedUp = false;

        if (touchPoints == null || touchPoints.size() < 2) {
            return;
        }

        // Measured from the down point, not the previous move, so a finger that wanders and comes
        // back near its start stays undecided.
        float dx = touchPoints.get(touchPoints.size() - 1).x - touchPoints.get(0).x;
        float dy = touchPoints.get(touchPoints.size() - 1).y - touchPoints.get(0).y;

        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
            return;
        }

        if (dx == 0 && dy != 0) {
            if (dy < 0) {
                detectedUp = false;
                detectedDown = true;
                detectedLeft = false;
                detectedRight = false;
            } else {
                detectedUp = true;
                detectedDown = false;
                detectedLeft = false;
                detectedRight = false;
            }
        } else if (dx != 0 && dy == 0) {
            if (dx < 0) {
                detectedUp = false;
                detectedDown = false;
                detectedLeft = true;
                detectedRight = false;
            } else {
                detectedUp = false;
                detectedDown = false;
                detectedLeft = false;
                detectedRight = true;
            }
        } else if (dx != 0 && dy != 0) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx < 0) {
                    detectedUp = false;
                    detectedDown = false;
                    detectedLeft = true;
                    detectedRight = false;
                } else {
                    detectedUp = false;
                    detectedDown = false;
                    detectedLeft = false;
                    detectedRight = true;
                }
            } else {
                if (dy < 0) {
                    detectedUp = false;
                    detectedDown = true;
                    detectedLeft = false;
                    detectedRight = false;
                } else {
                    detectedUp = true;
                    detectedDown = false;
                    detectedLeft = false;
                    detectedRight = false;
                }
            }
        }
        isGestureResolved = true;
    }

    /**
     * Ends a gesture so the next touch starts a new point list and a new classification. Direction
     * flags are not cleared here; detectSwipeDirection clears them on its next run.
     */
    private void resetTouches() {
        isGestureResolved = false;
        if (touchPoints != null) {
            touchPoints.clear();
        }
    }

    /**
     * Looks up every room widget inside the given root; in pager mode the root is the middle
     * page's content, so this must run after that page is created.
     */
    private void bindViews(FrameLayout view) {
        roomView = view;
        videoView = view.findViewById(R.id.vv_live);
        closeButton = roomView.findViewById(R.id.iv_close);
        shareButton = roomView.findViewById(R.id.iv_share);
        roomGiftRL = roomView.findViewById(R.id.roomgiftRL);
        editParentView = roomView.findViewById(R.id.editParentView);
        gameLayout = roomView.findViewById(R.id.roomWebRL);
        roomViewRL = roomView.findViewById(R.id.roomviewRL);
        touchView = roomView.findViewById(R.id.touchView);
        flyMsgView = roomView.findViewById(R.id.roomFlyMsgFL);
        showingGiftView = roomView.findViewById(R.id.showingGiftRL);
        luxGiftView = roomView.findViewById(R.id.luxGiftView);
        parentRL = roomView.findViewById(R.id.parentRL);
        redPackLayout = roomView.findViewById(R.id.redpackFL);
        serviceRedPackLayout = roomView.findViewById(R.id.serviceredpackFL);
        redPackRL = roomView.findViewById(R.id.faHongBaoRL);
        floatAdvLayout = roomView.findViewById(R.id.floatAdvFL);
        avatarView = roomView.findViewById(R.id.avatarViewMin);
        commentEdit = roomView.findViewById(R.id.et_comment);
        publishView = roomView.findViewById(R.id.tv_publish);
        coverView = roomView.findViewById(R.id.iv_cover);
        contentView = roomView.findViewById(R.id.tv_content);
        editLayout = roomView.findViewById(R.id.editLL);
        giftButton = roomView.findViewById(R.id.iv_gift);
        likeButton = roomView.findViewById(R.id.iv_like);
        commentButton = roomView.findViewById(R.id.iv_comment);
        otoButton = roomView.findViewById(R.id.iv_oto);
        privateButton = roomView.findViewById(R.id.iv_private);
        likeNumView = roomView.findViewById(R.id.tv_like_num);
        commentNumView = roomView.findViewById(R.id.tv_comment_num);
        anchorAvatar = roomView.findViewById(R.id.anchorAvatar);
        infoLayout = roomView.findViewById(R.id.infoLL);
        commentListLayout = roomView.findViewById(R.id.commentListRL);
        screenBgView = roomView.findViewById(R.id.iv_screenbg);
        screenBgMask = roomView.findViewById(R.id.v_screenbg);
        haomaPreView = roomView.findViewById(R.id.tv_haomapre);
        roomNumberView = roomView.findViewById(R.id.tv_roomnumber);
        otoStatusView = roomView.findViewById(R.id.otoStatusView);
        nickView = roomView.findViewById(R.id.tv_nick);
        reportButton = roomView.findViewById(R.id.iv_report);
        pathTouchView = roomView.findViewById(R.id.pathImageTouchView);
        commentLayout = roomView.findViewById(R.id.commentLL);
        likersButton = roomView.findViewById(R.id.iv_likers);
        videoPlayLayout = roomView.findViewById(R.id.videoPlayRL);
    }


    /**
     * In pager mode the layout-ready signal is one of the two triggers tryInitViews waits for, the
     * other being creation of the middle page; fragment mode skips all of this.
     */
    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        if (fragmentHelper != null) {
            return;
        }
        if (usePager) {
            setupKeyboardView(pager);
            isFirst = true;
            tryInitViews();
        } else {
            setupKeyboardView(editParentView);
        }
    }

    /**
     * Decodes the shared room background on an executor thread, then posts ScreenBgBitmapData so
     * onCloseBitmapData sets it on the main thread.
     */
    private void loadScreenBg() {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                bgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }

    /**
     * Shows the decoded background at once when it exists, else starts the decode; the mask is
     * painted black either way.
     */
    private void applyScreenBg() {
        if (screenBgView != null) {
            if (bgBitmap != null) {
                screenBgView.setImageBitmap(bgBitmap);
            } else {
                loadScreenBg();
            }
        }
        if (screenBgMask != null) {
            screenBgMask.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Frees the background bitmap; called from onDestroy after the widgets are released.
     */
    private void recycleBgBitmap() {
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
    }

    /**
     * Finishes a gesture on up or cancel for all four directions, not only horizontal ones:
     * records the last point, settles the panel for the current direction flags, and collapses an
     * open gift panel when the whole gesture stayed within 10 pixels, so tapping the video hides
     * the panel. The touch list is then reset.
     */
    private void settleHorizontalSwipe(MotionEvent event) {
        recordTouch(event);
        if (touchPoints.size() >= 2) {
            Touch firstTouch = touchPoints.get(0);
            Touch lastTouch = touchPoints.get(touchPoints.size() - 1);
            if (detectedRight) {
                float dx = lastTouch.x - firstTouch.x;
                float dt = lastTouch.time - firstTouch.time;
                settleRightSwipe(dx, dt, touchPoints);
            } else if (detectedLeft) {
                float dx = lastTouch.x - firstTouch.x;
                float dt = lastTouch.time - firstTouch.time;
                settleLeftSwipe(dx, dt, touchPoints);
            } else if (detectedUp) {
                float dy = lastTouch.y - firstTouch.y;
                float dt = lastTouch.time - firstTouch.time;
                settleVerticalUp(dy, dt, touchPoints);
            } else if (detectedDown) {
                float dy = lastTouch.y - firstTouch.y;
                float dt = lastTouch.time - firstTouch.time;
                settleVerticalDown(dy, dt, touchPoints);
            }

            float dx = lastTouch.x - firstTouch.x;
            float dy = lastTouch.y - firstTouch.y;
            if (Math.abs(dx) < 10 && Math.abs(dy) < 10 && !isGiftPanelCollapsed) {
                resetGiftPanel();
            }
        }
        resetTouches();
    }


    /**
     * Shows the post's text and counts; when the status view exists it also requests the author's
     * profile and one-on-one status, answered as OtherUserData and UserOtoInfoData.
     */
    private void updateDynamicInfo() {
        if (otoStatusView != null) {
            loadUserInfo();
        }
        contentView.setText(dynamicItem.content);
        commentNumView.setText(dynamicItem.comment_num);
        likeNumView.setText(dynamicItem.like_num);
    }

    /**
     * Opens the comment list over the pager and hands it the edit bar.
     */
    private void showCommentList() {
        commentListLayout.setEditLL(editLayout);
        commentListLayout.show(pager);
    }

    /**
     * Attaches every click, touch and widget listener. touchView takes both a click listener,
     * where a tap pauses, and the touch listener that drives the panels. Must follow bindViews,
     * since closeButton, publishView and several others are used without null checks.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        if (otoButton != null) {
            otoButton.setOnClickListener(this);
        }
        if (privateButton != null) {
            privateButton.setOnClickListener(this);
        }
        if (reportButton != null) {
            reportButton.setOnClickListener(this);
        }
        if (likersButton != null) {
            likersButton.setOnClickListener(this);
        }
        publishView.setOnClickListener(this);
        if (videoPlayLayout != null) {
            videoPlayLayout.setOnClickListener(this);
        }

        touchView.setOnClickListener(this);
        touchView.setOnTouchListener(this);

        // Bind path image touch view, send gift logic
        if (pathTouchView != null) {
            pathTouchView.setListener(new PathImageTouchView.SendListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onSend(String toid, String tonick, List<DrawData> data) {
                    super.onSend(toid, tonick, data);
                    // Each drawn gift becomes its own send request with its own count.
                    for (DrawData d : data) {
                        sendGift(toid, d.getGiftid(), String.valueOf(d.getGiftnum()));
                    }
                }
            });
        }

        anchorAvatar.setListener(new VideoAnchorAvatar.AnchorActionListener() {
            @Override
            public void onFollowClick() {
                if (isPreviewMode()) {
                    return;
                }
                openUserMenu();
            }

            @Override
            public void onAvatarClick() {
                super.onAvatarClick();
                if (isPreviewMode()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", roomInfo.userid);
                ActivityRegistry.createActivity("USERINFOACTIVITY").start(VideoRoomActivity.this, intent);
            }
        });

        if (infoLayout != null) {
            infoLayout.setOnClickListener(this);
        }

        // Bind red envelope listener
        redPackRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSendService(String count, String total, boolean sendtoall, String content) {
                super.onSendService(count, total, sendtoall, content);
            }
        });
        redPackLayout.setListener(new RedPackFramLayout.RedPackClickListener() {
            @Override
            public void onRedPackOpened(String sid) {
                // The opened packet's sid is kept for onHbq, which fills it into a grab result
                // that has none.
                redPackUuid = sid;
            }
        });
        // Bind service red envelope listener
        serviceRedPackLayout.setListener(new ServiceRedPackFramLayout.PackListener() {
            @Override
            public void onPackOpened(String sid) {
                redPackUuid = sid;
            }
        });
        // Bind fly message listener, can skip room
        flyMsgView.setListener(new NormalFlyMsgView.FlyMsgClickListener() {
            @Override
            public void onItemClick(FlyMsgItem msgitem) {
                // Only messages carrying a room number to skip to react to a click.
                if (!StringUtil.isEmptyOrNull(msgitem.skiproomnumber)) {
                    skipToRoom(msgitem.skiproomnumber);
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fires once the path has loaded: playback starts and loops, then the background
                // is shown, the cover hides after 500 ms and the clear-data message is posted.
                videoPrepared = true;
                videoView.start();
                mp.setLooping(true);
                applyScreenBg();
                hideCoverDelayed();
                postClearData();
                onVideoPrepared();
            }
        });

        roomGiftRL.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onSendGift(String toid, String tonick, String giftid, int count, int attach, String giftname, String giftpic) {
                // A blank receiver or nickname falls back to the anchor; only the id, gift and
                // count are sent on.
                super.onSendGift(toid, tonick, giftid, count, attach, giftname, giftpic);
                if (StringUtil.isEmptyOrNull(toid)) {
                    toid = roomInfo.userid;
                }
                if (StringUtil.isEmptyOrNull(tonick)) {
                    tonick = roomInfo.nickname;
                }
                sendGift(toid, giftid, String.valueOf(count));
            }

            @Override
            public void onHongbao() {
                super.onHongbao();
                showRedPack();
            }

            @Override
            public void onTuyaGift(Gift gift, String fromid, String fromnick, ArrayList<GiftReceUser> list) {
                super.onTuyaGift(gift, fromid, fromnick, list);
                showGiftReceived(gift, fromid, fromnick, list);
            }
        });
        editParentView.setEditListener(new SoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                super.onKeyboardShown(height);
                // The edit bar is lifted by the keyboard height, and dropped back to 0 when the
                // keyboard hides.
                setEditBottomMargin(height);
            }

            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                setEditBottomMargin(0);
            }
        });
    }

    /**
     * editLayout must sit in a RelativeLayout, since its params are cast to that type.
     */
    private void setEditBottomMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
        layoutParams.bottomMargin = margin;
        editLayout.setLayoutParams(layoutParams);
    }

    /**
     * Collapses the gift panel through settleVerticalUp's null-list path; see the guard there.
     */
    private void resetGiftPanel() {
        settleVerticalUp(0, 0, null);
    }

    /**
     * Opens the gift panel through settleVerticalDown's null-list path, which also defaults the
     * receiver to the anchor.
     */
    private void showGiftPanel() {
        settleVerticalDown(0, 0, null);
    }

    private void toggleGiftPanel() {
        if (isGiftPanelCollapsed) {
            showGiftPanel();
        } else {
            resetGiftPanel();
        }
    }


    /**
     * Builds the red packet result dialog once; confirming it opens the share chooser in mode 5
     * for this room. Every call shows the latest redPackInfo.
     */
    private void showShareDialog() {
        if (hongbaoResultDialog == null) {
            hongbaoResultDialog = new HongbaoResultDialog(this);
            hongbaoResultDialog.setResultListener(new HongbaoResultDialog.ResultListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", roomNumber);
                    intent.putExtra("SHOWTITLE", roomInfo.showtitle);
                    intent.putExtra("NICKNAME", roomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(VideoRoomActivity.this, intent);
                }
            });
        }
        hongbaoResultDialog.setHbqInfo(redPackInfo);
        hongbaoResultDialog.show();
    }

    /**
     * Requests the post author's profile and one-on-one status; dynamicItem and its user must be
     * set.
     */
    private void loadUserInfo() {
        if (userHttp == null) {
            userHttp = new UserRemoteManager(getApplication());
        }
        userHttp.loadUserById(dynamicItem.user.id);
        userHttp.loadOtoStatus(dynamicItem.user.id);
    }

    /**
     * Shows the intent-supplied post on the first call only, then always requests a fresh detail,
     * answered in onDynanmicDetialResult.
     */
    private void loadDynamicOnce() {
        if (dynamicHttp == null) {
            dynamicHttp = new DynamicManager(getApplication());
        }
        if (mFirst) {
            mFirst = false;
            if (dynamicItem != null) {
                updateDynamicInfo();
            }
        }
        dynamicHttp.loadDetail(this, dynamicId);
    }

    /**
     * Requests the post detail, then the like state.
     */
    private void refreshDynamic() {
        loadDynamicOnce();
        loadDynamicInfo();
    }

    private void updateCounts() {
        commentNumView.setText(dynamicItem.comment_num);
        likeNumView.setText(dynamicItem.like_num);
    }

    /**
     * Room start-up, run once the views are bound: the cover first so it hides the video until
     * prepared, then widgets, the user's avatar, playback and the post requests.
     */
    private void initContent() {
        showCover();
        editParentView.setEditView(commentEdit);
        initWidgets();
        updateAnchorAvatar();

        startVideo();
        refreshDynamic();
    }

    private void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoLoadCount--;
        }
    }

    /**
     * Does nothing without a path. A previous load is stopped before the new path is set, and the
     * counter goes back to 1.
     */
    private void startVideo() {
        if (StringUtil.isEmptyOrNull(videoPath)) {
            return;
        }
        if (videoLoadCount > 0) {
            stopVideo();
        }
        videoView.setVideoPath(videoPath);
        videoLoadCount = 1;
    }

    /**
     * Pausing shows videoPlayRL, whose click calls resumeVideo.
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
        if (videoPlayLayout != null) {
            videoPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before the first prepared callback only the overlay is hidden; playback then starts from
     * onPrepared.
     */
    private void resumeVideo() {
        if (videoView != null && videoPrepared) {
            videoView.start();
        }
        if (videoPlayLayout != null) {
            videoPlayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops everything before leaving for another room.
     */
    private void stopAllPlayback() {
        postClearData();
        stopVideo();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Prefers the cover passed in the intent and falls back to the room's uploaded cover.
     */
    private void showCover() {
        if (StringUtil.isEmptyOrNull(videoCover)) {
            GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(roomInfo.upload_cover));
        } else {
            GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(videoCover));
        }
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs 500 ms after preparation, so the first frames are drawn before the cover goes.
     */
    private void hideCoverDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                coverView.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void openAnchorInfo() {
        Intent intent = new Intent();
        intent.putExtra("USERID", roomInfo.userid);
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, intent);
        overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    private void skipToRoom(String roomNumber) {
        stopAllPlayback();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Applies a balance change from a room message to the logged-in user and the room. The sender
     * branch wins: if the user sent, their balance, and balance2 when given, are replaced; only
     * otherwise is a receiver balance applied. Independently, when the receiver is the anchor and
     * topoint is not blank, the room total is updated and a RoomUIInfoChangeData is posted.
     * Callers pass empty strings, not null, since fromid and toid are compared with equals.
     */
    private void updateBalance(String fromid, String frombalance, String frombalance2, String toid, String tobalance, String topoint) {
        if (fromid.equals(userCache.userid)) {
            userCache.balance = frombalance;
            if (!StringUtil.isEmptyOrNull(frombalance2)) {
                userCache.balance2 = frombalance2;
            }
            EventBus.getDefault().post(getNotifyUserData());
            gameLayout.refreshBalance();
            roomGiftRL.refreshBalance();
        } else if (toid.equals(userCache.userid)) {
            userCache.balance = tobalance;
            EventBus.getDefault().post(getNotifyUserData());
            gameLayout.refreshBalance();
        }
        if (toid.equals(roomInfo.userid) && !StringUtil.isEmptyOrNull(topoint)) {
            RoomInfo r = roomInfo;
            r.totalpoint = topoint;
            getRoomUIInfoChange().roompoint = topoint;
            getRoomUIInfoChange().post();
        }
    }

    /**
     * Needs a post id; the dialog is built once and each chosen reason is sent as a report on this
     * post.
     */
    private void showReportDialog() {
        if (StringUtil.isEmptyOrNull(dynamicId)) {
            return;
        }
        if (reportDialog == null) {
            reportDialog = new ReportDialog(this);
            reportDialog.setListener(new ReportDialog.ReportListener() {
                @Override
                public void onReasonSelected(String txt) {
                    super.onReasonSelected(txt);
                    if (dynamicHttp == null) {
                        dynamicHttp = new DynamicManager(getApplication());
                    }
                    dynamicHttp.reportDynamicWithReason(VideoRoomActivity.this, dynamicId, txt);
                }
            });
        }
        reportDialog.show();
    }

    /**
     * Sends a follow request for the anchor; the result comes back as FollowUserData, handled in
     * onFollowUserResult.
     */
    private void openUserMenu() {
        if (userHttp == null) {
            userHttp = new UserRemoteManager(getApplication());
        }
        userHttp.followUserBySource(this, roomInfo.userid, "3");
    }

    /**
     * Sends the typed text as a comment on this post, then hides the keyboard and clears the
     * field; the answer arrives as AddCommentOK.
     */
    private void publishComment() {
        if (commentHttp == null) {
            commentHttp = new DynamicCommentManager(getApplication());
        }
        String text = commentEdit.getText().toString();
        commentHttp.addComment(this, dynamicId, text, null);
        hideKeyboard(commentEdit);
        commentEdit.setText("");
    }

    /**
     * The room helper is created on first use and kept in the inherited field.
     */
    private void sendGift(String toId, String giftId, String giftNum) {
        if (roomHelper == null) {
            roomHelper = new RoomActionHelper(this);
        }
        roomHelper.sendGift(toId, giftId, giftNum);
    }

    private void showRedPack() {
        redPackRL.show(this, userCache);
    }

    /**
     * Collapses the gift panel and opens the path drawing panel for the gift; without the path
     * view nothing happens.
     */
    private void showGiftReceived(Gift gift, String fromid, String fromnick, ArrayList<GiftReceUser> users) {
        if (pathTouchView == null) {
            return;
        }
        resetGiftPanel();
        pathTouchView.showPanel(gift, fromid, fromnick, users);
    }

    /**
     * Disables the like button until a NotifyDynamicData or AddCommentOK for this post re-enables
     * it, then sends like or unlike based on the last known state.
     */
    private void toggleLike() {
        if (likeState == null) {
            return;
        }
        likeButton.setEnabled(false);
        if (likeState.islike) {
            dynamicHttp.unlikeDynamic(this, dynamicId);
        } else {
            dynamicHttp.likeDynamic(this, dynamicId);
        }
    }

    /**
     * Tags requests with this activity's hashCode, so onCheckResult keeps only answers meant for
     * this instance.
     */
    private void loadDynamicInfo() {
        if (dynamicHttp == null) {
            dynamicHttp = new DynamicManager(getApplication());
        }
        dynamicHttp.setListHashCode(hashCode());
        dynamicHttp.checkLikeState(dynamicId);
    }

    /**
     * Close button of the dynamic detail page that this screen hosts in fragment mode: the
     * screen closes.
     */
    public void closeDynamic() {
        finish();
    }

    /**
     * Starts this screen, reusing the caller's intent and its extras when one is given.
     */
    public static void launch(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, VideoRoomActivity.class);
        } else {
            intent.setClass(context, VideoRoomActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * The flavour resource picks fragment mode; the helper and fragment are made before
     * super.onCreate, and every hook below that finds fragmentHelper set leaves the work to the
     * fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipServiceStart = true;
        boolean flav_videoroom_fragment = getResources().getBoolean(R.bool.flav_videoroom_fragment);
        if (flav_videoroom_fragment) {
            fragmentHelper = new FragmentSwitcher(this, R.id.framelayout);
            dynamicFragment = new DynamicDetailActivity();
            dynamicFragment.setFromVideoRoom(true);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the layout: the fragment host, the pager when the post names a neighbour above or
     * below, or the single room layout when there is no post or neither neighbour is set.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        if (fragmentHelper != null) {
            setContentView(R.layout.activity_videoroom_fragment);
        } else {
            if (dynamicItem == null) {
                usePager = false;
                setContentView(R.layout.activity_videoroom);
            } else {
                if (isPreviewMode()) {
                    usePager = false;
                    setContentView(R.layout.activity_videoroom);
                } else {
                    if (StringUtil.isEmptyOrNull(dynamicItem.post_top) && StringUtil.isEmptyOrNull(dynamicItem.post_bottom)) {
                        usePager = false;
                        setContentView(R.layout.activity_videoroom);
                    } else {
                        usePager = true;
                        setContentView(R.layout.activity_viewerroom_pager);
                    }
                }
            }
        }
    }

    /**
     * Pager mode only listens for page changes here; its room listeners are bound in tryInitViews
     * once the middle page exists.
     */
    @Override
    protected void initListeners(Bundle savedInstanceState) {
        if (fragmentHelper != null) {
            return;
        }
        super.initListeners(savedInstanceState);
        if (usePager) {
            pager.setOnPageChangeListener(this);
        } else {
            bindListeners();
        }
    }

    /**
     * In pager mode only the pager is found; the room views live in the middle page and are bound
     * later.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (fragmentHelper != null) {
            return;
        }
        if (usePager) {
            pager = (VerticalViewPager) findViewById(R.id.viewPager);
        } else {
            roomView = findViewById(R.id.parentFL);
            bindViews(roomView);
        }
    }

    /**
     * Reads the video path, post id, cover and post from the intent; without an explicit path the
     * post's vod_id is used as the path.
     */
    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        videoPath = intent.getStringExtra("VIDEOPATH");
        dynamicId = intent.getStringExtra("DYNAMICID");
        videoCover = intent.getStringExtra("VIDEOCOVER");
        dynamicItem = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
        if (StringUtil.isEmptyOrNull(videoPath)) {
            if (dynamicItem != null) {
                videoPath = dynamicItem.vod_id;
            }
        }
    }

    /**
     * Pager mode leaves initRoomInfo to tryInitViews, since its labels are not bound yet.
     */
    @Override
    protected void initRoomState(Bundle savedInstanceState) {
        super.initRoomState(savedInstanceState);
        if (fragmentHelper != null) {
            return;
        }
        if (!usePager) {
            initRoomInfo();
        }
    }

    /**
     * Starts whichever mode was chosen. Fragment mode hands the post, or its id and cover, to the
     * fragment; pager mode builds the three pages and selects page 1, which creates the room page;
     * single mode starts the room at once.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();

        if (dynamicFragment != null) {
            fragmentHelper.showFragment(dynamicFragment);
            if (dynamicItem != null) {
                dynamicFragment.setDynamic(dynamicItem);
            } else {
                dynamicFragment.setDynamicIdAndCover(dynamicId, videoCover);
            }
        } else {
            if (usePager) {
                pagerImages = new ArrayList<>();
                pagerImages.add(dynamicItem.post_top_img);
                // Page 1 is the room itself, so its cover slot is empty and the adapter never
                // reads it.
                pagerImages.add("");
                pagerImages.add(dynamicItem.post_bottom_img);
                coverAdapter = new CoverPagerAdapter(this, pagerImages);
                pager.setAdapter(coverAdapter);
                pager.setCurrentItem(1);
            } else {
                initContent();
            }
        }
    }

    /**
     * Starts the keyboard listener of the edit parent, so the edit bar follows the soft keyboard.
     * In pager mode the root is the pager; its edit parent is bound later with page 1 and started
     * in attachContentView.
     */
    private void setupKeyboardView(View root) {
        if (root instanceof EditParentView) {
            ((EditParentView) root).startListening();
        }
    }

    /**
     * Page 1 of the pager holds the room views; once they are bound, its edit parent starts
     * listening for the keyboard.
     */
    private void attachContentView(FrameLayout roomView) {
        if (editParentView != null) {
            editParentView.startListening();
        }
    }

    /**
     * Called once the video is prepared and started.
     */
    private void onVideoPrepared() {
    }

    /**
     * Runs the deferred room start-up once both onLayoutReady (isFirst) and the middle page
     * (isMiddle) have happened, in either order.
     */
    private void tryInitViews() {
        if (isFirst && isMiddle && !isPagerInitHad) {
            isPagerInitHad = true;
            bindViews(roomView);
            attachContentView(roomView);
            initRoomInfo();
            bindListeners();
            if (luxGiftView != null) {
                luxGiftView.resumeAnimation();
            }
            initContent();
        }
    }

    /**
     * Stops playback and the executor, releases widgets, then frees the background bitmap before
     * the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        releaseWidgets();
        recycleBgBitmap();
        super.onDestroy();
    }

    /**
     * Only touchView is handled; without roomInfo all its events are consumed, so neither the
     * panels nor the tap pause respond.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
            if (roomInfo == null) {
                return true;
            }
            int action = event.getAction();
            switch (action) {
                // Returning false on down, and on up after a tap, lets touchView handle the events
                // itself, so a tap still reaches onClick, where touchView pauses the video. Move,
                // cancel and the up of a swipe are consumed here.
                case MotionEvent.ACTION_DOWN:
                    recordTouch(event);
                    return false;
                case MotionEvent.ACTION_UP:
                    boolean swiped = isGestureResolved;
                    settleHorizontalSwipe(event);
                    return swiped;
                case MotionEvent.ACTION_CANCEL:
                    settleHorizontalSwipe(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Detect swipe gesture during move
                    recordTouch(event);
                    detectSwipeDirection();
                    // Drag panel during swipe
                    if (touchPoints.size() >= 2) {
                        Touch firstTouch = touchPoints.get(0);
                        Touch lastTouch = touchPoints.get(touchPoints.size() - 1);
                        if (detectedRight) {
                            float dx = lastTouch.x - firstTouch.x;
                            dragRightPanel(dx);
                        } else if (detectedLeft) {
                            float dx = lastTouch.x - firstTouch.x;
                            dragLeftPanel(dx);
                        } else if (detectedUp) {
                            float dy = lastTouch.y - firstTouch.y;
                            dragGiftPanel(dy);
                        } else if (detectedDown) {
                            float dy = lastTouch.y - firstTouch.y;
                            dragGiftPanelDown(dy);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return true;
    }

    /**
     * Releases what initWidgets and the layouts registered; each widget is null-checked because
     * pager mode may never have bound them.
     */
    private void releaseWidgets() {
        if (roomGiftRL != null) {
            roomGiftRL.onDetach();
        }
        if (gameLayout != null) {
            gameLayout.destroyWeb();
        }
        if (flyMsgView != null) {
            flyMsgView.release();
        }
        if (showingGiftView != null) {
            showingGiftView.release();
        }
        if (luxGiftView != null) {
            luxGiftView.release();
        }

        if (serviceRedPackLayout != null) {
            serviceRedPackLayout.pause();
        }
        if (redPackLayout != null) {
            redPackLayout.unregister();
        }
        if (commentListLayout != null) {
            commentListLayout.unregister();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The first selection of the middle page only marks the pager as ready
        if (!pageReady) {
            if (position == 1) {
                pageReady = true;
            }
            return;
        }
        // A later selection of page 0 or 2 opens that neighbour's room in a new live screen with
        // its post id and cover; page 1 leaves roomnumber null, and a neighbour without a room
        // number is ignored. These locals shadow the fields of the same names, which keep
        // describing the current post.
        String roomnumber = null;
        String dynamicId = null;
        String videoCover = null;
        if (position == 0) {
            roomnumber = dynamicItem.haoma_top;
            dynamicId = dynamicItem.post_top;
            videoCover = dynamicItem.post_top_img;
        } else if (position == 2) {
            roomnumber = dynamicItem.haoma_bottom;
            dynamicId = dynamicItem.post_bottom;
            videoCover = dynamicItem.post_bottom_img;
        }
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            stopAllPlayback();
            Intent intent = new Intent();
            intent.putExtra("MODE2", 2);
            intent.putExtra("ROOMNUMBER", roomnumber);
            intent.putExtra("DYNAMICID", dynamicId);
            intent.putExtra("VIDEOCOVER", videoCover);
            intent.putExtra("THISCOVER", videoCover);
            intent.putExtra("PWDENTRY", true);
            intent.putExtra("ROOMQUICKSKIP", true);

            WatchLiveActivity.start(this, intent);
            overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reloads the game web view, resumes gift animations and, once prepared, playback.
     */
    @Override
    protected void onRoomResume() {
        super.onRoomResume();
        if (gameLayout != null) {
            gameLayout.reloadWeb();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
        resumeVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A successful send is shown locally from the gift id alone, both in the showing-gift list and
     * as a lux animation, when the id is valid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftResult(GiftSendHttpResult evnt) {
        if (evnt.success) {
            SGGInfo sggInfo = new SGGInfo();
            sggInfo.setGiftid(evnt.giftid);
            if (sggInfo.isValiedGift()) {
                showingGiftView.addGift(sggInfo);
                luxGiftView.playSggGift(sggInfo);
            }
        }
    }

    /**
     * Stopping pauses animations and video and shows the play overlay; playback resumes from
     * onRoomResume or a tap on the overlay.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
        pauseVideo();
    }

    /**
     * A comment on this post refreshes the counts, re-enables the like button and reloads an open
     * comment list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddComment(AddCommentOK event) {
        if (dynamicId.equals(event.dynamicid)) {
            refreshDynamic();
            likeButton.setEnabled(true);
            commentListLayout.refreshIfShowing();
        }
    }

    /**
     * Only results tagged with this instance's hashCode are taken; the like icon is swapped to
     * match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData event) {
        if (event.hashCode == this.hashCode()) {
            likeState = event;
            if (likeState.islike) {
                likeButton.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                likeButton.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
        }
    }

    /**
     * Keeps the author's one-on-one status, which iv_oto needs before it can start a call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData event) {
        if (dynamicItem == null) {
            return;
        }
        if (dynamicItem.user.id.equals(event.userid)) {
            this.otoInfo = event.info;
            if (otoStatusView != null) {
                otoStatusView.setOtoStatus(otoInfo.isOtoFree(), otoInfo.isOtoOffLine());
            }
        }
    }

    /**
     * Runs on a background thread and only stores the author's profile, used by the oto and
     * private chat buttons.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserInfoResult(OtherUserData event) {
        if (dynamicItem == null) {
            return;
        }
        if (dynamicItem.user.id.equals(event.userid)) {
            otherUser = event.user;
        }
    }

    /**
     * Applies the bitmap decoded by loadScreenBg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData event) {
        if (screenBgView == null) {
            return;
        }
        screenBgView.setImageBitmap(bgBitmap);
    }

    /**
     * Updates the anchor's follow flag and redraws the anchor avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(FollowUserData event) {
        if (event.userid.equals(roomInfo.userid)) {
            roomInfo.isfav = event.isfollow;
            anchorAvatar.setUserInfo(roomInfo);
        }
    }

    /**
     * A change notice for this post reloads it and re-enables the like button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData event) {
        if (dynamicId.equals(event.dynamicId)) {
            refreshDynamic();
            likeButton.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData event) {
        // A detail result for this dynamic with a null dynamic closes the screen.
        if (event.dynamic == null) {
            if (TextUtils.equals(event.dynamicid, dynamicId)) {
                finish();
            }
        } else {
            if (event.dynamicid.equals(dynamicId)) {
                // The first detail for a screen opened without a post fills everything; later ones
                // only refresh the counts.
                if (dynamicItem == null) {
                    dynamicItem = event.dynamic;
                    updateDynamicInfo();
                } else {
                    dynamicItem = event.dynamic;
                    updateCounts();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult event) {
        int status = event.status;
        // Read once into a final local, so the UI runnable works on the packet that was current
        // when the result came in.
        final HBQInfo hbq = redPackInfo;
        if (hbq == null) {
            return;
        }
        // Status 0 reports a successful share through the room helper, and status 1 credits the
        // grabbed amount locally on the main thread.
        if (status == 0) {
            roomHelper.shareRedPackSuccess(hbq.sid);
        } else if (status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleRedPackShared(hbq);
                }
            });
        }
    }

    /**
     * Credits a grabbed amount to the user's balance; an unparsable value counts as 0, so balance
     * "500" and get "20" give "520", while a bad get leaves 500. The empty receiver fields keep
     * updateBalance in its sender branch.
     */
    private void handleRedPackShared(HBQInfo bean) {
        if (bean.getUserid().equals(userCache.userid)) {
            long balanceLong = 0;
            try {
                balanceLong = Long.parseLong(userCache.balance);
            } catch (Exception e) {
            }
            long getLong = 0;
            try {
                getLong = Long.parseLong(bean.getGet());
            } catch (Exception e) {
            }
            balanceLong += getLong;
            updateBalance(bean.getUserid(), String.valueOf(balanceLong), null, "", "", "");

        }
    }

    /**
     * A sent gift updates balances, joins the showing list when valid, and plays the lux animation
     * for lux gifts that are not the TuYa kind.
     */
    @Override
    public void onGift3(SGGInfo songGG) {
        super.onGift3(songGG);
        updateBalance(songGG.getFromid(), songGG.getFromyue(), songGG.getFrombalance2(), songGG.getToid(), songGG.getToyue(), songGG.getTopoint());
        if (songGG.isValiedGift()) {
            showingGiftView.addGift(songGG);
            if (songGG.isLuxGift() && !songGG.isTuYaGift()) {
                luxGiftView.playSggGift(songGG);
            }
        }
    }

    /**
     * Plays the lux animation only, with no balance or list change.
     */
    @Override
    public void onGift2(SGGInfo songGG) {
        super.onGift2(songGG);
        if (songGG.isLuxGift()) {
            luxGiftView.playSggGift(songGG);
        }
    }

    /**
     * A welcome for the logged-in user that carries a balance refreshes both balances and notifies
     * listeners.
     */
    @Override
    public void onWelcome(WelcomInfo welcomInfo) {
        super.onWelcome(welcomInfo);
        if (userCache.userid.equals(welcomInfo.getUserinfo().getUserid())) {
            if (!StringUtil.isEmptyOrNull(welcomInfo.getUserinfo().getBalance())) {
                userCache.balance = welcomInfo.getUserinfo().getBalance();
                userCache.balance2 = welcomInfo.getUserinfo().getBalance2();
                EventBus.getDefault().post(getNotifyUserData());
            }
        }
    }

    /**
     * The anchor counts as receiver only when the message is for this room; otherwise toid stays
     * empty and no room points change.
     */
    @Override
    public void onSfm(SFMInfo sfmInfo) {
        super.onSfm(sfmInfo);
        String roomnumber = sfmInfo.getRoomnumber();
        String toid = "";
        if (roomNumber.equals(roomnumber)) {
            toid = roomInfo.userid;
        }
        updateBalance(sfmInfo.getFromid(), sfmInfo.getFromyue(), null, toid, sfmInfo.getToyue(), sfmInfo.getTopoint());
        postSfmFly(sfmInfo);
    }

    /**
     * The packet drop is shown only when it belongs to this room; the balance and fly message
     * apply whatever the room.
     */
    @Override
    public void onHbfRain(HBFInfo hbfInfo) {
        super.onHbfRain(hbfInfo);
        updateBalance(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        postRedPackFly(hbfInfo);
        if (roomNumber.equals(hbfInfo.getRoomnumber())) {
            serviceRedPackLayout.postPack(hbfInfo);
        }
    }

    /**
     * Unlike onHbfRain, the falling packet is shown whatever its room.
     */
    @Override
    public void onHbfFall(HBFInfo hbfInfo) {
        super.onHbfFall(hbfInfo);
        updateBalance(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        redPackLayout.sendRedPack(hbfInfo);
    }

    @Override
    public void onSan(SANInfo sanInfo) {
        super.onSan(sanInfo);
        String roomnumber = sanInfo.getRoomnumber();
        String toid = "";
        if (roomNumber.equals(roomnumber)) {
            toid = roomInfo.userid;
        }
        updateBalance(sanInfo.getFromid(), sanInfo.getFromyue(), null, toid, sanInfo.getToyue(), sanInfo.getTopoint());
        postSanFly(sanInfo);
    }

    /**
     * A grab result for the logged-in user is kept for sharing; without its own sid it borrows the
     * last opened packet's sid. The dialog is shown through runOnUiThread.
     */
    @Override
    public void onHbq(HBQInfo bean) {
        super.onHbq(bean);
        if (bean.getUserid().equals(userCache.userid)) {
            redPackInfo = bean;
            if (StringUtil.isEmptyOrNull(bean.sid)) {
                redPackInfo.sid = redPackUuid;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });
        }
    }

    /**
     * Fly messages are built on the executor at background priority; this kind uses type 0, the
     * two below use 1 and 2.
     */
    private void postSfmFly(final SFMInfo info) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                addFlyMsg(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void postSanFly(final SANInfo info) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                addFlyMsg(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void postRedPackFly(final HBFInfo info) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                addFlyMsg(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    /**
     * A numeric sender id above 0 gets an avatar URL; zero, negative or non-numeric ids show none.
     */
    private void addFlyMsg(CostumFlyMsgExtra extra, int type, String msg, String fromid, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            long l = Long.valueOf(fromid);
            if (l <= 0) {
                item.avatar = null;
            } else {
                item.avatar = getAvatarUrl(fromid);
            }

        } catch (Exception e) {
            item.avatar = null;
        }
        flyMsgView.addFlyMsg(extra, item);
    }

    /**
     * The anchor's avatar uses the room's update time; other senders get a URL stamped with the
     * current time on first sight, cached so later messages from them reuse it. The cache is
     * synchronized because executor threads call this.
     */
    private String getAvatarUrl(String fromid) {
        String avatar;
        if (roomInfo.userid.equals(fromid)) {
            avatar = ApiUrls.avatarUrl(fromid, roomInfo.update_avatar_time);
        } else {
            synchronized (this) {
                if (avatarCache == null) {
                    avatarCache = new HashMap<>();
                }
                avatar = avatarCache.get(fromid);
                if (StringUtil.isEmptyOrNull(avatar)) {
                    avatar = ApiUrls.avatarUrl(fromid, String.valueOf(DateUtil.getCurrentMS()));
                }
                avatarCache.put(fromid, avatar);
            }
        }
        return avatar;
    }

    private AlertInfo getAlertInfo() {
        if (alertInfo == null) {
            alertInfo = new AlertInfo();
        }
        return alertInfo;
    }

    /**
     * The fragment decides in fragment mode. Otherwise the comment list's hideIfShowing result
     * decides: false keeps the screen open, true passes the press to the base class.
     */
    @Override
    public void onBackPressed() {
        boolean super_result = true;
        if (dynamicFragment != null) {
            super_result = dynamicFragment.onBackPressed();
        } else if (commentListLayout != null && !commentListLayout.hideIfShowing()) {
            super_result = false;
        }
        if (super_result) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Shares the post in mode 4; the post's share name, text, link and image override the
            // room defaults when set.
            case R.id.iv_share:
                if (isPreviewMode()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", roomNumber);
                intent.putExtra("SHOWTITLE", roomInfo.showtitle);
                intent.putExtra("NICKNAME", roomInfo.nickname);
                intent.putExtra("SHAREPIC", ApiUrls.imgUrl(videoCover));
                if (dynamicItem != null) {
                    if (!StringUtil.isEmptyOrNull(dynamicItem.post_share_name)) {
                        intent.putExtra("SHARETITLE", dynamicItem.post_share_name);
                    }
                    if (!StringUtil.isEmptyOrNull(dynamicItem.post_share_desc)) {
                        intent.putExtra("SHAREDES", dynamicItem.post_share_desc);
                    }
                    if (!StringUtil.isEmptyOrNull(dynamicItem.post_share_url)) {
                        intent.putExtra("SHAREURL", dynamicItem.post_share_url);
                    }
                    if (!StringUtil.isEmptyOrNull(dynamicItem.post_share_image)) {
                        intent.putExtra("SHAREPIC", ApiUrls.imgUrl(dynamicItem.post_share_image));
                    }
                }
                intent.putExtra("DYNAMICID", dynamicId);
                intent.putExtra("MODE", 4);
                ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, intent);
                break;
            case R.id.iv_gift:
                toggleGiftPanel();
                break;
            case R.id.iv_like:
                if (isPreviewMode()) {
                    return;
                }
                if (dynamicItem != null) {
                    toggleLike();
                }
                break;
            case R.id.iv_comment:
                showCommentList();
                break;
            case R.id.tv_publish:
                publishComment();
                break;
            // A one-on-one call needs the author's status and profile, must not target the user
            // themself, and needs a balance at least the price: balance "30" against price "50"
            // shows a toast. An unparsable balance or price is treated as too low. On success this
            // screen finishes after opening the call.
            case R.id.iv_oto:
                if (otoInfo == null) {
                    return;
                }
                if (otherUser == null) {
                    return;
                }
                if (dynamicItem.user.id.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.OTO_tip_7));
                    return;
                }
                try {
                    long balanceLong = Long.parseLong(UserCache.getInstance().getCache().balance);
                    long priceLong = Long.parseLong(otoInfo.money);
                    if (balanceLong < priceLong) {
                        showToastLong(getResources().getString(R.string.OTO_tip_6));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToastLong(getResources().getString(R.string.OTO_tip_6));
                    return;
                }
                Intent callIntent = new Intent();
                callIntent.putExtra("PRICE", otoInfo.money + TxtCache.getCache(getApplication()).balance_name);
                callIntent.putExtra("USERINFO", otherUser);
                callIntent.putExtra("MODE2", 5);
                callIntent.putExtra("ROOMNUMBER", otherUser.haoma);
                WatchLiveActivity.start(this, callIntent);
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                finish();
                break;
            case R.id.infoLL:
                Intent intentN = new Intent();
                intentN.putExtra("USERID", roomInfo.userid);
                ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, intentN);
                break;
            case R.id.iv_report:
                if (isPreviewMode()) {
                    return;
                }
                showReportDialog();
                break;
            case R.id.iv_close:
                exitRoom();
                break;
            case R.id.videoPlayRL:
                resumeVideo();
                break;
            // A tap on touchView pauses; see onTouch for how a tap reaches here.
            case R.id.touchView:
                pauseVideo();
                break;
            case R.id.iv_private:
                if (otherUser == null) {
                    return;
                }
                Intent intentChat = new Intent();
                intentChat.putExtra("USERID", otherUser.id);
                intentChat.putExtra("NICKNAME", otherUser.nickname);
                ActivityRegistry.createActivity("CHATACTIVITY").start(this, intentChat);
                break;
            case R.id.iv_likers:
                Intent intentLikers = new Intent();
                intentLikers.putExtra("DYNAMICID", dynamicId);
                ActivityRegistry.createActivity("DYNAMICLIKERSACTIVITY").start(this, intentLikers);
                break;
            default:
                break;
        }
    }

    public void testClick(View view) {
        showToastLong("hahhaa");
    }


    public void exitRoom() {
        finish();
    }

    public void stopRoom() {
        postClearData();
    }

    /**
     * Builds the three pager pages: neighbour covers at 0 and 2 and the full room layout at 1,
     * which is handed to the activity through roomView and triggers tryInitViews.
     */
    private class CoverPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> covers;

        public CoverPagerAdapter(Context context, ArrayList<String> datas) {
            this.context = context;
            this.covers = datas;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0 || position == 2) {
                String url = covers.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.layout_room_cover, null);
                ImageView coverView = view.findViewById(R.id.iv_cover);
                GlideImageLoader.loadUrlDefault(context, coverView, ApiUrls.imgUrl(url), R.drawable.cover_pre);
            } else if (position == 1) {
                // The room page is inflated without a parent and added to the pager below;
                // roomView must be set before tryInitViews binds from it.
                view = LayoutInflater.from(context).inflate(R.layout.activity_videoroom, null);
                roomView = view.findViewById(R.id.parentFL);
                isMiddle = true;
                tryInitViews();
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Fixed at three pages whatever the cover list holds.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}

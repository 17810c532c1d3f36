/*
 * Runs the viewer screen of a live room that hosts a web game next to the usual room overlays. It
 * binds the layout views, then wires listeners that turn user actions into `RoomService` requests:
 * gifts, chat modes, red packs, admin actions, doodles and game choice. Room callbacks such as
 * `onGift`, `onSfm`, `onHbq` and `onWelcome` update the chat list, fly messages, balances and gift
 * animations, and hand UI work to EventBus subscribers marked `MAIN` or to `runOnUiThread`.
 * Touches on `touchView`, and swipe callbacks from the game web view, drive one gesture system.
 * The flags `bottomPanelShown`, `rightPanelShown` and `gamePanelShown` record where the bottom
 * panel, the overlay controls and the game sit, so move handlers can follow the finger and end
 * handlers can snap. In service mode, setup waits until both `onActivityReady` and `onRoomReady`
 * have bumped `initCount`.
 */
package com.bratetix.commonapp.module.room.viewer.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunctionDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEndTipShowData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.dialog.RoomManageDialog;
import com.bratetix.commonapp.module.room.hongbao.HongbaoResultDialog;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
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
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WelcomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class is registered as click listener through `setOnClickListener(this)`, which the compiler
 * accepts only because the parent type already implements `View.OnClickListener`. The `onClick`
 * override below calls `super.onClick` first. The touch listener interface is implemented here for
 * `touchView` alone.
 */
public class GameRoomActivity extends ViewerActivity implements View.OnTouchListener {

    private FrameLayout parentLayout;// 直播间父布局
    private ImageView coverImage;// 封面图
    private ImageView closeImage;// 关闭按钮
    private TextView roomNumberText;// 房间号
    private TextView viewNumText;// 房间在线人数
    private TextView roomNumberLabel;// 房间号前缀标签
    private RoomGiftRL giftView;// 礼物面板
    private RoomBottomIconView bottomIconView;// 底部图标栏
    private RoomEditView roomEditView;// 底部输入框
    private EditParentView editParent;// 输入框父布局
    /**
     * Its state queries `isGameShowing`, `isTouchMode`, `isHidden` and `isAlignTop` choose the
     * branch taken by every gesture and snap handler below. The checks run in that order of
     * precedence.
     */
    private RoomWebRL webView;// 游戏WebView
    /**
     * Full-size touch layer whose events reach `onTouch`. Its width is also the distance used to
     * push the controls or the game off screen sideways.
     */
    private View touchView;// 触摸监听层
    private PeriscopeLayout heartLayout;// 点赞动画层
    private RoomMsgRL msgView;// 聊天消息列表
    private LinearLayout roomNumberLayout;// 房间号区域
    private LinearLayout renqiLayout;// 人气区域
    private NormalFlyMsgView flyMsgView;// 飞屏消息视图
    private ShowingGiftRL showingGiftView;// 礼物展示视图
    private LuxGiftView luxGiftView;// 豪华礼物动画视图
    private RelativeLayout parentRL;// 直播间内容父布局
    private RelativeLayout roomViewLayout;// 游戏视图容器
    private UserCardRL userCardView;// 用户卡片弹窗
    private AdminUserRL adminUserView;// 房管用户列表
    private BlackUserRL blackUserView;// 黑名单用户列表
    private RedPackFramLayout redPackView;// 红包面板视图
    private ServiceRedPackFramLayout serviceRedPackView;// 服务端红包展示视图
    private FaHongBaoRL faHongBaoView;// 发红包面板
    private FloatAdvFL floatAdvView;// 浮动广告视图
    private LinearLayout pointLayout;// 点数区域
    private TextView pointText;// 点数数字
    private TextView pointNameText;// 点数名称
    private RelativeLayout anchorLayout;// 主播信息区域
    private TextView anchorNameText;// 主播昵称
    private AvatarView anchorAvatar;// 主播头像
    private RoomUserListRL roomUserListView;// 在线用户列表
    private GuiZuIconView guizuIconView;// 贵族图标
    private GuiZuListView guizuListView;// 贵族用户列表
    private ShouHuIconView shouHuIconView;// 守护图标
    private ShouHuListView shouHuListView;// 守护团列表
    private ImageView screenBgView;// 屏幕背景图
    private RoomLQAdvListView lqAdvListView;// 广告列表
    private PathImageTouchView pathImageView;// 涂鸦画板视图
    private WanListView wanListView;// 玩法列表视图
    private AlwaysMarqueeTextView marqueeTextView;// 房间滚动消息文本
    private GameListDialog gameListDialog;// 游戏列表弹窗
    private RoomFunctionDialog moreFunctionDialog;// 更多功能弹窗
    private RoomManageDialog roomManageDialog;// 房间管理弹窗
    private TipCommonDialog tipDialog;// 提示弹窗
    private HongbaoResultDialog hongbaoResultDialog;// 红包结果弹窗
    private PayBeginTipDialog payBeginDialog;// 付费房开始提示弹窗
    private TipCommonDialog payEndDialog;// 付费房结束提示弹窗

    /**
     * Shared across executor threads because `addFlyMsg` runs on the pool. `getAvatarUrl`
     * therefore reads and writes it only inside `synchronized (this)`.
     */
    private HashMap<String, String> userAvatarMap;//缓存用户头像地址
    private Bitmap roomBgBitmap;// 房间背景图
    /**
     * Set whenever the user opens a normal or a service red pack. `onHbq` uses it when the grab
     * reply carries no sid.
     */
    private String lastRedPackId;
    /**
     * Latest viewer count from `onViewerCount`. It is copied into the shared UI event before that
     * event is posted.
     */
    private String viewNum;
    private TipCache tipCache;
    private AnchorLeaveData anchorLeaveData;
    /**
     * A single instance is posted for every like message. It carries no data; its only effect is
     * that `onShowHeart` adds one heart on the main thread.
     */
    private DianZanData dianZanData = new DianZanData();
    /**
     * Cached thread pool created on first use by `getExecutor`. `onDestroy` shuts it down and
     * clears the field.
     */
    private ExecutorService executorService;
    /**
     * One reused event that accumulates `viewnum`, `guizunum` and `roompoint`. Each `post()` sends
     * the whole object, so `onRoomUIChange` always sees the latest value of all three, whichever
     * callback changed one.
     */
    private RoomUIInfoChangeData roomUiInfoData;
    private SysInfoData sysInfoData;
    private NotifyUserData notifyUserData;
    private PayBeginTipShowData payBeginData;
    private PayEndTipShowData payEndData;
    private UserCache userCache;

    /**
     * Holds one entry per `DOWN`, `MOVE` and `UP`/`CANCEL` event of the current gesture. The first
     * and last entries give the displacement; the whole list feeds the direction checks in the end
     * handlers. `resetTouch` empties it when a gesture finishes.
     */
    private ArrayList<Touch> touchPoints;// 滑动轨迹点列表
    /**
     * These counters gate initialisation and view restoration in service mode. See initRoom,
     * onPageResume and onRoomReady.
     */
    private int initCount = 0;// 初始化调用计数
    /**
     * Shared by `onPageResume` and `onRoomReady`. View restoration runs only once the combined
     * count passes one.
     */
    private int resumeCount = 0;// 视图恢复调用计数

    /**
     * Duration in milliseconds of every snap animation that the gesture handlers and the web-view
     * callbacks start.
     */
    private long animDuration = 150;// 面板动画时长
    /**
     * Set by the first `detectSwipeDirection` call that finds a large enough move. The direction
     * then stays fixed for the rest of the gesture, and the `ACTION_UP` handling runs the snap
     * logic only while this is true.
     */
    private boolean gestureResolved = false;// 当前滑动手势是否已识别主方向
    private boolean swipeDown = false;// 检测到向下滑动
    private boolean swipeUp = false;// 检测到向上滑动
    private boolean swipeLeft = false;// 检测到向左滑动
    private boolean swipeRight = false;// 检测到向右滑动
    /**
     * `true` after the overlay controls have been translated right by the width of `touchView`.
     * `false` while they sit at offset 0.
     */
    private boolean rightPanelShown = false;// 控件是否已横向移出
    private boolean gamePanelShown = false;// 游戏视图是否已横向移出
    private boolean bottomPanelShown = false;// 为true时底部面板处于收起状态

    // 横向滑动触发阈值
    private float horizontalThreshold = 120 * 5 / 4;

    // 纵向滑动触发阈值
    private float verticalThreshold = 120 * 5 / 4;

    /**
     * Room number and activity are set before `show()`, so the black list that opens from the
     * manage dialog belongs to this room.
     */
    private void initBlackUserList() {
        blackUserView.setActivity(this);
        blackUserView.setRoomNumber(roomNumber);
        blackUserView.show();
    }

    /**
     * 在后台线程添加红包飞屏消息
     * @param info 红包飞屏信息
     */
    private void postHongBaoFlyMsg(final HBFInfo info) {
        // Builds the fly message on a pool thread, since `addFlyMsg` may parse ids and touch the
        // avatar map. Red pack fly messages use type 2 and an empty state.
        ExecutorService executorService = getExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Lowers the scheduling priority of the pool thread. Because the cached pool
                // reuses threads, the lowered priority stays with that thread for later tasks.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                addFlyMsg(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    /**
     * 在后台线程添加SAN飞屏消息
     * @param info SAN消息
     */
    private void postSanFlyMsg(final SANInfo info) {
        ExecutorService executorService = getExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // Type 1 marks the SAN kind, and the message state is passed through unchanged.
                addFlyMsg(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * 在后台线程添加SFM飞屏消息
     * @param info SFM消息
     */
    private void postSfmFlyMsg(final SFMInfo info) {
        ExecutorService executorService = getExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // Type 0 marks the SFM kind; apart from the type it matches `postSanFlyMsg`.
                addFlyMsg(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * 释放直播间服务
     */
    private void releaseRoomService() {
        // `postClearData` runs before the service is released. `skipToRoom` calls this before it
        // starts the next room, so the old connection ends before the new screen opens.
        postClearData();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().release();
        }
    }

    /**
     * 初始化直播间页面并连接直播间服务
     */
    private void initRoomService() {
        // The input field is handed to `editParent` first, and the cover and the child views are
        // prepared even when no service is running. Only the connection itself depends on the
        // service.
        editParent.setEditView(roomEditView.getEt_content());

        loadCover();

        initViews();

        // Every setter must run before `doConnect`, so the connection opens with this room's
        // number, the websocket host and the cached user's token, id and number. If the service is
        // not running, the screen shows but no connection is attempted.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setSource(viewerSource);

            RoomService.getInstance().setNick(userCache.nickname);
            RoomService.getInstance().setAddress(ApiUrls.websocketHost);
            RoomService.getInstance().setRoomNumber(roomNumber);
            RoomService.getInstance().setToken(userCache.token);
            RoomService.getInstance().setUserId(userCache.userid);
            RoomService.getInstance().setUserNumber(userCache.usernumber);

            RoomService.getInstance().doConnect();

        }
    }

    /**
     * 恢复各视图：重新加载游戏页、恢复动画和滚动消息
     */
    private void pauseViews() {

        // Restores what `onPause` and `onStop` stopped: it reloads the game page, resumes the
        // luxury gift animation and restarts the marquee. The null checks let it run before or
        // after `bindViews`.
        if (webView != null) {
            webView.reloadWeb();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }

        if (marqueeTextView != null) {
            marqueeTextView.startMarquee();
        }


    }

    /**
     * 回收房间背景图资源
     */
    private void recycleBitmap() {
        // Called from `onDestroy` after `releaseViews`. Setting the field to `null` afterwards
        // makes a second call a no-op.
        if (roomBgBitmap != null) {
            if (!roomBgBitmap.isRecycled()) {
                roomBgBitmap.recycle();
            }
            roomBgBitmap = null;
        }
    }

    /**
     * Activity销毁时释放各视图资源
     */
    private void releaseViews() {

        // Releases each child view and removes its event-bus registration. Each view is
        // null-checked, so this also works when `onDestroy` follows a start that never bound the
        // views.
        if (giftView != null) {
            giftView.onDetach();
        }
        if (webView != null) {
            webView.destroyWeb();
        }

        if (msgView != null) {
            msgView.destroy();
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
        if (blackUserView != null) {
            blackUserView.unregisterBus();
        }
        if (adminUserView != null) {
            adminUserView.unregisterBus();
        }
        if (userCardView != null) {
            userCardView.unregisterEvents();
        }

        if (serviceRedPackView != null) {
            serviceRedPackView.pause();
        }

        if (redPackView != null) {
            redPackView.unregister();
        }
        if (roomUserListView != null) {
            roomUserListView.destroy();
        }

        if (guizuListView != null) {
            guizuListView.unregisterEventBus();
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
            marqueeTextView.stop();
        }
    }

    /**
     * 绑定所有UI组件的事件监听器
     * 包括按钮点击、触摸、面板交互、WebView回调等
     */
    private void bindListeners() {
        // Called once from `onSetListener`. Most child views are used here without null checks;
        // only `wanListView`, `pathImageView`, `renqiLayout` and `lqAdvListView` are guarded.
        closeImage.setOnClickListener(this);

        pointLayout.setOnClickListener(this);
        anchorLayout.setOnClickListener(this);

        // Like every service request in this class, the send is skipped when
        // `RoomService.isServiceRunning()` is `false`, so the action is dropped without any
        // message to the user.
        if (wanListView != null) {
            wanListView.setListener(new WanListView.WanListListener() {
                @Override
                public void onItemClick(WanItem item) {
                    super.onItemClick(item);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendWanFromUser(item.id);
                    }
                }
            });
        }

        shouHuIconView.setOnClickListener(this);
        // Routes raw touches on the overlay layer to `onTouch`, where they are turned into swipes.
        touchView.setOnTouchListener(this);
        if (pathImageView != null) {
            // The doodle panel opened by `playGiftAnimation`. Cancel brings back the controls that
            // call hid, and send passes the receiver, the drawn points, this room's `showid` and
            // the room number to the service.
            pathImageView.setListener(new PathImageTouchView.SendListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    showControls();
                }

                @Override
                public void onSend(String targetid, String targetname, List<DrawData> list) {
                    super.onSend(targetid, targetname, list);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendTuYaGiftMessage(
                                targetid, targetname,
                                userCache.userid, userCache.nickname,
                                "", roomInfo.showid, roomNumber, list);
                    }
                }
            });
        }

        if (renqiLayout != null) {
            renqiLayout.setOnClickListener(this);
        }
        if (lqAdvListView != null) {
            // Tapping a user in the ad list opens that user's card with no user number.
            lqAdvListView.setListener(new RoomLQAdvListView.LqAdvListener() {
                @Override
                public void onUserClick(String userid) {
                    super.onUserClick(userid);
                    showUserCard(userid, null);
                }
            });
        }

        // Buttons in the floating ad reuse the same entry points as the bottom icons and the
        // header icons: the game list, the noble list and the guard list.
        floatAdvView.setListener(new FloatAdvFL.FloatAdvListener() {
            @Override
            public void onOpenGame() {
                super.onOpenGame();
                showGameDialog();
            }

            @Override
            public void onOpenGuizu() {
                super.onOpenGuizu();
                showGuiZuDialog();
            }

            @Override
            public void onOpenShouhu() {
                super.onOpenShouhu();
                showGuardList();
            }
        });

        // Opening the guard panel starts the guard activity, and picking a user in the list opens
        // that user's card.
        shouHuListView.setListener(new AudioRoomListener() {
            @Override
            public void onPanelOpen() {
                super.onPanelOpen();
                openShouHuActivity();
            }

            @Override
            public void onUserIdSelected(String userid) {
                super.onUserIdSelected(userid);
                showUserCard(userid, null);
            }
        });

        // The noble list's refresh action opens the noble activity. Picking a user opens the card
        // and closes the list, so the card is not covered by it.
        guizuListView.setListener(new AudioRoomListener() {
            @Override
            public void onPanelRefresh() {
                super.onPanelRefresh();
                openGuiZuActivity();
            }

            @Override
            public void onUserIdSelected(String userid) {
                super.onUserIdSelected(userid);
                showUserCard(userid, null);
                // The list is hidden after the card is shown, in this order.
                guizuListView.hide();
            }
        });

        guizuIconView.setListener(new GuiZuIconView.OnIconClickListener() {
            @Override
            public void onIconClick() {
                super.onIconClick();
                showGuiZuDialog();
            }
        });

        roomUserListView.setListener(new RoomUserListRL.OnUserClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserCard(userid, null);
            }
        });

        // The share flag is sent as the string "1" or "0", together with the total amount, the
        // count and the message text.
        faHongBaoView.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSendService(String num, String totalPonit, boolean isshare, String content) {
                super.onSendService(num, totalPonit, isshare, content);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendRedPacket(roomNumber, totalPonit, num, isshare ? "1" : "0", content);
                }
            }
        });
        // The id is recorded before the grab request is sent. If the reply then comes back without
        // a sid, `onHbq` can still name this red pack.
        redPackView.setListener(new RedPackFramLayout.RedPackClickListener() {
            @Override
            public void onRedPackOpened(String redpackid) {
                lastRedPackId = redpackid;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendRedPacketGrab(roomNumber, redpackid, true);
                }
            }
        });
        // Same flow for red packs shown by the service view: the id is stored, then a grab is
        // requested.
        serviceRedPackView.setListener(new ServiceRedPackFramLayout.PackListener() {
            @Override
            public void onPackOpened(String redpackid) {
                lastRedPackId = redpackid;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendRedPacketGrab(roomNumber, redpackid, true);
                }
            }
        });

        // Tapping a user in this list sends `kickOut` for that user in this room.
        blackUserView.setListener(new BlackUserRL.BlackUserListener() {
            @Override
            public void onUserClick(String userid) {
                super.onUserClick(userid);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().kickOut(roomNumber, userid);
                }
            }
        });

        // Tapping a user in the admin list sends `sendSetAdmin` for that user.
        adminUserView.setListener(new AdminUserRL.AdminUserListener() {
            @Override
            public void onUserClick(String userid) {
                super.onUserClick(userid);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendSetAdmin(roomNumber, userid);
                }
            }
        });

        // Card actions: `onAt` pre-fills the input, `onManage` opens the manage dialog with the
        // user's ban and broadcast flags, `onPrivateChat` opens chat, and `onGift` targets the
        // gift panel. The info, number, avatar and enter-room actions only call `super`.
        userCardView.setListener(new UserCardRL.CardListener() {
            @Override
            public void onAt(String userid, String usernumber) {
                super.onAt(userid, usernumber);
                // For user number 1234 the input becomes "@1234 " with a trailing space, then the
                // keyboard opens.
                roomEditView.setText("@" + usernumber + " ");
                roomEditView.showInput();
            }

            @Override
            public void onUserInfoClick(String userid, String usernumber, String followStatus) {
                super.onUserInfoClick(userid, usernumber, followStatus);

            }

            @Override
            public void onManage(String userid, boolean isban, boolean isjinbo) {
                super.onManage(userid, isban, isjinbo);
                showUserDialog(userid, isban, isjinbo);
            }

            @Override
            public void onUserNumberAction(String userid) {
                super.onUserNumberAction(userid);

            }

            @Override
            public void onPrivateChat(String touserid, String tonumber) {
                super.onPrivateChat(touserid, tonumber);
                openChatActivity(touserid, tonumber);
            }

            @Override
            public void onGift(String userid, String usernumber) {
                super.onGift(userid, usernumber);

                // The receiver is set before `onBottomIconTapDown` opens the panel, so the open
                // panel already targets this user.
                giftView.setToUser(userid, usernumber);
                onBottomIconTapDown();
            }

            @Override
            public void onAvatarClick(String userid) {
                super.onAvatarClick(userid);

            }

            @Override
            public void onEnterRoomClick(String usernumber) {
                super.onEnterRoomClick(usernumber);

            }
        });

        // Jumps only when the item names a room and that room differs from the current one.
        // Tapping a fly message that belongs to this room does nothing.
        flyMsgView.setListener(new NormalFlyMsgView.FlyMsgClickListener() {
            @Override
            public void onItemClick(FlyMsgItem item) {
                //点击了
                if (!StringUtil.isEmptyOrNull(item.skiproomnumber)) {
                    if (!roomNumber.equals(item.skiproomnumber)) {
                        skipToRoom(item.skiproomnumber);
                    }
                }
            }
        });

        // Swipe callbacks from the game page feed the same move and snap handlers as `onTouch`.
        // Web `onSwipeUpMove`/`onSwipeUpEnd` map to `moveVertical`/`handleVerticalScroll`, and the
        // `Down` pair maps to `moveVerticalDown`/`handleVerticalSwipeDown`. While the game is
        // aligned to the top, vertical callbacks are ignored.
        webView.setListener(new RoomWebRL.RoomWebListener() {
            @Override
            public void onTouchStart() {
                // Any touch that starts in the game closes the input bar if it is open.
                hideEditView();
            }

            @Override
            public void onGiftSend(String id) {
                super.onGiftSend(id);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGift(id, 1, 1, roomInfo.userid, "",
                            userCache.userid, userCache.nickname, "",
                            roomInfo.showid, roomNumber);
                }

            }

            @Override
            public void onGiftChosen(String id) {
                super.onGiftChosen(id);
                // Plays the chosen gift's animation locally at once; no request is sent here.
                luxGiftView.playGiftNow(id, true);
            }

            @Override
            public void onChatClick() {
                roomEditView.showInput();
            }

            // Lifts the bottom icons and the message list by the game height and collapses the
            // gift panel if it has been measured. It then shows the controls and marks the bottom
            // panel as expanded (`bottomPanelShown` = `false`). Nothing happens when the game is
            // aligned to the top.
            @Override
            public void onBottomShown() {
                if (webView.isAlignTop()) {
                    return;
                }
                bottomIconView.showGiftMode();
                bottomIconView.animateTranslationY(-webView.getGameHeight(), animDuration);
                msgView.slideY(-webView.getGameHeight(), animDuration);
                // A height of 0 means the gift panel has not been measured yet, so there is no
                // animation to a closed offset.
                if (giftView.getViewHeight() != 0) {
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
                showControls();
                bottomPanelShown = false;

            }

            // The game takes over the touch area. Icons and messages drop back to offset 0 and the
            // overlay controls are hidden. The bottom panel is marked collapsed, and the game is
            // marked as not pushed aside.
            @Override
            public void onTouchShown() {
                bottomIconView.showGiftMode();
                bottomIconView.animateTranslationY(0, animDuration);
                msgView.slideY(0, animDuration);
                if (giftView.getViewHeight() != 0) {
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
                hideViews();
                bottomPanelShown = true;
                gamePanelShown = false;
            }

            // Returns icons and messages to offset 0 and shows the controls again, leaving the
            // bottom panel marked collapsed.
            @Override
            public void onHidden() {
                bottomIconView.showGiftMode();
                bottomIconView.animateTranslationY(0, animDuration);
                msgView.slideY(0, animDuration);
                showControls();
                bottomPanelShown = true;
            }

            @Override
            public void onCloseClick() {
                finish();
            }

            // Vertical end callbacks are ignored while the game is aligned to the top, matching
            // the move callbacks below.
            @Override
            public void onSwipeUpEnd(float offy, float offtime, ArrayList<Touch> touches) {
                if (webView.isAlignTop()) {
                    return;
                }
                handleVerticalScroll(offy, offtime, touches);
            }

            @Override
            public void onSwipeRightEnd(float offx, float offtime, ArrayList<Touch> touches) {
                // The horizontal distance, gesture time and points are forwarded here.
                handleHorizontalScrollRight(offx, offtime, touches);
            }

            // Forwards the web view's downward-named swipe end to the handler that opens the
            // bottom panel.
            @Override
            public void onSwipeDownEnd(float offy, float offtime, ArrayList<Touch> touches) {
                if (webView.isAlignTop()) {
                    return;
                }
                handleVerticalSwipeDown(offy, offtime, touches);
            }

            // `resetGiftOffset` calls the swipe handler with no gesture data, which opens the gift
            // panel if it is collapsed.
            @Override
            public void onGiftClick() {
                resetGiftOffset();
            }

            // Lets the expanded layout follow the finger, using the same `moveVertical` path as a
            // downward swipe on `touchView`.
            @Override
            public void onSwipeUpMove(float offy) {
                if (webView.isAlignTop()) {
                    return;
                }
                moveVertical(offy);
            }

            // Lets the collapsed layout follow the finger, using the same `moveVerticalDown` path
            // as an upward swipe on `touchView`.
            @Override
            public void onSwipeDownMove(float offy) {
                if (webView.isAlignTop()) {
                    return;
                }
                moveVerticalDown(offy);
            }
        });

        // Mic, video and music-share taps only call `super`. The arrow toggles the bottom panel,
        // the gift icon goes through `onBottomIconTapUp`, and the game icon goes through
        // `onBottomIconTapDown`.
        bottomIconView.setListener(new RoomBottomIconView.BottomIconListener() {
            @Override
            public void onArrowClick() {
                super.onArrowClick();
                // Flips between collapsed and expanded according to `bottomPanelShown`.
                toggleBottomPanel();
            }

            @Override
            public void onEditClick() {
                super.onEditClick();
                // The panel is collapsed before the input opens, so the keyboard offset in the
                // keyboard listener starts from the resting layout.
                resetVerticalOffset();
                roomEditView.showInput();
            }

            @Override
            public void onGiftClick() {
                super.onGiftClick();
                onBottomIconTapUp();
            }

            @Override
            public void onGameClick() {
                super.onGameClick();
                onBottomIconTapDown();
            }

            @Override
            public void onAdvClick() {
                super.onAdvClick();
                showLqAdvList();
            }

            @Override
            public void onMicClick() {
                super.onMicClick();
            }

            @Override
            public void onVideoClick() {
                super.onVideoClick();
            }

            @Override
            public void onMusicShareClick() {
                super.onMusicShareClick();
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                showMoreFunctions();
            }

            @Override
            public void onPrivateClick() {
                super.onPrivateClick();
                openPrivateRoom();
            }

            @Override
            public void onShareClick() {
                super.onShareClick();
                shareRoom();
            }

            @Override
            public void onWanClick() {
                super.onWanClick();
                refreshWanList();
            }
        });


        msgView.setListener(new RoomMsgRL.UserClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserCard(userid, null);
            }
        });

        // Gift panel callbacks: the red pack button opens the send panel, ordinary gifts go to the
        // service, and doodle gifts open the drawing panel instead of being sent directly.
        giftView.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onHongbao() {
                super.onHongbao();
                showRedPackPanel();
            }

            @Override
            public void onSendGift(String starid, String staruser, String giftid, int count, int combo, String extra, String gift_ver) {
                super.onSendGift(starid, staruser, giftid, count, combo, extra, gift_ver);
                // An empty receiver id or name falls back to the anchor. For example, an empty
                // `starid` sends the gift to `roomInfo.userid`.
                String roomid = StringUtil.isEmptyOrNull(starid) ? roomInfo.userid : starid;
                String from = StringUtil.isEmptyOrNull(staruser) ? roomInfo.nickname : staruser;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGift(giftid, count, combo, roomid, from, userCache.userid, userCache.nickname, "", roomInfo.showid, roomNumber);
                }
            }

            @Override
            public void onTuyaGift(Gift gift, String startid, String starNickName, ArrayList<GiftReceUser> users) {
                super.onTuyaGift(gift, startid, starNickName, users);
                playGiftAnimation(gift, startid, starNickName, users);
            }
        });


        // Keeps the input bar and the chat list above the soft keyboard, then puts them back when
        // it closes.
        editParent.setEditListener(new SoftKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                roomEditView.setEditBottom(0);
                msgView.setOffsetY(0);
                // When the keyboard hides while a game is showing and the game is not aligned to
                // the top, `resetGiftOffset` reopens the bottom panel.
                if (webView.isGameShowing()) {
                    if (webView.isAlignTop()) {
                        return;
                    }

                    resetGiftOffset();
                }
            }

            @Override
            public void onKeyboardShown(int i) {
                super.onKeyboardShown(i);

                // `i` is the keyboard height in pixels, and the input bar is raised by exactly
                // that much.
                roomEditView.setEditBottom(i);
                // The list moves up by the keyboard height, less the extra height of the input bar
                // over the icon bar. For i = 600, an input height of 120 and an icon height of
                // 100, the offset is -600 + 20 = -580.
                msgView.setOffsetY(-i + (roomEditView.getViewHeight() - bottomIconView.getViewHeight()));
            }
        });

        // Four send modes map to four service calls. `onSendPub` calls `sendDefaultGift`,
        // `onSendSkip` calls `sendLargeGift`, `onSendLaba` calls `sendChatMessage`, and
        // `onSendDanmu` calls `sendSmallGift`.
        roomEditView.setListener(new RoomEditView.SendListener() {
            @Override
            public void onSendPub(String msg) {
                super.onSendPub(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendDefaultGift(roomInfo.userid, roomInfo.nickname, userCache.userid, userCache.nickname, msg, roomInfo.showid, roomNumber);
                }

            }

            @Override
            public void onSendSkip(String msg) {
                super.onSendSkip(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendLargeGift(roomInfo.userid, roomInfo.nickname, userCache.userid, userCache.nickname, msg, roomInfo.showid, roomNumber);
                }

            }

            @Override
            public void onSendLaba(String msg) {
                super.onSendLaba(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendChatMessage(msg);
                }

            }

            @Override
            public void onSendDanmu(String msg) {
                super.onSendDanmu(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendSmallGift(roomInfo.userid, roomInfo.nickname, userCache.userid, userCache.nickname, msg, roomInfo.showid, roomNumber);
                }

            }
        });

    }

    /**
     * 在后台线程加载房间背景图
     */
    private void loadScreenBg() {
        // Decodes the background on a pool thread and stores it in `roomBgBitmap`. It then posts
        // `ScreenBgBitmapData`, so `onCloseBitmapData` sets the image on the main thread after the
        // bitmap is ready.
        ExecutorService executorService = getExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The decoded bitmap replaces the field without recycling a previous one.
                // `recycleBitmap` frees only the value stored at `onDestroy` time.
                roomBgBitmap = BitmapUtil.resToBitmap(getResources(),
                        R.drawable.room_common_bg);
                //发出事件通知显示图片
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }

    /**
     * 显示提示弹窗
     * @param msg 提示内容
     */
    public void showTip(String msg) {
        // The dialog is created on first use and then reused, so each call only swaps the text.
        if (tipDialog == null) {
            tipDialog = new TipCommonDialog(this);
        }
        tipDialog.setTip(msg);
        tipDialog.show();
    }

    /**
     * 直播间初始化
     * 服务模式下第二次调用时才初始化
     */
    private void initRoom() {
        // In service mode, both onActivityReady and onRoomReady increment initCount.
        // Whichever of the two arrives second runs initRoomService, so the views are initialised
        // only once the cached user and the service are both available. Without the service,
        // initialisation runs immediately.
        if (RoomService.enabled) {
            initCount++;
            if (initCount > 1) {
                initRoomService();
            }
        } else {
            // Without service mode there is no wait for `onRoomReady`, so setup starts at once.
            initRoomService();
        }
    }

    /**
     * 处理房管列表
     */
    private void hideAdminPanel() {
        // Asks `roomHelper` to load the list for this room into `adminIds`, then shows the admin
        // view with `false`. It is reached from both the manage dialog's admin-list action and the
        // function dialog's close action.
        roomHelper.loadGuardList(adminIds, roomNumber);
        adminUserView.show(false);
    }

    /**
     * 页面恢复时的回调
     * 通过resumeCount决定是否恢复各视图
     */
    @Override
    protected void onPageResume() {
        super.onPageResume();
        // In service mode the resume counter is shared with `onRoomReady`. For example, the first
        // `onPageResume` makes it 1 and is skipped, then `onRoomReady` makes it 2 and restores the
        // views. Every later resume restores them again, but only while the service is running.
        if (RoomService.enabled) {
            resumeCount++;
            if (RoomService.isServiceRunning() && resumeCount > 1) {
                pauseViews();
            }
        } else {
            pauseViews();
        }

    }

    /**
     * 处理系统消息
     * 需要弹出提示时发送事件到UI层显示
     */
    @Override
    public void onSysInfo(SYSInfo sysinfo) {
        super.onSysInfo(sysinfo);
        // Tips that need a dialog travel through EventBus to `onSysInfoData`, which shows the
        // dialog on the main thread. The `SysInfoData` instance is reused, and its tip text is
        // overwritten before each post.
        if (sysinfo.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = sysinfo.getMsg();
            EventBus.getDefault().post(sysInfoData);

        } else {
            // System messages without a tip only go into the chat list.
            msgView.addSysMsg(sysinfo);
        }

    }

    /**
     * 接收警告信息，显示在聊天列表
     */
    @Override
    public void onAlert(AlertInfo alertInfo) {
        super.onAlert(alertInfo);
        msgView.addAlertMsg(alertInfo);
    }

    @Override
    public void onVerbose(VerboseInfo alertInfo) {
        super.onVerbose(alertInfo);
        msgView.addVerboseMsg(alertInfo);
    }

    /**
     * 贵族人数更新回调
     */
    @Override
    public void onCount(String count) {
        // Stores the noble count in the shared UI event and posts it. The noble list refreshes
        // only if it is currently visible.
        super.onCount(count);
        getRoomUIInfoChangeData().guizunum = count;
        getRoomUIInfoChangeData().post();
        guizuListView.refreshIfShowing();
    }

    /**
     * 点赞消息回调，显示点赞飘动画
     */
    @Override
    public void onSkk(SKKInfo skkInfo) {
        // Adds the like to the chat list and posts the shared like event, so one heart floats up
        // per message.
        super.onSkk(skkInfo);
        msgView.addSkkMsg(skkInfo);
        EventBus.getDefault().post(dianZanData);
    }

    /**
     * 接收礼物消息，同时更新余额
     */
    @Override
    public void onGift(SGGInfo giftinfo) {
        // Balances are updated for every gift message, before the validity check. Only valid gifts
        // reach the showing view, the luxury player and the chat list.
        super.onGift(giftinfo);
        updateBalance(giftinfo.getFromid(), giftinfo.getFromyue(), giftinfo.getFrombalance2(), giftinfo.getToid(), giftinfo.getToyue(), giftinfo.getTopoint());
        // Doodle gifts are kept out of `playSggGift`, even when they count as luxury gifts.
        if (giftinfo.isValiedGift()) {
            showingGiftView.addGift(giftinfo);
            if (giftinfo.isLuxGift()) {
                if (!giftinfo.isTuYaGift()) {
                    luxGiftView.playSggGift(giftinfo);
                }

            }
            msgView.addGiftMsg(giftinfo);
        }

    }

    /**
     * 接收红包消息，更新余额
     */
    @Override
    public void onHbfRain(HBFInfo hbfInfo) {
        // Only the sender's balance can change here, because the receiver and point arguments are
        // empty. The fly message is posted for every red pack, while the falling pack and the chat
        // line appear only when it belongs to this room.
        super.onHbfRain(hbfInfo);
        updateBalance(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        postHongBaoFlyMsg(hbfInfo);
        if (roomNumber.equals(hbfInfo.getRoomnumber())) {
            serviceRedPackView.postPack(hbfInfo);
            msgView.addHbfMsg(hbfInfo);
        }

    }

    /**
     * 接收SFM飞屏消息，更新余额
     */
    @Override
    public void onSfm(SFMInfo sfmInfo) {
        super.onSfm(sfmInfo);
        // The receiver id is filled only for messages from this room. For another room it stays
        // empty, so the anchor's points here are left alone.
        String roomid = "";
        if (roomNumber.equals(sfmInfo.getRoomnumber())) {
            roomid = roomInfo.userid;
        }
        // The second sender balance is passed as `null`, so `balance2` in the user cache keeps its
        // value.
        updateBalance(sfmInfo.getFromid(), sfmInfo.getFromyue(), null, roomid, sfmInfo.getToyue(), sfmInfo.getTopoint());
        postSfmFlyMsg(sfmInfo);
        msgView.addSfmMsg(sfmInfo);
    }

    /**
     * 接收SAN飞屏消息，更新余额
     */
    @Override
    public void onSan(SANInfo sanInfo) {
        super.onSan(sanInfo);
        // Same rule as onSfm: the receiver id is filled only for messages from this room.
        String roomid = "";
        if (roomNumber.equals(sanInfo.getRoomnumber())) {
            roomid = roomInfo.userid;
        }
        // Passes the same arguments as `onSfm`: the sender's balance, the receiver filled only for
        // this room, and the receiver's balance and points.
        updateBalance(sanInfo.getFromid(), sanInfo.getFromyue(), null, roomid, sanInfo.getToyue(), sanInfo.getTopoint());
        postSanFlyMsg(sanInfo);
        msgView.addSanMsg(sanInfo);
    }

    @Override
    protected void onRoomServiceDisconnected() {
        super.onRoomServiceDisconnected();
    }

    /**
     * 500毫秒后隐藏封面图
     */
    private void hideCoverDelayed() {
        // Hides the cover 500 ms after the call, on the main thread through `postDelayed`.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * 加载房间封面图
     */
    private void loadCover() {

        // The cover is made visible as soon as loading starts; it stays visible until some code
        // hides it.
        GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(roomInfo.upload_cover));
        coverImage.setVisibility(View.VISIBLE);

    }

    /**
     * 获取用户缓存并初始化直播间
     */
    @Override
    protected void onActivityReady(Bundle arg0) {
        // The user cache must be read before `initRoom`, because `initRoomService` reads the
        // nickname, token, id and number from it.
        userCache = UserCache.getInstance().getCache();
        initRoom();

    }

    /**
     * 显示发红包面板
     */
    private void showRedPackPanel() {
        // Opens the send-red-pack panel with this activity and the current user cache.
        faHongBaoView.show(this, userCache);

    }

    /**
     * 显示游戏列表弹窗
     */
    private void showGameDialog() {
        // The dialog and its selection listener are created once and then reused. Each selection
        // rewrites the game fields of `roomInfo`, and `webView.setRoomInfo` applies them.
        if (gameListDialog == null) {
            gameListDialog = new GameListDialog(this);
            gameListDialog.setOnGameSelectedListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem game) {
                    // A full-screen game fills `game_url`, clears `bottom_url`, and sets both the
                    // height and `touch_height`. A bottom game clears `game_url` and fills
                    // `bottom_url`, leaving `touch_height` as it was.
                    if (game.isFullScreenGame()) {
                        roomInfo.game_url = game.getRealGameUrl(userCache.token, userCache.userid, userCache.usernumber, roomNumber);
                        roomInfo.bottom_url = "";
                        roomInfo.bottom_url_height = game.height;
                        roomInfo.touch_height = game.touch_height;
                    } else {
                        roomInfo.game_url = "";
                        roomInfo.bottom_url = game.getRealGameUrl(userCache.token, userCache.userid, userCache.usernumber, roomNumber);
                        roomInfo.bottom_url_height = game.height;

                    }
                    // Only this call pushes the new game layout to the web view; changing
                    // `roomInfo` alone does not.
                    webView.setRoomInfo(roomInfo);

                }
            });


        }
        // The room number is set on every show, not only on creation.
        gameListDialog.setRoomNumber(roomNumber);
        gameListDialog.show();
    }

    /**
     * 显示房间管理弹窗
     * @param userid 目标用户ID
     * @param isban  禁言状态
     * @param isjinbo 禁播状态
     */
    private void showUserDialog(String userid, boolean isban, boolean isjinbo) {
        // The dialog and its listener are built on first use. User id, ban and broadcast flags,
        // the admin list and the owner flag are reset before every show, so the dialog never keeps
        // an earlier user's state.
        if (roomManageDialog == null) {
            roomManageDialog = new RoomManageDialog(this);
            roomManageDialog.setListener(new RoomManageDialog.ManageListener() {
                @Override
                public void onClose() {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendEndMessage();
                    }
                }

                @Override
                public void onSwitchChat(String userid) {
                    super.onSwitchChat(userid);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendSwitchChat(roomNumber, userid);
                    }
                }

                @Override
                public void onAdminList() {
                    super.onAdminList();
                    hideAdminPanel();
                }

                @Override
                public void onBlackList() {
                    super.onBlackList();
                    initBlackUserList();
                }

                @Override
                public void onSetAdmin(String userid, boolean b) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendSetAdmin(roomNumber, userid);
                    }
                }

                @Override
                public void onKick(String userid) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().kickOut(roomNumber, userid);
                    }
                }
            });
        }
        // These per-user values must be set before `show()`, because the dialog object is shared
        // between users.
        roomManageDialog.setUserId(userid);
        roomManageDialog.setBan(isban);
        roomManageDialog.setJinbo(isjinbo);
        roomManageDialog.setAdmins(adminIds);
        // Uses whether the current user owns the room, not whether the target user is the anchor.
        roomManageDialog.setAnchor(isCurrentUserOwner());
        roomManageDialog.show();
    }

    /**
     * 显示贵族列表
     */
    private void showGuiZuDialog() {
        guizuListView.showGuiZuList(roomNumber);
    }

    /**
     * 显示红包结果弹窗，可跳转分享
     */
    private void showShareDialog() {
        // The confirm listener is attached once. The red pack shown comes from `pendingHbq` at the
        // moment of each show.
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
                    // Mode 5 and the room number, title and anchor nickname are passed to the
                    // share chooser. Its result returns as `RedPackShareResult` to
                    // `onRedPackShared`.
                    ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(GameRoomActivity.this, intent);
                }
            });
        }
        // The dialog shows the most recent grab result of the current user.
        hongbaoResultDialog.setHbqInfo(pendingHbq);
        hongbaoResultDialog.show();
    }

    /**
     * The current user's latest grab result. `onHbq` writes it, and it is read by
     * `showShareDialog` and by `onRedPackShared` on an EventBus background thread.
     */
    private HBQInfo pendingHbq;

    /**
      * 接收抢红包消息，当前用户抢到时弹出结果弹窗
      */
    @Override
    public void onHbq(HBQInfo hbqInfo) {
        super.onHbq(hbqInfo);
        // Grabs by other users are ignored here; only the current user's own result opens the
        // dialog.
        if (hbqInfo.getUserid().equals(userCache.userid)) {
            pendingHbq = hbqInfo;
            // If the grab reply carries no sid, the red pack id recorded by the last red pack click
            // is used. This lets the later share confirmation name the red pack.
            if (StringUtil.isEmptyOrNull(hbqInfo.sid)) {
                pendingHbq.sid = lastRedPackId;
            }
            // The dialog must be shown on the UI thread, so it is posted there with
            // `runOnUiThread`.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });

        }
    }

    /**
     * 处理抢红包结果
     * 将红包数额加到本地余额并显示提示
     */
    private void onHongBaoGrabbed(HBQInfo hbqInfo) {
        // Adds the grabbed amount to the cached balance, then writes a notice into the chat list.
        // `onRedPackShared` reaches it with status 1.
        if (hbqInfo.getUserid().equals(userCache.userid)) {
            // A balance or amount that fails to parse counts as 0. For example, "500" plus "30"
            // gives "530", while "abc" plus "30" gives "30".
            long total = 0;
            try {
                total = Long.parseLong(userCache.balance);
            } catch (Exception e) {
            }
            long add = 0;
            try {
                add = Long.parseLong(hbqInfo.getGet());

            } catch (Exception e) {
            }
            // Passes the new total as the sender balance with an empty receiver, so only the
            // user's own balance and listeners are refreshed.
            updateBalance(hbqInfo.getUserid(), String.valueOf(total + add), null, "", "", "");
        }
        // The shared `VerboseInfo` object is overwritten with the formatted text. The text is
        // built from the grabber's name, the amount and the balance name held in `TxtCache`.
        getVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), hbqInfo.getUsername(), hbqInfo.getGet(), TxtCache.getCache(getApplication()).balance_name));
        msgView.addVerboseMsg(getVerboseInfo());
    }

    /**
     * 显示广告列表
     */
    private void showLqAdvList() {
        // The ad list opens for the anchor's user id.
        if (lqAdvListView != null) {
            lqAdvListView.show(roomInfo.userid);
        }
    }

    /**
     * 打开私密房间页面
     */
    private void openPrivateRoom() {
        // Starts the private room page with no extras.
        ActivityRegistry.createActivity("ROOMPRIVATEACTIVITY")
                .start(GameRoomActivity.this, null);
    }

    /**
     * 显示更多功能弹窗（动画/音乐/游戏等开关）
     */
    private void showMoreFunctions() {
        // The dialog is opened as a viewer (`setAnchor(false)`). Its toggles act directly on
        // `luxGiftView`, and its close action opens the admin panel through `hideAdminPanel`.
        if (moreFunctionDialog == null) {
            moreFunctionDialog = new RoomFunctionDialog(this);
            // Created once; the listener below stays attached to this instance for the life of the
            // activity.
            moreFunctionDialog.setAnchor(false);
            moreFunctionDialog.setListener(new RoomFunctionDialog.FunctionListener() {
                @Override
                public void onExtraA() {
                    super.onExtraA();
                }

                @Override
                public void onCloseClick() {
                    super.onCloseClick();
                    hideAdminPanel();
                }

                @Override
                public void onMicChanged(boolean isOpen) {
                    super.onMicChanged(isOpen);
                }

                @Override
                public void onAnimateClick() {
                    super.onAnimateClick();
                    // The flag is flipped first and then read back. The toast and the dialog
                    // switch therefore show the new state: for example, enabled → disabled gives
                    // the second toast, `ROOM_tip_14`.
                    luxGiftView.setAnimationEnabled(!luxGiftView.getAnimationEnabled());
                    if (luxGiftView.getAnimationEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_13));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_14));
                    }
                    moreFunctionDialog.setAnimateOn(luxGiftView.getAnimationEnabled());// 同步动画开关状态到更多功能弹窗
                }

                @Override
                public void onGameClick() {
                    super.onGameClick();
                    showGameDialog();
                }

                @Override
                public void onMusicClick() {
                    super.onMusicClick();
                    luxGiftView.setMusicEnabled(!luxGiftView.getMusicEnabled());
                    if (luxGiftView.getMusicEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_11));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_12));
                    }
                    moreFunctionDialog.setMusicOn(luxGiftView.getMusicEnabled());// 同步音乐开关状态到更多功能弹窗
                }
            });

        }
        // The switches are re-synced on every show, since the flags of `luxGiftView` can change
        // between openings.
        moreFunctionDialog.setMusicOn(luxGiftView.getMusicEnabled());// 同步音乐开关状态（打开时）
        moreFunctionDialog.setAnimateOn(luxGiftView.getAnimationEnabled());// 同步动画开关状态（打开时）
        moreFunctionDialog.show();
    }

    /**
     * 打开房间排行榜页面
     */
    private void openRoomRank() {
        // The rank page receives the anchor's user id.
        Intent intent = new Intent();
        intent.putExtra("USERID", roomInfo.userid);
        ActivityRegistry.createActivity("ROOMRANKACTIVITY")
                .start(GameRoomActivity.this, intent);
    }

    /**
     * 显示所有控件
     */
    private void showControls() {
        // Shows the same set of controls that `hideViews` hides and that `translateViews` and
        // `translateAllX` move. An overlay control added to one of these four lists needs adding
        // to all four, or it will drift out of step during swipes.
        anchorLayout.setVisibility(View.VISIBLE);
        shouHuIconView.setVisibility(View.VISIBLE);
        guizuIconView.setVisibility(View.VISIBLE);
        roomUserListView.setVisibility(View.VISIBLE);
        bottomIconView.showContent();
        msgView.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.VISIBLE);
        roomNumberLayout.setVisibility(View.VISIBLE);
        if (renqiLayout != null) {
            renqiLayout.setVisibility(View.VISIBLE);
        }

        floatAdvView.setVisibility(View.VISIBLE);
        pointLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示守护列表
     */
    private void showGuardList() {

        // Opens the guard list for this room.
        shouHuListView.showForRoom(roomNumber);
    }

    /**
     * 开始涂鸦礼物绘制
     * @param gift  礼物对象
     * @param starid 接收用户ID
     * @param starNickName 接收用户昵称
     * @param users 接收用户列表
     */
    private void playGiftAnimation(Gift gift, String starid, String starNickName, ArrayList<GiftReceUser> users) {
        // Without a doodle view the call does nothing. Otherwise the bottom panel is collapsed and
        // the controls are hidden before the drawing panel opens, and `onCancel` in
        // `bindListeners` brings the controls back.
        if (pathImageView == null) {
            return;
        }
        // All-zero arguments take the collapse path of `handleVerticalScroll`.
        resetVerticalOffset();
        hideViews();
        pathImageView.showPanel(gift, starid, starNickName, users);
    }

    /**
     * 显示用户卡片弹窗
     * @param userid 用户ID
     * @param usernumber 用户号码
     */
    private void showUserCard(String userid, String usernumber) {
        // The card's context (room, admin list, activity, not-mic, not-audio) is refreshed on each
        // call before it is shown.
        userCardView.setUserId(userid);
        userCardView.setUserNumber(usernumber);
        userCardView.setIsMicUser(false);
        userCardView.setRoomNumber(roomNumber);
        userCardView.setAdmins(adminIds);
        userCardView.setActivity(this);
        userCardView.setIsAudioRoom(false);

        // Anchor status is decided by user id when one is given, otherwise by user number.
        if (!StringUtil.isEmptyOrNull(userid)) {
            userCardView.setIsAnchor(userid.equals(roomInfo.userid));
        } else if (!StringUtil.isEmptyOrNull(usernumber)) {
            userCardView.setIsAnchor(usernumber.equals(roomInfo.usernumber));
        }

        userCardView.showCard();

    }

    /**
     * 显示玩法列表
     */
    private void refreshWanList() {
        // Opens the play list in non-anchor mode for this room.
        if (wanListView != null) {
            wanListView.show(false, roomNumber);
        }
    }

    /**
     * 记录触摸点坐标和时间戳，供滑动手势识别
     * @param event 触摸事件
     */
    private void addTouchPoint(MotionEvent event) {
        // The list is created on the first touch and reused afterwards.
        if (touchPoints == null) {
            touchPoints = new ArrayList<>();
        }
        // Each point stores x, y and the current time in milliseconds.
        touchPoints.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * 跳转到其他直播间
     * @param roomnum 目标房间号
     */
    private void skipToRoom(String roomnum) {
        // The current room's service is released before the next room starts. The intent carries
        // the quick-skip flag and marks the source as a fly message.
        releaseRoomService();
        Intent in = new Intent();
        in.putExtra("ROOMNUMBER", roomnum);
        in.putExtra("ROOMQUICKSKIP", true);
        in.putExtra("VIEWERSOURCE", getResources().getString(R.string.viewer_source_flymsg));
        WatchLiveActivity.start(GameRoomActivity.this, in);
    }

    /**
     * 以动画横向平移所有控件
     * @param offset 平移像素值
     * @param duration 动画时长
     */
    private void translateViews(float offset, long duration) {
        // Animated counterpart of `translateAllX`. The snap handlers use it when a gesture ends,
        // while `translateAllX` follows the finger during `ACTION_MOVE`.
        anchorLayout.animate().translationX(offset).setDuration(duration);
        shouHuIconView.animate().translationX(offset).setDuration(duration);
        guizuIconView.animate().translationX(offset).setDuration(duration);
        roomUserListView.animate().translationX(offset).setDuration(duration);
        bottomIconView.animateTranslationX(offset, duration);
        msgView.slideX(offset, duration);
        closeImage.animate().translationX(offset).setDuration(duration);
        roomNumberLayout.animate().translationX(offset).setDuration(duration);
        if (renqiLayout != null) {
            renqiLayout.animate().translationX(offset).setDuration(duration);
        }

        floatAdvView.animate().translationX(offset).setDuration(duration);
        pointLayout.animate().translationX(offset).setDuration(duration);
    }

    /**
     * 启动 GameRoomActivity
     * @param context 上下文
     * @param in 可选Intent（携带roomnumber等参数）
     */
    public static void start(Context context, Intent in) {
        // With no intent, it builds an explicit one for this activity.
        if (in == null) {
            in = new Intent(context, GameRoomActivity.class);
        } else {
            // An existing intent keeps its extras, such as the room number, and only has its
            // target class set.
            in.setClass(context, GameRoomActivity.class);
        }
        context.startActivity(in);
    }

    /**
     * 隐藏输入面板
     */
    private void hideEditView() {
        // The input is hidden only if it is showing.
        if (roomEditView.isEditShowing()) {
            roomEditView.hideInput();
        }

    }

    private AlertInfo alertInfo;

    /**
     * 获取警告信息对象（懒加载）
     * @return AlertInfo对象
     */
    private AlertInfo getAlertInfo() {
        // Created on first use; the single instance is then shared.
        if (alertInfo == null) {
            alertInfo = new AlertInfo();
        }
        return alertInfo;
    }

    private VerboseInfo verboseInfo;

    /**
     * 获取提示信息对象（懒加载）
     * @return VerboseInfo对象
     */
    private VerboseInfo getVerboseInfo() {
        // A single instance is reused, so each caller overwrites its message before adding it to
        // the chat list.
        if (verboseInfo == null) {
            verboseInfo = new VerboseInfo();
        }
        return verboseInfo;
    }

    /**
     * 根据用户ID更新本地余额
     * 并通过EventBus通知其他组件
     * @param fromuserid 送出用户ID
     * @param frombalance 送出用户余额
     * @param frombalance2 送出用户第二余额
     * @param touserid 接收用户ID
     * @param tobalance 接收用户余额
     * @param topoint 接收用户点数
     */
    private void updateBalance(String fromuserid, String frombalance, String frombalance2, String touserid, String tobalance, String topoint) {
        // The sender match is checked first and wins. If the current user both sent and received,
        // only the sender branch runs. For example, with userid "7", fromuserid "7" and touserid
        // "9", the balance becomes `frombalance`. The anchor's points are checked independently of
        // both branches.
        if (fromuserid.equals(userCache.userid)) {
            userCache.balance = frombalance;
            if (!StringUtil.isEmptyOrNull(frombalance2)) {
                userCache.balance2 = frombalance2;
            }
            // The sender branch refreshes both the game page and the gift panel, while the
            // receiver branch refreshes only the game page.
            EventBus.getDefault().post(getNotifyUserData());
            webView.refreshBalance();
            giftView.refreshBalance();
        } else if (touserid.equals(userCache.userid)) {
            userCache.balance = tobalance;
            EventBus.getDefault().post(getNotifyUserData());
            webView.refreshBalance();
        }
        // Anchor points change only when the receiver is the anchor and `topoint` is not empty;
        // the new value then reaches the UI through the shared event.
        if (touserid.equals(roomInfo.userid)) {//更新主播点数
            if (!StringUtil.isEmptyOrNull(topoint)) {
                roomInfo.totalpoint = topoint;
                getRoomUIInfoChangeData().roompoint = topoint;
                getRoomUIInfoChangeData().post();
            }
        }
    }

    /**
     * Reuses one event object but points it at the current user cache on every call.
     */
    private NotifyUserData getNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        // Refreshed on every call, so subscribers always see the user cache this activity holds
        // now.
        notifyUserData.userCache = userCache;
        return notifyUserData;
    }

    /**
     * 获取主播离开数据对象（懒加载）
     * @return AnchorLeaveData对象
     */
    private AnchorLeaveData getAnchorLeaveData() {
        // Created on first use and then reused.
        if (anchorLeaveData == null) {
            anchorLeaveData = new AnchorLeaveData();
        }
        return anchorLeaveData;
    }

    /**
     * 重置触摸状态
     * 清空滑动轨迹点列表，重置手势状态标志
     */
    private void resetTouch() {
        // Direction flags are not cleared here. The next `ACTION_MOVE` runs
        // `detectSwipeDirection`, which clears them before anything reads them, and until then the
        // cleared `gestureResolved` stops the end handlers.
        gestureResolved = false;
        if (touchPoints != null) {
            touchPoints.clear();
        }
    }

    /**
     * 获取线程池（懒加载）
     * @return ExecutorService单例
     */
    private ExecutorService getExecutor() {
        // A cached pool grows as needed and reuses idle threads. After `onDestroy` clears the
        // field, a later call would build a new pool.
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * 以无手势数据调用handleVerticalSwipeDown，展开底部面板
     */
    private void resetGiftOffset() {
        // With `y`, `duration` and `points` all empty, `handleVerticalSwipeDown` treats the
        // gesture as strong enough to open the panel. It also defaults the gift receiver to the
        // anchor.
        handleVerticalSwipeDown(0, 0, null);
    }

    /**
     * 以无手势数据调用handleVerticalScroll，收起底部面板
     */
    private void resetVerticalOffset() {
        // With `y`, `totalTime` and `points` all empty, `handleVerticalScroll` takes its collapse
        // branch and marks the panel collapsed.
        handleVerticalScroll(0, 0, null);
    }

    /**
     * Created on first use; all UI-count callbacks write into this one instance.
     */
    private RoomUIInfoChangeData getRoomUIInfoChangeData() {
        if (roomUiInfoData == null) {
            roomUiInfoData = new RoomUIInfoChangeData();
        }
        return roomUiInfoData;
    }

    /**
     * 处理纵向滑动结束
     * 根据偏移、方向和速度决定底部面板停留在展开还是收起位置
     * @param y         最终偏移
     * @param totalTime 手势时长
     * @param points    记录的滑动点列表
     */
    private void handleVerticalScroll(float y, float totalTime, ArrayList<Touch> points) {
        // Runs at the end of a downward finger swipe on `touchView`, or of the web view's
        // `onSwipeUpEnd`. It either collapses the bottom panel or snaps it back to where it was.
        boolean shouldMoveUp = false;
        // Any non-empty gesture data means a real swipe, which is judged by distance, direction
        // and speed. Empty data means a direct collapse request.
        if (y != 0 || totalTime != 0 || points != null) {
            // 检查y偏移是否达到阈值
            if (y >= verticalThreshold) {
                // A drop of at least `verticalThreshold` collapses the panel. That threshold is
                // 150 px, because `120 * 5 / 4` is computed in ints as 600 / 4 before being
                // stored.
                shouldMoveUp = false;
            } else {
                // 检查是否有向上趋势
                boolean hasUpDirection = false;
                // If any step moved the finger up (y shrank), the user reversed, and the panel
                // snaps back open.
                for (int i = 1; i < points.size(); i++) {
                    Touch current = points.get(i);
                    Touch previous = points.get(i - 1);
                    if (current.y < previous.y) {
                        hasUpDirection = true;
                    }
                }
                // 有向上趋势或速度未超过阈值时保持展开
                if (!hasUpDirection) {
                    // Speed is pixels per millisecond. For 90 px in 20 ms the speed is 4.5, which
                    // is over 3, so the panel collapses; for 90 px in 60 ms it is 1.5, so it
                    // stays. A positive `y` with a time of 0 gives infinity and collapses; 0/0
                    // gives NaN and stays.
                    double velocity = (double) y / totalTime;
                    shouldMoveUp = !(velocity > 3);
                } else {
                    shouldMoveUp = true;
                }
            }
        } else {
            shouldMoveUp = false;
        }
        // The snap-back branch returns each piece to its expanded offset without changing
        // `bottomPanelShown`. In gift mode with a game showing it uses the game height; otherwise
        // it uses the gift panel height.
        if (shouldMoveUp) {
            if (webView.isGameShowing()) {
                if (!bottomPanelShown) {
                    if (bottomIconView.isGiftMode()) {
                        bottomIconView.animateTranslationY(-webView.getGameHeight(), animDuration);
                        msgView.slideY(-webView.getGameHeight(), animDuration);
                        webView.animateGameY(0, animDuration);
                    } else if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                        msgView.slideY(-giftView.getViewHeight(), animDuration);
                        giftView.animatePanel(0, animDuration);
                    }
                }
            } else if (!webView.isTouchMode()) {
                if (webView.isHidden() && !bottomPanelShown) {
                    bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                    msgView.slideY(-giftView.getViewHeight(), animDuration);
                    giftView.animatePanel(0, animDuration);
                }
            } else if (!bottomPanelShown) {
                bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                msgView.slideY(-giftView.getViewHeight(), animDuration);
                giftView.animatePanel(0, animDuration);
            }
        } else if (webView.isGameShowing()) {
            if (!bottomPanelShown) {
                if (bottomIconView.isGiftMode()) {
                    bottomIconView.animateTranslationY(0, animDuration);
                    msgView.slideY(0, animDuration);
                    webView.animateGameY(webView.getGameHeight(), animDuration);
                    bottomPanelShown = true;
                } else {
                    if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(0, animDuration);
                        msgView.slideY(0, animDuration);
                        giftView.animatePanel(giftView.getViewHeight(), animDuration);
                        bottomPanelShown = true;
                    }
                }
            }
        } else if (webView.isTouchMode()) {
            if (!bottomPanelShown) {
                bottomIconView.animateTranslationY(0, animDuration);
                msgView.slideY(0, animDuration);
                giftView.animatePanel(giftView.getViewHeight(), animDuration);
                bottomPanelShown = true;
            }
        } else if (webView.isHidden() && !bottomPanelShown) {
            bottomIconView.animateTranslationY(0, animDuration);
            msgView.slideY(0, animDuration);
            giftView.animatePanel(giftView.getViewHeight(), animDuration);
            bottomPanelShown = true;
        }
    }

    /**
     * 处理向左滑动结束
     * @param xOffset   x偏移
     * @param duration  手势时长
     * @param points    手势点列表
     */
    private void handleHorizontalScrollLeft(float xOffset, float duration, ArrayList<Touch> points) {
        // Runs when a left swipe on `touchView` ends. `true` puts the swiped views back at the
        // off-screen offset; `false` brings them in to offset 0.
        boolean shouldMoveLeft = true;
        // A left move of at least 150 px (xOffset ≤ -150) brings the views back in.
        if (xOffset <= -horizontalThreshold) {
            shouldMoveLeft = false;
        } else {
            // 检查是否有向右趋势
            boolean hasRightDirection = false;
            // Any step back to the right counts as a reversal and snaps the views back out.
            for (int i = 1; i < points.size(); i++) {
                Touch current = points.get(i);
                Touch previous = points.get(i - 1);
                if (current.x > previous.x) {
                    hasRightDirection = true;
                }
            }
            if (!hasRightDirection) {
                // For -100 px in 20 ms the speed is -5, which is under -4, so the views come in;
                // for -100 px in 50 ms it is -2, so they snap back out.
                double velocity = (double) xOffset / duration;
                shouldMoveLeft = !(velocity < -4);
            } else {
                shouldMoveLeft = true;
            }
        }

        // Snap back to the pushed-out position, the width of `touchView`, without changing any
        // flag.
        if (shouldMoveLeft) {
            if (webView.isGameShowing()) {
                if (rightPanelShown) {
                    translateViews(touchView.getWidth(), animDuration);
                    webView.animateGameX(touchView.getWidth(), animDuration);
                }
            } else if (!webView.isTouchMode()) {
                if (webView.isHidden() && rightPanelShown) {
                    translateViews(touchView.getWidth(), animDuration);
                }
            } else if (rightPanelShown) {
                translateViews(touchView.getWidth(), animDuration);
            } else if (gamePanelShown) {
                webView.animateGameX(touchView.getWidth(), animDuration);
            }
        } else if (webView.isGameShowing()) {
            if (rightPanelShown) {
                translateViews(0, animDuration);
                webView.animateGameX(0, animDuration);
                rightPanelShown = false;
            }
        } else if (webView.isTouchMode()) {
            if (rightPanelShown) {
                translateViews(0, animDuration);
                rightPanelShown = false;
            } else if (gamePanelShown) {
                webView.animateGameX(0, animDuration);
                gamePanelShown = false;
                hideViews();
            }
        } else if (webView.isHidden() && rightPanelShown) {
            translateViews(0, animDuration);
            rightPanelShown = false;
        }
    }

    /**
     * 处理向右滑动结束
     * @param xOffset   x偏移
     * @param duration  手势时长
     * @param points    手势点列表
     */
    private void handleHorizontalScrollRight(float xOffset, float duration, ArrayList<Touch> points) {
        // Runs when a right swipe on `touchView` ends. `false` pushes the views out by the width
        // of `touchView`; `true` snaps them back to 0.
        boolean shouldMoveRight = false;
        // A right move of at least 150 px pushes the views out.
        if (xOffset >= horizontalThreshold) {
            shouldMoveRight = false;
        } else {
            // 检查是否有向左趋势
            boolean hasLeftDirection = false;
            for (int i = 1; i < points.size(); i++) {
                Touch current = points.get(i);
                Touch previous = points.get(i - 1);
                if (current.x < previous.x) {
                    hasLeftDirection = true;
                }
            }
            if (!hasLeftDirection) {
                // For 100 px in 20 ms the speed is 5, which is over 4, so the views are pushed
                // out; for 100 px in 50 ms it is 2, so they snap back.
                double velocity = (double) xOffset / duration;
                shouldMoveRight = !(velocity > 4);
            } else {
                shouldMoveRight = true;
            }
        }
        // Snap back to offset 0 without changing any flag.
        if (shouldMoveRight) {
            if (webView.isGameShowing()) {
                if (!rightPanelShown) {
                    translateViews(0, animDuration);
                    webView.animateGameX(0, animDuration);
                }
            } else if (!webView.isTouchMode()) {
                if (webView.isHidden() && !rightPanelShown) {
                    translateViews(0, animDuration);
                }
            } else if (!gamePanelShown) {
                webView.animateGameX(0, animDuration);
            } else if (!rightPanelShown) {
                translateViews(0, animDuration);
            }
        } else if (webView.isGameShowing()) {
            if (!rightPanelShown) {
                translateViews(touchView.getWidth(), animDuration);
                webView.animateGameX(touchView.getWidth(), animDuration);
                rightPanelShown = true;
            }
        } else if (webView.isTouchMode()) {
            if (!gamePanelShown) {
                webView.animateGameX(touchView.getWidth(), animDuration);
                gamePanelShown = true;
                // Once the game has moved aside, the controls become visible again over the freed
                // area.
                showControls();
            } else if (!rightPanelShown) {
                translateViews(touchView.getWidth(), animDuration);
                rightPanelShown = true;
            }
        } else if (webView.isHidden() && !rightPanelShown) {
            translateViews(touchView.getWidth(), animDuration);
            rightPanelShown = true;
        }
    }

    /**
     * 打开直播间私聊窗口
     * @param userid 用户ID
     * @param userNumber 用户昵称
     */
    private void openChatActivity(String userid, String userNumber) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        intent.putExtra("NICKNAME", userNumber);
        ActivityRegistry.createActivity("ROOMCHATACTIVITY")
                .start(GameRoomActivity.this, intent);
    }

    /**
     * 打开贵族页面
     */
    private void openGuiZuActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        ActivityRegistry.createActivity("GUIZUACTIVITY")
                .start(GameRoomActivity.this, intent);
    }

    /**
     * 处理纵向反向滑动结束
     * 根据偏移、方向和速度决定底部面板停留位置
     * @param y         已偏移的y距离
     * @param duration  手势时长
     * @param points    手势点列表
     */
    private void handleVerticalSwipeDown(float y, float duration, ArrayList<Touch> points) {
        // Runs at the end of an upward finger swipe on `touchView`, or of the web view's
        // `onSwipeDownEnd`. `true` snaps back to the collapsed layout; `false` opens the bottom
        // panel.
        boolean shouldMoveDown = true;
        // Opening happens either when the data is empty or when the finger rose at least 150 px (y
        // ≤ -150). Any other real swipe is judged by direction and speed.
        if ((y != 0 || duration != 0 || points != null) && !(y <= -verticalThreshold)) {
            // 检查是否有向下趋势
            boolean hasUpDirection = false;
            for (int i = 1; i < points.size(); i++) {
                Touch current = points.get(i);
                Touch previous = points.get(i - 1);
                if (current.y > previous.y) {
                    hasUpDirection = true;
                }
            }
            if (!hasUpDirection) {
                // For -90 px in 20 ms the speed is -4.5, under -3, so the panel opens. Any step
                // where y grew keeps it collapsed.
                double velocity = (double) y / duration;
                shouldMoveDown = !(velocity < -3);
            } else {
                shouldMoveDown = true;
            }
        } else {
            shouldMoveDown = false;
        }
        // The snap-back branch restores collapsed offsets and leaves `bottomPanelShown` unchanged;
        // the `return` keeps the opening code below from running.
        if (shouldMoveDown) {
            if (webView.isGameShowing()) {
                if (bottomPanelShown) {
                    if (bottomIconView.isGiftMode()) {
                        bottomIconView.animateTranslationY(0, animDuration);
                        msgView.slideY(0, animDuration);
                        webView.animateGameY(webView.getGameHeight(), animDuration);
                    } else if (bottomIconView.isGameMode()) {
                        bottomIconView.animateTranslationY(0, animDuration);
                        msgView.slideY(0, animDuration);
                        giftView.animatePanel(giftView.getViewHeight(), animDuration);
                    }
                }
            } else if (webView.isTouchMode()) {
                if (bottomPanelShown) {
                    bottomIconView.animateTranslationY(0, animDuration);
                    msgView.slideY(0, animDuration);
                    giftView.animatePanel(giftView.getViewHeight(), animDuration);
                }
            } else if (webView.isHidden() && bottomPanelShown) {
                bottomIconView.animateTranslationY(0, animDuration);
                msgView.slideY(0, animDuration);
                giftView.animatePanel(giftView.getViewHeight(), animDuration);
            }
            return;
        }
        // 收礼对象未设置时默认主播
        if (StringUtil.isEmptyOrNull(giftView.getToId())) {
            // The gift receiver defaults to the anchor before the panel opens.
            giftView.setToUser(roomInfo.userid, roomInfo.nickname);
        }
        // Opening raises icons and messages by the game height or the gift panel height, slides
        // that view to 0, and clears `bottomPanelShown`.
        if (webView.isGameShowing()) {
            if (bottomPanelShown) {
                if (bottomIconView.isGiftMode()) {
                    bottomIconView.animateTranslationY(-webView.getGameHeight(), animDuration);
                    msgView.slideY(-webView.getGameHeight(), animDuration);
                    webView.animateGameY(0, animDuration);
                    bottomPanelShown = false;
                } else if (bottomIconView.isGameMode()) {
                    bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                    msgView.slideY(-giftView.getViewHeight(), animDuration);
                    giftView.animatePanel(0, animDuration);
                    bottomPanelShown = false;
                }
            }
        } else if (webView.isTouchMode()) {
            if (bottomPanelShown) {
                bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
                msgView.slideY(-giftView.getViewHeight(), animDuration);
                giftView.animatePanel(0, animDuration);
                bottomPanelShown = false;
            }
        } else if (webView.isHidden() && bottomPanelShown) {
            bottomIconView.animateTranslationY(-giftView.getViewHeight(), animDuration);
            msgView.slideY(-giftView.getViewHeight(), animDuration);
            giftView.animatePanel(0, animDuration);
            bottomPanelShown = false;
        }
    }

    /**
     * 打开开通守护页面
     */
    private void openShouHuActivity() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        ActivityRegistry.createActivity("KAISHOUHUACTIVITY")
                .start(GameRoomActivity.this, intent);

    }

    /**
     * 添加一条飞屏消息
     * @param extra 飞屏附加数据
     * @param type 飞屏类型
     * @param text 消息文本
     * @param fromid 发送者ID
     * @param state 状态
     */
    private void addFlyMsg(CostumFlyMsgExtra extra, int type, String text, String fromid, String state) {
        // Builds one fly item from the message text, type and state. The avatar is looked up only
        // for a positive numeric sender id.
        FlyMsgItem flyMsgItem = new FlyMsgItem();
        flyMsgItem.msg = text;
        flyMsgItem.type = type;
        flyMsgItem.state = state;
        // "0" or "-5" give no avatar, "abc" throws and gives no avatar, and "42" gets an avatar
        // URL.
        try {
            long id = Long.valueOf(fromid);
            if (id <= 0) {
                flyMsgItem.avatar = null;
            } else {
                flyMsgItem.avatar = getAvatarUrl(fromid);
            }
        } catch (Exception e) {
            flyMsgItem.avatar = null;
        }

        // The custom extra data is handed to the fly view together with the item.
        flyMsgView.addFlyMsg(extra, flyMsgItem);
    }

    /**
     * 直接设置所有控件的横向平移
     */
    private void translateAllX(float offset) {
        // Sets the offsets immediately, with no animation, so the controls follow the finger
        // during `ACTION_MOVE`.
        anchorLayout.setTranslationX(offset);
        shouHuIconView.setTranslationX(offset);
        guizuIconView.setTranslationX(offset);
        roomUserListView.setTranslationX(offset);
        bottomIconView.setContentTranslationX(offset);
        msgView.setOffsetX(offset);
        closeImage.setTranslationX(offset);
        roomNumberLayout.setTranslationX(offset);
        if (renqiLayout != null) {
            renqiLayout.setTranslationX(offset);
        }

        floatAdvView.setTranslationX(offset);
        pointLayout.setTranslationX(offset);
    }

    /**
     * 获取用户头像地址（带时间参数，并按用户缓存）
     * @param userid 用户ID
     * @return 头像URL
     */
    private String getAvatarUrl(String userid) {
        // The anchor's URL uses the room's avatar update time. Any other user's URL is built once,
        // with the current time in milliseconds, and then reused from the map.
        String url = "";
        if (roomInfo.userid.equals(userid)) {
            url = ApiUrls.avatarUrl(userid, roomInfo.update_avatar_time);
        } else {
            // Locks on the activity because pool threads from the fly-message tasks can call this
            // at the same time.
            synchronized (this) {
                if (userAvatarMap == null) {
                    userAvatarMap = new HashMap<>();
                }
                url = userAvatarMap.get(userid);
                // Only a missing or empty entry gets a new timestamp. The stored URL stays the
                // same for later messages from that user.
                if (StringUtil.isEmptyOrNull(url)) {
                    url = ApiUrls.avatarUrl(userid, String.valueOf(DateUtil.getCurrentMS()));
                }
                userAvatarMap.put(userid, url);
            }
        }
        return url;

    }

    /**
     * 向左滑动过程中跟随移动控件
     * @param offset 偏移距离
     */
    private void handleEdgeLeft(float offset) {
        // Follows a left drag only for views that are already out at the width W of `touchView`.
        // With W = 1080 and an offset of -200, they sit at 880.
        if (webView.isGameShowing()) {
            if (rightPanelShown) {
                // The controls and the game move together only while a game is showing.
                translateAllX(touchView.getWidth() + offset);
                webView.setGameOffsetX(offset + touchView.getWidth());
            }
        } else if (!webView.isTouchMode()) {
            if (webView.isHidden() && rightPanelShown) {
                translateAllX(offset + touchView.getWidth());
            }
        } else if (rightPanelShown) {
            translateAllX(offset + touchView.getWidth());
        } else if (gamePanelShown) {
            webView.setGameOffsetX(offset + touchView.getWidth());
        }
    }

    /**
     * 向右滑动过程中跟随移动控件
     * @param offset 偏移距离
     */
    private void handleEdgeRight(float offset) {
        // Follows a right drag from offset 0, but only for views that are not out yet. In touch
        // mode the game moves before the controls.
        if (webView.isGameShowing()) {
            if (!rightPanelShown) {
                translateAllX(offset);
                webView.setGameOffsetX(offset);
            }
        } else if (webView.isTouchMode()) {
            if (!gamePanelShown) {
                webView.setGameOffsetX(offset);
            } else if (!rightPanelShown) {
                translateAllX(offset);
            }
        } else if (webView.isHidden() && !rightPanelShown) {
            translateAllX(offset);
        }
    }

    /**
     * Follows a downward drag while the bottom panel is expanded. With a height H of 400 and y =
     * 100, the icons sit at -300 and the panel at 100.
     */
    private void moveVertical(float y) {
        if (webView.isGameShowing()) {
            if (!bottomPanelShown) {
                if (bottomIconView.isGiftMode()) {
                    // In gift mode with a game showing, the game itself is what opens and closes,
                    // so its height replaces the gift panel's.
                    bottomIconView.setContentTranslationY(y - webView.getGameHeight());
                    msgView.setOffsetY(y - webView.getGameHeight());
                    webView.setGameOffsetY(y);
                } else if (bottomIconView.isGameMode()) {
                    bottomIconView.setContentTranslationY(y - giftView.getViewHeight());
                    msgView.setOffsetY(y - giftView.getViewHeight());
                    giftView.setPanelOffset(y);
                }
            }
        } else if (webView.isTouchMode()) {
            if (!bottomPanelShown) {
                bottomIconView.setContentTranslationY(y - giftView.getViewHeight());
                msgView.setOffsetY(y - giftView.getViewHeight());
                giftView.setPanelOffset(y);
            }
        } else if (webView.isHidden() && !bottomPanelShown) {
            bottomIconView.setContentTranslationY(y - giftView.getViewHeight());
            msgView.setOffsetY(y - giftView.getViewHeight());
            giftView.setPanelOffset(y);
        }
    }

    /**
     * 隐藏所有控件
     */
    private void hideViews() {
        // `INVISIBLE` keeps each control's layout space, so showing them again does not shift the
        // layout. The icon bar hides through `hideIcons` rather than visibility.
        anchorLayout.setVisibility(View.INVISIBLE);
        shouHuIconView.setVisibility(View.INVISIBLE);
        guizuIconView.setVisibility(View.INVISIBLE);
        roomUserListView.setVisibility(View.INVISIBLE);
        // The icon bar exposes its own hide method, paired with `showContent` in `showControls`.
        bottomIconView.hideIcons();
        msgView.setVisibility(View.INVISIBLE);
        closeImage.setVisibility(View.INVISIBLE);
        roomNumberLayout.setVisibility(View.INVISIBLE);
        if (renqiLayout != null) {
            renqiLayout.setVisibility(View.INVISIBLE);
        }

        floatAdvView.setVisibility(View.INVISIBLE);
        pointLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Follows an upward drag (negative y) while the panel is collapsed. With H = 400 and y = -100,
     * the panel sits at 300.
     */
    private void moveVerticalDown(float y) {
        if (webView.isGameShowing()) {
            if (bottomPanelShown) {
                if (bottomIconView.isGiftMode()) {
                    // The icons and the messages follow the finger directly from 0.
                    bottomIconView.setContentTranslationY(y);
                    msgView.setOffsetY(y);
                    webView.setGameOffsetY(y + webView.getGameHeight());
                } else if (bottomIconView.isGameMode()) {
                    bottomIconView.setContentTranslationY(y);
                    msgView.setOffsetY(y);
                    giftView.setPanelOffset(y + giftView.getViewHeight());
                }
            }
        } else if (webView.isTouchMode()) {
            if (bottomPanelShown) {
                bottomIconView.setContentTranslationY(y);
                msgView.setOffsetY(y);
                giftView.setPanelOffset(y + giftView.getViewHeight());
            }
        } else if (webView.isHidden() && bottomPanelShown) {
            bottomIconView.setContentTranslationY(y);
            msgView.setOffsetY(y);
            giftView.setPanelOffset(y + giftView.getViewHeight());
        }
    }

    /**
     * 底部图标栏礼物按钮：切换礼物模式并展开或收起面板
     */
    private void onBottomIconTapUp() {
        // If the panel is collapsed, it switches to gift mode when a game is showing and then
        // opens. If the panel is open, it collapses first, then, when a game is showing, switches
        // mode and reopens, so the panel that opens belongs to the new mode.
        if (bottomPanelShown) {
            if (webView.isGameShowing()) {
                bottomIconView.showGiftMode();
            }
            resetGiftOffset();
        } else {
            // Without a game showing, tapping while the panel is open only collapses it.
            resetVerticalOffset();
            if (webView.isGameShowing()) {
                bottomIconView.showGiftMode();
                resetGiftOffset();
            }
        }
    }

    /**
     * Mirrors `onBottomIconTapUp` but switches to game mode. The card's gift action also arrives
     * here.
     */
    private void onBottomIconTapDown() {
        if (bottomPanelShown) {
            if (webView.isGameShowing()) {
                bottomIconView.showGameMode();
            }
            resetGiftOffset();
        } else {
            // 先收起底部面板
            resetVerticalOffset();
            if (webView.isGameShowing()) {
                bottomIconView.showGameMode();
                resetGiftOffset();
            }
        }
    }

    /**
     * Opens the panel when it is marked collapsed and collapses it otherwise.
     */
    private void toggleBottomPanel() {
        if (bottomPanelShown) {
            resetGiftOffset();
        } else {
            resetVerticalOffset();
        }
    }

    /**
     * 绑定主播/房间信息到视图
     */
    private void bindRoomInfo() {
        // Fills the header from `TxtCache` labels and `roomInfo`: room number label, point name,
        // anchor name, avatar with VIP and noble data. It is called from `onInitViews`.
        TxtCache txtCache = TxtCache.getCache(getApplication());
        roomNumberLabel.setText(txtCache.usernumber_name);
        pointNameText.setText(txtCache.point_name);
        roomNumberText.setText(roomNumber);
        anchorNameText.setText(roomInfo.nickname);
        anchorAvatar.setAvatarUrl(ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time));
        anchorAvatar.setVipInfo(roomInfo.vip_vailddate, roomInfo.viplevel);
        anchorAvatar.setGuiZuLevel(roomInfo.guizhu);
    }

    /**
     * 初始化各子视图的数据和回调
     */
    private void initViews() {
        // Prepares the child views for this room once the service setup has started. Several sizes
        // depend on one another, so the steps run in order.
        giftView.init(this);
        webView.bindActivity(this, roomViewLayout);
        pathImageView.bindGiftPanel(this, roomInfo);

        webView.setRoomInfo(roomInfo);
        msgView.setRoomUerId(roomInfo.userid);
        msgView.registerAfterConstruct();
        // The chat list's bottom margin is set before its top is read below.
        msgView.setMarginBottom(bottomIconView.getViewHeight());
        flyMsgView.init();
        // The fly area spans from the bottom of `pointLayout` down to the top of the chat list.
        // The showing-gift view uses the same top.
        flyMsgView.setBottomY(msgView.getMsgTop());
        flyMsgView.setTopY((int) DisplayUtil.getViewBottomY(pointLayout));

        showingGiftView.resume();
        showingGiftView.setGiftHeight(msgView.getMsgTop());
        serviceRedPackView.resume();
        redPackView.register();

        pointText.setText(roomInfo.totalpoint);

        // The user list is unregistered, given this room, then refreshed.
        roomUserListView.unregister();
        roomUserListView.setRoomNumber(roomNumber);
        roomUserListView.refresh();
        guizuListView.setActivity(this);
        shouHuListView.setActivity(this);
        shouHuListView.setAnchor(false);
        if (lqAdvListView != null) {
            lqAdvListView.setActivity(this);
            lqAdvListView.setAnchor(false);

        }
        // Starts the luxury gift player's event-bus registration and binds it to this activity's
        // lifecycle.
        luxGiftView.registerEventBus();
        luxGiftView.setLifecycleOwner(this);
        if (marqueeTextView != null) {
            if (tipCache == null) {
                tipCache = TipCache.getCache(getApplication());
            }

            // With no marquee text, the view is hidden and its click listener removed. Otherwise
            // clicks go to `onClick`, which opens `room_marquee_msg_url`.
            if (StringUtil.isEmptyOrNull(tipCache.room_marquee_msg)) {
                marqueeTextView.setVisibility(View.GONE);
                marqueeTextView.setOnClickListener(null);
            } else {
                marqueeTextView.setVisibility(View.VISIBLE);
                marqueeTextView.setOnClickListener(this);
                marqueeTextView.setText(tipCache.room_marquee_msg);
            }
        }


        // Runs `postClearData` last, after every view is set up.
        postClearData();
    }

    /**
     * 获取页面根视图并绑定子视图
     */
    @Override
    protected void onFindView(Bundle arg0) {
        // The root must be `parentFL` from `activity_gameroom`; `bindViews` searches for every
        // child under it.
        parentLayout = (FrameLayout) findViewById(R.id.parentFL);
        bindViews(parentLayout);

    }

    /**
     * 绑定所有视图引用
     * 将XML中的视图ID映射到Java字段
     */
    private void bindViews(FrameLayout parentLayout) {
        // Each cast must match the view type in the layout, or the screen fails with a
        // `ClassCastException` on open. `renqiLayout`, `lqAdvListView`, `wanListView` and
        // `marqueeTextView` are null-checked wherever used, so the layout may leave them out.
        this.parentLayout = parentLayout;
        coverImage = (ImageView) parentLayout.findViewById(R.id.iv_cover);
        closeImage = (ImageView) this.parentLayout.findViewById(R.id.iv_close);
        roomNumberText = (TextView) this.parentLayout
                .findViewById(R.id.tv_roomnumber);
        viewNumText = (TextView) this.parentLayout.findViewById(R.id.tv_viewnum);
        roomNumberLabel = (TextView) this.parentLayout.findViewById(R.id.tv_haomapre);
        giftView = (RoomGiftRL) this.parentLayout.findViewById(R.id.roomgiftRL);
        bottomIconView = (RoomBottomIconView) this.parentLayout.findViewById(R.id.bottomIconView);
        roomEditView = (RoomEditView) this.parentLayout.findViewById(R.id.roomEditView);
        editParent = (EditParentView) this.parentLayout.findViewById(R.id.editParentView);
        webView = (RoomWebRL) this.parentLayout.findViewById(R.id.roomWebRL);
        roomViewLayout = (RelativeLayout) this.parentLayout.findViewById(R.id.roomviewRL);
        touchView = this.parentLayout.findViewById(R.id.touchView);
        heartLayout = (PeriscopeLayout) this.parentLayout.findViewById(R.id.heartPL);
        msgView = (RoomMsgRL) this.parentLayout.findViewById(R.id.roomMsgRL);
        roomNumberLayout = (LinearLayout) this.parentLayout.findViewById(R.id.roomnumberLL);
        // This view is optional: every use checks it for `null`.
        renqiLayout = (LinearLayout) this.parentLayout.findViewById(R.id.renqiLL);
        flyMsgView = (NormalFlyMsgView) this.parentLayout.findViewById(R.id.roomFlyMsgFL);
        showingGiftView = (ShowingGiftRL) this.parentLayout.findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) this.parentLayout.findViewById(R.id.luxGiftView);
        parentRL = (RelativeLayout) this.parentLayout.findViewById(R.id.parentRL);
        userCardView = (UserCardRL) this.parentLayout.findViewById(R.id.userCardRL);
        adminUserView = (AdminUserRL) this.parentLayout.findViewById(R.id.adminUserRL);
        blackUserView = (BlackUserRL) this.parentLayout.findViewById(R.id.blackUserRL);
        redPackView = (RedPackFramLayout) this.parentLayout.findViewById(R.id.redpackFL);
        serviceRedPackView = (ServiceRedPackFramLayout) this.parentLayout.findViewById(R.id.serviceredpackFL);
        faHongBaoView = (FaHongBaoRL) this.parentLayout.findViewById(R.id.faHongBaoRL);
        floatAdvView = (FloatAdvFL) this.parentLayout.findViewById(R.id.floatAdvFL);
        pointLayout = (LinearLayout) this.parentLayout.findViewById(R.id.pointLL);
        pointText = (TextView) this.parentLayout.findViewById(R.id.tv_point);
        pointNameText = (TextView) this.parentLayout.findViewById(R.id.tv_pointname);
        anchorLayout = (RelativeLayout) this.parentLayout.findViewById(R.id.anchorRL);
        anchorNameText = (TextView) this.parentLayout.findViewById(R.id.tv_anchorname);
        anchorAvatar = (AvatarView) this.parentLayout.findViewById(R.id.avatarAnchor);
        roomUserListView = (RoomUserListRL) this.parentLayout.findViewById(R.id.roomUserListRL);
        guizuIconView = (GuiZuIconView) this.parentLayout.findViewById(R.id.guizuIconView);
        guizuListView = (GuiZuListView) this.parentLayout.findViewById(R.id.guizuListView);
        shouHuIconView = (ShouHuIconView) this.parentLayout.findViewById(R.id.shouhuIconView);
        shouHuListView = (ShouHuListView) this.parentLayout.findViewById(R.id.shouhuListView);
        screenBgView = (ImageView) this.parentLayout.findViewById(R.id.iv_screenbg);
        lqAdvListView = (RoomLQAdvListView) this.parentLayout.findViewById(R.id.roomLQAdvListView);
        pathImageView = (PathImageTouchView) this.parentLayout.findViewById(R.id.pathImageTouchView);
        wanListView = (WanListView) this.parentLayout.findViewById(R.id.wanListView);
        marqueeTextView = (AlwaysMarqueeTextView) this.parentLayout.findViewById(R.id.roomMarqueeMsgView);
    }

    @Override
    protected void onInitViews(Bundle arg0) {
        // The header can be filled here because `roomInfo` and `roomNumber` are read directly.
        super.onInitViews(arg0);
        bindRoomInfo();

    }

    /**
     * Starts the keyboard listener of the edit parent, so the edit bar follows the soft keyboard.
     */
    private void initKeyboardListener(EditParentView parent) {
        // Does nothing without a parent view; otherwise keyboard show and hide events reach the
        // listener set in `bindListeners`.
        if (parent != null) {
            parent.startListening();
        }
    }

    @Override
    protected void afterSetListener() {
        // Listening starts only after `onSetListener` has attached the keyboard listener.
        super.afterSetListener();
        initKeyboardListener(editParent);
    }

    /**
     * 设置页面布局
     */
    @Override
    protected void onSetContentView(Bundle arg0) {
        // `onFindView` expects the ids of `activity_gameroom`.
        setContentView(R.layout.activity_gameroom);
    }

    /**
     * 绑定事件监听
     */
    @Override
    protected void onSetListener(Bundle arg0) {
        // All UI listeners are wired after the parent's own.
        super.onSetListener(arg0);
        bindListeners();
    }

    /**
     * 红包分享结果回调
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult event) {
        // Delivered on an EventBus background thread (ASYNC). Status 0 confirms the share with the
        // server. Status 1 credits the grabbed amount locally. Both use the HBQInfo stored by
        // onHbq.
        int status = event.status;
        // Copied to a local variable so the `Runnable` below keeps working on this object even if
        // `onHbq` replaces the field meanwhile. Status values other than 0 and 1 do nothing.
        final HBQInfo hbq = pendingHbq;
        if (hbq == null) {
            return;
        }
        // The share confirmation sends the sid, which `onHbq` may have filled from
        // `lastRedPackId`.
        if (status == 0) {
            roomHelper.shareRedPackSuccess(hbq.sid);
        } else if (status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onHongBaoGrabbed(hbq);
                }
            });
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path returns `true`, so the layer consumes all touches. Until `roomInfo` is set,
        // touches are swallowed without effect.
        switch (v.getId()) {
            case R.id.touchView:
                if (roomInfo == null) {
                    return true;
                }
                switch (event.getAction()) {
                    // The input closes and the first point of the gesture is recorded; that point
                    // is the origin of every displacement.
                    case MotionEvent.ACTION_DOWN:
                        hideEditView();
                        addTouchPoint(event);
                        break;
                    // Direction is fixed on the first large enough move. Each later move then
                    // drives one follow handler: left and right go to the edge handlers, up goes
                    // to `moveVerticalDown`, and down goes to `moveVertical`.
                    case MotionEvent.ACTION_MOVE:
                        addTouchPoint(event);
                        detectSwipeDirection();
                        // At least two points are needed to measure a displacement.
                        if (touchPoints.size() >= 2) {
                            Touch start = touchPoints.get(0);
                            Touch end = touchPoints.get(touchPoints.size() - 1);
                            if (swipeLeft) {
                                handleEdgeLeft(end.x - start.x);
                            } else if (swipeRight) {
                                handleEdgeRight(end.x - start.x);
                            } else if (swipeUp) {
                                moveVerticalDown(end.y - start.y);
                            } else if (swipeDown) {
                                moveVertical(end.y - start.y);
                            }
                        }
                        break;
                    // The final point is recorded before the snap decision. Taps and moves under
                    // 10 px leave `gestureResolved` false and skip the snap.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        addTouchPoint(event);
                        // Up maps to `handleVerticalSwipeDown` (open) and down maps to
                        // `handleVerticalScroll` (collapse), with the same pairing as the move
                        // handlers.
                        if (gestureResolved && touchPoints.size() >= 2) {
                            Touch first = touchPoints.get(0);
                            Touch last = touchPoints.get(touchPoints.size() - 1);
                            // The duration in milliseconds comes from the event times, not from
                            // the stored points.
                            float time = event.getEventTime() - event.getDownTime();
                            if (swipeLeft) {
                                handleHorizontalScrollLeft(last.x - first.x, time, touchPoints);
                            } else if (swipeRight) {
                                handleHorizontalScrollRight(last.x - first.x, time, touchPoints);
                            } else if (swipeUp) {
                                handleVerticalSwipeDown(last.y - first.y, time, touchPoints);
                            } else if (swipeDown) {
                                handleVerticalScroll(last.y - first.y, time, touchPoints);
                            }
                        }
                        // Clears the points and the resolved flag, so the next `ACTION_DOWN`
                        // starts a new gesture.
                        resetTouch();
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * 检测滑动方向
     * 根据touchPoints分析用户手势方向（左/右/上/下）
     */
    private void detectSwipeDirection() {
        // Reads the displacement from the first to the last point and sets exactly one direction
        // flag. The result then holds until `resetTouch`.
        if (gestureResolved) {
            // 已检测到方向，无需重复检测
            return;
        }
        // 重置方向标志
        swipeUp = false;
        swipeRight = false;
        swipeDown = false;
        swipeLeft = false;

        if (touchPoints == null || touchPoints.size() < 2) {
            return;
        }

        Touch first = touchPoints.get(0);
        Touch last = touchPoints.get(touchPoints.size() - 1);

        float deltaX = last.x - first.x;
        float deltaY = last.y - first.y;

        // 两个方向的位移都过小时忽略
        float minDelta = 10;
        // Moves under 10 px on both axes leave the direction open; the next move tries again.
        if (Math.abs(deltaX) < minDelta && Math.abs(deltaY) < minDelta) {
            return;
        }

        // Movement along one axis only takes its sign directly, for example dx = 0 and dy = -15
        // gives up.
        if (deltaX == 0 && deltaY != 0) {
            if (deltaY < 0) {
                swipeUp = true;
                swipeDown = false;
                swipeLeft = false;
                swipeRight = false;
            } else {
                swipeDown = true;
                swipeUp = false;
                swipeLeft = false;
                swipeRight = false;
            }
        } else if (deltaX != 0 && deltaY == 0) {
            if (deltaX < 0) {
                swipeLeft = true;
                swipeUp = false;
                swipeDown = false;
                swipeRight = false;
            } else {
                swipeRight = true;
                swipeUp = false;
                swipeDown = false;
                swipeLeft = false;
            }
        } else if (deltaX != 0 && deltaY != 0) {
            // The larger axis wins, and a tie goes to vertical. For example dx = -30, dy = 12
            // gives left; dx = 20, dy = 20 gives down.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (deltaX < 0) {
                    swipeLeft = true;
                    swipeUp = false;
                    swipeDown = false;
                    swipeRight = false;
                } else {
                    swipeRight = true;
                    swipeUp = false;
                    swipeDown = false;
                    swipeLeft = false;
                }
            } else if (deltaY < 0) {
                swipeUp = true;
                swipeDown = false;
                swipeLeft = false;
                swipeRight = false;
            } else {
                swipeDown = true;
                swipeUp = false;
                swipeLeft = false;
                swipeRight = false;
            }
        }
        // Reached only when one flag has been set, since the 10 px check returns early otherwise.
        gestureResolved = true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Handles the views registered with `setOnClickListener(this)`: close, guard icon, points,
        // popularity and marquee.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.shouhuIconView:
                showGuardList();

                break;
            case R.id.pointLL:
                openRoomRank();
                break;
            case R.id.renqiLL:
                if (guizuListView != null) {
                    guizuListView.showTotalList(roomNumber);
                }

                break;

            case R.id.roomMarqueeMsgView:
                // Opens the web page only when a URL is cached; the user's token is appended to
                // it.
                if (tipCache != null && !StringUtil.isEmptyOrNull(tipCache.room_marquee_msg_url)) {
                    Intent in = new Intent();
                    in.putExtra("URL", UrlBuilder.appendToken(tipCache.room_marquee_msg_url, userCache.token));
                    ActivityRegistry.createActivity("WEBACTIVITY")
                            .start(GameRoomActivity.this, in);
                }
                break;

        }
    }

    @Override
    public void finish() {
        // Stops the room service before the activity closes. The close icon, the web view's close
        // button and declining a paid room all end up here.
        if (RoomService.isServiceRunning()) {
            stopService(new Intent(this, RoomService.class));
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData event) {
        // Unread counts can arrive before the views are bound, hence the null check.
        if (bottomIconView != null) {
            bottomIconView.setUnreadCount(event.unread);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData event) {
        // Shows the tip text that `onSysInfo` stored in the event.
        showTip(event.tip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData event) {

        // One heart per like event.
        heartLayout.addHeart();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeEnd(PayEndTipShowData event) {
        // The tip text is set only when the dialog is created, since it never changes.
        if (payEndDialog == null) {
            payEndDialog = new TipCommonDialog(this);
            payEndDialog.setTip(getResources().getString(R.string.payroom_end_tip));

        }
        payEndDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipBegin(PayBeginTipShowData event) {
        // Declining a paid room closes the screen, while confirming only calls `super`.
        if (payBeginDialog == null) {
            payBeginDialog = new PayBeginTipDialog(this);
            payBeginDialog.setListener(new PayBeginTipDialog.PayBeginListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    finish();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                }
            });
        }
        // The price comes from `payBeginData`, which `onBeginPay` fills before posting the event.
        payBeginDialog.setTip(String.format(getResources().getString(R.string.payroom_begin_tip), payBeginData.price, TxtCache.getCache(getApplication()).balance_name));
        payBeginDialog.show();
    }

    @Override
    public void onGift2(SGGInfo info) {
        // Unlike `onGift`, this plays luxury animations only, with no balance update, showing view
        // or chat line.
        super.onGift2(info);
        if (info.isLuxGift()) {
            luxGiftView.playSggGift(info);
        }
    }

    @Override
    protected void onPause() {
        // The marquee stops here and restarts in `pauseViews`.
        super.onPause();
        if (marqueeTextView != null) {
            marqueeTextView.stop();
        }
    }

    @Override
    protected void onRoomReady() {
        // `initCount` is bumped here regardless of `RoomService.enabled`. In service mode it pairs
        // with the bump in `initRoom`, and whichever of the two comes second starts the setup.
        super.onRoomReady();
        initCount++;
        if (initCount > 1) {
            initRoomService();
        }
        // Restoration here needs a second count, for example after one `onPageResume`, but it does
        // not check that the service is running.
        resumeCount++;
        if (resumeCount > 1) {
            pauseViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The animation pauses when the screen is no longer visible and resumes through
        // `pauseViews`.
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
    }

    @Override
    public void onAddAdmin(AddAdmin admin) {
        super.onAddAdmin(admin);
        // Only admin changes that affect the current user add a notice to the chat list.
        if (admin.getUserid().equals(userCache.userid)) {
            msgView.addRoomTip21();
        }
    }

    @Override
    public void onDelAdmin(DelAdmin admin) {
        super.onDelAdmin(admin);
        if (admin.getUserid().equals(userCache.userid)) {
            msgView.addRoomTip22();
        }
    }

    @Override
    public void onPublicMsg(PublicMsg publicMsg) {
        super.onPublicMsg(publicMsg);
        msgView.addPublicMsg(publicMsg);
    }

    @Override
    public void onPayEnd() {
        super.onPayEnd();
        // The event is reused and carries no data; the dialog is shown by `onShowPayModeEnd`.
        if (payEndData == null) {
            payEndData = new PayEndTipShowData();
        }
        EventBus.getDefault().post(payEndData);
    }

    @Override
    public void onBeginPay(BeginPayInfo payInfo) {
        super.onBeginPay(payInfo);
        // The price is stored in the shared event before posting, because `onShowPayModeTipBegin`
        // reads it from the field.
        if (payBeginData == null) {
            payBeginData = new PayBeginTipShowData();
        }
        payBeginData.price = payInfo.getPrice();
        EventBus.getDefault().post(payBeginData);
    }

    @Override
    public void onWelcome(WelcomInfo info) {
        super.onWelcome(info);
        // The own balance is taken from the welcome only when it is not empty. `balance2` is then
        // copied as it is, even if empty.
        if (userCache.userid.equals(info.getUserinfo().getUserid())) {
            if (!StringUtil.isEmptyOrNull(info.getUserinfo().getBalance())) {
                userCache.balance = info.getUserinfo().getBalance();
                userCache.balance2 = info.getUserinfo().getBalance2();
                EventBus.getDefault().post(getNotifyUserData());
            }
        }
        // An arrival car with a gift name plays that gift's animation at once.
        WelcomInfo.Car car = info.getCar();
        if (car != null) {
            if (!StringUtil.isEmptyOrNull(car.getGiftname())) {
                luxGiftView.playGiftNow(car.getGiftid(), true);

            }
        }

        msgView.addWelcomeMsg(info);
        roomUserListView.addWelcomeUser(info);
    }

    @Override
    public void onBye(ByeInfo info) {
        // A leaving user is shown in the chat list and handed to the user list by id.
        super.onBye(info);
        msgView.addByeMsg(info);
        roomUserListView.addOperateUser(info.getUserid());
    }

    @Override
    public void onGuardOpened() {
        // The guard list is reloaded when someone opens a guard.
        super.onGuardOpened();
        shouHuListView.refresh();
    }

    @Override
    public void onHbfFall(HBFInfo hbfInfo) {
        super.onHbfFall(hbfInfo);
        // Unlike `onHbfRain`, this has no room check and no fly message: the pack goes straight to
        // the red pack view and the chat list.
        updateBalance(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        redPackView.sendRedPack(hbfInfo);
        msgView.addHbfMsg(hbfInfo);
    }

    @Override
    protected void onDestroy() {
        // `shutdownNow` also tries to interrupt running tasks and returns the queued ones unrun.
        // Pending fly messages or background loads are therefore dropped before the views are
        // released.
        if (executorService != null) {
            executorService.shutdown();
            executorService.shutdownNow();

            executorService = null;
        }

        // Views are released before the bitmap is recycled, and both before `super.onDestroy`.
        releaseViews();
        recycleBitmap();
        super.onDestroy();
    }

    @Override
    public void onRichText(RichTxtInfo richTxt) {
        // Rich text messages go straight into the chat list.
        super.onRichText(richTxt);
        msgView.addRichTxtMsg(richTxt);
    }

    @Override
    public void onViewerCount(String num) {
        // Stores the count, posts the shared UI event, and reloads the guard list.
        super.onViewerCount(num);
        viewNum = num;
        getRoomUIInfoChangeData().viewnum = viewNum;
        getRoomUIInfoChangeData().post();
        shouHuListView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData event) {
        // Shows whatever bitmap the worker stored; a `null` field clears the image.
        screenBgView.setImageBitmap(roomBgBitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData event) {
        // An empty viewer count shows as "0", and the noble count is passed on unchanged.
        if (StringUtil.isEmptyOrNull(event.viewnum)) {
            viewNumText.setText("0");
        } else {
            viewNumText.setText(event.viewnum);
        }
        guizuIconView.setCount(event.guizunum);
        guizuListView.setCounts(event.viewnum, event.guizunum);
        // Points change on screen only for a non-empty value, so a post that only changes counts
        // keeps the shown points.
        if (!StringUtil.isEmptyOrNull(event.roompoint)) {
            pointText.setText(event.roompoint);
        }
    }

    @Override
    public void onBackPressed() {
        // Each panel's back handler runs even after an earlier one declined, because each call
        // sits on the left of `&&`. Any one `false` keeps the activity open: for example, an open
        // user card hides and the screen stays.
        boolean canBack = true;
        if (shouHuListView != null && !shouHuListView.dismissIfVisible()) {
            canBack = false;
        }
        // 每个面板都要处理返回键，再合并结果
        if (adminUserView != null) {
            // Calling the method first and then combining with `canBack` is what makes every panel
            // close on the same back press.
            canBack = adminUserView.onBackPress() && canBack;
        }
        if (blackUserView != null) {
            canBack = blackUserView.onBackPress() && canBack;
        }
        if (userCardView != null) {
            canBack = userCardView.hideIfShown() && canBack;
        }
        if (guizuListView != null) {
            canBack = guizuListView.handleBackPressed() && canBack;
        }

        if (faHongBaoView != null) {
            canBack = faHongBaoView.onBackPressed() && canBack;
        }

        if (lqAdvListView != null) {
            canBack = lqAdvListView.onBackPressed() && canBack;
        }
        if (wanListView != null) {
            canBack = wanListView.dismissIfVisible() && canBack;
        }

        // Leaves the room only when no panel handled the back press.
        if (canBack) {
            super.onBackPressed();
        }
    }
}

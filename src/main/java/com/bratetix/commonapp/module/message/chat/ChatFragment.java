/*
 * Runs one chat screen, either one-to-one or group: chatType 0 or 1, with the code's own comments
 * marking 1 as group chat. The message list lives in chatManager.messages, which chatAdapter
 * shares, so every change to that list is followed by an adapter notify. Loads run as tasks on a
 * lazily created executor through MessageManager and come back as EventBus events: UserChatData
 * prepends an older page and UserNewChatData appends new rows, and both move the paging cursors.
 * Setters may run before loadData, which copies their values into the new ChatMessageManager.
 * onCreate registers on EventBus and onDestroyView tears everything down through releaseChat.
 */
package com.bratetix.commonapp.module.message.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.FragmentActivity;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.config.ExtraConfig;
import com.bratetix.commonapp.flavors.CheckResult;
import com.bratetix.commonapp.flavors.OpenChatGate;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.ChatGroupHomePageActivity;
import com.bratetix.commonapp.module.chatgroup.ChatGroupLiveListActivity;
import com.bratetix.commonapp.module.chatgroup.event.AppBackForeEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChangeSelfNewMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChatAdduceEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChatGroupInfoEvent;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupHistoryFinishEvent;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupListMsgFinishEvent;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupNoticeEvent;
import com.bratetix.commonapp.module.chatgroup.event.EditGroupDataEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupDismissedEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupLiveListEvent;
import com.bratetix.commonapp.module.chatgroup.event.MyBakNameListEvent;
import com.bratetix.commonapp.module.chatgroup.event.NewVisitorMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.RefreshChatFileItemEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;
import com.bratetix.commonapp.module.chatgroup.pojo.FriendBakNameData;
import com.bratetix.commonapp.module.dynamic.activity.publish.PhotoDataItem;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupExitData;
import com.bratetix.commonapp.module.message.chat.adapter.ChatItemListener;
import com.bratetix.commonapp.module.message.chat.adapter.ChatMessageAdapter;
import com.bratetix.commonapp.module.message.chat.adapter.ChatTimeComparator;
import com.bratetix.commonapp.module.message.chat.adapter.PlistEmojiAdapter;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonapp.module.message.chat.event.ChatOrderInfoData;
import com.bratetix.commonapp.module.message.chat.event.CheckOfflineMsgFinishEvent;
import com.bratetix.commonapp.module.message.chat.event.OrderConfirmData;
import com.bratetix.commonapp.module.message.chat.event.RefreshGroupShowEvent;
import com.bratetix.commonapp.module.message.chat.event.SendFailEvent;
import com.bratetix.commonapp.module.message.chat.event.SendInviteData;
import com.bratetix.commonapp.module.message.chat.event.TicketCheckData;
import com.bratetix.commonapp.module.message.chat.event.VoiceCallData;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.message.chat.view.ChatOrderStatusView;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.dialog.GoToVerifyDialog;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.shop.activity.emoticon.EmoticonBuyResult;
import com.bratetix.commonapp.module.shop.fragment.emoticon.EmoticonDataManager;
import com.bratetix.commonapp.module.shop.fragment.emoticon.EmoticonListEvent;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.pojo.emoticon.EmojiClickEvent;
import com.bratetix.commonapp.pojo.emoticon.EmoticonClickEvent;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.paidan.OrderInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.ScreenShotObserver;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonapp.widget.dialog.ChatGroupTipDialog;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonapp.widget.view.chat.EmoticonChatRL;
import com.bratetix.commonapp.widget.view.chat.VoiceRecordView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.event.NetConnectEvent;
import com.bratetix.commonbase.event.NetErrorEvent;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.event.AMapLocationEvent;
import com.bratetix.smack.event.ChatOrderRefData;
import com.bratetix.smack.event.FileReceiveEvent;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.socket.ChatMessage;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends ClickableSheetFragment {

    /**
     * Set only by the constructor; nothing shown here reads it.
     */
    private final int initialMode;
    private TextView topDistanceView;
    private AvatarView topAvatarView;
    private String notice;
    private boolean roomMode = false;
    private EditParentView editParentView;
    private TextView titleView;
    private String remoteId;
    private String remoteName;
    private String remoteAvatar;
    private ImageView backIcon;
    private TextView sendView;
    private ImageView sendIcon;
    private TextView voiceView;
    private EditText inputEdit;
    private ImageView voiceIcon;
    private ImageView inputIcon;
    private ImageView moreIcon;
    private Flow functionFlow;
    private LinearLayout chooseLayout;
    private ImageView chooseIcon;
    private ImageView picIcon;
    private ImageView takeIcon;
    private LinearLayout takeLayout;
    private ImageView giftIcon;
    private LinearLayout giftLayout;
    private View giftHolderView;
    private ImageView locationIcon;
    private LinearLayout locationLayout;
    private ImageView voiceCallIcon;
    private LinearLayout voiceCallLayout;
    private LinearLayout moreLayout;
    private VoiceRecordView voiceRecordView;

    private RxPermissions permissionRequester;
    private PullLayout pullLayout;
    private MyRecyclerView messageList;

    private View aboveBottomView;
    private LinearLayout bottomLayout;
    private RelativeLayout modeLayout;
    private RelativeLayout rightLayout;
    private RoomGiftRL roomGiftView;
    private FaHongBaoRL redPacketView;
    private MyRecyclerView emojiList;
    private ImageView emojiIcon;

    private GridLayoutManager emojiLayoutManager;

    private PlistEmojiAdapter emojiAdapter;
    private ArrayList<PlistQqEmojiInfo> emojiInfos;
    private HashMap<String, String> emojiMap;
    private ChatOrderStatusView orderStatusView;

    private TextView chatTipView;
    private ImageView startOtoIcon;
    private String cameraPicPath;
    private EmoticonChatRL emoticonView;
    private View emoticonPlaceholder;
    private LinearLayout liveLayout;

    /**
     * Created on first use by whichever method needs it first. It runs DAO updates and
     * MessageManager queries off the main thread, and releaseChat shuts it down.
     */
    private ExecutorService executor;
    private ChatFragmentListener backListener;
    private LiveItem currentLive;
    private ArrayList<LiveItem> liveItems;
    private RelativeLayout topLiveLayout;
    private ImageView liveAvatarIcon;
    private TextView liveNameView;
    private TextView liveDescView;
    private ImageView checkLiveIcon;

    /**
     * Guards releaseChat so teardown runs once; loadData resets it to false.
     */
    private boolean destroyed = false;

    /**
     * Rows per page for loadUserChat and loadGroupChat, so a single pull loads at most 10 older
     * messages.
     */
    private int pageSize = 10;
    /**
     * Server id of the newest loaded message, parsed as a long. resetState sets it to
     * Long.MIN_VALUE and loadLatestMsgIdAndSave refreshes it.
     */
    private long latestMsgId;

    /**
     * lastQueryTime and lastQueryMsgId keep the cursors of the previous loadMessages call. The
     * submitted query reads them, and a repeat call with the same cursors is turned into a full
     * repaging.
     */
    private long lastQueryTime;
    private long lastQueryMsgId;
    /**
     * True until the first loadMessages call, so that call always queries even when both cursors
     * still hold their reset values.
     */
    private boolean firstLoad3 = true;
    /**
     * Set from NewXmppMessageEvent for type 1 messages. While true, new rows count as visitor text
     * and leave the saved cursors as they are.
     */
    private boolean visitorTxt;

    /**
     * Oldest server message id, used as the anchor for group history fetches. When empty,
     * refreshGroupHistory falls back to the id stored in SaveCache for this remoteId.
     */
    private String firstMsgId;

    /**
     * chatManager owns the message lists, the conversation row, the DAOs and all sending. The
     * separate chatMessageManager field only runs queries and updates keyed by remoteId.
     */
    private ChatMessageManager chatManager;
    private ImageView groupInfoIcon;
    private ImageView mallCarIcon;
    private ImageView sideViewIcon;
    private RelativeLayout visitorLayout;
    private ImageView visitorTopIcon;

    private MyRecyclerView visitorList;

    /**
     * 0 for one-to-one and 1 for group, as the "群聊" comments show. It must be set before loadData,
     * because initMessageList and refreshAvatars branch on it only once.
     */
    private int chatType = 0;
    private MessageManager chatMessageManager;
    private String topSubtitle;
    private String remoteUserSign;
    private ChatMessageAdapter chatAdapter;
    private ChatMessageAdapter visitorAdapter;
    private ChatGroupApi chatGroupManager;
    private ChatGroupInfoData groupInfo;
    private UserRemoteManager userManager;
    private User remoteUser;
    private LiveListLoader liveListManager;
    private int livePage;
    private LinearLayout listLayout;
    private LinearLayout adduceLayout;
    /**
     * Quoted text with a separator line appended. sendTextMessage puts it in front of the typed
     * text, and hideAdduce resets it to an empty string.
     */
    private String adduceText;
    private TextView adduceView;
    private ImageView deleteAdduceIcon;
    private UserCache userCache;
    private ImageView chatAdvIcon;
    private ImageView chatAdvCloseIcon;
    private EmoticonDataManager emoticonManager;

    /**
     * Process-wide observer instance. It is registered per message in handleScreenShot and
     * unregistered by the ten-second timer or by onDestroy.
     */
    private ScreenShotObserver screenShotWatcher = ScreenShotObserver.getInstance();
    private boolean screenShotTaken = false;
    private ChatGroupTipDialog noticeDialog;

    /**
     * emoticonShown and giftShown mirror which sliding panel is open. The click and touch handlers
     * read them to close one panel before opening another.
     */
    private boolean emoticonShown = false;
    private boolean giftShown = false;
    private float touchStartY;
    private boolean inputLocked = false;
    /**
     * Set when the emoji button is pressed while the keyboard is up. The keyboard-hidden callback
     * then opens the emoticon panel and clears the flag.
     */
    private boolean openEmoticonAfterKeyboard = false;
    /**
     * Animation length in milliseconds used for every gift and emoticon panel slide.
     */
    private long animDuration = 50L;
    private ArrayList<PhotoDataItem> selectedPhotos;
    /**
     * Selection limit passed as COUNT to both pickers, so the user picks one image or one video at
     * a time.
     */
    private int maxPicCount = 1;
    private boolean msgRecordMode;
    private boolean groupEditable;
    private boolean groupDismissed;
    private GoToVerifyDialog identityDialog;
    private LinearLayout netErrorLayout;

    private PhotoTypeDialog imageChooseDialog;

    /**
     * Index of the newest row in the last older page that was prepended, or -1 when that page was
     * empty. onChatListResult scrolls there so the view stays where the user was reading.
     */
    private int lastLoadedIndex = -1;

    /**
     * Time of the oldest loaded message and the upper bound for the next older page.
     * Long.MAX_VALUE means "start from the newest" and also tells onChatListResult to replace the
     * list instead of prepending to it.
     */
    private long loadCursorTime;

    /**
     * Time cursor for new-message queries. It holds the second before the newest received message
     * (see loadLatestMsgIdAndSave), and resetState sets it to Long.MIN_VALUE.
     */
    private long latestTime;
    private CheckResult checkResult;
    private OrderInfo currentOrder;
    /**
     * Height of listLayout taken at the end of loadData. setListHeight shrinks the list from this
     * base while a bottom panel is open.
     */
    private int headerHeight;
    private ChatTipDialog sendFailDialog;


    public ChatFragment() {
        initialMode = 0;
        livePage = 0;
        adduceText = "";
    }

    /**
     * Adds a type 8 row carrying the dismissed-group tip and scrolls to it. The row goes only into
     * the in-memory list; nothing here writes it through the chat DAO.
     */
    private void appendGroupBannedTip() {
        ChatTable table = new ChatTable();
        table.type = 8;
        table.text = getString(R.string.group_setting_hint_3);
        chatManager.messages.add(table);
        chatAdapter.notifyDataSetChanged();
        messageList.scrollToEnd();
    }

    /**
     * Order status exists only in one-to-one chats whose layout has orderStatusView.
     * onOrderInfoResult applies the returned order for this remoteId. It may be called from the
     * ASYNC onOrderRefresh handler, so the lazy MessageManager creation can happen off the main
     * thread.
     */
    private void loadOrderStatus() {
        if (chatType == 1) {// 群聊
            return;
        }
        if (orderStatusView == null) {
            return;
        }
        if (chatMessageManager == null) {
            chatMessageManager = new MessageManager(getHostActivity().getApplication());
        }
        chatMessageManager.requestOrderStatus(remoteId);
    }

    /**
     * Public entry for host activities. It needs loadData to have run, since chatManager is
     * created there.
     */
    public void sendGift(String giftid, String giftname, String giftcount, String giftpic) {
        chatManager.sendGift(giftid, giftname, giftcount, giftpic);
    }

    /**
     * Same as appendGroupBannedTip but with the not-member tip. appendNotMemberTipIfNeeded checks
     * for a duplicate before calling it.
     */
    private void appendGroupNotMemberTip() {
        ChatTable table = new ChatTable();
        table.type = 8;
        table.text = getString(R.string.group_setting_hint_4);
        chatManager.messages.add(table);
        chatAdapter.notifyDataSetChanged();
        messageList.scrollToEnd();
    }

    /**
     * Copies the value into chatManager only when it already exists; otherwise loadData copies it
     * later.
     */
    public void setChatType(int mChatGroupType) {
        this.chatType = mChatGroupType;
        if (chatManager != null) {
            chatManager.convType = mChatGroupType;
        }

    }

    public void setNotice(String mNotice) {
        this.notice = mNotice;
    }

    /**
     * Only hides the mode layout and the more button; passing false shows nothing again.
     * onInitListeners calls it once more so a value set before the views existed still takes
     * effect.
     */
    public void setRoomMode(boolean isroom) {
        roomMode = isroom;
        if (roomMode) {
            if (modeLayout != null) {
                modeLayout.setVisibility(View.GONE);
            }
            if (moreIcon != null) {
                moreIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Read by formatTitle, refreshInputVisibility and refreshVisitorSide. In record mode the title
     * becomes a fixed string and the input bar is hidden.
     */
    public void setMsgRecordMode(boolean mMsgRecordMode) {
        this.msgRecordMode = mMsgRecordMode;
    }

    public void setBackListener(ChatFragmentListener backListener) {
        this.backListener = backListener;

    }

    /**
     * remoteId is compared with .equals in several event handlers, so it must be set before the
     * fragment is registered with events from that conversation.
     */
    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
        if (chatManager != null) {
            chatManager.remoteId = remoteId;
        }
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
        if (chatManager != null) {
            chatManager.remoteName = remoteName;
        }
    }

    public void setRemoteAvatar(String remoteAvatar) {
        this.remoteAvatar = remoteAvatar;
        if (chatManager != null) {
            chatManager.remoteAvatar = remoteAvatar;
        }
    }


    /**
     * In a one-to-one chat it only requests the remote user. onRemoteUserInfo then sets the
     * adapter avatars and loads the first page, so paging waits for that reply. A group chat sets
     * the self avatar on both adapters and loads the first page right away.
     */
    private void refreshAvatars() {
        switch (chatType) {
            case 0:
                if (userManager == null) {
                    userManager = new UserRemoteManager(getHostActivity().getApplication());
                }
                userManager.loadUserById(remoteId);
                break;
            case 1:
                if (chatAdapter != null) {
                    chatAdapter.setActivity(getHostActivity());
                    chatAdapter.setSelfAvatar(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
                }
                if (visitorAdapter != null) {
                    visitorAdapter.setActivity(getHostActivity());
                    visitorAdapter.setSelfAvatar(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
                }

                loadMoreMessages();
                break;
        }

    }

    /**
     * Shows the banner and its close button when the group has a pic_banner, otherwise hides both.
     * It does nothing until group info has arrived.
     */
    private void updateBannerVisibility() {
        if (groupInfo == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(groupInfo.pic_banner)) {
            hideChatAdv();
        } else {
            showChatAdv();
        }

    }

    /**
     * Registers a screenshot listener for one message. On capture it rewrites the message text
     * into a tip and marks it, saves the row on a new thread, and refreshes the row through
     * NotifyItemEvent. That handler runs in MAIN mode, so the adapter is touched on the main
     * thread whatever thread fires the listener.
     */
    private void handleScreenShot(ChatTable chat, int position) {
        screenShotWatcher.register(getHostActivity(), new ScreenShotObserver.ScreenShotListener() {
            @Override
            public void onScreenshotTaken(String pathName) {
                screenShotTaken = true;
                Log.d("ScreenShot...", screenShotTaken + "截屏..." + pathName);
                // Messages this user sent get a tip built from their text. A received message
                // always gets the short tip.
                if (chat.issend) {
                    chat.text = buildScreenShotTip(chat.text);
                } else {
                    chat.text = getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_4);
                }
                chat.isScreenshoted = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        chatManager.getChatDao().update(chat);
                    }
                }).start();
                NotifyItemEvent notifyItemEvent = new NotifyItemEvent();
                notifyItemEvent.position = position;
                EventBus.getDefault().post(notifyItemEvent);
                // Only a screenshot of a received message is reported, with informType "0", the
                // message's picid and its original time.
                if (!chat.issend) {
                    chatManager.screenshotPicId = chat.picid;
                    chatManager.informType = "0";
                    chatManager.reportScreenshot(chat.time);
                }
            }
        });
    }

    /**
     * Carries an adapter position from the screenshot callback to onNotifyItemEvent on the main
     * thread.
     */
    private class NotifyItemEvent implements Serializable {
        public int position;
    }

    /**
     * Marks the conversation with remoteId as read on the executor, creating the executor and
     * MessageManager when needed.
     */
    private void markConversationRead() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (chatMessageManager == null) {
            chatMessageManager = new MessageManager(getHostActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                chatMessageManager.markRead(remoteId);
            }
        });
    }

    /**
     * Idempotent through destroyed. EventBus is unregistered before the executor stops, so no
     * handler can queue new work after shutdownNow interrupts the running tasks. The shared
     * MediaPlayerUtil listener is cleared so it no longer holds this fragment.
     */
    public void releaseChat() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        editParentView.stopListening();
        MediaPlayerUtil.getInstance().setListener(null);
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        chatManager.release();
    }

    /**
     * Thin wrapper that loadData calls to apply input bar visibility.
     */
    private void refreshInputBar() {
        refreshInputVisibility();

    }

    /**
     * Restarts paging from the newest message. Long.MAX_VALUE makes onChatListResult clear the
     * list before inserting, and clearing firstMsgId makes the next group history fetch use the id
     * saved in SaveCache. The ASYNC handlers call it directly, since it only submits a task.
     */
    private void resetPaging() {
        loadCursorTime = Long.MAX_VALUE;
        firstMsgId = null;
        loadMoreMessages();
    }

    /**
     * Runs on the main thread. A not-member tip is appended unless the last item is already that same
     * tip, so repeated group info events do not stack it.
     */
    private void appendNotMemberTipIfNeeded() {
        if (groupInfo == null) {
            return;
        }
        if (groupInfo.isNotMember()) {
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the last row. An empty list counts as having no tip.
                    ChatTable table = chatManager.messages.isEmpty() ? null : chatManager.messages.get(chatManager.messages.size() - 1);
                    if (table != null && table.type == 8) {
                        if (table.text.equals(getString(R.string.group_setting_hint_4))) {
                            return;
                        } else {
                            appendGroupNotMemberTip();
                        }
                    } else {
                        appendGroupNotMemberTip();
                    }
                }
            });
        }
    }

    /**
     * Builds the header title. Record mode always returns the fixed record title. Otherwise name
     * "Team" with member_num "12" gives "Team(12)", and an empty or null member_num gives just
     * "Team".
     */
    private String formatTitle(String name, String member_num) {
        if (msgRecordMode) {
            return getString(R.string.chat_setting_5);
        }
        if (StringUtil.isEmptyOrNull(member_num)) {
            return name;
        }
        return name + "(" + member_num + ")";
    }

    /**
     * Sets the title on the calling thread and saves group name, avatar and ignore flag into the
     * conversation row on the executor. An empty name or avatar keeps the stored value, while
     * is_ignore is always overwritten.
     */
    private void refreshGroupHeader() {
        if (groupInfo == null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        titleView.setText(formatTitle(groupInfo.name, groupInfo.member_num));
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (chatManager.conversation != null) {
                    if (!StringUtil.isEmptyOrNull(groupInfo.name)) {
                        chatManager.conversation.groupname = groupInfo.name;
                    }
                    if (!StringUtil.isEmptyOrNull(groupInfo.avatar)) {
                        chatManager.conversation.grouppic = groupInfo.avatar;
                    }
                    chatManager.conversation.is_ignore = groupInfo.isMsgIgnore();
                    chatManager.getConversationDao().update(chatManager.conversation);
                }
            }
        });
    }

    /**
     * Appends the dismissed tip unless the last row is already a type 8 row with that same text,
     * so repeated dismiss events add it once. The conversation avatar is then rewritten on the
     * executor.
     */
    private void appendGroupDismissedTipIfNeeded() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        ChatTable table = chatManager.messages.isEmpty() ? null : chatManager.messages.get(chatManager.messages.size() - 1);
        if (table != null && table.type == 8) {
            if (!table.text.equals(getString(R.string.group_setting_hint_3))) {
                appendGroupBannedTip();
            }
        } else {
            appendGroupBannedTip();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (chatManager.conversation != null) {
                    chatManager.conversation.grouppic = groupInfo.avatar;
                    chatManager.getConversationDao().update(chatManager.conversation);
                }
            }
        });
    }

    /**
     * Marks the side icon as selected to flag unseen visitor messages. This happens only in group
     * chat and only while the visitor list is hidden.
     */
    private void showVisitorNotice() {
        if (chatType != 1) {// 群聊才有游客消息
            return;
        }
        if (visitorLayout.getVisibility() == View.VISIBLE) {//游客消息可见，不需要提示
            return;
        }
        sideViewIcon.setSelected(true);

    }

    /**
     * On each resume: refreshes the network banner, refetches group info (group chat only) and
     * refetches remark names (one-to-one only, because loadGroupSetting returns unless chatType is
     * 0).
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        updateNetState();
        initChatGroupApi();
        loadGroupSetting();
    }

    private void updateNetState() {
        if (App.getApp().isNetConnected) {
            hideNetError();
        } else {
            showNetError();
        }
    }

    /**
     * Returns true only for a verified user. A user still under verification or not verified gets
     * a long toast and false.
     */
    private boolean isUserVerified() {
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.isVerified()) {
            return true;
        }
        if (cache.isVerifing()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_verifing));
            return false;
        }
        showToastLong(getResources().getString(R.string.plusfunction_txt_goverify));
        return false;
    }

    /**
     * The quote prefix goes in front of the typed text, for example "hi\n---…\n" plus "ok". Only
     * the combined text is checked for blankness, so with a quote set an empty input still sends.
     * Clearing the input and the quote happens right after the async send is queued.
     */
    private void sendTextMessage() {
        String txt = adduceText + inputEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(txt.trim())) {
            showToastShort(getString(R.string.send_txt_null_tip));
            return;
        }
        chatManager.sendTextAsync(txt);
        inputEdit.setText("");
        hideAdduce();

    }

    /**
     * A visitor in a group that needs approval, or room mode, loses the mode switch, image,
     * camera, location, live and emoji entries; the gift placeholder is shown in their place.
     * Otherwise those entries are shown and the mode switch follows ExtraConfig.chatModeEnabled.
     */
    private void refreshModeLayout() {
        if (groupInfo == null) {
            return;
        }

        if (groupInfo.isVisitor() && groupInfo.isNeedRequire() || roomMode) {
            modeLayout.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.GONE);
            takeLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            giftHolderView.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.INVISIBLE);
            emojiIcon.setVisibility(View.GONE);
        } else {
            if (ExtraConfig.chatModeEnabled) {
                modeLayout.setVisibility(View.VISIBLE);
            } else {
                modeLayout.setVisibility(View.GONE);
            }
            chooseLayout.setVisibility(View.VISIBLE);
            takeLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            giftHolderView.setVisibility(View.GONE);
            liveLayout.setVisibility(View.VISIBLE);
            emojiIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * balance and money are parsed as longs. For balance "50": money "30" sends, money "80" shows
     * the not-enough-balance toast. Any parse failure is swallowed, so nothing is sent and no
     * toast appears.
     */
    private void sendRedPacket(boolean islive, String num, String money, String name) {
        try {
            if (Long.valueOf(UserCache.getInstance().getCache().balance) >= Long.valueOf(money)) {
                chatManager.sendHongbao(money, num, name);
            } else {
                showToastShort(getResources().getString(R.string.OTO_tip_6));
            }

        } catch (Exception e) {

        }

    }

    /**
     * The host listener may take over the keyboard height by returning true. Otherwise the bottom
     * bar gets the height as its bottom margin and, when aboveBottomView exists, the list margin
     * becomes bar height plus keyboard height, for example 120 + 800 = 920 px.
     */
    private void adjustBottomMargin(int height) {
        boolean fragmentKeyboard = false;
        if (backListener != null) {
            fragmentKeyboard = backListener.onKeyboardHeightChanged(height);
        }
        if (!fragmentKeyboard) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.bottomMargin = height;
            bottomLayout.setLayoutParams(params);
            if (aboveBottomView != null) {
                RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                listParams.bottomMargin = bottomLayout.getMeasuredHeight() + params.bottomMargin;
                listLayout.setLayoutParams(listParams);
            }
        }
        // Example: 30 messages with last visible index 27 gives 29 - 27 = 2, so the list jumps to
        // row 29. From farther up, the scroll position is kept.
        if ((chatManager.messages.size() - 1 - messageList.getLastVisiblePosition()) <= 2) {// 接近底部时保持在最后一条
            messageList.scrollToPositionWithOffset(chatManager.messages.size()-1, 0);
        }

    }

    /**
     * Finds the first message whose fileurl equals fileUrl and clears its uploading flag. The row
     * refresh is posted as RefreshChatFileItemEvent because the caller, onChangeSelfNewMsgEvent,
     * runs in BACKGROUND mode and the MAIN handler must touch the adapter.
     */
    private void updateFileUploadState(String fileUrl) {
        if (ListUtil.isEmptyOrNull(chatManager.messages)) {
            return;
        }
        if (StringUtil.isEmptyOrNull(fileUrl)) {
            return;
        }

        int index = -1;

        for (int i = 0; i < chatManager.messages.size(); i++) {
            ChatTable table = chatManager.messages.get(i);
            if ((!StringUtil.isEmptyOrNull(table.fileurl) && fileUrl.equals(table.fileurl))) {
                table.isUploading = false;
                index = i;
                break;
            }
        }
        if (index >= 0) {
            RefreshChatFileItemEvent refreshChatFileItemEvent = new RefreshChatFileItemEvent();
            refreshChatFileItemEvent.index = index;
            EventBus.getDefault().post(refreshChatFileItemEvent);
        }
    }

    /**
     * Checks in order: blocked from broadcasting, then verified (a live start re-runs
     * isUserVerified), then verification pending, then whether config requires person verification
     * (which opens the identity dialog). Passing all of these returns true, so an unverified user
     * may go live when config does not require verification.
     */
    private boolean checkPlayPermission(boolean fromlive) {
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.isNoPlay()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_jinbo));
            return false;
        }

        if (cache.isVerified()) {
            if (fromlive) {
                return isUserVerified();
            } else {
                return true;
            }
        }
        if (cache.isVerifing()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_verifing));
            return false;
        }
        if (ConfigCache.getCache(getHostActivity().getApplication()).need_person_verify) {
            showIdentityDialog();
            return false;
        }
        return true;
    }

    /**
     * member is true when the group says not a member or cannot speak. That case, record mode or a
     * dismissed group hides the input bar and right-side buttons and drops the list's bottom
     * margin to 0. Otherwise group chat shows the mall, info and live entries, while one-to-one
     * hides them and keeps the voice call slot INVISIBLE so it still takes space.
     */
    private void refreshInputVisibility() {
        boolean member = groupInfo != null && (groupInfo.isNotMember() || !groupInfo.isCanSpeak());
        if (msgRecordMode || groupDismissed || member) {
            setBottomLayoutMargin(false);
            bottomLayout.setVisibility(View.GONE);
            mallCarIcon.setVisibility(View.INVISIBLE);
            groupInfoIcon.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        } else {
            setBottomLayoutMargin(true);
            bottomLayout.setVisibility(View.VISIBLE);
            if (chatType == 1) {
                mallCarIcon.setVisibility(View.VISIBLE);
                groupInfoIcon.setVisibility(View.VISIBLE);
                liveLayout.setVisibility(View.VISIBLE);
                voiceCallLayout.setVisibility(View.GONE);
            } else {
                mallCarIcon.setVisibility(View.INVISIBLE);
                groupInfoIcon.setVisibility(View.INVISIBLE);
                liveLayout.setVisibility(View.GONE);
                voiceCallLayout.setVisibility(View.INVISIBLE);
            }
            rightLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * visitorNeedRequire is set before the early returns, so chatManager always sees the current
     * value even in record mode. The side icon is shown only when the bar is visible, the group
     * needs approval and the visitor list is closed.
     */
    private void refreshVisitorSide() {
        if (groupInfo == null) {
            return;
        }
        chatManager.visitorNeedRequire = groupInfo.isVisitor() && groupInfo.isNeedRequire();
        if (msgRecordMode) {// 记录模式
            return;
        }
        if (bottomLayout.getVisibility() != View.VISIBLE) {//底下不显示
            return;
        }

        if (!groupInfo.isNeedRequire()) {
            return;
        }
        if (visitorLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        sideViewIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Passes the group owner id and master flag to the host, only when it is a ChatActivity.
     */
    private void notifyActivityGroup() {
        FragmentActivity activity = getHostActivity();
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).setGroupMaster(groupInfo.userid, groupInfo.isMaster());
        }

    }

    /**
     * Request code 2 is handled in onActivityResult. An empty PICS list means nothing is
     * preselected, and "from" tells the picker it was opened from chat.
     */
    private void openImagePicker() {
        Intent intent = new Intent(getHostActivity(), MultiImagePickActivity.class);
        intent.putExtra("COUNT", maxPicCount);
        intent.putExtra("PICS", new ArrayList<String>());
        intent.putExtra("from", "chat");
        startActivityForResult(intent, 2);
    }

    /**
     * Same as the image picker but for videos; request code 17 returns the paths under VIDEOS.
     */
    private void openVideoPicker() {
        Intent intent = new Intent(getHostActivity(), MultiVideoPickActivity.class);
        intent.putExtra("COUNT", maxPicCount);
        intent.putExtra("VIDEOS", new ArrayList<String>());
        intent.putExtra("from", "chat");
        startActivityForResult(intent, 17);
    }

    /**
     * Keeps three cursors in step with the loaded list. latestTime is just before the whole second
     * of the newest message not sent by this user, or of the newest message if every message was
     * sent by this user: the server stamps received messages in whole seconds, so the next query
     * also finds those of that second. The first message id is saved per remoteId in SaveCache.
     * latestMsgId comes from the last message.
     */
    private void loadLatestMsgIdAndSave() {
        if (ListUtil.isEmptyOrNull(chatManager.messages)) {
            return;
        }
        boolean find = false;
        for (int i = chatManager.messages.size() - 1; i >= 0; i--) {
            ChatTable table = chatManager.messages.get(i);
            if (!table.issend) {
                latestTime = table.time;
                find = true;
                break;
            }
        }
        if (!find) {
            latestTime = chatManager.messages.get(chatManager.messages.size() - 1).time;
        }
        // Truncates to the whole second and steps back 1 ms, for example 123456 gives 123000 and
        // then 122999.
        latestTime = latestTime / 1000 * 1000 - 1;

        // The oldest row's id is stored in SaveCache under remoteId. refreshGroupHistory reads it
        // back when firstMsgId is empty.
        String first = chatManager.messages.get(0).msg_id;
        HashMap<String, String> firstMsgId = SaveCache.getFirstMsgIds(getHostActivity().getApplication());
        firstMsgId.put(remoteId, first);
        SaveCache.saveGroupFirstMsgIds(getHostActivity().getApplication(), firstMsgId);
        setLatestMsgId(chatManager.messages.get(chatManager.messages.size() - 1).msg_id);
    }

    private void openGroupInfo() {
        FragmentActivity activity = getHostActivity();
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).refreshProductList();
        }
    }

    /**
     * Ignores an empty id. Otherwise msg_id must be a decimal number, because Long.valueOf throws
     * on anything else.
     */
    private void setLatestMsgId(String msg_id) {
        if (StringUtil.isEmptyOrNull(msg_id)) {
            return;
        }
        latestMsgId = Long.valueOf(msg_id);
        LogUtil.debug("msg_id..." + msg_id + "..." + lastQueryMsgId);
    }

    /**
     * Removes every "G" from the id, for example "G1024" becomes "1024". Group APIs, intents and
     * the live list comparison use this form.
     */
    private String stripGroupPrefix(String remoteId) {
        if (StringUtil.isEmptyOrNull(remoteId)) {
            return remoteId;
        }
        if (remoteId.contains("G")) {
            return remoteId.replace("G", "");
        }
        return remoteId;
    }

    /**
     * Replaces listLayout's params with fresh MATCH_PARENT ones. The 60 dp bottom margin keeps the
     * list above the visible input bar, and 0 is used when the bar is hidden.
     */
    private void setBottomLayoutMargin(boolean showbottom) {
        if (showbottom) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.bottomMargin = DisplayUtil.dip2px(60, getContext());
            listLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.bottomMargin = DisplayUtil.dip2px(0, getContext());
            listLayout.setLayoutParams(params);
        }
    }

    /**
     * The message text is replaced, not kept. Empty text or the picture placeholder string gives
     * the short two-part tip; any other text gives the four-part tip.
     */
    private String buildScreenShotTip(String txt) {
        if (TextUtils.isEmpty(txt) || txt.equals(getResources().getString(R.string.module_smack_pic))) {
            return getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_4);
        }
        return getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_2) + getResources().getString(R.string.screen_shot_hint_3) + getResources().getString(R.string.screen_shot_hint_4);
    }

    // 真实屏幕高度与可用高度之差，即导航栏高度
    @TargetApi(17)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getHostActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Example: a real height of 2400 px with 2280 px usable gives 120 px. When the two are
        // equal, the result is 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    /**
     * Binds every view by id. Views that later code checks for null, such as sendView, sendIcon,
     * giftIcon, startOtoIcon and chatAdvIcon, are treated as optional in the layout.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        titleView = (TextView) findViewById(R.id.tv_title);
        topAvatarView = (AvatarView) findViewById(R.id.avatarView_top);

        topDistanceView = (TextView) findViewById(R.id.tv_chat_top_distance);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        sendView = (TextView) findViewById(R.id.tv_send);
        sendIcon = (ImageView) findViewById(R.id.iv_send);
        voiceView = (TextView) findViewById(R.id.tv_voice);
        inputEdit = (EditText) findViewById(R.id.et_input);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        inputIcon = (ImageView) findViewById(R.id.iv_input);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        functionFlow = (Flow) findViewById(R.id.functionFlow);
        chooseLayout = (LinearLayout) findViewById(R.id.chooseLL);
        chooseIcon = (ImageView) findViewById(R.id.iv_choose);
        picIcon = (ImageView) findViewById(R.id.iv_pic);
        takeIcon = (ImageView) findViewById(R.id.iv_take);
        takeLayout = (LinearLayout) findViewById(R.id.takeLL);
        giftIcon = (ImageView) findViewById(R.id.iv_gift);
        giftLayout = (LinearLayout) findViewById(R.id.giftLL);
        giftHolderView = findViewById(R.id.v_gift_h);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        locationLayout = (LinearLayout) findViewById(R.id.locationLL);
        voiceCallIcon = (ImageView) findViewById(R.id.iv_voicecall);
        voiceCallLayout = (LinearLayout) findViewById(R.id.voiceCallLL);
        moreLayout = (LinearLayout) findViewById(R.id.moreLL);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.recordview);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        messageList = (MyRecyclerView) findViewById(R.id.rv_list);
        aboveBottomView = findViewById(R.id.view_above_bottomLL);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLL);
        modeLayout = (RelativeLayout) findViewById(R.id.modeRL);
        rightLayout = (RelativeLayout) findViewById(R.id.rightRL);
        roomGiftView = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        redPacketView = (FaHongBaoRL) findViewById(R.id.faHongBaoRL);
        emojiList = (MyRecyclerView) findViewById(R.id.rv_emoji);

        emojiIcon = (ImageView) findViewById(R.id.iv_emoji);
        orderStatusView = (ChatOrderStatusView) findViewById(R.id.orderView);
        chatTipView = (TextView) findViewById(R.id.tv_chat_tip);
        startOtoIcon = (ImageView) findViewById(R.id.iv_start_oto);
        emoticonView = (EmoticonChatRL) findViewById(R.id.chatEmoticonRL);
        emoticonPlaceholder = findViewById(R.id.v_emoticon_place_holder);
        liveLayout = (LinearLayout) findViewById(R.id.liveLL);
        topLiveLayout = (RelativeLayout) findViewById(R.id.rl_top_live);
        liveAvatarIcon = (ImageView) findViewById(R.id.iv_avatar);
        liveNameView = (TextView) findViewById(R.id.tv_name);
        liveDescView = (TextView) findViewById(R.id.tv_des);
        checkLiveIcon = (ImageView) findViewById(R.id.iv_check_live);
        groupInfoIcon = (ImageView) findViewById(R.id.iv_group_info);
        mallCarIcon = (ImageView) findViewById(R.id.iv_mall_car);
        sideViewIcon = (ImageView) findViewById(R.id.iv_side_view);
        visitorLayout = (RelativeLayout) findViewById(R.id.rl_visitor);
        visitorTopIcon = (ImageView) findViewById(R.id.iv_visitor_top);
        visitorList = (MyRecyclerView) findViewById(R.id.rv_list_visitor);
        listLayout = (LinearLayout) findViewById(R.id.ll_list);
        adduceLayout = (LinearLayout) findViewById(R.id.ll_adduce);
        adduceView = (TextView) findViewById(R.id.tv_adduce);
        deleteAdduceIcon = (ImageView) findViewById(R.id.iv_delete_adduce);
        chatAdvIcon = (ImageView) findViewById(R.id.iv_chat_adv);
        chatAdvCloseIcon = (ImageView) findViewById(R.id.iv_chat_adv_close);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
    }

    /**
     * Runs after the setters, so it can apply remoteName, topSubtitle and roomMode to the views.
     * The pull layout gets no footer, because older messages load only from the header pull.
     */
    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (ExtraConfig.chatModeEnabled) {
            modeLayout.setVisibility(View.VISIBLE);
        } else {
            modeLayout.setVisibility(View.GONE);
        }
        setRoomMode(roomMode);
        pullLayout.setNeedFooter(false);
        pullLayout.setCanPullFoot(false);
        if (!StringUtil.isEmptyOrNull(remoteName)) {
            titleView.setText(formatTitle(remoteName, null));
        }


        refreshTopAvatar();

        if (!StringUtil.isEmptyOrNull(topSubtitle)) {
            topDistanceView.setText(topSubtitle);
        }


        // Group chat lays out only choose, take and location through the Flow. Gift and voice call
        // stay INVISIBLE and are left out of the referenced ids, so with all views present the
        // Flow holds [chooseLL, takeLL, locationLL].
        if (chatType == 1 && functionFlow != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            if (chooseLayout != null) {
                chooseLayout.setVisibility(View.VISIBLE);
                ids.add(R.id.chooseLL);
            }

            if (takeLayout != null) {
                takeLayout.setVisibility(View.VISIBLE);
                ids.add(R.id.takeLL);
            }

            if (giftLayout != null) {
                giftLayout.setVisibility(View.INVISIBLE);
            }

            if (locationLayout != null) {
                locationLayout.setVisibility(View.VISIBLE);
                ids.add(R.id.locationLL);
            }

            if (voiceCallLayout != null) {
                voiceCallLayout.setVisibility(View.INVISIBLE);
            }

            int[] refs = new int[ids.size()];
            for (int i = 0; i < refs.length; i++) {
                refs[i] = ids.get(i);
            }
            functionFlow.setReferencedIds(refs);


        }
    }

    /**
     * Does nothing for a null view. HIDE_NOT_ALWAYS leaves a keyboard that was opened explicitly
     * as it is.
     */
    public void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only selects fragment_chat as the layout; no saved state is read.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_chat);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        backIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        inputIcon.setOnClickListener(this);
        if (startOtoIcon != null) {
            startOtoIcon.setOnClickListener(this);
        }
        if (sendView != null) {
            sendView.setOnClickListener(this);
        }
        if (sendIcon != null) {
            sendIcon.setOnClickListener(this);
        }
        if (takeIcon != null) {
            takeIcon.setOnClickListener(this);
        }
        if (chooseIcon != null) {
            chooseIcon.setOnClickListener(this);
        }
        if (picIcon != null) {
            picIcon.setOnClickListener(this);
        }

        if (moreLayout != null) {
            moreLayout.setOnClickListener(this);
        }
        if (aboveBottomView != null) {
            aboveBottomView.setOnClickListener(this);
        }
        if(emojiIcon!=null) {
            emojiIcon.setOnClickListener(this);
        }
        if(giftIcon!=null) {
            giftIcon.setOnClickListener(this);
        }
        if(locationIcon!=null) {
            locationIcon.setOnClickListener(this);
        }
        if(voiceCallIcon!=null) {
            voiceCallIcon.setOnClickListener(this);
        }
        if(moreIcon!=null) {
            moreIcon.setOnClickListener(this);
        }
        rightLayout.setOnClickListener(this);

        // Closes the more, emoticon and gift panels when the input is touched. It returns false so
        // the EditText still takes focus and opens the keyboard.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (moreLayout.getVisibility() != View.GONE) {
                    hideMorePanel();
                }
                if (emoticonShown) {
                    hideEmoticonPanel();
                }
                if (giftShown) {
                    hideGiftPanel();
                }

                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Empty text shows the more button (except in room mode) and hides the send label. Any
            // text shows send, hides more, and switches back from voice to text input.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    if (sendView != null) {
                        sendView.setVisibility(View.GONE);
                    }
                    if (!roomMode) {
                        if (moreIcon != null) {
                            moreIcon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (sendView != null) {
                        sendView.setVisibility(View.VISIBLE);
                    }
                    showInputView();
                    if (!roomMode) {
                        if (moreIcon != null) {
                            moreIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Keyboard changes resize the bottom area through adjustBottomMargin. The gift icon is
        // hidden while the keyboard is up, and the above-bottom tap target exists only while
        // something covers the bottom.
        editParentView.setEditListener(new SoftKeyboardListener() {

            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();

                adjustBottomMargin(0);
                if (giftIcon != null) {
                    giftIcon.setVisibility(View.VISIBLE);
                }

                hideAboveBottom();
                // Opens the emoticon panel only after the keyboard has fully closed, then clears
                // the flag so a later keyboard hide does not reopen it.
                if (openEmoticonAfterKeyboard) {
                    showEmoticonPanel();
                    openEmoticonAfterKeyboard = false;
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                super.onKeyboardShown(keyboardHeight);

                if (giftIcon != null) {
                    giftIcon.setVisibility(View.INVISIBLE);
                }
                adjustBottomMargin(keyboardHeight);
                showAboveBottom();

            }
        });


        voiceRecordView.setListener(new VoiceRecordView.RecordListener() {

            @Override
            public void onRecordError(long totaltime) {
                // Recordings shorter than 500 ms count as too short and reset the label to "hold
                // to talk"; longer failures show the error label.
                if (totaltime < 500) {
                    showToastShort(getResources().getString(R.string.Chat_time_tip));
                    voiceView.setText(getResources().getString(R.string.Chat_anzhu_txt));
                } else {
                    voiceView.setText(getResources().getString(R.string.Chat_error_tip));
                }
            }

            @Override
            public void onRecordFailed() {
                voiceView.setText(getResources().getString(R.string.Chat_error_tip));
            }

            @Override
            public void onRecordStarted() {
                voiceView.setText(getResources().getString(R.string.Chat_songkai_send));
            }

            @Override
            public void onRecordFinished(String path, long recordTime) {
                voiceView.setText(getResources().getString(R.string.Chat_anzhu_txt));
                // The same 500 ms floor applies to finished recordings, so a short tap sends
                // nothing.
                if (recordTime < 500) {
                    showToastShort(getResources().getString(R.string.Chat_time_tip));
                    return;
                }
                chatManager.sendVoiceAsync(path, recordTime);
            }

            @Override
            public void onRecordStopped() {
                voiceView.setText(getResources().getString(R.string.Chat_anzhu_txt));
            }
        });
        // Press starts a file under chatPath named by the current millisecond. Release after
        // dragging up more than 150 px cancels, for example a start y of 900 and an end y of 700
        // gives 200. A smaller drag finishes and sends. It returns true to keep the whole gesture
        // on this view.
        voiceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = arg1.getY();
                        voiceRecordView.startRecord(StoragePaths.chatPath + DateUtil.getCurrentMS() + ".mp3");
                        break;
                    case MotionEvent.ACTION_UP:
                        float touchEndY = arg1.getY();
                        if (touchStartY - touchEndY > 150) {
                            voiceRecordView.stopRecord();
                        } else {
                            voiceRecordView.finishRecord();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchEndY = arg1.getY();
                        if (touchStartY - touchEndY > 150) {
                            voiceRecordView.setTipText(getResources().getString(R.string.Chat_songkai_cancel));
                            voiceRecordView.setCancelState(true);
                        } else {
                            voiceRecordView.setTipText(getResources().getString(R.string.Chat_up_cancel));
                            voiceRecordView.setCancelState(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        voiceRecordView.stopRecord();
                        break;
                }
                return true;
            }
        });
        // Drives the voice bubble animation from the shared player. releaseChat clears this
        // listener.
        MediaPlayerUtil.getInstance().setListener(new MediaPlayerUtil.Listener() {

            @Override
            public void onStart() {
                if (chatAdapter != null) {
                    chatAdapter.startVoiceAnimation();
                }
            }

            @Override
            public void onFinish() {
                if (chatAdapter != null) {
                    chatAdapter.stopVoiceAnimation();
                }
            }

            @Override
            public void onException() {
                if (chatAdapter != null) {
                    chatAdapter.stopVoiceAnimation();
                }
            }
        });

        if (roomGiftView != null) {
            roomGiftView.setListener(new RoomGiftRL.GiftSendListener() {
                @Override
                public void onHongbao() {
                    super.onHongbao();
                    showRedPacketPanel();
                }

                // A gift with no target goes to remoteId. Sending is left to the host activity,
                // and only ChatActivity and RoomChatActivity hosts act on it.
                @Override
                public void onSendGift(String otherid, String othername, String giftid, int num, int comb, String giftname, String giftpic) {
                    super.onSendGift(otherid, othername, giftid, num, comb, giftname, giftpic);
                    // 点击发送礼物
                    if (StringUtil.isEmptyOrNull(otherid)) {
                        otherid = remoteId;
                    }
                    FragmentActivity activity = getHostActivity();
                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).sendGift(otherid, giftid, String.valueOf(num), giftname, giftpic);
                    } else if (activity instanceof RoomChatActivity) {
                        ((RoomChatActivity) activity).sendGift(otherid, giftid, String.valueOf(num), giftname, giftpic);
                    }
                }
            });
        }

        if (redPacketView != null) {
            redPacketView.setListener(new FaHongBaoRL.FaHongBaoListener() {
                @Override
                public void onSendPersonal(String num, String money, String name) {
                    super.onSendPersonal(num, money, name);
                    sendRedPacket(false, num, money, name);
                }

                @Override
                public void onSendGroup(String num, String money, String name) {
                    super.onSendGroup(num, money, name);
                    sendRedPacket(true, num, money, name);
                }
            });
        }

        if (orderStatusView != null) {
            orderStatusView.setListener(new ChatOrderStatusView.OpClickListener() {
                @Override
                public void onOpClick() {
                    super.onOpClick();
                    handleOrderAction();
                }
            });
        }

        liveLayout.setOnClickListener(this);
        checkLiveIcon.setOnClickListener(this);
        groupInfoIcon.setOnClickListener(this);
        mallCarIcon.setOnClickListener(this);
        visitorTopIcon.setOnClickListener(this);
        sideViewIcon.setOnClickListener(this);

        deleteAdduceIcon.setOnClickListener(this);
        if (chatAdvIcon != null) {
            chatAdvIcon.setOnClickListener(this);
        }
        if (chatAdvCloseIcon != null) {
            chatAdvCloseIcon.setOnClickListener(this);
        }

    }

    /**
     * Accepts the order when it needs acceptance, otherwise completes it when it needs completion.
     * currentOrder is only set after loadOrderStatus and loadData's markConversationRead have
     * created chatMessageManager.
     */
    private void handleOrderAction() {
        if (currentOrder == null) {
            return;
        }
        if (currentOrder.isNeedJieDan()) {
            //接单
            chatMessageManager.confirmOrder((BaseActivity) getHostActivity(), currentOrder.orderid);
        } else if (currentOrder.isNeedDone()) {
            //完成
            chatMessageManager.finishOrder((BaseActivity) getHostActivity(), currentOrder.orderid);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                // View-once images get reviewCount 1 and others get -1, the value camera shots
                // also get. Each picked path is sent as a separate message.
                boolean onlyonce = data.getBooleanExtra("isreviewonce", false);
                chatManager.reviewOnce = onlyonce;
                if (chatManager.reviewOnce) {
                    chatManager.reviewCount = 1;
                } else {
                    chatManager.reviewCount = -1;
                }
                ArrayList<String> pics = data.getStringArrayListExtra("PICS");
                selectedPhotos.clear();
                if (pics == null || pics.size() == 0) {
                    return;
                }
                for (String path : pics) {
                    PhotoDataItem item = new PhotoDataItem(path);
                    selectedPhotos.add(item);
                    chatManager.sendPicAsync(path);
                }
                break;
            case 3:
                // The camera result reads nothing from data; the path was saved in cameraPicPath
                // before the camera opened.
                chatManager.reviewCount = -1;
                chatManager.sendPicAsync(cameraPicPath);
                break;
            case 17:
                ArrayList<String> videos = data.getStringArrayListExtra("VIDEOS");
                selectedPhotos.clear();
                if (videos == null || videos.size() == 0) {
                    return;
                }
                for (String path : videos) {
                    PhotoDataItem item = new PhotoDataItem(path);
                    selectedPhotos.add(item);
                    chatManager.sendVideoAsync(path);
                }
                break;
        }
    }

    /**
     * Copies the invite fields into chatManager, which sendInvite reads. An invite without a
     * ticket id is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallSendInvite(SendInviteData data) {
        if (StringUtil.isEmptyOrNull(data.ticketid)) {
            return;
        }
        chatManager.ticketId = data.ticketid;
        chatManager.roomNumber = data.roomnumber;
        chatManager.valied = data.valied;
        chatManager.inviteType = data.invite_type;
        chatManager.sendInvite();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToVoiceCall(VoiceCallData data) {
        // hashCode() acts as a request tag, so only the fragment that asked handles the event. The
        // same filter is used for group info, emoticon lists and locations.
        if (data.idCode != hashCode()) {
            return;
        }
        startVoiceCall();
    }

    /**
     * BACKGROUND mode, so this runs off the main thread when posted from it. A sent message has
     * received its server id: when its old time matches the last row, that id becomes latestMsgId.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeSelfNewMsgEvent(ChangeSelfNewMsgEvent event) {
        if (event == null) {
            return;
        }
        ChatTable table = chatManager.messages.get(chatManager.messages.size() - 1);
        if (event.time_old == table.time) {
            latestMsgId = Long.valueOf(event.msg_id);
        }
        // The paging cursor moves to the event's time only when that message is the oldest loaded.
        if (event.time_old == chatManager.messages.get(0).time) {
            loadCursorTime = event.time;
        }
        LogUtil.debug("chai..." + event.time_old + "..." + event.time + "..." + event.msg_id);
        updateFileUploadState(event.fileUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAdduceEvent(ChatAdduceEvent event) {
        if (StringUtil.isEmptyOrNull(event.adduce_txt)) {
            return;
        }
        // The stored quote has a separator line appended, while the preview shows only the quoted
        // text.
        adduceText = event.adduce_txt + "\n---------------------------\n";
        showAdduce(event.adduce_txt);

    }

    /**
     * Clears the in-memory list at once, then deletes the conversation's rows on a new thread.
     * Both adapters are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatClearEvent(ChatClearEvent event) {
        chatManager.messages.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (chatManager.conversation != null) {
                    chatManager.getChatDao().deleteByConversation(chatManager.conversation.id);
                }
            }
        }).start();

        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (visitorAdapter != null) {
            visitorAdapter.notifyDataSetChanged();
            visitorList.scrollToEnd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatGroupInfoEvent(ChatGroupInfoEvent event) {
        if (event.hashCode != hashCode()) {
            return;
        }
        if (event.data == null) {
            return;
        }
        // groupInfo must be set first, because every refresh below reads it.
        // refreshInputVisibility must run before refreshVisitorSide, which checks whether the
        // bottom bar is visible.
        groupInfo = event.data;
        chatManager.groupInfoLoaded = true;
        setRemoteName(groupInfo.name);
        refreshInputVisibility();
        notifyActivityGroup();
        refreshModeLayout();
        refreshVisitorSide();
        refreshGroupHeader();
        updateBannerVisibility();
        appendNotMemberTipIfNeeded();
    }

    /**
     * Result of loadMoreMessages. A non-empty page is sorted by ChatTimeComparator and prepended,
     * or replaces the list when the cursor is still Long.MAX_VALUE. After it, the oldest row's
     * time becomes the next cursor and the new-message cursors are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListResult(UserChatData event) {
        ArrayList<ChatTable> allDatas = event.list;

        if (ListUtil.isEmptyOrNull(allDatas)) {
            lastLoadedIndex = -1;
        } else {
            if (loadCursorTime == Long.MAX_VALUE) {
                chatManager.messages.clear();
            }
            sortMessages(allDatas);
            chatManager.messages.addAll(0, allDatas);

            // Example: ten older rows give index 9, so the list stays at the newest of them with
            // older rows above.
            lastLoadedIndex = allDatas.size() - 1;
        }
        if (!ListUtil.isEmptyOrNull(chatManager.messages)) {
            loadCursorTime = chatManager.messages.get(0).time;
            ChatTable lastData = chatManager.messages.get(chatManager.messages.size() - 1);
            loadLatestMsgIdAndSave();
            chatManager.setLastMessage(lastData);
        }


        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (visitorAdapter != null) {
            visitorAdapter.notifyDataSetChanged();
            visitorList.scrollToEnd();
        }
        // An empty page leaves the scroll position alone; the pull spinner is finished either way.
        if (lastLoadedIndex >= 0) {
            messageList.scrollToPositionWithOffset(lastLoadedIndex, 0);
        }
        pullLayout.finishRefresh();
    }

    /**
     * ASYNC mode; resetPaging only submits a task, so running off the main thread works here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCheckGroupListMsgFinishEvent(CheckGroupListMsgFinishEvent event) {
        resetPaging();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckGroupNoticeEvent(CheckGroupNoticeEvent event) {
        showNoticeDialog(event.notice);
    }

    /**
     * After a group history fetch, success loads the next local page, and firstMsgId moves only to
     * a non-empty id. Failure jumps to the top and stops the pull spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckHistoryFinishEvent(CheckGroupHistoryFinishEvent event) {
        if (event.isOk) {
            if (!StringUtil.isEmptyOrNull(event.first_msg_id)) {
                firstMsgId = event.first_msg_id;
            }
            loadMoreMessages();
        } else {
            messageList.scrollToPositionWithOffset(0, 0);
            pullLayout.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCheckOfflineMsgFinishEvent(CheckOfflineMsgFinishEvent event) {
        resetPaging();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                if (backListener != null) {
                    backListener.onFinish();
                }
                break;
            case R.id.tv_send:
            case R.id.iv_send:
                sendTextMessage();
                break;
            case R.id.iv_input:
                showInputView();
                break;
            case R.id.iv_voice:
                // Closes the keyboard before asking for the microphone, so the hold-to-talk view
                // does not sit above it.
                if (isKeyboardShown()) {
                    hideKeyboard(getHostActivity(), v);
                }
                startVoiceRecord();
                break;
            case R.id.iv_voicecall:
                startVoiceCall();
                break;
            case R.id.iv_location:
                Intent intent = new Intent();
                intent.putExtra("MODE", 1);
                intent.putExtra("HASHCODE",hashCode());
                break;
            case R.id.rightRL:
                // Group settings open in the Flutter page with the stripped id, after checks for a
                // dismissed group and non-membership. One-to-one opens ChatSettingActivity with
                // remoteUser, which stays null until onRemoteUserInfo has run.
                if (chatType == 1) {// 群聊
                    if (groupDismissed) {
                        showToastShort(getString(R.string.group_setting_hint_3));
                        return;
                    }
                    if (groupInfo != null && groupInfo.isNotMember()) {// 不是群成员
                        showToastShort(getString(R.string.group_setting_hint_2));
                        return;
                    }
                    FlutterNavigator.openGroupPage(getHostActivity(), "group_settings", stripGroupPrefix(remoteId));
                } else {
                    Intent chatIntent = new Intent(getHostActivity(), ChatSettingActivity.class);
                    chatIntent.putExtra("USERINFO", remoteUser);
                    chatIntent.putExtra("USERID", remoteId);
                    chatIntent.putExtra("NAME", titleView.getText().toString());
                    startActivity(chatIntent);
                }
                break;
            case R.id.iv_more:

                // Four cases: panel open with no keyboard closes it; panel closed with keyboard up
                // only closes the keyboard; both closed opens the panel in place of the emoticons;
                // any other state swaps the gift panel for it.
                if (moreLayout.getVisibility() == View.VISIBLE && !isKeyboardShown()) {//已弹出，准备收起
                    hideMorePanel();
                } else if (moreLayout.getVisibility() == View.GONE && isKeyboardShown()) {
                    hideKeyboard(getHostActivity(), v);
                } else if (moreLayout.getVisibility() == View.GONE && !isKeyboardShown()) {
                    // 收起，准备弹窗口
                    hideEmoticonPanel();
                    showMorePanel();
                    messageList.scrollToEnd();
                } else {
                    hideGiftPanel();
                    showMorePanel();
                    messageList.scrollToEnd();

                }
                break;
            case R.id.iv_take:
                openCameraPermission();
                hideMorePanel();
                break;
            case R.id.iv_choose:
                openImagePicker();
                hideMorePanel();
                break;
            case R.id.iv_pic:
                showPicSelectDialog();
                break;
            case R.id.view_above_bottomLL:
                if (isKeyboardShown()) {
                    hideKeyboard(getHostActivity(), v);
                }
                if (giftShown) {
                    hideGiftPanel();
                }
                if (emoticonShown) {
                    hideEmoticonPanel();
                }

                if (moreLayout.getVisibility() != View.GONE) {
                    hideMorePanel();
                }
                break;
            case R.id.iv_emoji:
                if (giftShown) {
                    hideGiftPanel();
                }
                if (moreLayout.getVisibility() != View.GONE) {
                    hideMorePanel();
                }
                // With the keyboard up, the panel opens later from the keyboard-hidden callback.
                // Without it, the button toggles the panel.
                if (isKeyboardShown()) {
                    hideKeyboard(getHostActivity(), v);
                    openEmoticonAfterKeyboard = true;
                } else {
                    if (emoticonShown) {
                        hideEmoticonPanel();
                    } else {
                        showEmoticonPanel();
                        messageList.scrollToEnd();
                    }
                }
                break;
            case R.id.iv_gift:
                // moreLayout is made INVISIBLE first, so the != GONE check below is true when the
                // gift panel closes and hideMorePanel also resets the list height.
                moreLayout.setVisibility(View.INVISIBLE);
                if (emoticonShown) {
                    hideEmoticonPanel();
                }
                if (giftShown) {
                    hideGiftPanel();

                    if (moreLayout.getVisibility() != View.GONE) {
                        hideMorePanel();
                    }
                } else {
                    showGiftPanel();
                    messageList.scrollToEnd();
                }
                break;
            case R.id.liveLL:
                requestCameraAndLive();
                break;
            case R.id.iv_check_live:
                if (ListUtil.isEmptyOrNull(liveItems)) {
                    return;
                }
                // More than one live opens the group live list; exactly one opens its room
                // directly.
                if (liveItems.size() > 1) {
                    openGroupLiveList();
                } else {
                    openLiveRoom();
                }
                break;
            case R.id.iv_group_info:
                if (chatType == 1) {// 群聊
                    if (groupDismissed) {
                        showToastShort(getString(R.string.group_setting_hint_3));
                        return;
                    }
                    if (groupInfo != null && groupInfo.isNotMember()) {// 不是群成员
                        showToastShort(getString(R.string.group_setting_hint_2));
                        return;
                    }
                    openGroupHome();
                }
                break;
            case R.id.iv_mall_car:
                // In one-to-one chat this always opens; in group chat only while the group is not
                // dismissed.
                if (chatType == 1 && groupDismissed) {
                    showToastShort(getString(R.string.group_setting_hint_3));
                    return;
                }
                openGroupInfo();
                break;
            case R.id.iv_visitor_top:
                showSideView();
                break;
            case R.id.iv_side_view:
                hideSideView();
                break;
            case R.id.iv_delete_adduce:
                hideAdduce();
                break;
            case R.id.iv_start_oto:
                startOto();
                break;
            case R.id.iv_chat_adv:
                openBanner();
                break;
            case R.id.iv_chat_adv_close:
                hideChatAdv();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the fragment is subscribed before any setup
        // that super starts.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the gift view and the screenshot observer. Chat teardown already ran in
     * onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomGiftView != null) {
            roomGiftView.onDetach();
        }
        if (screenShotWatcher != null) {
            screenShotWatcher.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters and stops the executor before the views are destroyed, so no handler touches
        // released views.
        releaseChat();
        super.onDestroyView();
    }

    private void showAdduce(String txt) {
        adduceLayout.setVisibility(View.VISIBLE);
        adduceView.setText(txt);
    }

    private void openGroupLiveList() {
        Intent intent = new Intent(getHostActivity(), ChatGroupLiveListActivity.class);
        intent.putExtra("GROUPID", stripGroupPrefix(remoteId));
        startActivity(intent);
    }

    private void showChatAdv() {
        if (chatAdvIcon != null) {
            chatAdvIcon.setVisibility(View.VISIBLE);
        }
        if (chatAdvCloseIcon != null) {
            chatAdvCloseIcon.setVisibility(View.VISIBLE);
        }
    }

    private void openGroupHome() {
        Intent intent = new Intent(getHostActivity(), ChatGroupHomePageActivity.class);
        intent.putExtra("GROUPID", stripGroupPrefix(remoteId));
        intent.putExtra("ISFROMCHAT", true);
        startActivity(intent);
    }

    /**
     * The dialog is created once and reused, and its listener is replaced on each show. Confirming
     * runs clearChatRecord on the executor.
     */
    private void showNoticeDialog(String notice) {
        if (StringUtil.isEmptyOrNull(notice)) {
            return;
        }
        if (noticeDialog == null) {
            noticeDialog = new ChatGroupTipDialog(getHostActivity());
        }
        noticeDialog.setContent(notice);
        noticeDialog.setListener(new ChatGroupTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                clearChatRecord();
            }
        });
        noticeDialog.show();
    }

    private void openLiveRoom() {
        if (currentLive == null) {
            return;
        }
        // Watching one's own live is refused with a toast; otherwise it opens with the room number
        // and cover.
        if (currentLive.getUser().haoma.equals(UserCache.getInstance().getCache().usernumber)) {
            showToastShort(getString(R.string.live_self_account_tip_1));
        } else {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", currentLive.getUser().haoma);
            intent.putExtra("THISCOVER", currentLive.getUser().live_banner);
            WatchLiveActivity.start(getHostActivity(), intent);
        }


    }

    private void showRedPacketPanel() {
        redPacketView.setGroupChat(chatType == 1);
        redPacketView.show((BaseActivity) getHostActivity(), userCache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditGroupDataEvent(EditGroupDataEvent event) {
        initChatGroupApi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiClickEvent(EmojiClickEvent event) {
        // Inserts at the cursor, or appends when the cursor is unset or at the end. For "abc",
        // cursor 3 appends and cursor 1 inserts after "a".
        int index = inputEdit.getSelectionStart();
        Editable editable = inputEdit.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(event.plistQqEmojiInfo.emojiV);
        } else {
            editable.insert(index, event.plistQqEmojiInfo.emojiV);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonClickEvent(EmoticonClickEvent event) {
        // Sends the sticker as a GIF message by its full image URL.
        chatManager.sendGifAsync(ApiUrls.imgUrl(event.path));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonListEvent(EmoticonListEvent event) {
        if (event.hashCode != hashCode()) {
            return;
        }
        emoticonView.setupEmoticons((BaseActivity) getHostActivity(), event.list, getChildFragmentManager(), emoticonShown);
    }

    /**
     * Both branches do the same thing: the list is refreshed only for files from this remoteId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileReceived(FileReceiveEvent event) {
        if (chatType == 1) {
            if (event.userid.equals(remoteId)) {
                chatAdapter.notifyDataSetChanged();
            }
        } else {
            if (event.userid.equals(remoteId)) {
                chatAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Hides the input first, then appends the dismissed tip once and updates the stored avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDismissedEvent(GroupDismissedEvent event) {
        groupDismissed = true;
        refreshInputVisibility();
        appendGroupDismissedTipIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupLiveListEvent(GroupLiveListEvent event) {
        // The event carries the stripped group id, so remoteId is stripped before comparing. The
        // first live becomes currentLive, and an empty list hides the banner.
        if (!stripGroupPrefix(remoteId).equals(event.groupid)) {
            return;
        }
        liveItems = event.livelist;
        if (ListUtil.isEmptyOrNull(liveItems)) {
            currentLive = null;
            hideLiveBanner();
        } else {
            currentLive = event.livelist.get(0);
            refreshLiveBanner();
        }
    }


    private void hideLiveBanner() {
        topLiveLayout.setVisibility(View.GONE);
    }

    /**
     * Several lives show the "check all" icon and generic texts; a single one shows its title and
     * owner nickname. The avatar prefers remoteAvatar and otherwise falls back to the first live's
     * banner.
     */
    private void refreshLiveBanner() {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return;
        }
        if (liveItems.size() > 1) {
            topLiveLayout.setVisibility(View.VISIBLE);
            checkLiveIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_check_all));
            if (!StringUtil.isEmptyOrNull(remoteAvatar)) {
                GlideImageLoader.loadImage(getContext(), liveAvatarIcon, remoteAvatar);
            } else {
                GlideImageLoader.loadImage(getContext(), liveAvatarIcon, ApiUrls.imgUrl(liveItems.get(0).getUser().live_banner));
            }
            liveNameView.setText(getString(R.string.chat_fragment_txt_2));
            liveDescView.setText(getString(R.string.chat_fragment_txt_3));
        } else {
            User user = currentLive.getUser();
            if (user == null) {
                return;
            }
            topLiveLayout.setVisibility(View.VISIBLE);
            checkLiveIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_check_live));
            if (!StringUtil.isEmptyOrNull(remoteAvatar)) {
                GlideImageLoader.loadImage(getContext(), liveAvatarIcon, remoteAvatar);
            } else {
                GlideImageLoader.loadImage(getContext(), liveAvatarIcon, ApiUrls.imgUrl(currentLive.getUser().live_banner));
            }
            liveNameView.setText(currentLive.showtitle);
            liveDescView.setText(String.format(getString(R.string.chat_fragment_txt_1), user.nickname));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBakNameListEvent(MyBakNameListEvent event) {
        if (event == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(event.data)) {
            return;
        }
        // Uses the first remark whose userid matches. The title and stored conversation name
        // change only when the title differs from that remark.
        for (FriendBakNameData dt : event.data) {
            if (dt.userid.equals(remoteId)) {
                if (titleView.getText().toString().equals(dt.bak_name)) {
                    break;
                } else {
                    final FriendBakNameData finalDt = dt;
                    titleView.setText(formatTitle(dt.bak_name, null));
                    if (executor == null) {
                        executor = Executors.newCachedThreadPool();
                    }
                    if (chatMessageManager == null) {
                        chatMessageManager = new MessageManager(getHostActivity().getApplication());
                    }
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            chatMessageManager.setRemoteName(remoteId, finalDt.bak_name);
                        }
                    });
                    break;
                }

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetConnectEvent(NetConnectEvent event) {
        hideNetError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorEvent(NetErrorEvent event) {
        showNetError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorMsgEvent(NewVisitorMsgEvent event) {
        // Visitor messages are matched on the unstripped remoteId, appended to the visitor list,
        // and flagged on the side icon.
        if (remoteId.equals(event.chat.groupid)) {
            showVisitorNotice();
            chatManager.visitorMessages.add(event.chat);
            if (visitorAdapter != null) {
                visitorAdapter.notifyDataSetChanged();
                visitorList.scrollToEnd();
            }
        }
    }

    /**
     * ASYNC mode. Type 1 messages update the visitor flag; any other type refetches group info,
     * which is a no-op outside group chat. Every message for this conversation then queries for
     * new rows.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        if (remoteId.equals(event.remoteid)) {
            if (event.messageType == 1) {
                visitorTxt = event.isVisitorTxt;
            } else {
                initChatGroupApi();
            }
            loadMessages(event.isHongBaoSend);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyItemEvent(NotifyItemEvent event) {
        // Redraws the row whose text handleScreenShot rewrote.
        chatAdapter.notifyItemChanged(event.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusResult(OrderConfirmData event) {
        if (orderStatusView == null) {
            return;
        }
        if (currentOrder == null) {
            return;
        }
        if (event.orderid.equals(currentOrder.orderid)) {
            // Step 0 sets the order status to "3" and redraws it. Step 1 hides the view, opens the
            // order detail page with the user token, and queries for the next pending order. Both
            // steps then report with informType "1" and the current time.
            if (event.step == 0) {
                currentOrder.status = "3";
                orderStatusView.setOrderInfo(currentOrder);

            } else if (event.step == 1) {
                orderStatusView.reset();// 隐藏
                Intent intent = new Intent();
                intent.putExtra("URL", ApiUrls.baseUrl + ApiUrls.orderDetailUrl(userCache.token, currentOrder.orderid));
                H5SingleActivity.start(getHostActivity(), intent);
                currentOrder = null;
                loadOrderStatus();// 重新加载待处理订单
            }
            chatManager.informType = "1";
            chatManager.reportScreenshot(DateUtil.getCurrentMS());

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderInfoResult(ChatOrderInfoData event) {
        if (orderStatusView == null) {
            return;
        }
        // A null order from the server resets the view; only events for this remoteId apply.
        if (event.remoteuserid.equals(remoteId)) {
            currentOrder = event.orderInfo;
            if (currentOrder == null) {
                orderStatusView.reset();
            } else {
                orderStatusView.setOrderInfo(currentOrder);
            }
        }


    }

    /**
     * ASYNC; loadOrderStatus only sends a request, so it can run here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onOrderRefresh(ChatOrderRefData event) {
        loadOrderStatus();
    }

    @Override
    public void onPause() {
        // Stops playback on the shared player before pausing, so voice messages do not keep
        // playing.
        MediaPlayerUtil.getInstance().stop();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicReviewCountChanged(PicReviewCountItem event) {
        // Stores the new view count, saves the row on a new thread and redraws it.
        ChatTable table = chatManager.messages.get(event.itemPosition);
        table.reviewcount = event.reviewCount;
        updateMessageItem(table, event.itemPosition);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(AMapLocationEvent event) {
        if (event.idCode != hashCode()) {
            return;
        }
        // Copies the location fields into chatManager, which sendLocationAsync reads. Only the
        // fragment whose hashCode matches idCode acts on the event.
        chatManager.file = event.picPath;
        chatManager.address = event.adress;
        chatManager.lat = String.valueOf(event.latLng.latitude);
        chatManager.lng = String.valueOf(event.latLng.longitude);

        chatManager.sendLocationAsync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChatFileItemEvent(RefreshChatFileItemEvent event) {
        chatAdapter.notifyItemChanged(event.index);
    }

    /**
     * BACKGROUND mode. The group live list is refreshed only after group info has loaded, and only
     * for this group's unstripped id.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRefreshGroupShowEvent(RefreshGroupShowEvent event) {
        if (groupInfo == null) {
            return;
        } else if (!remoteId.equals(event.groupid)) {
            return;
        } else {
            loadGroupLiveList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserInfo(OtherUserData event) {
        if (StringUtil.isEmptyOrNull(remoteId)) {
            return;
        }
        if (!remoteId.equals(event.userid)) {
            return;
        }
        // Checks the gate on the remote user first; a refusal shows the reason and closes the
        // screen. Otherwise it fills header, tip and buttons, sets the avatars on both adapters,
        // and finally loads the first page, which one-to-one paging waits for.
        remoteUser = event.user;
        CheckResult result = OpenChatGate.checkChat(remoteUser);
        if (!result.canChat) {
            showToastLong(result.reason);
            if (backListener != null) {
                backListener.onFinish();
            }
            return;
        }
        setRemoteName(remoteUser.nickname);
        if (!StringUtil.isEmptyOrNull(remoteName)) {
            titleView.setText(formatTitle(remoteName, null));
        }
        refreshTopAvatar();
        if (topDistanceView != null) {
            if (!StringUtil.isEmptyOrNull(topSubtitle)) {
                topDistanceView.setText(topSubtitle);
            }
        }
        if (chatTipView != null) {
            if (StringUtil.isEmptyOrNull(remoteUser.im_tip)) {
                chatTipView.setVisibility(View.GONE);
            } else {
                chatTipView.setVisibility(View.VISIBLE);
                chatTipView.setText(remoteUser.im_tip);
            }
        }
        if (startOtoIcon != null) {
            // The one-to-one call button is shown only for a verified remote user.
            if (remoteUser.isVerified()) {
                startOtoIcon.setVisibility(View.VISIBLE);
            } else {
                startOtoIcon.setVisibility(View.INVISIBLE);
            }

        }
        if (chatAdapter != null) {
            chatAdapter.setActivity(getHostActivity());
            chatAdapter.setRemoteAvatar(chatManager.remoteAvatar);
            chatAdapter.setSelfAvatar(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        }
        if (visitorAdapter != null) {
            visitorAdapter.setActivity(getHostActivity());
            visitorAdapter.setRemoteAvatar(chatManager.remoteAvatar);
            visitorAdapter.setSelfAvatar(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        }
        loadMoreMessages();


    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSelfExitGroup(GroupExitData event) {
        if (chatType != 1) {
            return;
        }
        event.groupid.equals(ChatMessage.deGroupId(remoteId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFailEvent(SendFailEvent event) {
        showSendFail(event.tip);
    }

    /**
     * Reuses one dialog and only replaces its tip text.
     */
    private void showSendFail(String tip) {
        if (sendFailDialog == null) {
            sendFailDialog = new ChatTipDialog(getHostActivity());
        }
        sendFailDialog.setTip(tip);
        sendFailDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeHongBao(TakeHongBaoData event) {
        chatManager.openHongbao(event.hongbaoId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTicketChecked(TicketCheckData event) {
        if (!event.success) {
            // A failed check marks the message with the given chat_id as invalid ("0"), saves it
            // and redraws it. Success opens the room with MODE2 6 and the remote user.
            for (int i = 0; i < chatManager.messages.size(); i++) {
                ChatTable table = chatManager.messages.get(i);
                if (table.id == event.chat_id) {
                    table.valied = "0";
                    updateMessageItem(table, i);
                    break;
                }
            }

        } else {
            Intent in = new Intent();
            in.putExtra("ROOMNUMBER", event.roomnumber);
            in.putExtra("ROOMQUICKSKIP", false);
            in.putExtra("REMOTEUSER", remoteId);
            in.putExtra("MODE2", 6);
            WatchLiveActivity.start(getHostActivity(), in);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent event) {
        if (event.chatMessage == null) {
            return;
        }
        // Finds the row with the same local id, replaces it with the event's message and scrolls
        // to it. An id not in the list is ignored.
        int position = -1;
        for (int i = 0; i < chatManager.messages.size(); i++) {
            if (chatManager.messages.get(i).id == event.chatMessage.id) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            chatManager.messages.remove(position);
            chatManager.messages.add(position, event.chatMessage);
            chatAdapter.notifyItemChanged(position);
            messageList.scrollToPosition(position);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(EmoticonBuyResult event) {
        // Reloads the owned sticker list after a purchase.
        loadEmoticonShop();

    }

    /**
     * New messages go at the end, and a pending local message after them. Rows already in the list
     * (same id) are left out. Visitor text does not move the saved latest-id cursors. Instead it
     * marks the visitor side icon and refreshes that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListResult(UserNewChatData event) {
        // Copies the list so that dropping duplicates leaves the event's list untouched.
        ArrayList<ChatTable> list = event.list == null ? null : new ArrayList<>(event.list);
        // Walks backward so removing index i keeps the lower indexes valid. Example: incoming ids
        // [5, 6, 7] with 6 already loaded leaves [5, 7].
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            for (int j = 0; j < chatManager.messages.size(); j++) {
                if (chatManager.messages.get(j).id == list.get(i).id) {
                    list.remove(i);
                    break;
                }
            }
        }
        if (!ListUtil.isEmptyOrNull(list)) {
            ChatTable lastData = list.get(list.size() - 1);
            chatManager.setLastMessage(lastData);
            chatManager.messages.addAll(list);
        }
        ChatTable tempMessage = event.tempMessage;
        if (tempMessage != null) {
            if (chatManager.messages != null) {
                chatManager.messages.add(tempMessage);
            }
        }
        if (!visitorTxt && !event.isAddVisitorTxt) {
            loadLatestMsgIdAndSave();
        } else if (visitorAdapter != null) {
            showVisitorNotice();
            visitorAdapter.notifyDataSetChanged();
            visitorList.scrollToEnd();
        }
        if (chatAdapter != null && !ListUtil.isEmptyOrNull(list)) {
            // Example: 3 new rows plus a pending row leave 25 messages, so count is 4 and start is
            // 21.
            int count = list.size() + (tempMessage != null ? 1 : 0);
            int start = chatManager.messages.size() - count;
            chatAdapter.notifyItemRangeInserted(start, count);
            messageList.scrollToEnd();
        }
        // Follows new rows only when the user is within two rows of the end.
        if (chatManager.messages.size() - 1 - messageList.getLastVisiblePosition() <= 2) {
            messageList.scrollToEnd();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAppBackForeEvent(AppBackForeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void screenShotRegistEvent(ScreenShotRegistEvent event) {
        // BACKGROUND mode. The flag selects the visitor list or the main list for the position.
        handleScreenShot(event.isVisitorMsg ? chatManager.visitorMessages.get(event.itemPosition) : chatManager.messages.get(event.itemPosition), event.itemPosition);
        // 10 秒后注销截屏监听
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new thread needs its own Looper for the CountDownTimer callbacks;
                // Looper.loop blocks until onFinish quits it.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                // The screenshot listener is unregistered after 10 s. Looper.prepare and
                // Looper.loop give this new thread a message loop for the timer to run on.
                // The loop quits when the timer finishes.
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onFinish() {
                        unregisterScreenShot();
                        looper.quit();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Treats the keyboard as shown when the visible frame ends above two thirds of the window
     * height. Example: 2400 px gives a threshold of 1600, so a frame bottom of 1500 means shown.
     */
    private boolean isKeyboardShown() {
        int rootViewHeight = getHostActivity().getWindow().getDecorView().getHeight();
        Rect visibleFrame = new Rect();
        getHostActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        return rootViewHeight * 2 / 3 > visibleFrame.bottom;
    }

    /**
     * Resets all three cursors so the next page starts from the newest message. The conversation
     * row loads on the executor while the in-memory list is cleared at once.
     */
    private void resetState() {
        loadCursorTime = Long.MAX_VALUE;
        latestTime = Long.MIN_VALUE;
        latestMsgId = Long.MIN_VALUE;

        showInputView();
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                chatManager.loadConversation();
            }
        });
        chatManager.messages.clear();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void unregisterScreenShot() {
        if (screenShotWatcher != null) {
            screenShotWatcher.unregister();
        }
    }

    /**
     * Does nothing outside group chat. The request code is this fragment's hashCode, which
     * onChatGroupInfoEvent compares before accepting the result.
     */
    private void initChatGroupApi() {
        if (chatType != 1) {
            return;
        }
        if (chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getHostActivity().getApplication());
        }
        chatGroupManager.setRequestCode(hashCode());
        chatGroupManager.fetchGroupInfo(getHostActivity(), stripGroupPrefix(remoteId));

    }

    /**
     * Saves the row on a new thread but redraws it immediately, without waiting for the write.
     */
    private void updateMessageItem(ChatTable table, int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                chatManager.getChatDao().update(table);
            }
        }).start();
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(position);
        }

    }

    /**
     * Tags the request with hashCode so that only this fragment's onEmoticonListEvent fills the
     * emoticon panel.
     */
    private void loadEmoticonShop() {
        if (emoticonManager == null) {
            emoticonManager = new EmoticonDataManager(getHostActivity().getApplication());
        }
        emoticonManager.setRequestHash(hashCode());
        emoticonManager.loadMyList();
    }

    /**
     * Runs after the notice dialog is confirmed; the call for remoteId happens on the executor.
     */
    private void clearChatRecord() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (chatMessageManager == null) {
            chatMessageManager = new MessageManager(getHostActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                chatMessageManager.clearAnnouncement(remoteId);
            }
        });

    }

    /**
     * Fetches server history older than firstMsgId on the executor, after a pull in group chat. On
     * success, onCheckHistoryFinishEvent continues with the next local page.
     */
    private void refreshGroupHistory() {
        if (StringUtil.isEmptyOrNull(firstMsgId)) {
            firstMsgId = SaveCache.getFirstMsgIds(getHostActivity().getApplication()).get(remoteId);
        }

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (chatMessageManager == null) {
            chatMessageManager = new MessageManager(getHostActivity().getApplication());
        }
        if (chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getHostActivity().getApplication());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                chatGroupManager.fetchGroupHistoryMsg(stripGroupPrefix(remoteId), firstMsgId);
            }
        });
    }

    /**
     * Group chat only. It requests page livePage (0) with up to 100 lives for the stripped group
     * id.
     */
    private void loadGroupLiveList() {
        if (chatType != 1) {
            return;
        }
        if (liveListManager == null) {
            liveListManager = new LiveListLoader(getHostActivity().getApplication());
        }
        liveListManager.requestGroupLive(livePage, 100, stripGroupPrefix(remoteId));
    }

    /**
     * One-to-one only. It requests the remark name list that onMyBakNameListEvent applies to the
     * title.
     */
    private void loadGroupSetting() {
        if (chatType != 0) {
            return;
        }

        if (chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getHostActivity().getApplication());
        }
        chatGroupManager.setRequestCode(hashCode());
        chatGroupManager.fetchBakNameList(getHostActivity());
    }

    public void loadMessages(boolean isHongBaoSend) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (chatMessageManager == null) {
            chatMessageManager = new MessageManager(getHostActivity().getApplication());
        }
        // 与上次查询条件相同时改为重新分页加载
        if (!firstLoad3 && lastQueryTime == latestTime && lastQueryMsgId == latestMsgId) {
            resetPaging();
            return;
        }
        firstLoad3 = false;
        lastQueryTime = latestTime;
        lastQueryMsgId = latestMsgId;
        // One-to-one queries by time only, group by time and message id. isHongBaoSend selects the
        // "Before" query in place of the "After" one.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (chatType == 0) {
                    if (isHongBaoSend) {
                        chatMessageManager.loadNewChatsBefore(remoteId, lastQueryTime);
                    } else {
                        chatMessageManager.loadNewChatsAfter(remoteId, lastQueryTime);
                    }
                } else if (chatType == 1) {
                    if (isHongBaoSend) {
                        chatMessageManager.loadNewChatsByMsgIdBefore(remoteId, lastQueryTime, lastQueryMsgId);
                    } else {
                        chatMessageManager.loadNewChatsByMsgId(remoteId, lastQueryTime, lastQueryMsgId);
                    }
                }
            }
        });
    }

    public void loadMoreMessages() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (chatMessageManager == null) {
            chatMessageManager = new MessageManager(getHostActivity().getApplication());
        }
        // Loads up to pageSize rows older than loadCursorTime; onChatListResult prepends them.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (chatType == 0) {
                    chatMessageManager.loadUserChat(remoteId, loadCursorTime, pageSize);
                } else if (chatType == 1) {
                    chatMessageManager.loadGroupChat(remoteId, loadCursorTime, pageSize);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // chatManager must exist before the gate check and the list setup, since both write into
        // it.
        chatManager = new ChatMessageManager(getHostActivity().getApplication());
        chatManager.setActivity(getHostActivity());
        chatManager.convType = chatType;
        chatManager.remoteId = remoteId;
        chatManager.remoteName = remoteName;
        this.selectedPhotos = new ArrayList<>();
        destroyed = false;
        userCache = UserCache.getInstance().getCache();
        chatManager.userCache = userCache;
        this.checkResult = OpenChatGate.checkChat(userCache);
        // A refused gate shows the reason and asks the host to close; the rest of the setup is
        // skipped.
        if (!checkResult.canChat) {
            showToastLong(checkResult.reason);
            if (backListener != null) {
                backListener.onFinish();
            }
            return;
        }
        if (checkResult.needKoufei) {
            inputEdit.setHint(checkResult.koufeitip);
        }
        chatManager.checkResult = checkResult;
        pullLayout.setPullableView(messageList);
        pullLayout.setNeedHeader(true);
        pullLayout.setDelayDist(0);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // Group pulls fetch server history first; one-to-one pulls read the next local
                // page directly.
                if (chatType == 1) {
                    refreshGroupHistory();

                } else {
                    loadMoreMessages();

                }
            }

        });
        // initMessageList creates emojiMap, which initVisitorList then uses, and it creates the
        // list that resetState clears.
        initMessageList();
        initVisitorList();
        initEmojiList();

        resetState();
        refreshAvatars();

        editParentView.setEditView(inputEdit);

        if (roomGiftView != null) {
            roomGiftView.init((BaseActivity) getHostActivity());
        }
        loadEmoticonShop();
        loadOrderStatus();
        loadGroupLiveList();
        refreshInputBar();
        markConversationRead();
        if (listLayout != null) {
            // Base height for setListHeight while a bottom panel is open.
            headerHeight = listLayout.getHeight();
        }
    }

    private void initEmojiList() {
        if (emojiList == null) {
            return;
        }
        // Six columns; a tapped emoji goes into the input at the cursor, as in onEmojiClickEvent.
        emojiInfos = new PlistQqEmojiInfo().getEmojiListCache(getHostActivity());
        emojiAdapter = new PlistEmojiAdapter(getHostActivity(), emojiInfos);
        emojiAdapter.setItemListener(new PlistEmojiAdapter.EmojiItemListener() {
            @Override
            public void onEmojiClick(PlistQqEmojiInfo emoiji) {
                super.onEmojiClick(emoiji);
                int index = inputEdit.getSelectionStart();
                Editable editable = inputEdit.getEditableText();
                if ((index < 0) || (index >= editable.length())) {
                    editable.append(emoiji.emojiV);
                } else {
                    editable.insert(index, emoiji.emojiV);

                }

            }
        });
        emojiLayoutManager = new GridLayoutManager(getHostActivity(), 6);

        emojiList.setLayoutManager(emojiLayoutManager);
        emojiList.setAdapter(emojiAdapter);
    }

    private void hideNetError() {
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the group banner URL through the activity registry; nothing happens before group info
     * has arrived.
     */
    private void openBanner() {
        if (groupInfo == null) {
            return;
        }
        Intent in = new Intent();
        in.putExtra("URL", groupInfo.pic_banner);
        ActivityRegistry
                .createActivity("WEBACTIVITY")
                .start(getHostActivity(), in);
    }

    private void hideChatAdv() {
        if (chatAdvIcon != null) {
            chatAdvIcon.setVisibility(View.INVISIBLE);
        }
        if (chatAdvCloseIcon != null) {
            chatAdvCloseIcon.setVisibility(View.INVISIBLE);
        }

    }

    private void hideAdduce() {
        adduceLayout.setVisibility(View.GONE);
        adduceView.setText("");
        adduceText = "";
    }

    private void showNetError() {
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the dialog once; camera goes through the permission request, and the gallery opens
     * the picker.
     */
    private void showPicSelectDialog() {
        if (imageChooseDialog == null) {
            imageChooseDialog = new PhotoTypeDialog(getHostActivity());
            imageChooseDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    openCameraPermission();
                }

                @Override
                public void onDcim() {
                    openImagePicker();
                }
            });
        }

        imageChooseDialog.show();
    }

    /**
     * Hidden until remoteUser has loaded; then it shows avatar, noble level and VIP info.
     */
    private void refreshTopAvatar() {
        if (topAvatarView != null) {
            if (remoteUser != null) {
                topAvatarView.setVisibility(View.VISIBLE);
                topAvatarView.setAvatarUrl(ApiUrls.avatarUrl(remoteUser.id, remoteUser.update_avatar_time));
                topAvatarView.setGuiZuLevel(remoteUser.guizhu);
                topAvatarView.setVipInfo(remoteUser.vip_util, remoteUser.viplevel);

            } else {
                topAvatarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An offset of 0 gives the list back its full headerHeight.
     */
    private void hideMorePanel() {
        moreLayout.setVisibility(View.GONE);
        hideAboveBottom();
        setListHeight(-0);
        updateAdduceOffset(-0);
    }

    private void showIdentityDialog() {
        if (identityDialog == null) {
            identityDialog = new GoToVerifyDialog(getHostActivity());
            identityDialog.setListener(new GoToVerifyDialog.VerifyListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    ActivityRegistry.createActivity("IDENTITYACTIVITY").start(getHostActivity(), null);
                }

                @Override
                public void onDismiss2() {
                    super.onDismiss2();
                }
            });

        }
        identityDialog.show();
    }

    private void hideAboveBottom() {
        if (aboveBottomView != null) {
            aboveBottomView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideGiftPanel() {
        if(roomGiftView==null){
            return;
        }
        // Slides the panel out by its own height; an offset of 0 slides it in.
        roomGiftView.animatePanel(roomGiftView.getViewHeight(),animDuration);
        giftShown = false;
        hideAboveBottom();
    }

    private void hideEmoticonPanel() {
        if (emoticonView == null) {
            return;
        }
        emoticonView.slideContent(roomGiftView.getViewHeight(),animDuration);
        emoticonPlaceholder.setVisibility(View.GONE);
        emoticonShown = false;
        hideAboveBottom();
        setListHeight(-0);
        updateAdduceOffset(-0);

    }

    private void showEmoticonPanel() {
        if (emoticonView == null) {
            return;
        }
        // Slides the panel in and shrinks the list by its height, so the last messages stay above
        // it.
        emoticonView.slideContent(0,animDuration);
        emoticonPlaceholder.setVisibility(View.VISIBLE);
        emoticonShown = true;
        showAboveBottom();
        setListHeight(-emoticonView.getViewHeight());
        updateAdduceOffset(-emoticonView.getViewHeight());
    }

    private void showAboveBottom() {
        if (aboveBottomView != null) {
            aboveBottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height is headerHeight plus the offset, for example 1500 - 600 = 900 px while a 600 px panel
     * is open. Offsets are negative or 0.
     */
    private void setListHeight(float offVertical) {
        if (listLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (headerHeight + offVertical));
            listLayout.setLayoutParams(params);
        }
    }

    private void updateAdduceOffset(float offVertical) {
        if (adduceLayout.getVisibility() != View.VISIBLE) {

        }
    }

    /**
     * Opens the visitor list, hides the side icon and clears its unread mark.
     */
    private void hideSideView() {
        sideViewIcon.setVisibility(View.INVISIBLE);
        sideViewIcon.setSelected(false);
        visitorLayout.setVisibility(View.VISIBLE);
        messageList.scrollToEnd();
    }

    /**
     * The more panel is at least as tall as the gift panel. Example: a 400 px panel with a 700 px
     * gift panel is stretched to 700, and the list shrinks by 700.
     */
    private void showMorePanel() {
        moreLayout.setVisibility(View.VISIBLE);
        int move = 0;
        if (roomGiftView != null) {
            if (moreLayout.getHeight() < roomGiftView.getViewHeight()) {
                move = roomGiftView.getViewHeight();
                moreLayout.getLayoutParams().height = move;
            } else {
                move = moreLayout.getHeight();
            }

        }

        showAboveBottom();
        setListHeight(-move);
        updateAdduceOffset(-move);
    }

    private void showGiftPanel() {
        if(roomGiftView==null){
            return;
        }
        roomGiftView.animatePanel(0,animDuration);
        giftShown = true;
        showAboveBottom();
    }

    /**
     * Closes the visitor list and shows the side icon that reopens it.
     */
    private void showSideView() {
        sideViewIcon.setVisibility(View.VISIBLE);
        visitorLayout.setVisibility(View.GONE);
    }

    /**
     * Switches from hold-to-talk back to text: voice button and input visible, talk label hidden.
     */
    private void showInputView() {
        voiceIcon.setVisibility(View.VISIBLE);
        inputIcon.setVisibility(View.INVISIBLE);
        inputEdit.setVisibility(View.VISIBLE);
        if (sendIcon != null) {
            sendIcon.setVisibility(View.VISIBLE);
        }
        voiceView.setVisibility(View.INVISIBLE);


    }

    private void hideEmojiList() {
        emojiList.setVisibility(View.GONE);
        hideAboveBottom();
    }

    private void showEmojiList() {
        emojiList.setVisibility(View.VISIBLE);
        showAboveBottom();
    }

    private void startOto() {
        Intent intent = new Intent();
        // Price text is the remote user's one-to-one amount followed by the balance unit name. The
        // room opens with MODE2 5 and a fade transition.
        intent.putExtra("PRICE", remoteUser.onetoone_money + TxtCache.getCache(getHostActivity().getApplication()).balance_name);
        intent.putExtra("USERINFO", remoteUser);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", remoteUser.haoma);
        WatchLiveActivity.start(getHostActivity(), intent);
        getHostActivity().overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    private boolean isEmojiShown() {
        if (emojiList == null) {
            return false;
        }
        return emojiList.getVisibility() == View.VISIBLE;
    }

    private void startVoiceCall() {
        // Voice calls exist only in one-to-one chat; group chat gets a toast.
        if (chatType == 0) {
            Intent intent = new Intent();
            intent.putExtra("MODE", 0);
            intent.putExtra("USERID", remoteId);
            intent.putExtra("USERINFO", remoteUser);
            VoiceCallActivity.start(getHostActivity(), intent);
        } else {
            showToastShort(getResources().getString(R.string.chat_tip_voice_call_support_group));
        }
    }

    /**
     * Needs camera permission and then checkPlayPermission(true) before starting a live for the
     * stripped group id. A denied permission does nothing.
     */
    private void requestCameraAndLive() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        permissionRequester.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (checkPlayPermission(true)) {
                                Intent intent = new Intent();
                                intent.putExtra("GROUPID", stripGroupPrefix(remoteId));
                                ActivityRegistry.createActivity("STARTSHOWACTIVITY").start(getHostActivity(), intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void openCameraPermission() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        permissionRequester.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The path is saved before the camera starts, so request 3 in
                            // onActivityResult can send that file.
                            cameraPicPath = StoragePaths.chatPath + DateUtil.getCurrentMS() + ".jpg";
                            SysUtil.startCamera(ChatFragment.this, new File(cameraPicPath), 3);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void startVoiceRecord() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }
        permissionRequester.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a granted microphone switches to the hold-to-talk label; a denial
                        // leaves text input as it is.
                        if (aBoolean) {
                            voiceIcon.setVisibility(View.INVISIBLE);
                            inputIcon.setVisibility(View.VISIBLE);
                            inputEdit.setVisibility(View.INVISIBLE);
                            if (sendIcon != null) {
                                sendIcon.setVisibility(View.INVISIBLE);
                            }
                            voiceView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initVisitorList() {
        // chatManager owns this new list, and the visitor adapter shares it, so visitor rows added
        // to chatManager.visitorMessages appear after a notify.
        chatManager.visitorMessages = new ArrayList<>();
        visitorAdapter = new ChatMessageAdapter(getHostActivity(), chatManager.visitorMessages, emojiMap, true, true);
        visitorAdapter.setChatItemListener(new ChatItemListener() {
            @Override
            public void onChatSelected(ChatTable entity) {
                super.onChatSelected(entity);
                chatManager.dispatchMessage(entity);
            }
        });
        visitorAdapter.setFragmentCode(hashCode());
        visitorAdapter.setNowModule(103);
        visitorList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        visitorList.setAdapter(visitorAdapter);

    }

    /**
     * Sorts the list in place with ChatTimeComparator and returns the same list.
     */
    private ArrayList<ChatTable> sortMessages(ArrayList<ChatTable> tables) {
        Collections.sort(tables, new ChatTimeComparator());
        return tables;
    }

    private void initMessageList() {
        chatManager.messages = new ArrayList<>();
        emojiMap = new PlistQqEmojiInfo().getEmojiHashCache(getHostActivity());
        // The adapter holds the same list object as chatManager.messages, so code must change that
        // list in place and notify; assigning a new list would leave the adapter on the old one.
        // The group flag comes from chatType at this moment.
        chatAdapter = new ChatMessageAdapter(getHostActivity(), chatManager.messages, emojiMap, false, (chatType == 1));

        chatAdapter.setChatItemListener(new ChatItemListener() {
            @Override
            public void onChatSelected(ChatTable entity) {
                super.onChatSelected(entity);
                chatManager.dispatchMessage(entity);
            }
        });
        chatAdapter.setFragmentCode(hashCode());
        messageList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        messageList.setAdapter(chatAdapter);

    }

}

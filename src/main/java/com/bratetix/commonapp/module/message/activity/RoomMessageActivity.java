/*
 * Shows an overlay panel with three tabs: conversations, friends and followed users, each in its
 * own pull-to-refresh list. Conversations are loaded by MessageManager on a lazily created cached
 * thread pool, and the shared conversations list is refilled when an AllConversationData event
 * arrives on the main thread. Friend and follow pages are requested through FanFavListLoader and
 * handed to their adapters when FriendListData and FavListData events arrive. The activity
 * registers with EventBus in onCreate before calling super and unregisters in onDestroy. Back and
 * outside taps close it through a slide-down animation that finishes the activity; the focus tab
 * and several decorations are optional and null-checked.
 */
package com.bratetix.commonapp.module.message.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.activity.adapter.ConversationAdapter;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMessageActivity extends BaseTransActivity {
    /**
     * Duration in milliseconds of both the slide-in and slide-out animations of contentLayout.
     */
    private long animDuration = 250;
    private final int initialPage = 0;
    /**
     * Page size passed to every friend and follow request, to the next-page calculation and to
     * onPageLoaded.
     */
    private final int pageSize = 1000;

    /**
     * Handed to the adapter together with the system item; it is fetched again in onGetSysList.
     */
    private MessageCache messageCache;
    private ExecutorService executor;
    private MessageManager messageManager;
    /**
     * The same list instance the ConversationAdapter holds, so results are applied by clearing and
     * refilling it rather than by replacing the reference.
     */
    private ArrayList<Conversation> conversations;
    /**
     * Overwritten each time the delete dialog is shown, so the single dialog always acts on the
     * conversation requested last.
     */
    private Conversation currentConversation;
    private DeleteConversationDialog conversationDialog;
    private ConversationAdapter messageAdapter;
    /**
     * First entry of the last system message list, or null when that list was empty; passed to the
     * adapter alongside the conversations.
     */
    private SysNewItem sysItem;
    private FanFavListLoader friendHelper;
    private ArrayList<FanFavItem> friendItems;
    private FanFavListLoader focusHelper;
    private ArrayList<FanFavItem> focusItems;
    /**
     * Page index of the latest friend request: 0 on refresh, otherwise derived from the items
     * already held; the same value is passed to onPageLoaded when the result arrives.
     */
    private int friendPage = 0;
    private FanFavListView friendAdapter;
    private LoadMoreListener friendLoader;
    private int focusPage = 0;
    private FanFavListView focusAdapter;
    private LoadMoreListener focusLoader;

    @Override
    protected void initData() {
        super.initData();
        // Fetched before the first refresh so that the result handlers passing it to the adapter
        // find it set.
        messageCache = MessageCache.getCache(getApplication());

        refreshMessages();
    }

    private void reloadOnBackground() {
        // The executor and messageManager were already created by startMessageSync during
        // initData. currentConversation is captured when the dialog is confirmed, not read on the
        // worker thread when the task runs.
        final Conversation conversation = currentConversation;
        // Removal runs on the pool, and only a successful removal triggers a reload, so a failed
        // removal leaves the shown list unchanged.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (messageManager.removeConversation(conversation)) {
                    startMessageSync();
                }
            }
        });
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_roommessage);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        parentLayout.setOnClickListener(this);
        // A click listener makes contentLayout consume taps; without it, a tap on empty space
        // inside the panel would fall through to parentRL and close the activity. onClick has no
        // case for it, so these taps do nothing.
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        messageTab.setOnClickListener(this);
        friendTab.setOnClickListener(this);
        if (focusTab != null) {
            focusTab.setOnClickListener(this);
        }

        // The message list only refreshes; its foot pull is disabled in initPullLayouts.
        messagePull.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshMessages();
            }
        });
        // Pull-down restarts friends at page 0, while load-more continues from the items already
        // shown.
        friendPull.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadFriendPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadFriendPage();
            }
        });
        if (focusPull != null) {
            focusPull.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    loadFocusPage();
                }

                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    reloadFocusPage();
                }
            });
        }
    }

    @Override
    protected void onStartShow() {
        super.onStartShow();
        showContentAnimated();
    }

    @Override
    protected void showDefaultTab(Bundle savedInstanceState) {
        //默认显示消息列表
        selectMessageTab();
        //加载好友和关注列表
        reloadFriendPage();
        reloadFocusPage();

    }

    /**
     * Slides the panel down by its own height while fading to half opacity, then finishes the
     * activity. finish is called on both end and cancel, so a cancelled animation still closes the
     * screen.
     */
    private void hideWithAnimation() {
        contentLayout.animate()
                .alpha(0.5f)
                .translationY(contentLayout.getHeight())
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Returns early when the layout has no focus list, leaving focusAdapter null; onFavListResult
     * checks focusList first for that reason. The adapter is built once, and later calls keep the
     * existing adapter and items.
     */
    private void initFocusList() {
        if (focusList == null) {
            return;
        }
        if (focusItems == null) {
            focusItems = new ArrayList<>();
        }
        if (focusAdapter == null) {
            focusAdapter = new FanFavListView(this);
            focusAdapter.setModule(23);
            focusAdapter.setItemList(focusItems);
            focusAdapter.setRecyclerView(focusList);
            focusAdapter.setLoadMoreListener(getFocusLoader());
            focusAdapter.init();
        }
    }

    /**
     * Unlike the focus list, the friend list is used without a null check, so the layout must
     * provide it.
     */
    private void initFriendList() {
        if (friendItems == null) {
            friendItems = new ArrayList<>();
        }
        if (friendAdapter == null) {
            friendAdapter = new FanFavListView(this);
            friendAdapter.setModule(19);
            friendAdapter.setItemList(friendItems);
            friendAdapter.setRecyclerView(friendList);
            friendAdapter.setLoadMoreListener(getFriendLoader());
            friendAdapter.init();
        }
    }

    private void initMessageList() {
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        if (messageAdapter == null) {
            messageAdapter = new ConversationAdapter(this, conversations);
            messageAdapter.setActivity(this);
            messageAdapter.setMode(ConversationAdapter.MODE_ROOM);
            messageList.setLayoutManager(new LinearLayoutManager(this));
            messageList.setAdapter(messageAdapter);
        }
    }

    /**
     * Does nothing until a first request has created focusHelper, so a load-more before
     * reloadFocusPage has run is dropped.
     */
    private void loadFocusPage() {
        if (focusHelper == null) {
            return;
        }
        // The next page index comes from FanFavListLoader.pageCount applied to the items already
        // held and pageSize, so paging follows what is on screen rather than a separate counter.
        focusPage = FanFavListLoader.pageCount(focusItems, pageSize);

        requestFocusList();
    }

    private void loadFriendPage() {
        if (friendHelper == null) {
            return;
        }
        // Same derivation as for follows, based on friendItems.
        friendPage = FanFavListLoader.pageCount(friendItems, pageSize);

        requestFriendList();

    }

    /**
     * Created once and reused, so the adapter always receives the same listener instance.
     */
    private LoadMoreListener getFocusLoader() {
        if (focusLoader == null) {
            focusLoader = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadFocusPage();
                }
            };
        }
        return focusLoader;
    }

    private LoadMoreListener getFriendLoader() {
        if (friendLoader == null) {
            friendLoader = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadFriendPage();
                }
            };
        }
        return friendLoader;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                hideWithAnimation();
                break;
            // A tap on the dimmed area outside contentLayout closes the panel the same way the
            // back button does.
            case R.id.parentRL:
                hideWithAnimation();
                break;
            case R.id.tv_message:
                selectMessageTab();
                break;
            case R.id.tv_friend:
                selectFriendTab();
                break;
            case R.id.tv_focus:
                selectFocusTab();
                break;

        }
    }

    /**
     * super is not called; the activity finishes only after the slide-out animation ends or is
     * cancelled.
     */
    @Override
    public void onBackPressed() {
        hideWithAnimation();
    }

    /**
     * Synchronized because it is reached from the main thread, from EventBus's async thread and
     * from pool threads; without it two callers could each create an executor or a MessageManager.
     * Nothing is returned here, because the shown list only changes when onConversationListResult
     * receives AllConversationData.
     */
    private synchronized void startMessageSync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        // Each call queues a separate load, and calls are never merged, so several quick messages
        // start several loads on the cached pool.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.loadConversations();
            }
        });

    }

    private void requestFocusList() {
        initFocusList();
        if (focusHelper == null) {
            focusHelper = new FanFavListLoader(getApplication());
        }
        // The user id is read from UserCache at call time for each request.
        UserCache instance = UserCache.getInstance();
        UserCache cache = instance.getCache();
        focusHelper.loadFollows(focusPage, pageSize, cache.userid);
    }

    private void requestFriendList() {
        initFriendList();
        if (friendHelper == null) {
            friendHelper = new FanFavListLoader(getApplication());
        }
        UserCache instance = UserCache.getInstance();
        UserCache cache = instance.getCache();
        friendHelper.loadFriends(friendPage, pageSize, cache.userid);
    }

    private void clearMessageStatics() {
        // The unread query is posted each time the message list is refreshed.
        MessageManager.postUnreadQuery();
    }

    private void reloadFocusPage() {
        focusPage = 0;
        requestFocusList();
    }

    private void reloadFriendPage() {
        friendPage = 0;
        requestFriendList();
    }

    private void refreshMessages() {
        initMessageList();
        clearMessageStatics();
        startMessageSync();
    }

    private void showContentAnimated() {
        // The start position is set before the panel becomes visible, so it never appears at its
        // final place for a frame; it starts one full height below and half transparent.
        contentLayout.setTranslationY(contentLayout.getHeight());
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setAlpha(0.5f);
        // setListener(null) removes the finishing listener that hideWithAnimation may have left on
        // this view's animator; without it, the end of the slide-in would close the activity.
        contentLayout.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(animDuration)
                .setListener(null);
    }

    private void showConversationMenu(Conversation conversation) {
        this.currentConversation = conversation;
        // The dialog and its listener are built once, and every later show reuses them, with
        // currentConversation read only when the dialog is confirmed.
        if (conversationDialog == null) {
            conversationDialog = new DeleteConversationDialog(this);
            conversationDialog.setListener(new DeleteConversationDialog.DeleteConversationListener() {
                @Override
                public void onConfirm() {
                    reloadOnBackground();
                }
            });
        }
        conversationDialog.show();
    }

    /**
     * Highlights the focus tab with the _on color and size resources, dims the other two tabs, and
     * shows only the focus list; hidden lists use GONE so they take no space.
     */
    private void selectFocusTab() {
        friendTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        friendTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        messageTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        messageTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));

        if (focusTab != null) {
            focusTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt_on));
            focusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt_on));
        }
        if (friendUnderline != null) {

            friendUnderline.setVisibility(View.INVISIBLE);
        }

        if (messageUnderline != null) {
            messageUnderline.setVisibility(View.INVISIBLE);
        }
        if (focusUnderline != null) {
            focusUnderline.setVisibility(View.VISIBLE);
        }

        friendPull.setVisibility(View.GONE);
        messagePull.setVisibility(View.GONE);
        if (focusPull != null) {
            focusPull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as selectFocusTab, with the friend tab highlighted and only friendPull visible.
     */
    private void selectFriendTab() {
        friendTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt_on));
        friendTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt_on));
        messageTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        messageTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        if (focusTab != null) {
            focusTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
            focusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        }
        if (friendUnderline != null) {

            friendUnderline.setVisibility(View.VISIBLE);
        }

        if (messageUnderline != null) {
            messageUnderline.setVisibility(View.INVISIBLE);
        }
        if (focusUnderline != null) {
            focusUnderline.setVisibility(View.INVISIBLE);
        }
        friendPull.setVisibility(View.VISIBLE);
        messagePull.setVisibility(View.GONE);
        if (focusPull != null) {
            focusPull.setVisibility(View.GONE);
        }

    }

    /**
     * Same pattern, with the message tab highlighted and only messagePull visible.
     */
    private void selectMessageTab() {
        friendTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        friendTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        messageTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt_on));
        messageTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt_on));
        if (focusTab != null) {
            focusTab.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
            focusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        }
        if (friendUnderline != null) {

            friendUnderline.setVisibility(View.INVISIBLE);
        }

        if (messageUnderline != null) {
            messageUnderline.setVisibility(View.VISIBLE);
        }
        if (focusUnderline != null) {
            focusUnderline.setVisibility(View.INVISIBLE);
        }
        friendPull.setVisibility(View.GONE);
        messagePull.setVisibility(View.VISIBLE);
        if (focusPull != null) {
            focusPull.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData result) {
        // The result replaces the list wholesale; a null or empty result.list leaves the tab empty
        // instead of keeping the old rows.
        conversations.clear();
        if (!ListUtil.isEmptyOrNull(result.list)) {
            conversations.addAll(result.list);
        }
        if (messageAdapter != null) {
            // The system item is applied again on every result so the adapter pairs the latest
            // conversations with the latest system message.
            messageAdapter.setSysInfo(sysItem, messageCache);
            messageAdapter.notifyDataSetChanged();
        }
        // Ends the refresh indicator whether or not any conversations arrived.
        messagePull.finishPull();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before anything started
        // during super.onCreate posts an event.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        showConversationMenu(req.conversation);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdown blocks new tasks; shutdownNow then also interrupts running tasks and drops
            // queued ones, so a pending load does not keep running after the activity is gone.
            executor.shutdown();
            executor.shutdownNow();
        }
        if (friendHelper != null) {
            friendHelper = null;
        }
        if (friendAdapter != null) {
            friendAdapter = null;
        }
        if (focusHelper != null) {
            focusHelper = null;
        }
        if (focusAdapter != null) {
            focusAdapter = null;
        }
        // Unregistering stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavListResult(FavListData result) {
        // Skips results when the layout has no focus list, because focusAdapter was never created,
        // or when the activity is not active.
        if (focusList == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        // Passes focusPage, the index set when the request was made, together with the shared
        // focusItems list for the adapter to update.
        focusAdapter.onPageLoaded(focusPull, focusItems, focusPage, pageSize, 0, result.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        // Nothing to update when the friend list is null or empty.
        if (ListUtil.isEmptyOrNull(friendItems)) {
            return;
        }
        for (FanFavItem item : friendItems) {
            // Any exception for an item, such as one with a null user, is swallowed and the search
            // moves on to the next item.
            try {
                User user = item.getUser();
                // Matching is by user id, and the matched user's follow flag is overwritten with
                // the event's value.
                if (event.userid.equals(user.id)) {
                    user.is_follow = event.isfollow;
                    if (!user.isFollow()) {
                        // Unfollowed users leave the friend list. The break that follows is
                        // required, because continuing a for-each over a list that was just
                        // modified would throw ConcurrentModificationException.
                        friendItems.remove(item);
                    }
                    friendAdapter.refresh();
                    break;
                }
            } catch (Exception e) {
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(FriendListData result) {
        // Results that arrive while the activity is inactive are dropped, and no retry is made
        // here.
        if (!isActive) {
            return;
        }
        friendAdapter.onPageLoaded(friendPull, friendItems, friendPage, pageSize, 0, result.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSysList(SysMsgListData result) {
        ArrayList<SysNewItem> sysList = result.list;
        if (!ListUtil.isEmptyOrNull(sysList)) {
            // Only the first entry is kept: a list of three system items shows only
            // sysList.get(0).
            this.sysItem = sysList.get(0);
        } else {
            this.sysItem = null;
        }
        // The cache is fetched again so the adapter receives the current instance with the new
        // system item.
        messageCache = MessageCache.getCache(getApplication());
        if (messageAdapter != null) {
            messageAdapter.setSysInfo(sysItem, messageCache);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on an EventBus background thread; the synchronization in startMessageSync covers the
     * lazy setup from this thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        //收到新消息时重新拉取会话列表
        startMessageSync();
    }

    private ImageView backView;
    private MyRecyclerView messageList;
    private MyRecyclerView friendList;
    private PullLayout messagePull;
    private PullLayout friendPull;
    private MyRecyclerView focusList;
    private PullLayout focusPull;
    private TextView messageTab;
    private TextView friendTab;
    private TextView focusTab;
    private RelativeLayout parentLayout;
    private LinearLayout contentLayout;
    private View messageUnderline;
    private View friendUnderline;
    private View focusUnderline;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        messageList = findViewById(R.id.rv_list_msg);
        messagePull = findViewById(R.id.pullView_msg);
        friendList = findViewById(R.id.rv_list_friend);
        focusList = findViewById(R.id.rv_list_focus);
        friendPull = findViewById(R.id.pullView_friend);
        focusPull = findViewById(R.id.pullView_focus);
        messageTab = findViewById(R.id.tv_message);
        friendTab = findViewById(R.id.tv_friend);
        focusTab = findViewById(R.id.tv_focus);
        parentLayout = findViewById(R.id.parentRL);
        contentLayout = findViewById(R.id.contentLL);
        messageUnderline = findViewById(R.id.message_underline);
        friendUnderline = findViewById(R.id.friend_underline);
        focusUnderline = findViewById(R.id.focus_underline);
    }

    @Override
    protected void initPullLayouts(Bundle savedInstanceState) {
        super.initPullLayouts(savedInstanceState);

        // Foot pulls are off for all three lists; further pages are requested through the
        // LoadMoreListener given to each adapter.
        messagePull.setCanPullFoot(false);
        // The friend and focus pulls are bound to their lists, while the message pull gets no
        // pullable view here.
        friendPull.setPullableView(friendList);
        friendPull.setCanPullFoot(false);
        if (focusPull != null) {
            if (focusList != null) {
                focusPull.setPullableView(focusList);
            }
            focusPull.setCanPullFoot(false);
        }
    }
}

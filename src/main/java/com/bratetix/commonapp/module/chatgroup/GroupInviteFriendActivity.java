/*
 * Shows the current user's friends so that some of them can be picked and invited into a chat
 * group. The group id and the ids of existing members come from the intent. Friend pages are
 * requested through FanFavListLoader and come back as FriendListData events on the main thread,
 * where friends already in the group are flagged before the adapter merges the page. Pressing
 * invite joins the selected user ids into one comma-separated string and posts a
 * GoInviteFriendEvent. The activity closes when an InviteMemberResultEvent arrives after that
 * post. pageOffset is shared by the request path and the result handler, so each result is merged
 * at the offset of the most recent request.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.chatgroup.event.GoInviteFriendEvent;
import com.bratetix.commonapp.module.chatgroup.event.InviteMemberResultEvent;
import com.bratetix.commonapp.module.chatgroup.permission.CharacterIndexer;
import com.bratetix.commonapp.module.chatgroup.view.SideBarView;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInviteFriendActivity extends BaseRouterActivity {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private FanFavListLoader friendRequest;
    private FanFavListView friendAdapter;
    private ArrayList<FanFavItem> friendItems;
    private LoadMoreListener loadMoreListener;
    /**
     * A single request asks for up to 1000 friends starting at offset 0; pageOffset returns to
     * pageStart on refresh and is recomputed on load-more.
     */
    private final int pageStart = 0;
    private final int pageSize = 1000;
    private int pageOffset = pageStart;
    /**
     * Ids of users already in the group, from the "data" extra; when null or empty, no friend is
     * flagged as a member.
     */
    private ArrayList<String> memberIds;
    private String groupId;
    private TextView backView;
    private CharacterIndexer letterFormatter;
    private SideBarView sideBar;
    /**
     * Comma-joined ids of the selected friends, rebuilt from scratch on each invite press.
     */
    private String inviteIds;
    /**
     * Set only after this screen posts its own invite, so an InviteMemberResultEvent that arrives
     * before then does not close it.
     */
    private boolean inviteSent = false;
    private TextView inviteView;

    public GroupInviteFriendActivity() {
    }

    /**
     * Walks every loaded friend and joins the ids of those marked isInvite, e.g. items A (marked),
     * B, C (marked) give "idA,idC". With nothing marked, including an empty list, it shows a toast
     * and returns false so no event is posted.
     */
    private boolean collectInviteIds() {
        boolean noting = true;
        inviteIds = "";
        for (FanFavItem u : friendItems) {
            if (u.isInvite) {
                // The first id goes in without a leading comma.
                if (StringUtil.isEmptyOrNull(inviteIds)) {
                    inviteIds = u.getUser().getUserId();
                } else {
                    inviteIds += "," + u.getUser().getUserId();
                }
                noting = false;
            }
        }
        if (noting) {
            showToastRes(R.string.group_invite_friend_4);
            return false;
        }
        return true;
    }

    /**
     * Creates the item list and adapter only once, and only after findViews has set recyclerView.
     * The adapter is given the same friendItems list that onPageLoaded later receives, so loaded
     * pages land in the list it displays.
     */
    private void setupAdapter() {
        if (recyclerView == null) {
            return;
        }

        if (friendItems == null) {
            friendItems = new ArrayList<>();
        }

        if (friendAdapter == null) {
            friendAdapter = new FanFavListView(this);
            friendAdapter.setModule(102);
            friendAdapter.setItemList(friendItems);
            friendAdapter.setRecyclerView(recyclerView);
            friendAdapter.setLoadMoreListener(getLoadMoreListener());
            friendAdapter.init();
        }
    }

    /**
     * Only posts the request; this screen learns the outcome through onInviteFriendResultEvent.
     */
    private void sendInvite() {
        GoInviteFriendEvent event = new GoInviteFriendEvent();
        event.groupid = groupId;
        event.member = inviteIds;
        EventBus.getDefault().post(event);
        inviteSent = true;
    }

    /**
     * Does nothing until requestFriends has created the loader, so load-more cannot run before the
     * first load. Otherwise it derives the next offset from how many items are already loaded and
     * the page size.
     */
    private void loadMoreFriends() {
        if (friendRequest == null) {
            return;
        }

        pageOffset = FanFavListLoader.pageCount(friendItems, pageSize);
        requestFriends();
    }

    /**
     * Created lazily so the adapter always receives the same listener instance.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreFriends();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Skips the request while the views are not yet found. It asks for the friends of the cached
     * current user at the current pageOffset, and the answer arrives asynchronously as a
     * FriendListData event.
     */
    private void requestFriends() {
        if (recyclerView == null) {
            return;
        }

        if (friendRequest == null) {
            friendRequest = new FanFavListLoader(getApplication());
        }

        UserCache uc = UserCache.getInstance().getCache();

        friendRequest.loadFriends(pageOffset, pageSize, uc.userid);
    }

    /**
     * The first load uses pageOffset as initialised, which is pageStart.
     */
    private void loadFriends() {
        requestFriends();
    }


    /**
     * 刷新
     */
    private void refreshFriends() {
        // Resets to the first page before requesting, so the result handler passes offset 0 to
        // onPageLoaded.
        pageOffset = pageStart;
        requestFriends();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_invite_friend);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // The views used here are set in findViews, which must run before this method.
        backView.setOnClickListener(this);
        inviteView.setOnClickListener(this);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMoreFriends();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshFriends();
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the side bar
        // does not follow scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The first visible row indexes straight into friendItems, and the first
                    // letter of that friend's nickname is highlighted on the side bar. A position
                    // of -1 means no row is visible and is skipped.
                    int positon = recyclerView.getFirstVisiblePosition();
                    if (!ListUtil.isEmptyOrNull(friendItems) && positon > -1) {
                        FanFavItem item = friendItems.get(positon);
                        String letter = letterFormatter.getFirstLetter(item.getUser().nickname);
                        sideBar.setCurrCharacter(letter);
                        Log.d("AbsActivity", "onScrollChange positon:" + positon + ", alpha:" + letter);
                    }
                }
            });
        }

        // Touching the side bar only logs the letter here and does not scroll the list.
        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Log.d("AbsActivity", "onTouchingLetterChanged:" + s);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupAdapter();
        loadFriends();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_back: {
                finish();
            }
            break;
            case R.id.tv_invite: {
                // The event is posted only when at least one friend is selected.
                if (collectInviteIds()) {
                    sendInvite();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the subscriber is in place before the base class
        // setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the event bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ignores results until the views exist and while the activity is not active. For each friend
     * in the page, it sets isGroupMember when that friend's id equals any id in memberIds, by
     * comparing every pair.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(FriendListData data) {
        if (pullLayout == null) {
            return;
        }

        if (!isActive) {
            return;
        }

        if (!ListUtil.isEmptyOrNull(memberIds) && !ListUtil.isEmptyOrNull(data.list)) {
            for (FanFavItem item : data.list) {
                for (String id : memberIds) {
                    if (item.getUser().getUserId().equals(id)) {
                        item.isGroupMember = true;
                    }
                }
            }
        }
        // Merges the page at the offset of the last request, with the page size; the 0 argument is
        // passed as is.
        friendAdapter.onPageLoaded(pullLayout, friendItems, pageOffset, pageSize, 0, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFriendResultEvent(InviteMemberResultEvent event) {
        // Any invite result closes the screen once this screen has sent its invite.
        if (inviteSent) {
            finish();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (TextView) findViewById(R.id.tv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        sideBar = (SideBarView) findViewById(R.id.sidrbar);
        inviteView = (TextView) findViewById(R.id.tv_invite);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // These extra keys match the ones GroupMemberListActivity puts into its intent.
        groupId = intent.getStringExtra("GROUPID");
        // The sender puts an ArrayList<String> under "data", so this unchecked cast holds for
        // intents built by GroupMemberListActivity.
        memberIds = (ArrayList<String>) intent.getSerializableExtra("data");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Pulling at the foot is disabled, so loading more comes from the adapter's load-more
        // listener.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        // Created here because the scroll listener reads it to work out side-bar letters.
        letterFormatter = new CharacterIndexer();
    }
}

/*
 * Fragment that shows the guard list of one room and reloads it on pull to refresh. Loading goes
 * through RoomUserListLoader, and results come back as GuardListData events on the EventBus. These
 * are filtered by room number and handed to FriendListController together with the fragment's
 * users list. FollowUserData events update the follow state of a matching user in place. The
 * controller and loader are created lazily on the first load and dropped when the view is
 * destroyed, so the next load rebuilds them against the new views.
 */
package com.bratetix.commonapp.module.user.friend.guard;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes the room number through its constructor and keeps it in the arguments, so a fragment the
 * system recreates loads the same room's guards.
 */
@SuppressLint("ValidFragment")
public class FriendListFragment extends ClickableSheetFragment {

    /**
     * The same list object the controller and its adapters are given; load results are merged into
     * it.
     */
    private ArrayList<RoomUser> users;

    private RoomUserListLoader adapter;
    private FriendListController controller;//操作类

    private String roomNumber;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private final int startPage = 0;
    private final int pageSize = 100;
    /**
     * Reset to startPage on each refresh, and compared with startPage in onLoadComplete to decide
     * whether to clear the list.
     */
    private int pageNo = 0;

    public FriendListFragment(String roomNumber) {
        super();
        this.roomNumber = roomNumber;
        Bundle args = new Bundle();
        args.putString("roomNumber", roomNumber);
        setArguments(args);
    }

    public FriendListFragment() {
    }

    /**
     * Needs recyclerView from initViews, since setupAdapters attaches an adapter to it
     * immediately.
     */
    private void ensureController() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (controller == null) {
            controller = new FriendListController(getHostActivity());
            controller.setColumns(5);
            controller.setUsers(users);
            controller.setRecyclerView(recyclerView);
            controller.setupAdapters();
        }
    }

    /**
     * Only starts the request; the data arrives later in onUserResult.
     */
    private void loadUsers() {
        ensureController();
        if (adapter == null) {
            adapter = new RoomUserListLoader(getHostActivity().getApplication());
        }
        adapter.loadGuardList(roomNumber);
    }

    private void refreshUsers() {
        pageNo = startPage;
        loadUsers();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Footer pull stays off here, and the controller also turns it off after each load.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_friend_list);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshUsers();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate and reads the room number back from the arguments, which
        // covers a fragment recreated through the no-argument constructor.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            roomNumber = getArguments().getString("roomNumber");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing both makes the next loadUsers build a fresh controller bound to the new
        // recycler view.
        if (adapter != null) {
            adapter = null;
        }
        if (controller != null) {
            controller = null;
        }
        super.onDestroyView();
    }


    /**
     * Updates is_follow on the first user whose userid matches and refreshes the adapter once. A
     * null footer entry throws on user.userid, and the catch moves on to the next entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(final FollowUserData event) {
        if (ListUtil.isEmptyOrNull(users)) {
            return;
        }
        for (RoomUser user : users) {
            try {
                if (!event.userid.equals(user.userid)) {
                    continue;
                }
                user.is_follow = event.isfollow;
                controller.refreshAdapter();
                break;
            } catch (Exception e) {
                continue;
            }

        }
    }

    /**
     * Ignores results while the inherited active flag is false or when they belong to another
     * room. pageSize is passed in the pageCount position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(GuardListData event) {
        if (!active) {
            return;
        }
        if (!event.roomnumber.equals(roomNumber)) {
            return;
        }
        controller.onLoadComplete(pullLayout, users, pageNo, pageSize, startPage, event.list);
    }

    /**
     * The first load starts from startPage by the same path as a pull refresh.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshUsers();
    }

}

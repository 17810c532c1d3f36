/*
 * Shows the user tab of a search: users who match the keyword, fetched 100 at a time through
 * UserListLoader and displayed by UserListController in a pull-to-refresh list. Requests start
 * from refresh or loadMore. Results return as KeySearchUsers bus events and are applied only when
 * no other request is still pending. Two other bus events keep the list current: a follow change
 * updates one user in place, and an add-friend event schedules a full reload for the next time the
 * fragment resumes.
 */
package com.bratetix.commonapp.module.search.list;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.chatgroup.event.GoAddFriendEvent;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.userlist.search.KeySearchUsers;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserResultFragment extends ClickableSheetFragment {


    private UserListLoader userLoader;
    /**
     * The controller reads from this list and it is kept across view recreation. Follow updates
     * edit its entries directly.
     */
    private ArrayList<User> users;
    private UserListController userController;
    private String keyword;
    /**
     * Each request adds one and each KeySearchUsers event removes one. Results are applied only at
     * zero, so when requests overlap only the last answer is shown.
     */
    private int pendingRequests = 0;
    private final int startPage = 0;
    private final int pageSize = 100;
    private int page = 0;
    private LoadMoreListener loadMoreCallback;

    public UserResultFragment() {
    }

    /**
     * Runs at the first request, after initViews has bound recyclerView. It builds a new
     * controller again after onDestroyView.
     */
    private void initController() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (userController == null) {
            userController = new UserListController(getHostActivity());
            userController.setModule(5);
            userController.setActivity(getHostActivity());
            userController.setUsers(users);
            userController.setRecyclerView(recyclerView);
            userController.setLoadMoreListener(getLoadMoreCallback());
            userController.init();
        }
    }

    /**
     * Does nothing until the first request creates userLoader. The page to fetch is derived from
     * how many users are already held, not from the previous page.
     */
    private void loadMore() {
        if (userLoader == null) {
            return;
        }
        page = UserListLoader.userPageCount(users, pageSize);
        requestPage();
    }

    private LoadMoreListener getLoadMoreCallback() {
        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreCallback;
    }

    private void requestPage() {
        initController();
        if (userLoader == null) {
            userLoader = new UserListLoader(getHostActivity().getApplication());
        }
        pendingRequests++;
        // No hash tag is set on this loader, and onSearchResult counts every KeySearchUsers event.
        userLoader.searchPeople(page, pageSize, keyword);
    }

    private void refresh() {
        page = 0;
        requestPage();
    }

    /**
     * recyclerView is null until initViews runs, so an early keyword is only kept for loadData.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (recyclerView != null) {
            refresh();
        }
    }

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
    }

    /**
     * Set by an add-friend event and cleared on the next onFragmentResume, which is when the
     * reload happens.
     */
    private boolean needRefresh;

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (needRefresh) {
            refresh();
            needRefresh = false;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_searchuser_userlist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Drops the objects tied to the old views. users is kept, and the next request builds a
        // new controller on the new recyclerView.
        if (userLoader != null) {
            userLoader = null;
        }
        if (userController != null) {
            userController = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        // Stops at the first user whose id matches and refreshes the adapters. Any exception
        // inside the loop is caught and the scan moves on to the next user; this includes one
        // caused by a null userid or by a controller cleared in onDestroyView.
        if (ListUtil.isEmptyOrNull(users)) {
            return;
        }
        for (User user : users) {
            try {
                if (event.userid.equals(user.id)) {
                    user.is_follow = event.isfollow;
                    userController.refreshAdapters();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoAddFriendEvent(GoAddFriendEvent event) {
        needRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(KeySearchUsers keySearch) {
        pendingRequests--;
        // Example: a refresh followed quickly by loadMore raises the count to 2. The first result
        // only lowers it to 1; the second lowers it to 0 and is handed over with the current page.
        // A null controller means the views are gone, so the result is dropped.
        if (pendingRequests > 0 || userController == null) {
            return;
        }
        userController.handleLoadResult(pullLayout,
                users,
                page,
                pageSize,
                startPage,
                keySearch.list);
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Nothing is requested without a keyword.
        if (!StringUtil.isEmptyOrNull(keyword)) {
            refresh();
        }
    }

}

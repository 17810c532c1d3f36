/*
 * Searches the user's friends by a key and shows the results as a paged list. setSearchKey stores
 * the key and, once the view exists, starts a search from the first page; loadData searches only
 * when a key is already set. requestSearch counts requests in flight, and onSearchResult applies a
 * KeySearchUsers result only when no later request is pending. So when searches overlap, only the
 * response to the last one is shown. Follow changes arrive as FollowUserData events and update
 * is_follow on the matching user.
 */
package com.bratetix.commonapp.module.user.friend.search;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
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

public class SearchFriendFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private ArrayList<User> users;
    private MyRecyclerView recyclerView;
    private UserListController searchController;
    private LoadMoreListener refreshCallback;
    private String searchKey;
    private UserListLoader searchLoader;

    /**
     * The number of searches sent but not yet answered. It goes up in requestSearch and down in
     * onSearchResult.
     */
    private int requestCount = 0;

    /**
     * The first page is at startIndex, with up to pageSize users per request. offset is the
     * position of the most recent request.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    private int offset = startIndex;

    /**
     * users is created once and kept. The controller is rebuilt after onDestroyView clears it, so
     * it binds to the current recyclerView.
     */
    private void initSearchController() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (searchController == null) {
            searchController = new UserListController(getHostActivity());
            searchController.setModule(5);
            searchController.setUsers(users);
            searchController.setRecyclerView(recyclerView);
            searchController.setLoadMoreListener(getRefreshCallback());
            searchController.init();
        }
    }

    /**
     * Ignored until a search has run or after the view is destroyed, since searchLoader is null
     * then.
     */
    private void loadMore() {
        if (searchLoader == null) {
            return;
        }
        // Derives the next offset from the users already held and the page size.
        offset = UserListLoader.userPageCount(users, pageSize);
        requestSearch();
    }

    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return refreshCallback;
    }

    private void requestSearch() {
        initSearchController();
        if (searchLoader == null) {
            searchLoader = new UserListLoader(getHostActivity().getApplication());
        }
        // Counted before sending. Example: two searches fire quickly and the count is 2. The first
        // reply brings it to 1 and is skipped; the second brings it to 0 and is shown.
        requestCount++;
        searchLoader.searchFriends(offset, pageSize, searchKey);
    }

    private void resetAndSearch() {
        offset = startIndex;
        requestSearch();
    }

    /**
     * A non-null recyclerView means initViews has run. Before that, only the key is stored, and
     * loadData uses it later.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        if (recyclerView != null) {
            resetAndSearch();
        }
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
        // Pulling the footer is off. More results come through the controller's LoadMoreListener.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_searchuser_friendlist);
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
                resetAndSearch();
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
        // The next search rebuilds both objects. Until then loadMore does nothing.
        if (searchLoader != null) {
            searchLoader = null;
        }
        if (searchController != null) {
            searchController = null;
        }

        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(users)) {
            return;
        }
        for (User user : users) {
            try {
                // Updates the first user whose id matches, then refreshes once.
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    searchController.refreshAdapters();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(KeySearchUsers result) {
        --requestCount;
        // Stale replies and replies that arrive after the view is gone are dropped. The offset
        // applied below is therefore the offset of the latest request.
        if (requestCount > 0 || searchController == null) {
            return;
        }
        searchController.handleLoadResult(pullLayout, users, offset, pageSize, startIndex, result.list);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // With no key, nothing is requested and the list stays empty.
        if(StringUtil.isEmptyOrNull(searchKey)){
            return;
        }
        resetAndSearch();
    }
}

/*
 * Shows the users matching a SearchParams object received in the launching Intent, in a
 * pull-to-refresh list. Loading goes through searchUsers. On first use it builds the list
 * controller and the UserListLoader, then asks for one page of 100 from the current offset. Pages
 * are taken in by the ParamSearchUsers subscriber and handed to the controller together with the
 * shared users list. Pull-down restarts from offset 0, load-more derives the offset from the users
 * already held, and FollowUserData events update the follow flag of a listed user.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.userlist.search.ParamSearchUsers;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseTitleActivity {

    private ImageView backButton;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private UserListController resultAdapter;
    private UserListLoader userSearchRequest;
    private LoadMoreListener refreshListener;

    private SearchParams searchParams;
    private ArrayList<User> users;
    /**
     * First offset of every full reload; both the pull-down and the first load in initData start
     * here.
     */
    private final int startOffset = 0;
    private final int pageSize = 100;
    /**
     * Offset of the page being requested. It is set just before each searchUsers call and read
     * again in onSearchResult, so the request and its response share it.
     */
    private int offset = 0;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchresult);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Same key that SearchUserActivity.startSearchResult uses; a missing extra leaves
        // searchParams null, which initData turns into finish().
        searchParams = (SearchParams) intent.getSerializableExtra("SEARCHKEY");
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullLayout) {
                refreshResults();
            }

            @Override
            public void onRefresh(PullLayout pullLayout) {
                reloadResults();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        pullLayout.setPullableView(recyclerView);
        // Footer pulling is turned off; further pages are requested through the LoadMoreListener
        // handed to the controller in initAdapter.
        pullLayout.setCanPullFoot(false);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without params there is nothing to search for; the return keeps reloadResults from
        // sending a request with null params.
        if (searchParams == null) {
            finish();
            return;
        }
        reloadResults();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriber is already in place if anything
        // started during super.onCreate posts an event.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        if (userSearchRequest != null) {
            userSearchRequest = null;
        }
        if (resultAdapter != null) {
            resultAdapter = null;
        }
        // Balances the register in onCreate, since the default EventBus keeps a reference to every
        // registered subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(ParamSearchUsers paramSearchUsers) {
        // resultAdapter is set by the time any request has been sent, because searchUsers calls
        // initAdapter before asking the loader. offset is whatever the last reloadResults or
        // refreshResults set, so the controller receives the offset of the most recent request.
        resultAdapter.handleLoadResult(pullLayout, users, offset, pageSize, 0, paramSearchUsers.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(users)) {
            return;
        }
        // Stops at the first user whose id matches and refreshes the list once. An exception while
        // checking one entry is dropped, and the loop moves on to the next entry.
        for (User temp : users) {
            try {
                if (!followUserData.userid.equals(temp.id)) {
                    continue;
                }
                temp.is_follow = followUserData.isfollow;
                resultAdapter.refreshAdapters();
                return;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the list and the controller only once. The users list created here is the one passed
     * to setUsers and to every handleLoadResult call.
     */
    private void initAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (resultAdapter == null) {
            resultAdapter = new UserListController(this);
            resultAdapter.setModule(5);//搜索结果
            resultAdapter.setUsers(users);
            resultAdapter.setRecyclerView(recyclerView);
            resultAdapter.setLoadMoreListener(getRefreshListener());
            resultAdapter.init();
        }
    }

    private void reloadResults() {
        offset = startOffset;
        searchUsers();
    }

    private void refreshResults() {
        // No loader means no first search has been sent yet, so there is nothing to page past.
        if (userSearchRequest == null) {
            return;
        }
        // The next offset is computed by UserListLoader.userPageCount from the users already held
        // and the page size of 100.
        offset = UserListLoader.userPageCount(users, pageSize);
        searchUsers();
    }

    /**
     * Created on first use and reused, so the controller always holds the same listener.
     */
    private LoadMoreListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshResults();
                }
            };
        }
        return refreshListener;
    }

    private void searchUsers() {
        initAdapter();
        // The loader is kept across calls; refreshResults relies on it being non-null once the
        // first search has started.
        if (userSearchRequest == null) {
            userSearchRequest = new UserListLoader(getApplication());
        }
        userSearchRequest.loadFilteredUsers(offset, pageSize, searchParams);
    }
}

/*
 * Shows a pull-to-refresh list of followed users, with a live-user card above it. A refresh
 * reloads the card, resets the offset to zero and calls requestData. requestData builds the list
 * controller if needed and asks UserListLoader for one follow-list page, tagged with this
 * fragment's hash code. The page comes back on the EventBus as a YinXiangUserEvent and is handed
 * to the controller along with the shared users list and the current offset. Load-more works out
 * the next offset from the users already held, and pull-down refresh is allowed only while the app
 * bar is fully expanded.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserCardView;
import com.bratetix.commonapp.module.befriend.fragment.YinXiangUserEvent;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionFriendFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;

    private LiveUserCardView userCardView;
    private LoadMoreListener loadListener;
    /**
     * Offset that every refresh restarts from.
     */
    private final int startPage = 0;
    /**
     * Page size sent with each request and used to work out the next load-more offset.
     */
    private final int pageSize = 100;
    private int offset = 0;
    private int pageCount = 0;
    private UserListLoader friendPresenter;
    private UserListController friendAdapter;
    private ArrayList<User> users;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views are looked up again for each new view hierarchy, so every field below refers to
        // the current layout.
        userCardView = (LiveUserCardView) findViewById(R.id.liveUserView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // A new view hierarchy needs a controller bound to the new list and card.
        friendAdapter = null;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Footer pulling is turned off. The controller's LoadMoreListener also calls loadMore when
        // more pages are needed.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Chooses the layout this fragment inflates.
        setLayoutId(R.layout.fragment_attention_friend);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        appBar.addOnOffsetChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for bus events for the whole fragment life. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pairs with the registerBus call made in loadData.
        userCardView.unregisterBus();
        super.onDestroy();
    }

    // Only handles results of requests tagged with this fragment's hash code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYinXiangUserEvent(YinXiangUserEvent event) {
        if (event.hashCode == hashCode()) {
            // Passes the same users list the controller was bound to in initAdapter, together with
            // the offset used for the request.
            friendAdapter.handleLoadResult(pullLayout, users, offset, pageSize, 0, event.list);
        }
    }

    /**
     * Creates the users list and the controller once per view. setGrid(false) runs on every call,
     * so each request switches back to the linear layout.
     */
    private void initAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (friendAdapter == null) {
            friendAdapter = new UserListController(getHostActivity());
            friendAdapter.setModule(44);
            friendAdapter.setUsers(users);
            friendAdapter.setRecyclerView(recyclerView);
            friendAdapter.setTopView(userCardView);
            friendAdapter.setLoadMoreListener(getLoadListener());
            friendAdapter.init();
        }
        friendAdapter.setGrid(false);
    }

    private void loadMore() {
        // If no request has been made yet there is no loader, so a load-more before the first
        // refresh is ignored.
        if (friendPresenter == null) {
            return;
        }
        // Derives the next offset from how many users are already loaded and the page size.
        offset = UserListLoader.userPageCount(users, pageSize);
        requestData();
    }

    private LoadMoreListener getLoadListener() {
        if (loadListener == null) {
            loadListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadListener;
    }

    private void requestData() {
        // Builds the controller before sending the request, so it exists when the result event
        // arrives.
        initAdapter();
        if (friendPresenter == null) {
            friendPresenter = new UserListLoader(getHostActivity().getApplication());
        }
        // The tag is what onYinXiangUserEvent compares against, so results of requests made by
        // other instances are ignored.
        friendPresenter.setRequestTag(hashCode());
        friendPresenter.loadFollowList(offset, pageSize);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports an offset of 0 only when fully expanded. Only then may a head pull
        // start a refresh.
        pullLayout.setCanPullHead(verticalOffset == 0 ? true : false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Casts the host to BaseActivity, so a host of any other type fails here with a
        // ClassCastException.
        userCardView.registerBus((BaseActivity) getHostActivity());
        refreshData();
    }

    private void refreshData() {
        // The card is reloaded together with the list, so a pull-down refresh updates both.
        userCardView.requestData();
        reloadData();
    }

    private void reloadData() {
        offset = startPage;
        // pageCount is cleared on every reload.
        pageCount = 0;
        requestData();
    }
}

/*
 * Loads the logged-in user's friends in pages of 100 and shows them through a FanFavListView on a
 * pull-to-refresh list. reload resets page to 0, while loadMore works out the next page from the
 * items already held. Either way, request sends the page through FanFavListLoader. The answer
 * comes back on the main thread as FriendListData, is checked against the current user, and is
 * handed to the list view together with the page that was asked for. Events are received from
 * onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.message.friend;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The friend tab of the message screen: the friends of the logged-in user, paged like the friend
 * list of the room message panel.
 */
public class FriendListFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private ArrayList<FanFavItem> items;
    private FanFavListLoader loader;
    private FanFavListView listView;
    private LoadMoreListener loadMoreListener;
    private final int startPage = 0;
    private final int pageSize = 100;
    /**
     * Page of the last request; onFriendListResult reads it, so it must not change before that
     * page's answer is handled.
     */
    private int page = startPage;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_friend_list);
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
        // Foot pulling is off, so further pages are asked for through the list view's load-more
        // listener.
        pullLayout.setCanPullFoot(false);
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
                reload();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        reload();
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

    private void initList() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (listView == null) {
            listView = new FanFavListView(getHostActivity());
            listView.setModule(19);
            listView.setItemList(items);
            listView.setRecyclerView(recyclerView);
            listView.setLoadMoreListener(getLoadMoreListener());
            listView.init();
        }
    }

    private LoadMoreListener getLoadMoreListener() {
        // Built once so every initList call passes the same listener.
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreListener;
    }

    private void request() {
        // Creates the list on the first call, so a first loadMore can never reach a missing list
        // view.
        initList();
        if (loader == null) {
            loader = new FanFavListLoader(getHostActivity().getApplication());
        }
        loader.loadFriends(page, pageSize, UserCache.getInstance().getCache().userid);
    }

    private void reload() {
        page = startPage;
        request();
    }

    private void loadMore() {
        // No loader means no first request was made yet, so there is nothing to continue.
        if (loader == null) {
            return;
        }
        // The next page is derived from the items already held and pageSize rather than counted
        // up, so it follows what actually arrived.
        page = FanFavListLoader.pageCount(items, pageSize);
        request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(FriendListData result) {
        if (!active || listView == null) {
            return;
        }
        // Answers for any other userid are dropped, since FriendListData is not tied to this
        // fragment.
        if (!UserCache.getInstance().getCache().userid.equals(result.userid)) {
            return;
        }
        // The list view gets the requested page with startPage and pageSize to place result.list
        // into items.
        listView.onPageLoaded(pullLayout, items, page, pageSize, startPage, result.list);
    }
}

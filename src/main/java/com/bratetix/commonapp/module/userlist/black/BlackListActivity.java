/*
 * Shows a blacklist in a pull-to-refresh RecyclerView, fetching pages of 100 through
 * BlackListLoader and rendering them with BlackListViewHelper. Requests go out from refresh, which
 * asks for page zero, and from loadMore, which asks for the next page. Results come back
 * asynchronously as EventBus events tagged with this activity's hashCode. onUserResult hands
 * matching results to the helper, which merges them into the shared userList. A separate removal
 * event drops one blacklisted user from that list in place.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BlackListActivity extends BaseTitleActivity {

    private ImageView backView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private BlackListLoader loader;
    private ArrayList<BlackUserItem> userList;
    private BlackListViewHelper listManager;
    private LoadMoreListener loadMoreListener;

    /**
     * Page index of the first request; onLoadResult clears the list when the requested page equals
     * it.
     */
    private final int startPage = 0;
    /**
     * Size of each request and divisor for the paging math; it is separate from the 16 given to
     * the helper, which only configures its adapters.
     */
    private final int pageSize = 100;
    private int pageNo = 0;

    /**
     * Builds the list and helper once; the helper keeps this same userList instance, so the
     * in-place edits made here are what it renders.
     */
    private void initListManager() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        if (listManager == null) {
            listManager = new BlackListViewHelper(this);
            UserCache userCache = UserCache.getInstance().getCache();
            listManager.setRoomNumber(userCache.usernumber);
            listManager.setPageSize(16);
            listManager.setUserList(userList);
            listManager.setRecyclerView(recyclerView);
            listManager.setLoadMoreListener(getLoadMoreListener());
            listManager.init();
        }
    }

    private void loadMore() {
        if (loader == null) {
            // A null loader means no first request has been made yet, so there is nothing to
            // continue.
            return;
        }
        // The page to request equals the number of full pages already held, and integer division
        // absorbs the trailing null load-more entry: 100 users plus the marker is 101, and 101 /
        // 100 asks for page 1.
        pageNo = BlackListLoader.pageCount(userList, pageSize);
        requestPage();
    }

    private LoadMoreListener getLoadMoreListener() {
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

    private void requestPage() {
        initListManager();
        if (loader == null) {
            loader = new BlackListLoader(getApplication());
        }
        // The tag is copied into the result event so that onUserResult can ignore results tagged
        // for a different screen.
        loader.setRequestCode(hashCode());
        loader.loadBlacklist(pageNo, pageSize);
    }

    private void refresh() {
        pageNo = startPage;
        requestPage();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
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
    protected void onInitData(Bundle savedInstanceState) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribing before super.onCreate means results are received for any request started by
        // lifecycle hooks that run inside it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader = null;
        }
        if (listManager != null) {
            listManager = null;
        }
        // Unregistering stops results of requests still in flight from reaching this destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemove(BlackUserRemoveData removeData) {
        if (ListUtil.isEmptyOrNull(userList)) {
            return;
        }
        // Only blacklist removals (type 3) affect this list; ban and kick removals are ignored.
        if (3 == removeData.type) {//黑名单用户
            for (BlackUserItem item : userList) {
                try {
                    if (item.user.id.equals(removeData.userid)) {
                        // Returning right after the remove stops the for-each before it touches
                        // the changed list again. The trailing null load-more entry throws on
                        // item.user and is skipped by the catch.
                        userList.remove(item);
                        listManager.refresh();
                        pullLayout.setCanPullFoot(false);
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(BlackListData listData) {
        if (listData.hashCode != hashCode()) {
            return;
        }
        // Results that arrive while the screen is not visible are dropped, so the list stays as it
        // was.
        if (!visible) {
            return;
        }
        listManager.onLoadResult(pullLayout, userList, pageNo, pageSize, startPage, listData.list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Footer pulling starts off; onLoadResult turns it on only when an empty page follows full
        // ones.
        pullLayout.setCanPullFoot(false);
    }
}

/*
 * Shows one user's fans as a paged list with pull-to-refresh and load-more. The first load and a
 * pull refresh go through resetAndRequest, which moves offset back to the first page. Load-more
 * comes either from the adapter's listener or from the pull layout, and recomputes offset from the
 * items already held. requestData lazily builds the adapter helper and the loader, then requests a
 * page of fans. The page arrives as a FanListData event; it is filtered by active and by user id,
 * and onPageLoaded merges it into items using the offset of the request.
 */
package com.bratetix.commonapp.module.user.friend.fragment.fan;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lint is suppressed because the user id comes through the constructor; it is kept in the
 * arguments too, so a fragment the system recreates on its own loads the same user's fans.
 */
@SuppressLint("ValidFragment")
public class FanListFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private ArrayList<FanFavItem> items;
    private MyRecyclerView recyclerView;
    private FanFavListLoader friendLoader;
    private FanFavListView adapterHelper;
    private LoadMoreListener refreshCallback;

    /**
     * startIndex marks the first page. Each request asks for up to pageSize items. offset is sent
     * with every request and passed back to onPageLoaded with the result.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    private int offset = startIndex;
    private String userId;

    /**
     * The id is stored both in the field and in the arguments bundle. onCreate later reads it back
     * from the bundle.
     */
    public FanListFragment(String userid) {
        this.userId = userid;
        Bundle args = new Bundle();
        args.putString("userId", userid);
        setArguments(args);
    }

    /**
     * This constructor is used when the system recreates the fragment. userId is then filled from
     * the arguments in onCreate.
     */
    public FanListFragment() {
    }

    /**
     * items is created once and survives view recreation. adapterHelper is cleared in
     * onDestroyView, so here it is rebuilt against the new recyclerView.
     */
    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapterHelper == null) {
            adapterHelper = new FanFavListView(getHostActivity());
            adapterHelper.setModule(14);
            adapterHelper.setItemList(items);
            adapterHelper.setRecyclerView(recyclerView);
            adapterHelper.setLoadMoreListener(getRefreshCallback());
            adapterHelper.init();
        }
    }

    /**
     * Does nothing before the first request or after the view is destroyed, because friendLoader
     * is null then. This keeps a load-more from running ahead of the first page.
     */
    private void loadMore() {
        if (friendLoader == null) {
            return;
        }
        offset = FanFavListLoader.pageCount(items, pageSize);
        requestData();
    }

    /**
     * Caches a single listener so the helper always receives the same instance.
     */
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

    private void requestData() {
        // The adapter and items must exist before the request goes out, because onUserResult hands
        // the page to adapterHelper.
        initAdapter();
        if (friendLoader == null) {
            friendLoader = new FanFavListLoader(getHostActivity().getApplication());
        }
        friendLoader.loadFans(offset, pageSize, userId);
    }

    private void resetAndRequest() {
        offset = startIndex;
        requestData();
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
        // Pulling the footer is turned off. Later pages come through the adapter's
        // LoadMoreListener.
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
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndRequest();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading the id from the arguments restores it after recreation, when only the no-arg
        // constructor ran.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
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
        // The loader and helper are dropped along with the view. The next requestData rebuilds
        // them, and loadMore stays a no-op until then.
        if (friendLoader != null) {
            friendLoader = null;
        }

        if (adapterHelper != null) {
            adapterHelper = null;
        }

        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for (FanFavItem item : items) {
            try {
                User user = item.getUser();
                // Only the first item whose user id matches is updated, followed by one refresh.
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    adapterHelper.refresh();
                    break;
                }
            } catch (Exception e) {

            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FanListData result) {
        // Results that arrive while active is false are ignored.
        if (!active) {
            return;
        }
        // Every registered instance receives each FanListData event, so pages for other user ids
        // are dropped here.
        if (!result.userid.equals(userId)) {
            return;
        }
        // Passing both offset and startIndex lets the helper tell a first page from a later one.
        adapterHelper.onPageLoaded(pullLayout, items, offset, pageSize, startIndex, result.list);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        resetAndRequest();
    }
}

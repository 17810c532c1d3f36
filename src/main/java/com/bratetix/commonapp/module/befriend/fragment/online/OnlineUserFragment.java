/*
 * Shows a pull-to-refresh list of online users, paged 100 at a time, and rebuilds it from the
 * first page whenever a location result or new search parameters arrive. Loading starts in
 * loadData: it asks for location permission, and a grant resets the locator. Each request goes
 * through requestData, which lazily builds the list controller and loader and then asks for online
 * users at the current offset. The results come back as a PersonOnlineUsers event on the main
 * thread and are handed to the controller together with the same offset, page size and start
 * index. The controller then merges them into the shared users list.
 */
package com.bratetix.commonapp.module.befriend.fragment.online;

import android.Manifest;
import android.os.Bundle;

import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class OnlineUserFragment extends ClickableSheetFragment {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private UserListController adapter;
    private ArrayList<User> users;
    private com.bratetix.commonapp.module.common.adapter.LoadMoreListener loadMoreListener;
    /**
     * The offset that refresh rewinds to, and the base value handleLoadResult is told the list
     * starts from.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Offset of the request most recently sent; onSearchResult reads it back, so results are
     * matched against whatever requestData last used.
     */
    private int offset = 0;
    private UserListLoader loader;
    private RxPermissions permissions;
    /**
     * The true default is overwritten in onCreate from the arguments before the adapter is built,
     * so the argument value is what the controller receives.
     */
    private boolean isGrid = true;

    /**
     * Stays null until a SearchSubmitData event or setSearchParams supplies one, and it is passed
     * as-is with every request.
     */
    private SearchParams searchParams = null;

    /**
     * Idempotent: the list and controller are made once and reused, so the controller keeps the
     * same users list instance that handleLoadResult later fills.
     */
    private void setupAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new UserListController(getHostActivity());
            adapter.setModule(44);
            adapter.setUsers(users);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getLoadMoreListener());
            adapter.setGrid(isGrid);
            adapter.init();
        }
    }

    /**
     * Does nothing until requestData has created the loader, so a load-more gesture before the
     * first refresh is ignored.
     */
    private void loadMore() {
        if (loader == null) {
            return;
        }
        // The next offset is worked out from what is already in users and the page size, not by
        // adding to the old offset.
        offset = UserListLoader.userPageCount(users, pageSize);
        requestData();
    }


    /**
     * Created once and cached so the controller always holds the same listener, which routes into
     * the same paging path as the pull layout.
     */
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

    private void requestData() {
        // The adapter must exist before any result event arrives, because onSearchResult calls it
        // without a null check.
        setupAdapter();
        if (loader == null) {
            loader = new UserListLoader(getHostActivity().getApplication());
        }
        loader.loadOnlineUsers(offset, pageSize, searchParams);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setDelayDist(150);
        pullLayout.setPullableView(recyclerView);
        // Footer pulling is turned off, so paging relies on the controller's load-more callback
        // rather than pulling the list's foot.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_onlinelist);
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
    public void onCreate(Bundle savedInstanceState) {
        // Subscribers are registered before the base onCreate runs and unregistered in onDestroy,
        // so events reach this fragment for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created with arguments; Bundle.getBoolean yields
        // false when the key is absent.
        isGrid = getArguments().getBoolean("is_grid");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * A fresh location result restarts the list at the first page so results reflect the new
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReusult(LocationResult locationResult) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeListMode(String mode) {
        // Only the exact string "change_list_mode" flips grid and list; any other String posted on
        // the bus is ignored, as is a toggle that arrives before the controller exists.
        switch (mode) {
            case "change_list_mode":
                if (adapter != null) {
                    adapter.toggleGrid();
                }
                break
                        ;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData event) {
        // New search criteria replace the old ones entirely and the list restarts from the start
        // index.
        searchParams = event.searchParams;
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonOnlineUsers event) {
        // Assumes requestData has already run, since adapter is only assigned there.
        adapter.handleLoadResult(pullLayout, users, offset, pageSize, startIndex, event.list);
    }


    /**
     * Rewinding to startIndex makes the next result replace the list rather than extend it, e.g.
     * offset 0 with page size 100 asks for the first 100 users.
     */
    private void refresh() {
        offset = startIndex;
        requestData();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // RxPermissions emits a single Boolean for the pair, true only when both location
        // permissions are granted.
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // On denial nothing is reset and no request is made here; errors are
                        // likewise swallowed below.
                        if (granted) {
                            AmapLocator.reset();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only stores the value; it takes effect on the next refresh or page load, not immediately.
     */
    public void setSearchParams(SearchParams mParams) {
        searchParams = mParams;
    }
}

/*
 * Shows a paged list of users fetched through UserListLoader.loadNewUsers, with pull-to-refresh
 * and load-more. Location permission is requested in loadData, and later a LocationResult, a
 * SearchSubmitData event or a refresh pull restarts from offset 0 through requestData. Each page
 * returns as a PersonNewUsers event. The UserListController processes it with the shared users
 * list and the current offset. Subscribers are registered on EventBus between onCreate and
 * onDestroy and run on the main thread.
 */
package com.bratetix.commonapp.module.befriend.fragment.newface;

import android.Manifest;
import android.os.Bundle;

import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BefriendNewFaceFragment extends ClickableSheetFragment {
    /**
     * Sent to the loader, passed to the result handler and used to compute the load-more offset.
     */
    private final int pageSize = 100;
    private PullLayout pullLayout;
    private MyRecyclerView listView;
    /**
     * One list instance, created in ensureAdapter and shared with the controller and every
     * handleLoadResult call; reassigning it would split them.
     */
    private ArrayList<User> users;
    private UserListController searchAdapter;
    private LoadMoreListener loadMoreCallback;
    private RxPermissions permissionRequester;
    private UserListLoader dataLoader;
    /**
     * Offset of the outstanding request; PersonNewUsers has no offset of its own, so
     * onSearchResult relies on this value staying put until the page arrives.
     */
    private int offset = 0;
    private final int initialOffset = 0;
    private SearchParams searchParams;
    /**
     * onCreate replaces this with the "is_grid" argument, false if the key is absent.
     */
    private boolean isGrid=true;

    public BefriendNewFaceFragment() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setDelayDist(150);
        pullLayout.setPullableView(listView);
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Declares fragment_onlinelist as the layout, whose pullView and rv_list initViews finds.
        this.setLayoutId(R.layout.fragment_onlinelist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Refresh resets to offset 0; load-more reuses loadNextPage, as the controller's callback
        // does.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
    }

    /**
     * Sets up the list and controller once, on the first request; the controller gets the shared
     * list, the recycler view, the load-more callback and the grid flag.
     */
    private void ensureAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (searchAdapter == null) {
            searchAdapter = new UserListController(getHostActivity());
            searchAdapter.setModule(44);
            searchAdapter.setUsers(users);
            searchAdapter.setRecyclerView(listView);
            searchAdapter.setLoadMoreListener(getLoadMoreCallback());
            searchAdapter.setGrid(isGrid);
            searchAdapter.init();
        }
    }

    private void loadNextPage() {
        // No loader means no request yet, so an early load-more is ignored.
        if (dataLoader == null) {
            return;
        }
        // Next offset computed by UserListLoader from the users already held and the page size.
        offset = UserListLoader.userPageCount(users, pageSize);
        requestData();
    }

    private LoadMoreListener getLoadMoreCallback() {
        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreCallback;
    }

    private void requestData() {
        // Ensures the controller and list exist before results can be handled in onSearchResult.
        ensureAdapter();
        if (dataLoader == null) {
            // Created on first use with the Application as context.
            dataLoader = new UserListLoader(getHostActivity().getApplication());
        }
        dataLoader.loadNewUsers(offset, pageSize, searchParams);
    }

    private void refreshData() {
        // Whatever was loaded before, a refresh requests offset 0 again.
        offset = initialOffset;
        requestData();
    }

    @Override
    public void onCreate(Bundle savedInternetState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInternetState);
        isGrid = getArguments().getBoolean("is_grid");
    }

    @Override
    public void onDestroy() {
        // Balances the onCreate registration so events stop with the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReusult(LocationResult locationResult) {
        // Besides a refresh pull and parameter changes, only this subscriber triggers a load, so
        // nothing shows until a location result is posted.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonNewUsers personNewUsers) {
        searchAdapter.handleLoadResult(pullLayout, users, offset, pageSize, initialOffset, personNewUsers.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData searchSubmitData) {
        // Swaps the filters and reloads from offset 0, unlike setSearchParams, which only stores
        // them.
        this.searchParams = searchSubmitData.searchParams;
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String event) {
        // "change_list_mode" is the only event acted on; it is dropped if the controller is not
        // yet built.
        switch (event) {
            case "change_list_mode":
                if(searchAdapter!=null)
                    searchAdapter.toggleGrid();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInternetState) {
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }

        // Emits true only if both location permissions are granted; a denial does nothing here.
        permissionRequester.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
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
     * Stores filters for later requests without loading; set before loadData so the first page
     * uses them.
     */
    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }
}

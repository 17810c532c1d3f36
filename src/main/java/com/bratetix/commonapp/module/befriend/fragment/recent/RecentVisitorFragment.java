/*
 * Shows a pull-to-refresh list of recent visitors in list mode, paged 100 at a time, and reloads
 * it from the start on a location result or new search parameters. loadData asks for location
 * permission, and a grant resets the locator. requestData lazily creates the anchor list
 * controller and loader, then asks for recent users at the current offset with the fixed "who"
 * argument. Results come back as a PersonRecentUsers event on the main thread and are handed to
 * the controller along with the same offset, page size and start index.
 */
package com.bratetix.commonapp.module.befriend.fragment.recent;

import android.Manifest;
import android.os.Bundle;

import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.AnchorListController;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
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

public class RecentVisitorFragment extends ClickableSheetFragment {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private AnchorListController adapter;
    private ArrayList<AnchorResponse> users;
    private com.bratetix.commonapp.module.common.adapter.LoadMoreListener loadMoreListener;
    /**
     * The offset refresh returns to, also told to handleLoadResult as where the list begins.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Holds the offset of the latest request; onSearchResult uses it, so results are matched
     * against that request.
     */
    private int offset = 0;
    private UserListLoader loader;
    private RxPermissions permissions;
    /**
     * Always list mode; there is no argument lookup or list-mode event handler here.
     */
    private boolean isGrid = false;

    /**
     * Null until search parameters are submitted or set; each request sends the current value.
     */
    private SearchParams searchParams = null;
    /**
     * Runs on every request but builds the list and controller only once, and the controller
     * shares this users list with handleLoadResult.
     */
    private void setupAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new AnchorListController(getHostActivity());
            adapter.setModule(45);
            adapter.setAnchors(users);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getLoadMoreListener());
            adapter.setGrid(isGrid);
            adapter.init();
        }
    }

    /**
     * Returns early until the loader exists, which only happens after the first requestData.
     */
    private void loadMore() {
        if (loader == null) {
            return;
        }
        // Computes the next offset from how many anchors are already loaded and the page size.
        offset = UserListLoader.anchorPageCount(users, pageSize);
        requestData();
    }

    /**
     * Cached so a single listener is handed to the controller, leading into the same loadMore path
     * as the pull layout.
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
        // Builds the controller first so onSearchResult has something to call when results arrive.
        setupAdapter();
        if (loader == null) {
            loader = new UserListLoader(getHostActivity().getApplication());
        }
        loader.loadRecentUsers(offset, pageSize, searchParams, "who");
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
        // With foot pulling disabled, more pages come through the controller's load-more callback.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_recent_visitor);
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
        // Bus registration comes before the base onCreate and is undone in onDestroy, matching the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * A new location result restarts the list at its first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReusult(LocationResult locationResult) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData event) {
        // Submitted criteria replace the previous ones and loading restarts from the start index.
        searchParams = event.searchParams;
        refresh();
    }

    /**
     * Expects adapter to be assigned already by requestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonRecentUsers event) {
        adapter.handleLoadResult(pullLayout, users, offset, pageSize, startIndex, event.list);
    }

    /**
     * Setting offset back to startIndex makes the next result a first page, e.g. offset 0 with
     * page size 100 asks for the first 100 entries.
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
        // The two location permissions are requested as a pair; onNext gets one Boolean, true only
        // if both are granted.
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // If refused, the locator is not reset; errors and completion are ignored.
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
     * Only records the parameters; the list is not reloaded until the next refresh or page load.
     */
    public void setSearchParams(SearchParams mParams) {
        searchParams = mParams;
    }

}

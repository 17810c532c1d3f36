/*
 * Shows a pull-to-refresh list of visitor records in list mode, paged 100 at a time, and rebuilds
 * it from the start whenever a location result or new search parameters arrive. Loading starts in
 * loadData: it asks for location permission, and a grant resets the locator. requestData lazily
 * builds the anchor list controller and loader, then asks for visited users at the current offset
 * with the fixed "mine" argument. Results come back as a PersonVisitedUsers event on the main
 * thread and are passed to the controller with the same offset, page size and start index.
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

public class CheckVisitorFragment extends ClickableSheetFragment {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private AnchorListController adapter;
    private ArrayList<AnchorResponse> users;
    private com.bratetix.commonapp.module.common.adapter.LoadMoreListener loadMoreListener;
    /**
     * Base offset used by refresh and passed to handleLoadResult as the list's starting position.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Offset of the last request sent, read back when results arrive, so results are matched
     * against the latest request.
     */
    private int offset = 0;
    private UserListLoader loader;
    private RxPermissions permissions;
    /**
     * Fixed to list mode; unlike the online list, nothing here reads arguments or toggles the
     * layout.
     */
    private boolean isGrid = false;

    /**
     * Null until search parameters are submitted or set; the loader receives whatever is current
     * at each request.
     */
    private SearchParams searchParams = null;
    /**
     * Builds the list and controller once; the controller keeps this same users list, which
     * handleLoadResult fills in place.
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
     * Ignored until the first requestData has created the loader, so early load-more calls do
     * nothing.
     */
    private void loadMore() {
        if (loader == null) {
            return;
        }
        // The next offset comes from the anchors already held and the page size, rather than from
        // the previous offset.
        offset = UserListLoader.anchorPageCount(users, pageSize);
        requestData();
    }

    /**
     * Cached so the controller and later calls share one listener instance that leads into
     * loadMore.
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
        // Guarantees the controller exists before any result can be delivered to onSearchResult.
        setupAdapter();
        if (loader == null) {
            loader = new UserListLoader(getHostActivity().getApplication());
        }
        loader.loadVisitedUsers(offset, pageSize, searchParams, "mine");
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
        // Foot pulling is disabled; further pages are requested through the controller's load-more
        // callback.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_check_visitor);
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
        // Registered before the base onCreate and unregistered in onDestroy, so bus events are
        // received for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Each location result triggers a full reload from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReusult(LocationResult locationResult) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData event) {
        // The submitted criteria replace any previous ones and paging starts over.
        searchParams = event.searchParams;
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonVisitedUsers event) {
        // Relies on adapter having been assigned by requestData.
        adapter.handleLoadResult(pullLayout, users, offset, pageSize, startIndex, event.list);
    }

    /**
     * Resetting to startIndex means the next result is treated as a first page, e.g. offset 0 and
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
        // Both location permissions are requested together; the observer gets one Boolean that is
        // true only if both are granted.
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // A refusal leaves the locator untouched, and errors and completion are
                        // ignored.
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
     * Stores the parameters without reloading; they apply from the next request.
     */
    public void setSearchParams(SearchParams mParams) {
        searchParams = mParams;
    }
}

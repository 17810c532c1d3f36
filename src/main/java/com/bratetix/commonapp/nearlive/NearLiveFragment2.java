/*
 * Shows a pull-to-refresh list of nearby live streams, driven by location and by EventBus events.
 * loadData asks for location permission. A granted request resets AmapLocator, and the location
 * then arrives as a LocationResult event whose first success calls reloadFromStart. Each request
 * goes through requestLiveList to LiveListLoader.requestNearbyLive with the shared offset and page
 * size. The answer returns as a NearLiveStatus event, and HotListController.loadPage applies it to
 * liveItems. Other bus events scroll the list, reload it or edit items in place, and the bus
 * registration lasts from onCreate to onDestroy, longer than the view.
 */
package com.bratetix.commonapp.nearlive;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.city.NearLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附近直播列表
 */

public class NearLiveFragment2 extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    /**
     * Built lazily by initAdapter and dropped in onDestroyView. Event handlers test it for null
     * because bus events can arrive while no view exists.
     */
    private HotListController adapter;
    /**
     * Created on the first request and cleared in onDestroyView; loadNextPage does nothing until a
     * request has created it.
     */
    private LiveListLoader loader;

    /**
     * One shared list: the same instance goes to the controller and to loadPage, and the dynamic
     * events edit it in place.
     */
    private ArrayList<LiveItem> liveItems;
    private LoadMoreListener refreshListener;
    /**
     * pageStart is 0, the same value reloadFromStart writes into offset; loadPage receives both
     * values.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * Offset of the page being requested, written before each request and read again when its
     * NearLiveStatus result arrives.
     */
    private int offset = 0;
    private RxPermissions rxPermissions;
    private String cityCode;
    private String cityName;
    private String latitude;
    private String longitude;
    /**
     * True once a successful location fix has started a load, so later fixes only update the
     * stored coordinates. Cleared by onLazyLoad and onDestroyView so that the next fix reloads.
     */
    private boolean locationLoaded = false;


    /**
     * Repeated calls are harmless: the list and controller are created once, and the controller is
     * wired to the current recyclerView and the lazy load-more listener.
     */
    private void initAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new HotListController(getBaseActivity());
            adapter.setModule(29);
            adapter.setList(liveItems);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getRefreshListener());
            adapter.initAdapters();
        }
    }

    private void loadNextPage() {
        if (loader == null) {
            return;
        }
        // The next offset comes from LiveListLoader.getPageCount over the items already loaded,
        // rather than from incrementing the previous offset.
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        requestLiveList();
    }

    private LoadMoreListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return refreshListener;
    }

    private void requestLiveList() {
        // initAdapter runs first so the controller exists when the result reaches onNewListResult,
        // which discards results while it is null.
        initAdapter();
        if (loader == null) {
            loader = new LiveListLoader(getBaseActivity().getApplication());
        }
        // latitude and longitude can still be null here when only the default location has been
        // set.
        loader.requestNearbyLive(offset, pageSize, cityCode, latitude, longitude);
    }

    /**
     * Used by pull-to-refresh, by AddDynamicData events and by the first location fix.
     */
    private void reloadFromStart() {
        offset = 0;
        requestLiveList();
    }

    private void scrollListToTop() {
        if (!ListUtil.isEmptyOrNull(liveItems) && recyclerView != null) {
            // Stopping first keeps an ongoing fling from carrying the list away from position 0.
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    private void useDefaultLocation() {
        // Only the city is replaced; latitude and longitude keep any earlier fix or stay null.
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        // A controller built while the view was gone holds the old list view; rebind it.
        if (adapter != null) {
            adapter.setBgBitmap(null);
            adapter = null;
            initAdapter();
        }
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        // Footer pull is turned off here and again after a delete, so further pages come through
        // the controller's LoadMoreListener.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0F);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestLocationPermission();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_near_stagger);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadFromStart();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the view exists and kept until onDestroy, so handlers may run while
        // the view is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();

    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        // Reacts only to the top-bar item whose type is "near"; selections of other items are
        // ignored.
        if ("near".equals(event.item.type)) {
            scrollListToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData event) {
        // Scrolls first, then restarts paging at offset 0 so the list is fetched again from the
        // top.
        scrollListToTop();
        reloadFromStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (!ListUtil.isEmptyOrNull(liveItems)) {
            for (LiveItem liveItem : liveItems) {
                try {
                    // A match ends the scan, so at most one item is removed per event. An item
                    // with a null id throws inside the try and is skipped.
                    if (liveItem.id.equals(event.id)) {
                        // The return right after the removal means the for-each iterator never
                        // advances past the change, so no ConcurrentModificationException is
                        // raised.
                        liveItems.remove(liveItem);
                        if (adapter != null) {
                            adapter.refreshAdapter();
                        }
                        pullLayout.setCanPullFoot(false);
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (!ListUtil.isEmptyOrNull(liveItems)) {
            for (LiveItem liveItem : liveItems) {
                try {
                    if (liveItem.id.equals(event.dynamicId)) {
                        // Counts are stored as strings and shifted by the event's deltas, for
                        // example like_num "10" plus 2 becomes "12". A non-numeric count throws
                        // NumberFormatException before anything is assigned, so that item stays
                        // unchanged and the scan continues.
                        int oldlike = Integer.valueOf(liveItem.like_num);
                        int oldcomment = Integer.valueOf(liveItem.comment_num);

                        oldlike += event.like_num;
                        oldcomment += event.comment_num;

                        liveItem.like_num = String.valueOf(oldlike);
                        liveItem.comment_num = String.valueOf(oldcomment);
                        // iszan is overwritten only when the event carries a non-empty islike, so
                        // pure count updates keep the current state.
                        if (!StringUtil.isEmptyOrNull(event.islike)) {
                            liveItem.iszan = event.islike;
                        }
                        adapter.refreshAdapter();
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewListResult(NearLiveStatus result) {
        // A result arriving after onDestroyView has no controller to show it and is discarded.
        if (adapter == null) {
            return;
        }
        adapter.loadPage(pullLayout, liveItems, offset, pageSize, pageStart, result.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            latitude = result.lat;
            longitude = result.lng;
            // Every success refreshes the stored location, but only the first one after a reset
            // triggers a reload.
            if (!locationLoaded) {
                reloadFromStart();
                locationLoaded = true;
            }
        } else {
            // A failed fix keeps the current list and only switches the city used by the next
            // request.
            useDefaultLocation();
        }
    }

    @Override
    public void onLazyLoad() {
        // Cleared before the base lazy load so the next successful fix reloads the list again.
        locationLoaded = false;
        super.onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        if (loader != null) {
            loader = null;
        }
        if (adapter != null) {
            adapter.setBgBitmap(null);
            adapter = null;
        }
        locationLoaded = false;
        super.onDestroyView();
    }

    private void requestLocationPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // RxPermissions emits true only when every requested permission is granted, and onNext
        // reads that single value.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // On grant the locator is reset; the fix itself arrives later as a
                    // LocationResult event.
                    AmapLocator.reset();
                } else {
                    // On denial the default city is stored and a toast is shown; this branch
                    // issues no list request.
                    useDefaultLocation();
                    showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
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

}

/*
 * Shows a paged list of live items for the current city code, with an ad banner in a collapsible
 * app bar. Startup only asks for location permission. Every LocationResult, whether successful or
 * not, and every permission denial set the city and then call reloadAll. reloadAll resets paging
 * to 0, loads the banner ad if none is showing and requests the list by city code alone. Each
 * CityLiveStatus event is passed with the current offset to hotController. The EventBus
 * subscription spans onCreate to onDestroy, while the controller and loader are dropped with the
 * view.
 */
package com.bratetix.commonapp.nearlive;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.NewAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearLiveFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private HotBannerView bannerView;
    private AdvManager advHelper;

    /**
     * Created in initHotController, then given to the controller and passed to loadPage each time
     * a result arrives.
     */
    private ArrayList<LiveItem> liveItems;

    private HotListController hotController;

    private View topTransView;

    private ImageView modeButton;

    private final int initialOffset = 0;
    private final int pageSize = 100;
    private int offset = initialOffset;

    /**
     * Null until a location result or a denial; loadLiveList passes it as it stands.
     */
    private String cityCode;
    private String cityName;

    /**
     * Created by the first loadLiveList; until then refreshList does nothing.
     */
    private LiveListLoader liveListLoader;

    private void initHotController() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (hotController == null) {
            hotController = new HotListController(getActivity());
            hotController.setModule(2);
            hotController.setList(liveItems);
            hotController.setRecyclerView(recyclerView);
            hotController.setLoadMoreListener(getAdapter());
            hotController.initAdapters();
        }
    }

    /**
     * Computes the next offset from the items held and the page size, then requests that page.
     */
    private void refreshList() {
        if (liveListLoader == null) {
            return;
        }
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadLiveList();
    }

    private LoadMoreListener adapter;

    /**
     * One listener instance is cached and shared with the controller.
     */
    private LoadMoreListener getAdapter() {
        if (adapter == null) {
            adapter = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshList();
                }
            };
        }
        return adapter;
    }

    private void loadBannerAdv() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getActivity());
        // Built once and reused by every later banner load.
        if (advHelper == null) {
            advHelper = new AdvManager(getActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        advHelper.loadNew();

    }

    private void loadLiveList() {
        initHotController();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getActivity().getApplication());
        }
        // Only the city code is sent, with no coordinates, unlike the city-and-location request in
        // CityLiveFragment.
        liveListLoader.requestCityLive(offset, pageSize, cityCode);
    }


    /**
     * Pull-to-refresh, location results and permission denial all use this path, so each starts
     * again from offset 0.
     */
    private void reloadAll() {
        offset = initialOffset;
        if (bannerView != null) {
            if (!bannerView.isShowingAdv()) {
                loadBannerAdv();
            }
        }
        loadLiveList();
    }

    /**
     * "0" is the fallback code; the name comes from resources.
     */
    private void resetLocation() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    private RxPermissions permissions;

    private void requestLocationPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // RxPermissions reports true only if both location permissions are granted.
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // On grant the locator is reset and nothing is loaded here. On denial
                            // the default city is set, a toast shown and the list and banner are
                            // loaded for it.
                            AmapLocator.reset();
                        } else {
                            resetLocation();
                            reloadAll();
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

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        topTransView = findViewById(R.id.recyclerTopTransView);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        modeButton = (ImageView) findViewById(R.id.iv_mode_change);

    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        // The footer pull is off; paging comes from the controller's load-more callback.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150);

        if (modeButton != null) {
            // Starts selected to match the controller's initial layout; each click flips both.
            modeButton.setSelected(true);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Same layout as CityLiveFragment, but this fragment has no city row.
        setLayoutId(R.layout.fragment_near);
    }


    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }

        if (modeButton != null) {
            modeButton.setOnClickListener(this);
        }

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadAll();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_mode_change:
                // Before the first list load there is no controller, so a click neither flips the
                // button nor changes the span count.
                if (hotController == null) {
                    break;
                }
                modeButton.setSelected(!modeButton.isSelected());
                hotController.toggleSpanCount();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Dropped with the view; the next loadLiveList creates a new loader and controller.
        if (liveListLoader != null) {
            liveListLoader = null;
        }
        if (hotController != null) {
            hotController.setBgBitmap(null);
            hotController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration outlives the view, so the handlers below check for null before using views.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        // A failed location falls back to code "0"; either way the full reload below runs.
        if (event.isSuccess) {
            cityCode = event.cityCode;
            cityName = event.cityName;
        } else {
            resetLocation();
        }
        reloadAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewListResult(CityLiveStatus event) {
        if (hotController == null) {
            return;
        }
        // Skipped when the controller does not exist; otherwise the page is merged at the current
        // offset.
        hotController.loadPage(pullLayout,liveItems, offset, pageSize, 0, event.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("near".equals(data.item.type)) {//回到顶部
            // Nothing to scroll back to when the list is empty.
            if (ListUtil.isEmptyOrNull(liveItems)) {
                return;
            }
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
                appBar.setExpanded(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(NewAdvStatus event) {
        if (bannerView == null) {
            return;
        }
        bannerView.setAdv(event.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Refresh by pulling down is allowed only while the app bar is fully expanded; any
        // collapse shows the overlay.
        pullLayout.setCanPullHead(verticalOffset == 0);
        if (topTransView != null) {
            if (verticalOffset == 0) {
                topTransView.setVisibility(View.INVISIBLE);
            } else {
                topTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The banner and list are not loaded here; they wait for reloadAll after a location result
        // or a denial.
        requestLocationPermission();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            // Auto-play is paused with the fragment and resumed in onFragmentResume.
            bannerView.stopAutoPlay();
        }
    }
}

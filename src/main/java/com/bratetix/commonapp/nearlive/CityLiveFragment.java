/*
 * Shows a paged list of live items for the user's city, with an ad banner above it inside a
 * collapsible app bar. loadData asks for location permission and resets the paging offset and
 * banner. On grant the locator is reset and the list waits for a LocationResult event, which sets
 * city code, name and coordinates and then calls loadLiveList. The list request uses the current
 * offset, and onNewListResult hands each incoming NewLiveListStatus list to hotController together
 * with that offset. EventBus registration lasts from onCreate to onDestroy, while the loader and
 * controller are dropped in onDestroyView, so handlers check for null before use.
 */
package com.bratetix.commonapp.nearlive;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.NewAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.hot.HotListListener2;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityLiveFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, HotListListener2 {
    private LinearLayout cityLayout;
    private TextView cityText;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private HotBannerView bannerView;
    private AdvManager advHelper;

    /**
     * Created lazily in initHotController; the same list is given to setList, passed to loadPage
     * and checked for emptiness in onTopItemClick.
     */
    private ArrayList<LiveItem> liveItems;

    private HotListController hotController;

    private View topTransView;

    private ImageView modeButton;

    private final int initialOffset = 0;
    /**
     * Passed both to the loader request and to loadPage, so both sides agree on page size.
     */
    private final int pageSize = 100;
    private int offset = initialOffset;

    /**
     * Null until a location result or a permission denial arrives; loadLiveList sends nothing
     * while it is empty or null, and "0" is the fallback code.
     */
    private String cityCode;
    private String cityName;

    /**
     * Only written by a successful location result; resetLocation leaves them as they were.
     */
    private String lat;
    private String lng;


    /**
     * Created by the first loadLiveList; refreshList does nothing until then, so a load-more
     * before the first load is ignored.
     */
    private LiveListLoader liveListLoader;

    private void resetOffsetAndBanner() {
        offset = initialOffset;
        if (bannerView != null) {
            // The banner ad is requested only when the banner is not already showing one, so a
            // refresh keeps a visible ad.
            if (!bannerView.isShowingAdv()) {
                loadBannerAdv();
            }
        }
    }

    private void initHotController() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        // Built once per view; relies on recyclerView already being set by initViews.
        if (hotController == null) {
            hotController = new HotListController(getActivity());
            hotController.setModule(2);
            hotController.setList(liveItems);
            hotController.setRecyclerView(recyclerView);
            hotController.setLoadMoreListener(getAdapter());
            hotController.initAdapters();
        }
    }

    private void refreshList() {
        if (liveListLoader == null) {
            return;
        }
        // The next offset is derived from the items already held and the page size, then that page
        // is requested.
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadLiveList();
    }

    private LoadMoreListener adapter;

    /**
     * Cached so the controller and any later caller share one listener instance.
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
        // One AdvManager per fragment, handed to the banner before loadNew is called.
        if (advHelper == null) {
            advHelper = new AdvManager(getActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        advHelper.loadNew();

    }

    private void loadLiveList() {
        if (StringUtil.isEmptyOrNull(cityCode)) {
            return;
        }
        initHotController();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getActivity().getApplication());
        }

        // Latitude and longitude go along with the city code, and may be null if no location has
        // succeeded.
        liveListLoader.requestNewLiveByCity(offset, pageSize, cityCode, lat, lng);
    }


    private void reloadAll() {
        resetOffsetAndBanner();
        loadLiveList();
    }

    private void resetLocation() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    private RxPermissions permissions;

    private void requestLocationPermission() {
        // A null cityLayout means initViews has not found the views yet, so no permission request
        // is made.
        if (cityLayout == null) {
            return;
        }
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // RxPermissions delivers a single Boolean, which is true only when both location
        // permissions are granted.
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Nothing is loaded here; the list is requested later, when
                            // onLocationResult runs.
                            AmapLocator.reset();
                        } else {
                            // The city code becomes "0", and the list is requested for the
                            // fallback city.
                            resetLocation();
                            if (cityText != null) {
                                cityText.setText(cityName);
                            }
                            loadLiveList();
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
        cityLayout = (LinearLayout) findViewById(R.id.cityLL);
        cityText = (TextView) findViewById(R.id.tv_city);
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
            // Banner height is derived from the screen width in pixels.
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullLayout.setPullableView(recyclerView);
        // Footer pulling is off here; paging is driven through the controller's LoadMoreListener.
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150);

        if (modeButton != null) {
            // Starts selected; each mode click flips this state along with the controller's span
            // count.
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
        // Uses the same fragment_near layout as NearLiveFragment.
        setLayoutId(R.layout.fragment_near);
    }


    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }

        if (cityLayout != null) {
            // The city row opens "CITYLIVEACTIVITY" with the current code and name; both can still
            // be null before any location result.
            cityLayout.setOnClickListener(this);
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
            case R.id.cityLL:
                Intent intent = new Intent();
                intent.putExtra("CITYCODE", cityCode);
                intent.putExtra("CITYNAME", cityName);
                ActivityRegistry.createActivity("CITYLIVEACTIVITY").start(getActivity(), intent);
                break;
            case R.id.iv_mode_change:
                modeButton.setSelected(!modeButton.isSelected());
                // Ensures the controller exists, so toggling works even before the first list
                // load.
                initHotController();
                hotController.toggleSpanCount();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (liveListLoader != null) {
            liveListLoader = null;
        }
        if (hotController != null) {
            // The background bitmap is cleared before the controller is dropped; the next
            // loadLiveList builds a new loader and controller.
            hotController.setBgBitmap(null);
            hotController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the whole fragment lifetime, which outlasts the view, hence the null
        // checks in the handlers.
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
        // Only the success path updates cityText; on failure resetLocation changes code and name
        // but leaves the label unchanged.
        if (event.isSuccess) {
            cityCode = event.cityCode;
            cityName = event.cityName;
            if (cityText != null) {
                cityText.setText(cityName);
            }
            lat = event.lat;
            lng = event.lng;
        } else {
            resetLocation();
        }
        // Uses the current offset without resetting it; on first load that is the 0 set by
        // loadData.
        loadLiveList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewListResult(NewLiveListStatus event) {
        if (hotController == null) {
            return;
        }
        // Ignored when the controller was never built or was dropped in onDestroyView.
        hotController.loadPage(pullLayout, liveItems, offset, pageSize, 0, event.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("near".equals(data.item.type)) {//回到顶部
            // Nothing to scroll when the list is empty; otherwise scrolling stops, jumps to the
            // first item and the app bar expands.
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
        // Pull-to-refresh is allowed only at verticalOffset 0, which is when the app bar is fully
        // expanded; any collapse shows the top overlay view.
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
        // The banner load in resetOffsetAndBanner does not wait for the permission result.
        requestLocationPermission();
        resetOffsetAndBanner();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            // Auto-play stops on pause and is restarted in onFragmentResume.
            bannerView.stopAutoPlay();
        }
    }

}

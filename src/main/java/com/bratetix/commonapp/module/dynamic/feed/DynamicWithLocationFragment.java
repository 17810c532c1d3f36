/*
 * Shows a location-aware feed: an ad banner, a tag strip and a paged list of dynamic items inside
 * a pull-to-refresh layout under a collapsing app bar. Loading starts by asking for location
 * permission and requesting tags; when tags for mode 6 arrive, the list restarts from offset 0,
 * filtered by the selected tag's id. Results never come back as return values: EventBus
 * subscribers on the main thread receive them, drop those for other modes, and update the shared
 * dynamicItems list or the banner. Paging forward derives the offset from the items already held,
 * while a tag click, pull-to-refresh, a new post or a chosen city restart from 0. Follow, delete
 * and like/comment events patch matching items in place and then refresh the adapter.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.activity.event.DyListScrollStatusData;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickCallback;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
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

@SuppressLint("ValidFragment")
public class DynamicWithLocationFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    private TagView tagView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    /**
     * Handed to the adapter through setDynamicItems, so the event handlers below change this list
     * directly and then call refreshAdapters to redraw. It survives onDestroyView, unlike the
     * adapter.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private HotBannerView bannerView;
    private DynamicListController dynamicAdapter;
    private AdvManager advHelper;
    private DynamicManager dynamicLoader;
    private TextView cityText;
    private LinearLayout cityLayout;

    private LoadMoreListener refreshListener;
    private TagListController tagHelper;
    private DyListScrollStatusData scrollStatus;

    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * Set to 0 by reloadFromStart and to the countPages result by refreshData. It is read again in
     * onDynamicListResult when the page arrives, where it is passed to appendPage.
     */
    private int pageOffset = 0;
    private RxPermissions permissionHelper;

    /**
     * Stored from a successful location result and kept only here; requests in this class do not
     * read it.
     */
    private String latitude;//位置的纬度
    private String longitude;//位置经度
    private String cityCode;
    private String cityName;


    public DynamicWithLocationFragment() {
    }


    /**
     * Builds the adapter once and wires it to the list, tag view, paging listener and loader.
     * requestDynamicList creates dynamicLoader before calling this, so setDynamicListHelper
     * receives a non-null loader. After onDestroyView clears the adapter, the next request
     * rebuilds it here against the new views.
     */
    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(getHostActivity());
            dynamicAdapter.setModule(8);
            dynamicAdapter.setDynamicItems(dynamicItems);
            dynamicAdapter.setRecyclerView(recyclerView);
            dynamicAdapter.setTopView(tagView);
            dynamicAdapter.setLoadMoreListener(getRefreshListener());
            dynamicAdapter.setDynamicListHelper(dynamicLoader);
            dynamicAdapter.initAdapters();
        }
    }

    /**
     * Load-more path, reached from both the adapter's LoadMoreListener and the pull layout's
     * onLoadMore. It does nothing until a first request has created the loader, so paging cannot
     * run before the initial load. The next offset comes from how many items are already held,
     * given the page size of 100.
     */
    private void refreshData() {
        if (dynamicLoader == null) {
            return;
        }
        pageOffset = DynamicManager.countPages(dynamicItems, pageSize);
        requestDynamicList();

    }

    /**
     * Created lazily and cached, so every adapter built by initAdapter gets the same listener
     * instance.
     */
    private LoadMoreListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    refreshData();
                }
            };
        }
        return refreshListener;
    }


    /**
     * The banner's ad arrives later through onHotAdvResult, which calls setAdv. The helper is kept
     * between calls, so a retry from reloadFromStart reuses it.
     */
    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getHostActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getHostActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        advHelper.loadHotDefault();
    }

    /**
     * With no tag selected, an empty string is passed as the tag id, so the request is not
     * narrowed to a tag.
     */
    private void requestDynamicList() {
        if (dynamicLoader == null) {
            dynamicLoader = new DynamicManager(getHostActivity().getApplication());
        }
        initAdapter();
        if (tagView.getSelectedTag() == null) {
            dynamicLoader.loadUpsetVideos(pageOffset, pageSize, "");
        } else {
            dynamicLoader.loadUpsetVideos(pageOffset, pageSize, tagView.getSelectedTag().id);
        }
    }

    private void requestTags() {
        if (tagHelper == null) {
            tagHelper = new TagListController(getHostActivity().getApplication());
        }
        // The mode 6 passed here matches the filter in onTagListResult, so only tags from this
        // request rebuild the tag strip.
        tagHelper.loadDynamicTagsByMode(6);
    }

    /**
     * Resets paging to the first page before requesting. The banner is reloaded only while it
     * shows no ad, so a refresh after a failed ad load tries again.
     */
    private void reloadFromStart() {
        pageOffset = 0;
        if (bannerView != null && !bannerView.isShowingAdv()) { //如果之前没有广告，重试拉取广告
            initBanner();
        }
        requestDynamicList();
    }

    //滚动到顶部
    private void scrollToTop() {
        // With no items there is nothing to scroll. stopScroll comes first so an ongoing fling
        // does not carry the list away from position 0.
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Fallback used when permission is denied or a location lookup fails: the city code becomes
     * "0" and the name comes from a string resource.
     */
    private void showDefaultLocation() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
        if (cityText != null) {
            cityText.setText(cityName);
        }
    }

    private void requestLocationPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // RxPermissions emits one Boolean for the pair, true only if both permissions are granted.
        // On denial the default city is shown with a toast. Errors and completion are ignored.
        permissionHelper
                .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {
                if (result) {
                    // The resulting location is not returned here; onLocationResult receives it
                    // later as an event.
                    AmapLocator.reset();
                } else {
                    showDefaultLocation();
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

    /**
     * Fixed value reported for the DynamicMode interface.
     */
    @Override
    public int getMode() {
        return 2;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // tagView and pullLayout are later dereferenced without null checks, unlike the other
        // views, so the layout set in restoreState must contain both ids.
        tagView = (TagView) findView(R.id.tagView);
        pullLayout = (PullLayout) findView(R.id.pullView);
        recyclerView = (MyRecyclerView) findView(R.id.rv_list);
        appBarLayout = (AppBarLayout) findView(R.id.appbar);
        bannerView = (HotBannerView) findView(R.id.advbanner);
        cityText = (TextView) findView(R.id.tv_city);
        cityLayout = (LinearLayout) findView(R.id.cityLL);
    }

    @Override
    protected void onInitWidgets(Bundle savedInstanceState) {
        super.onInitWidgets(savedInstanceState);
        if (bannerView != null) {
            // The banner height is derived from the full screen width in pixels.
            int width = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
            bannerView.adjustHeightByWidth(width);
        }

        pullLayout.setPullableView(recyclerView);
        // Foot pulling stays off, so loading more goes through the adapter's LoadMoreListener. The
        // 150 passed to setDelayDist is a float distance for the pull layout.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0F);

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
        // Only sets the layout resource id; the views themselves are looked up in initViews.
        setLayoutId(R.layout.fragment_dynamic_withlocation);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (cityLayout != null) {
            cityLayout.setOnClickListener(this);
        }
        // Selecting a tag scrolls to the top and restarts from offset 0, so pages from the old tag
        // are not followed by offsets for the new one.
        tagView.setTagClickListener(new TagClickCallback() {
            @Override
            public void onTagClick(TagItem item) {
                tagView.setSelectedTag(item);
                scrollToTop();
                reloadFromStart();
            }
        });

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadFromStart();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });

        if (recyclerView != null) {
            // One status object is reused and posted with status 0 when scrolling goes idle and 1
            // when the user starts dragging. The settling state posts nothing, and onScrolled adds
            // no behavior.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (scrollStatus == null) {
                        scrollStatus = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollStatus.status = 0;
                        EventBus.getDefault().post(scrollStatus);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollStatus.status = 1;
                        EventBus.getDefault().post(scrollStatus);
                    }
                }
            });
        }

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Location permission and tags are requested together. The list itself is not requested
        // here; it first loads from onTagListResult.
        requestLocationPermission();
        requestTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Ignores list results for other query modes and any that arrive while no adapter exists,
        // for example after onDestroyView.
        if (status.queryMode != 6 || dynamicAdapter == null) {
            return;
        }
        // The pull layout, list, offset and page size are handed to appendPage together with the
        // new items.
        dynamicAdapter.appendPage(pullLayout, dynamicItems, pageOffset, pageSize, 0, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 6) {
            return;
        }
        // Tags are laid out against the screen width, and the list is then reloaded from the start
        // with whichever tag is now selected.
        int width = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
        tagView.setTags(width, status.tags);
        reloadFromStart();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        reloadFromStart();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (bannerView == null) {
            return;
        }
        bannerView.setAdv(status.advResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only a reselection of the top item whose type is "dynamic" scrolls this list; other
        // types are ignored.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            this.cityCode = result.cityCode;
            this.cityName = result.cityName;
            if (cityText != null) {
                cityText.setText(cityName);
            }
            this.latitude = result.lat;
            this.longitude = result.lng;
        } else {
            showDefaultLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Every item is checked because one user can author several items. The adapter is
        // refreshed once, and only if at least one item changed. An item with a null user or id
        // throws inside the try, is skipped, and the loop goes on.
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        boolean find = false;
        for (DynamicItem dynamicItem : dynamicItems) {
            try {
                if (dynamicItem.user.id.equals(data.userid)) {
                    dynamicItem.user.is_follow = data.isfollow;
                    find = true;
                }
            } catch (Exception e) {
            }
        }
        if (find && dynamicAdapter != null) {
            dynamicAdapter.refreshAdapters();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        // Removal happens inside the for-each loop, so the method returns at once afterwards;
        // carrying on iterating after a remove would throw ConcurrentModificationException. Only
        // the first matching item is removed.
        for (DynamicItem dynamicItem : dynamicItems) {
            try {
                if (dynamicItem.id.equals(data.id)) {
                    dynamicItems.remove(dynamicItem);
                    if (dynamicAdapter != null) {
                        dynamicAdapter.refreshAdapters();
                    }
                    pullLayout.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem dynamicItem : dynamicItems) {
            try {
                if (dynamicItem.id.equals(data.dynamicId)) {
                    // Counts are stored as strings and parsed here. A non-numeric count throws
                    // NumberFormatException, which the catch swallows, so that item keeps its old
                    // values. The new values are written back as strings.
                    int likeCount = Integer.valueOf(dynamicItem.like_num);
                    int commentCount = Integer.valueOf(dynamicItem.comment_num);
                    dynamicItem.like_num = String.valueOf(likeCount + data.like_num);
                    dynamicItem.comment_num = String.valueOf(commentCount + data.comment_num);
                    // Flag fields are copied only when the event carries a non-empty value, so an
                    // event that only changes counts leaves them as they were.
                    if (!StringUtil.isEmptyOrNull(data.islike)) {
                        dynamicItem.iszan = data.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                        dynamicItem.is_collect = data.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                        dynamicItem.is_buy = data.isbuy;
                    }
                    dynamicAdapter.refreshAdapters();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        // Paired with startAutoPlay in onFragmentResume, so the banner rotates only while the
        // fragment is resumed.
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only when the app bar is fully expanded. For example, a bar
        // collapsed by 40 pixels reports -40, which turns head pulling off.
        if (verticalOffset == 0) {
            pullLayout.setCanPullHead(true);
        } else {
            pullLayout.setCanPullHead(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            // Opens the city chooser by its registry key; the choice comes back as a
            // ChooseCityData event.
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").start(getHostActivity(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        // A cancelled choice changes nothing. A confirmed one updates the city and restarts the
        // list from offset 0.
        if (data.isChoosed) {
            this.cityCode = data.cityCode;
            this.cityName = data.cityName;
            if (cityText != null) {
                cityText.setText(cityName);
            }
            reloadFromStart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens in onCreate and unregistration in onDestroy, so events can arrive
        // while no view exists. Handlers that use views therefore check for null, and list results
        // are dropped while the adapter is null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Helpers tied to the view are dropped so a recreated view builds fresh ones.
        // dynamicLoader and dynamicItems are kept, so paging after recreation counts pages from
        // the items already held.
        if (advHelper != null) {
            advHelper = null;
        }
        if (tagHelper != null) {
            tagHelper = null;
        }

        if (dynamicAdapter != null) {
            dynamicAdapter = null;
        }
        super.onDestroyView();
    }
}

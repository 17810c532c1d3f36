/*
 * Shows a paged, tag-filtered feed of dynamic items for the user's city, with an ad banner and a
 * collapsing app bar above it, and keeps the shown items in step with EventBus events. Loading is
 * a chain: loadData asks for the tag list, its mode-3 result fills the tag views and requests
 * location permission, and either a location result or a denial then makes the first list request.
 * Each list request goes through DynamicManager with the current page, page size, selected tag id
 * and city code. Its reply arrives as an AllDyanmicListStatus event, and the DynamicListController
 * appends it into dynamicItems. Delete, like/comment and follow events edit dynamicItems in place
 * and then refresh the adapters.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.Manifest;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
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
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView_B;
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

public class DynamicFeedFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    /**
     * Either tag view may be missing from the layout; when both exist, tagViewB's selection is the
     * one sent with list requests and the last one set as the adapter's top view.
     */
    private TagView tagView;
    private TagView_B tagViewB;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private HotBannerView bannerView;
    private View topTransView;

    /**
     * Created by the first requestDynamicList; until then loadDynamicList returns at once, so
     * load-more cannot run before a first request was made.
     */
    private DynamicManager dynamicQuery;
    /**
     * refreshAll resets pageIndex to this value.
     */
    private final int startPage = 0;
    /**
     * Page sent with the next request; appendPage later receives whatever value this holds when
     * the result event arrives.
     */
    private int pageIndex = 0;
    /**
     * Items asked for per request, and the size loadDynamicList uses to derive the next page from
     * the items already held.
     */
    private final int pageSize = 100;
    private AdvManager advHelper;
    private TagListController tagListHelper;

    /**
     * Handed to the adapter in initAdapter and to appendPage with each result; the event handlers
     * edit it in place before calling refreshAdapters. It is not cleared in onDestroyView.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicListController dynamicAdapter;
    private RxPermissions permissionHelper;
    /**
     * One instance is reused and mutated for every post, so subscribers receive the same object
     * each time with its status overwritten.
     */
    private DyListScrollStatusData scrollStatusData;
    private LoadMoreListener loadMoreListener;
    private String lat;
    private String lng;
    /**
     * Sent with every list request; null until a location result or resetLocation sets it, and "0"
     * after a location failure or permission denial.
     */
    private String cityCode;
    private String cityName;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // pullLayout is used without null checks later, so the layout must contain it; the other
        // views are checked before use.
        tagView = (TagView) findView(R.id.tagView);
        tagViewB = (TagView_B) findView(R.id.tagView_B);
        pullLayout = (PullLayout) findView(R.id.pullView);
        recyclerView = (MyRecyclerView) findView(R.id.rv_list);
        appBarLayout = (AppBarLayout) findView(R.id.appbar);
        bannerView = (HotBannerView) findView(R.id.advbanner);
        topTransView = findView(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            // Banner height is derived from the full screen width in pixels, not from the
            // fragment's own width.
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(getHostActivity());
            bannerView.adjustHeightByWidth(metrics.widthPixels);
        }
        // Only the header pull is used: pulling the footer is turned off here and again after a
        // delete, so paging runs through the adapter's load-more listener.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);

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

        // Sets the layout used by this fragment whatever the saved state holds.
        setLayoutId(R.layout.fragment_dynamic);
    }


    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBarLayout != null) {
            // Offset changes decide whether pull-to-refresh is allowed and whether topTransView
            // shows; see onOffsetChanged.
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    // Selecting a tag restarts the feed: the list jumps to the top first, then
                    // refreshAll asks for the first page with the new tag.
                    tagView.setSelectedTag(item);
                    scrollListToTop();
                    refreshAll();
                }
            });
        }
        if (tagViewB != null) {
            tagViewB.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    tagViewB.setSelectedTag(item);
                    scrollListToTop();
                    refreshAll();
                }
            });
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadDynamicList();
            }
        });

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (scrollStatusData == null) {
                        scrollStatusData = new DyListScrollStatusData();
                    }
                    // Only idle (0) and dragging (1) are posted; settling after a fling posts
                    // nothing, so subscribers keep seeing the dragging status until the list comes
                    // to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollStatusData.status = 0;
                        EventBus.getDefault().post(scrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollStatusData.status = 1;
                        EventBus.getDefault().post(scrollStatusData);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    /**
     * Builds the controller once per view lifetime; onDestroyView nulls it, so the next request
     * rebuilds it against the new RecyclerView with the kept dynamicItems.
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
            // With both tag views present setTopView is called twice and tagViewB is set last.
            if (tagView != null) {
                dynamicAdapter.setTopView(tagView);
            }
            if (tagViewB != null) {
                dynamicAdapter.setTopView(tagViewB);
            }
            dynamicAdapter.setLoadMoreListener(getLoadMoreListener());
            dynamicAdapter.setDynamicListHelper(dynamicQuery);
            dynamicAdapter.initAdapters();
        }
    }


    private void loadDynamicList() {
        if (dynamicQuery == null) {
            return;
        }
        // The next page is computed by DynamicManager.countPages from the number of items already
        // held and pageSize, rather than by incrementing pageIndex.
        pageIndex = DynamicManager.countPages(dynamicItems, pageSize);
        requestDynamicList();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadDynamicList();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Creates the ad helper once and asks it for the default hot ads; the banner is filled later
     * when the HotAdvStatus event reaches onHotAdvResult.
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
     * Every list request passes through here: manager and adapter are made sure to exist before
     * the query is sent.
     */
    private void requestDynamicList() {
        if (dynamicQuery == null) {
            dynamicQuery = new DynamicManager(getHostActivity().getApplication());
        }
        initAdapter();
        TagItem item = null;
        if (tagView != null) {
            item = tagView.getSelectedTag();
        }
        // tagViewB's selection overrides tagView's; with no selected tag the request carries an
        // empty tag id.
        if (tagViewB != null) {
            item = tagViewB.getSelectedTag();
        }
        if (item == null) {
            dynamicQuery.loadCityVideos(pageIndex, pageSize, "", cityCode);
        } else {
            dynamicQuery.loadCityVideos(pageIndex, pageSize, item.id, cityCode);
        }
    }

    // 加载话题类型栏目
    private void loadTagList() {
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
        }
        // Mode 3 matches the filter in onTagListResult, which drops tag results of any other mode.
        tagListHelper.loadDynamicTagsByMode(3);
    }

    private void refreshAll() {
        // Back to startPage before requesting, so the request asks for the first page again.
        pageIndex = startPage;

        if (bannerView != null) {
            if (!bannerView.isShowingAdv()) {// 当前不是显示广告时，重新加载广告
                initBanner();
            }
        }

        requestDynamicList();
    }


    /**
     * Does nothing on a null or empty list; stopScroll cancels a running fling first so it cannot
     * carry the list away from position 0 after the jump.
     */
    private void scrollListToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only tags are requested here; the first feed request follows from the tag result and the
        // permission step.
        loadTagList();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public int getMode() {
        return 2;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the city selector view is handled; the chooser is opened through the registry key
        // with no extras.
        if (v.getId() == R.id.cityLL) {
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getHostActivity(), null);
        }

    }

    /**
     * Every location result, success or failure, leads to a list request with pageIndex as it
     * currently stands.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            this.cityCode = result.cityCode;
            this.cityName = result.cityName;
            this.lat = result.lat;
            this.lng = result.lng;
        } else {
            resetLocation();
        }
        requestDynamicList();
    }

    /**
     * Only cityCode and cityName fall back to defaults; lat and lng keep their previous values.
     */
    private void resetLocation() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Drops tag results for other modes, such as those loaded by other screens.
        if (status.dynamicContentMode != 3) {
            return;
        }
        if (tagView != null) {
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(getHostActivity());
            tagView.setTags(metrics.widthPixels, status.tags);
        }
        if (tagViewB != null) {
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(getHostActivity());
            tagViewB.setTags(metrics.widthPixels, status.tags);
        }
        // Asking for location after the tags are set means the first list request comes after the
        // tag views are filled.
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        if (permissionHelper == null) {
            // Built once per fragment instance and bound to this fragment.
            permissionHelper = new RxPermissions(this);
        }
        // With two permissions requested, RxPermissions emits one Boolean that is true only if
        // both are granted.
        permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // On grant, only the locator is reset here; the list request comes
                            // from onLocationResult. On denial the default city is set and the
                            // list is requested with it from this branch.
                            AmapLocator.reset();
                        } else {
                            resetLocation();
                            requestDynamicList();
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
     * A newly added dynamic is picked up by reloading from the first page, not by inserting it
     * locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollListToTop();
        refreshAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) { // 列表为空
            return;
        }
        // Only the first item with a matching id is removed, and the method returns right after
        // the removal, so the for-each iterator never advances over the changed list. An item with
        // a null id throws inside the try and is skipped.
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(event.id)) {
                    dynamicItems.remove(item);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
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
        // Dropping these with the view makes initBanner, loadTagList and initAdapter create fresh
        // ones after the view is recreated; dynamicQuery, permissionHelper and dynamicItems are
        // kept.
        if (advHelper != null) {
            advHelper = null;
        }
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (dynamicAdapter != null) {
            dynamicAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyWatchList(AllDyanmicListStatus status) {
        // A result arriving while no adapter exists, such as after onDestroyView, is dropped.
        if (status.queryMode != 3 || dynamicAdapter == null) {
            return;
        }

        // appendPage gets the fragment's current pageIndex and pageSize together with the received
        // list.
        dynamicAdapter.appendPage(pullLayout, dynamicItems, pageIndex, pageSize, 0, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData notifyDynamicData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) { // 列表为空
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(notifyDynamicData.dynamicId)) {
                    // Counts are stored as strings and shifted by the event's deltas: like_num
                    // "12" with a delta of 1 becomes "13", and a delta of -1 gives "11". If either
                    // count is not an integer, the parse throws before anything is assigned and
                    // the item stays unchanged.
                    int islike = Integer.valueOf(item.like_num);
                    int comment = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(islike + notifyDynamicData.like_num);
                    item.comment_num = String.valueOf(comment + notifyDynamicData.comment_num);
                    // Flags are overwritten only when the event carries a non-empty value, so an
                    // event can change counts alone.
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                        item.iszan = notifyDynamicData.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                        item.is_collect = notifyDynamicData.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                        item.is_buy = notifyDynamicData.isbuy;
                    }
                    dynamicAdapter.refreshAdapters();
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyFollow(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) { // 列表为空
            return;
        }
        boolean needNotify = false;
        // Unlike delete and like updates, every item by the followed user is updated, and the
        // adapters refresh once afterwards.
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.user.id.equals(followUserData.userid)) {
                    item.user.is_follow = followUserData.isfollow;
                    needNotify = true;
                }
            } catch (Exception e) {

            }
        }

        if (needNotify && dynamicAdapter != null) {
            dynamicAdapter.refreshAdapters();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (bannerView == null) {
            return;
        }
        // Fills the banner with the ads requested in initBanner.
        bannerView.setAdv(status.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded, at offset 0.
        pullLayout.setCanPullHead(verticalOffset == 0);
        if (topTransView != null) {
            if (verticalOffset == 0) {
                // Visibility is set only when it changes, because this listener runs on every
                // offset step.
                if (topTransView.getVisibility() != View.INVISIBLE) {
                    topTransView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (topTransView.getVisibility() != View.VISIBLE) {
                    topTransView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay stops here and restarts in onFragmentResume.
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Top-bar selections of any other type are ignored.
        boolean isMe = "dynamic".equals(data.item.type);
        if (isMe) { // 动态栏目，需要处理列表滚到最顶
            scrollListToTop();

        }
    }

}

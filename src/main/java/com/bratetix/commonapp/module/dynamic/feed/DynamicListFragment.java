/*
 * Shows a paged, tag-filtered feed of dynamic items under a collapsible app bar with an ad banner,
 * and is driven by EventBus replies. Loading starts by requesting the mode-4 tag list. The
 * DynamicTagStatus reply fills both tag views and calls reloadFromStart, which resets the offset,
 * loads the banner if it shows no ad and asks DynamicManager for the first page. Pages come back
 * as FollowDyanmicListStatus events, and DynamicListController merges them into the shared
 * dynamicItems list. Delete, notify and follow events edit that list in place before refreshing
 * the adapter.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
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
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickCallback;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView_B;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports mode 2 from getMode, the same content_mode that onDynamicListResult accepts, and watches
 * app bar offsets to decide when pull-to-refresh is allowed.
 */
public class DynamicListFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    private TagView tagView;
    private TagView_B tagViewB;
    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;
    private DynamicListController dynamicAdapter;
    /**
     * Handed to the controller through setDynamicItems, so edits made here are what the adapter
     * shows after refreshAdapters. It is created once and kept across onDestroyView.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private final int initialOffset = 0;
    /**
     * Every request asks for 100 items, starting at offset, which reloads reset to initialOffset
     * (0).
     */
    private final int pageSize = 100;
    /**
     * Offset for the next request: reloadFromStart sets it to 0, and loadNextPage recomputes it
     * through DynamicManager.countPages.
     */
    private int offset = initialOffset;
    private AdvManager advHelper;
    private HotBannerView bannerView;
    private AppBarLayout appBarLayout;
    private DyListScrollStatusData scrollStatusData;
    private View transparentView;
    /**
     * Created lazily in requestDynamics and not cleared in onDestroyView. loadNextPage does
     * nothing until the first request has created it.
     */
    private DynamicManager dataHelper;
    private TagListController tagListHelper;
    private LoadMoreListener loadMoreCallback;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewB = (TagView_B) findViewById(R.id.tagView_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        transparentView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getActivity());
            // The banner height is derived from the full screen width in pixels, not from the
            // banner's own measured width.
            bannerView.adjustHeightByWidth(displayMetrics.widthPixels);
        }

        pullLayout.setPullableView(recyclerView);
        // Footer pulling is turned off, so paging normally comes from the adapter's load-more
        // callback. The 150 delay distance is passed to PullLayout as is.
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
        // Only sets the layout resource; nothing is read back from the saved state.
        setLayoutId(R.layout.fragment_dynamic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }

        if (tagView != null) {
            // Picking a tag marks it selected, jumps the list to the top and reloads page one with
            // that tag. tagViewB below does the same.
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    tagView.setSelectedTag(tagItem);
                    scrollListToTop();
                    reloadFromStart();
                }
            });
        }

        if (tagViewB != null) {
            tagViewB.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    tagViewB.setSelectedTag(tagItem);
                    scrollListToTop();
                    reloadFromStart();
                }
            });
        }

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
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A single event object is reused for every post, so subscribers receive the
                    // same instance with only its status changed.
                    if (scrollStatusData == null) {
                        scrollStatusData = new DyListScrollStatusData();
                    }
                    // Only idle (status 0) and dragging (status 1) are posted; the settling state
                    // after a fling sends nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {//静止
                        scrollStatusData.status = 0;
                        EventBus.getDefault().post(scrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//滚动
                        scrollStatusData.status = 1;
                        EventBus.getDefault().post(scrollStatusData);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {//发表了新动态
        // After a new item is posted, the list returns to the top and the first page is fetched
        // again.
        scrollListToTop();
        reloadFromStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            // Opens the activity registered under this key, with no extras.
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getActivity(), null);
        }
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadTagList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscription lasts until onDestroy, which is past onDestroyView. Handlers can
        // therefore run while the controller and helpers are null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Only the first item with a matching id is removed. The break after remove is required,
        // because continuing a for-each over an ArrayList after removing from it throws
        // ConcurrentModificationException. An item with a null id throws inside the try and is
        // skipped.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem item : dynamicItems) {
                try {
                    if (item.id.equals(data.id)) {
                        dynamicItems.remove(item);
                        if (dynamicAdapter != null) dynamicAdapter.refreshAdapters();
                        pullLayout.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {

                }

            }
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The helpers and the controller are dropped together with the view. The next
        // reloadFromStart builds a new controller around the same dynamicItems list.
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
    public void onDynamicListResult(FollowDyanmicListStatus result) {
        // Only mode-2 results are used. Results that arrive while the controller is null, for
        // example after onDestroyView, are dropped.
        if (result.content_mode != 2 || dynamicAdapter == null) {
            return;
        }
        // The controller receives the pull layout, the shared list, the current offset, pageSize
        // and initialOffset, and merges result.list into the list.
        dynamicAdapter.appendPage(pullLayout, dynamicItems, offset, pageSize, initialOffset, result.list);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem item : dynamicItems) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // Counts are stored as strings. Both are parsed before anything is
                        // written, so a non-numeric value throws NumberFormatException, which is
                        // caught below, and leaves the item unchanged.
                        int like_num = Integer.valueOf(item.like_num);
                        int comment_num = Integer.valueOf(item.comment_num);

                        // The parsed counts are combined with the event's like_num and comment_num
                        // and stored back as strings.
                        item.like_num = String.valueOf(like_num + data.like_num);
                        item.comment_num = String.valueOf(comment_num + data.comment_num);
                        // Each flag is overwritten only when the event carries a non-empty value,
                        // so an event can change the counts alone.
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            item.iszan = data.islike;
                        }

                        if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                            item.is_collect = data.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            item.is_buy = data.isbuy;
                        }

                        dynamicAdapter.refreshAdapters();
                        break;
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData result) {
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            boolean canChange = false;
            // Unlike delete and notify, every item by that user is updated. The adapter is
            // refreshed once after the loop, and only if something matched.
            for (DynamicItem item : dynamicItems) {
                try {
                    if (item.user.id.equals(result.userid)) {
                        item.user.is_follow = result.isfollow;
                        canChange = true;
                    }
                } catch (Exception e) {

                }

            }
            if (canChange && dynamicAdapter != null) {
                dynamicAdapter.refreshAdapters();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus result) {
        if (bannerView == null) {
            return;
        }
        // Fills the banner with the ad reply that initBanner requested through AdvManager.
        bannerView.setAdv(result.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). Any
        // collapse, such as -40, disables it and shows the transparent strip above the list.
        pullLayout.setCanPullHead(verticalOffset == 0);
        if (transparentView != null) {
            if (verticalOffset == 0) {
                transparentView.setVisibility(View.INVISIBLE);
            } else {
                transparentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus result) {
        // only the tag list requested in loadTagList()
        if (result.dynamicContentMode != 4) {
            return;
        }
        // Both tag views get the same tags, laid out for the screen width. The first feed request
        // waits for this event, because reloadFromStart is called only after the tags are set.
        if (tagView != null) {
            DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getActivity());
            tagView.setTags(displayMetrics.widthPixels, result.tags);
        }
        if (tagViewB != null) {
            DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getActivity());
            tagViewB.setTags(displayMetrics.widthPixels, result.tags);
        }
        reloadFromStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // The constant comes first, so a null type is not matched and does not throw.
        if ("dynamic".equals(data.item.type)) {
            scrollListToTop();
        }
    }

    private void reloadFromStart() {
        offset = initialOffset;
        if (bannerView != null) {
            // A banner ad is requested only when none is showing, so a refresh does not reload a
            // visible banner.
            if (!bannerView.isShowingAdv()) {
                initBanner();
            }
        }

        requestDynamics();
    }

    private void scrollListToTop() {
        // Does nothing on a null or empty list. stopScroll runs first to end any fling, which
        // could otherwise carry the list away from position 0.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void loadTagList() {
        if (tagListHelper == null) {
            // Built with the application context rather than the activity.
            tagListHelper = new TagListController(getActivity().getApplication());
        }
        // Mode 4 matches the filter in onTagListResult; the tags arrive there as a
        // DynamicTagStatus event.
        tagListHelper.loadDynamicTagsByMode(4);
    }

    @Override
    public int getMode() {
        // Must match the content_mode that onDynamicListResult checks for.
        return 2;
    }

    /**
     * 请求第一页数据的适配显示
     */
    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<DynamicItem>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(getActivity());
            // Module 8 is passed to the controller as is.
            dynamicAdapter.setModule(8);
            dynamicAdapter.setDynamicItems(dynamicItems);
            dynamicAdapter.setRecyclerView(recyclerView);
            if (tagView != null) {
                dynamicAdapter.setTopView(tagView);
            }
            if (tagViewB != null) {
                // When both tag views exist, setTopView is called twice and tagViewB is the last
                // one set.
                dynamicAdapter.setTopView(tagViewB);
            }
            dynamicAdapter.setLoadMoreListener(createLoadMoreCallback());
            // requestDynamics creates dataHelper before calling initAdapter, so the controller
            // never receives null here on that path.
            dynamicAdapter.setDynamicListHelper(dataHelper);
            dynamicAdapter.initAdapters();
        }
    }

    private void loadNextPage() {
        if (dataHelper == null) {
            return;
        }
        // The offset is not incremented; DynamicManager.countPages derives it from the items
        // currently loaded and pageSize.
        offset = DynamicManager.countPages(dynamicItems, pageSize);
        requestDynamics();
    }

    private LoadMoreListener createLoadMoreCallback() {
        // A single listener is built and cached, so repeated controller setups reuse the same
        // instance.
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


    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        // The reply arrives later as a HotAdvStatus event, handled by onHotAdvResult.
        advHelper.loadHotDefault();
    }

    private void requestDynamics() {
        if (dataHelper == null) {
            dataHelper = new DynamicManager(getActivity().getApplication());
        }
        initAdapter();

        // When both tag views exist, tagViewB's selection overrides tagView's. With no selection,
        // the request uses an empty tag id.
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        if (tagViewB != null) {
            selectedTag = tagViewB.getSelectedTag();
        }

        if (selectedTag == null) {
            dataHelper.loadFollowVideos(offset, pageSize, "");
        } else {
            dataHelper.loadFollowVideos(offset, pageSize, selectedTag.id);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }
}

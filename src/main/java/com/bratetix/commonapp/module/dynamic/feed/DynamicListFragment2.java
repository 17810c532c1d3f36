/*
 * Shows a paged feed of dynamic items under an optional ad banner and a tag bar, inside a
 * pull-to-refresh layout. loadData only asks for the mode-5 tag list; when DynamicTagStatus
 * arrives, the tags are shown and refreshList resets the page and calls loadDynamicList, which
 * lazily builds the manager and adapter and requests a page for the selected tag. Pages come back
 * as AllDyanmicListStatus events and are appended into dynamicItems by the adapter. Other bus
 * events edit or remove items in that list, then ask the adapter to redraw. The fragment stays
 * registered with the bus from onCreate to onDestroy, so handlers can run after onDestroyView has
 * cleared the adapter.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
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

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicListFragment2 extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    /**
     * Built once by setupAdapter and nulled in onDestroyView; while it is null, list results are
     * dropped by onDynamicListResult.
     */
    private DynamicListController adapter;
    /**
     * One list instance is handed both to setDynamicItems and to every appendPage call; the event
     * handlers edit it in place before calling refreshAdapters.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicManager listHelper;
    private LoadMoreListener refreshListener;
    private TagView tagView;
    private TagView_B tagViewB;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private HotBannerView bannerView;
    private AdvManager advHelper;
    private TagListController tagListHelper;

    private View transView;
    private final int initialPage = 0;//从0页开始
    private final int pageSize = 100;//每页获取的数量
    /**
     * Reset to initialPage on refresh and recomputed from the loaded items before each next page;
     * onDynamicListResult passes it to appendPage, so it must still describe the pending request.
     */
    private int currentPage;

    /**
     * A single instance is reused for every scroll post; status 0 is sent on idle and 1 on
     * dragging.
     */
    private DyListScrollStatusData scrollStatus;

    public DynamicListFragment2() {
        currentPage = initialPage;
    }

    /**
     * Safe to call repeatedly, because only missing objects are created. If both tag views exist,
     * tagViewB becomes the top view since it is set last. loadDynamicList creates listHelper
     * before calling here, so the adapter never gets a null helper on that path.
     */
    private void setupAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new DynamicListController(getHostActivity());
            adapter.setModule(8);
            adapter.setDynamicItems(dynamicItems);
            adapter.setRecyclerView(recyclerView);
            if (tagView != null) {
                adapter.setTopView(tagView);
            }
            if (tagViewB != null) {
                adapter.setTopView(tagViewB);
            }
            adapter.setLoadMoreListener(getRefreshListener());
            adapter.setDynamicListHelper(listHelper);
            adapter.initAdapters();
        }
    }

    /**
     * 加载下一页的数据
     */
    private void loadNextPage() {
        // listHelper is only created by loadDynamicList, so a load-more before the first list
        // request does nothing.
        if (listHelper == null) {
            return;
        }
        // The page index is recomputed from the items already held rather than incremented, so
        // deletions in onDeleteDynamic can change which page is requested next.
        currentPage = DynamicManager.countPages(dynamicItems, pageSize);
        loadDynamicList();
    }

    /**
     * A single listener is created lazily; the adapter's load-more and the pull layout's load-more
     * both end in loadNextPage.
     */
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

    /**
     * Creates the ad manager once and binds it to the banner; the ads requested here arrive later
     * as a HotAdvStatus event in onHotAdvResult.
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

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewB = (TagView_B) findViewById(R.id.tagView_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        transView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // The banner height is derived from the screen width in pixels.
        if (bannerView != null) {
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        pullLayout.setPullableView(recyclerView);
        // Footer pulling starts disabled; paging goes through the adapter's LoadMoreListener.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    /**
     * Called for both the first page and later pages; currentPage must already be set by the
     * caller.
     */
    private void loadDynamicList() {
        if (listHelper == null) {
            listHelper = new DynamicManager(getHostActivity().getApplication());
        }
        setupAdapter();
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        // When both tag views exist, tagViewB's selection overrides tagView's.
        if (tagViewB != null) {
            selectedTag = tagViewB.getSelectedTag();
        }
        if (selectedTag == null) {
            // With no selected tag, an empty tag id is sent.
            listHelper.loadAllDynamics(currentPage, pageSize, "");
        } else {
            listHelper.loadAllDynamics(currentPage, pageSize, selectedTag.id);
        }
    }

    private void loadTagList() {
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
        }
        // Mode 5 here must match the dynamicContentMode check in onTagListResult, or the result is
        // ignored.
        tagListHelper.loadDynamicTagsByMode(5);
    }

    private void refreshList() {
        currentPage = initialPage;
        // The banner is only reloaded when it is not already showing an ad, so a refresh does not
        // restart a running banner.
        if (bannerView != null && !bannerView.isShowingAdv()) {
            initBanner();
        }
        loadDynamicList();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (bannerView != null) {
            // Autoplay runs between resume and pause; onPause stops it.
            bannerView.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dynamic);
    }

    @Override
    public int getMode() {
        // Reports mode 2 to the DynamicMode interface.
        return 2;
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBarLayout != null) {
            // This fragment's onOffsetChanged gates pull-to-refresh on the app bar position.
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    // Selecting a tag restarts the feed from page 0 for that tag, after jumping
                    // back to the top.
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshList();
                }
            });
        }
        if (tagViewB != null) {
            tagViewB.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    tagViewB.setSelectedTag(item);
                    scrollToTop();
                    refreshList();
                }
            });
        }

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {//加载更多
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {//刷新数据
                refreshList();
            }
        });

        if (recyclerView != null) {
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
                    // Only idle and dragging are posted; settling after a fling sends nothing.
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
        // Only the tags are requested here; the feed itself is loaded from onTagListResult once
        // the tags exist.
        loadTagList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus event) {
        if (bannerView == null) {
            return;
        }
        bannerView.setAdv(event.advResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus event) {
        // Results for other query modes are ignored. A null adapter means the view was destroyed,
        // so the page is dropped.
        if (event.queryMode != 5 || adapter == null) {
            return;
        }
        adapter.appendPage(pullLayout, dynamicItems, currentPage, pageSize, 0, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        if ("dynamic".equals(itemSelectData.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        // Like and comment counts are stored as strings and receive the event's deltas, e.g.
        // like_num "12" plus data.like_num 1 becomes "13". A non-numeric count or null id throws,
        // is swallowed, and that item is skipped. Flags are overwritten only when the event
        // carries a non-empty value. The loop stops at the first match.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem temp : dynamicItems) {
                try {
                    if (temp.id.equals(data.dynamicId)) {
                        int l_num = Integer.valueOf(temp.like_num);
                        int c_num = Integer.valueOf(temp.comment_num);
                        temp.like_num = String.valueOf(l_num + data.like_num);
                        temp.comment_num = String.valueOf(c_num + data.comment_num);
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            temp.iszan = data.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                            temp.is_collect = data.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            temp.is_buy = data.isbuy;
                        }
                        adapter.refreshAdapters();
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Every item by the followed user is updated, so there is no break; the adapter is redrawn
        // once after the loop if anything changed.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            boolean needRefresh = false;
            for (DynamicItem temp : dynamicItems) {
                try {
                    if (temp.user.id.equals(data.userid)) {
                        temp.user.is_follow = data.isfollow;
                        needRefresh = true;
                    }
                } catch (Exception e) {
                }
            }
            if (needRefresh && adapter != null) {
                adapter.refreshAdapters();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus data) {
        // Tag results for other content modes belong to other screens and are ignored.
        if (data.dynamicContentMode != 5) {
            return;
        }
        if (tagView != null) {
            tagView.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, data.tags);
        }
        if (tagViewB != null) {
            tagViewB.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, data.tags);
        }
        // 拿到标签之后再加载列表
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cityLL:
                // The city picker is opened by registry name, with no extras.
                ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getHostActivity(), null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy, outliving the view, which is why handlers
        // check view-bound fields for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Helpers and the adapter are dropped so the next view gets fresh ones; dynamicItems and
     * listHelper are kept, so a rebuilt adapter starts over the existing items.
     */
    @Override
    public void onDestroyView() {
        if (advHelper != null) {
            advHelper = null;
        }
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * An offset of 0 means the app bar is fully expanded: only then can the list be pulled to
     * refresh, and the overlay view is hidden. Any collapse disables head pulling and shows the
     * overlay.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            pullLayout.setCanPullHead(true);
        } else {
            pullLayout.setCanPullHead(false);
        }
        if (transView != null) {
            if (i == 0) {
                transView.setVisibility(View.INVISIBLE);
            } else {
                transView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Breaking right after remove is required, because continuing a for-each loop over a
        // modified ArrayList throws ConcurrentModificationException. After a removal, footer
        // pulling is disabled again.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem temp : dynamicItems) {
                try {
                    if (temp.id.equals(data.id)) {
                        dynamicItems.remove(temp);
                        if (adapter != null) {
                            adapter.refreshAdapters();
                        }
                        pullLayout.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing on an empty list. stopScroll comes first so an ongoing fling does not carry on
     * past position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

}

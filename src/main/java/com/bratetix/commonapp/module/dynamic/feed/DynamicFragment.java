/*
 * Shows a paged feed of dynamic items below a tag strip and an ad banner, with every result
 * delivered by EventBus. loadData asks for the tag list. When tags arrive, onTagListResult fills
 * the tag views and calls refreshList, which resets the offset, may load the banner and requests
 * the first page for the selected tag. Each page arrives in onDynamicListResult and is appended to
 * the shared dynamicItems list. The list controller and the delete, notify and follow handlers all
 * read and change that list in place. Tag clicks, pull-to-refresh and new posts restart from
 * offset zero, while load-more recomputes the offset from the items already held.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.os.Bundle;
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
 * Registered with EventBus from onCreate until onDestroy, which outlives the view, so subscriber
 * methods check helpers for null because onDestroyView clears them while the subscription stays
 * active.
 */
public class DynamicFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;
    private TagView tagView;
    private TagView_B tagViewB;
    private DynamicManager requester;
    /**
     * One list shared by reference with the list controller: handlers change it and then ask the
     * controller to refresh, so it must not be replaced after initListHelper has handed it over.
     */
    private ArrayList<DynamicItem> dynamicItems;
    /**
     * Fixed to MODE_FIRST, and onDynamicListResult drops any list result whose content_mode
     * differs.
     */
    private final int mode = MODE_FIRST;
    private final int pageSize = 100;
    /**
     * Sent with each list request and to appendPage; refreshList resets it to 0 and loadNextPage
     * recomputes it from the items held.
     */
    private int pageOffset = 0;
    private LoadMoreListener loadMoreListener;

    private AppBarLayout appBarLayout;
    private HotBannerView bannerView;
    private AdvManager advHelper;

    private TagListController tagListHelper;

    private DynamicListController listHelper;
    /**
     * One instance is reused for every scroll-state post, so subscribers get the same object each
     * time with only status changed.
     */
    private DyListScrollStatusData scrollStatus;

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Builds the controller once, on the first list request. It must run after requester exists,
     * because requester is handed over, and after initViews, because it captures the recycler view
     * and the tag views. When both tag views exist, tagViewB is passed to setTopView last. The
     * value 7 is the same one used for tag loading and checked in onTagListResult.
     */
    private void initListHelper() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (listHelper == null) {
            listHelper = new DynamicListController(getHostActivity());
            listHelper.setModule(7);
            listHelper.setDynamicItems(dynamicItems);
            listHelper.setRecyclerView(recyclerView);
            if (tagView != null) {
                listHelper.setTopView(tagView);
            }
            if (tagViewB != null) {
                listHelper.setTopView(tagViewB);
            }
            listHelper.setLoadMoreListener(getLoadMoreListener());
            listHelper.setDynamicListHelper(requester);
            listHelper.initAdapters();
        }
    }

    /**
     * Does nothing until the first list request has created requester. The offset depends only on
     * the items held, so repeated load-more calls before a page lands ask for the same offset.
     */
    private void loadNextPage() {
        if (requester == null) {
            return;
        }
        pageOffset = DynamicManager.countPages(dynamicItems, pageSize);
        requestDynamicList();
    }


    /**
     * Created once and cached so the controller always holds the same listener, which forwards to
     * loadNextPage.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Skipped when the layout has no banner. The AdvManager is created once and kept until
     * onDestroyView, and the loaded ad comes back later through onHotAdvResult.
     */
    private void loadBanner() {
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
     * Creates requester and the list controller if needed, then asks for one page at pageOffset.
     * With no tag selected, the tag argument is an empty string rather than null. Nothing is
     * returned: the page arrives as a FollowDyanmicListStatus event.
     */
    private void requestDynamicList() {
        if (requester == null) {
            requester = new DynamicManager(getHostActivity().getApplication());
        }
        initListHelper();
        // the second tag view, when present, decides the selected tag
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        if (tagViewB != null) {
            selectedTag = tagViewB.getSelectedTag();
        }
        if (selectedTag == null) {
            requester.loadFollowDynamicsByTag(pageOffset, pageSize, "");
        } else {
            requester.loadFollowDynamicsByTag(pageOffset, pageSize, selectedTag.id);
        }
    }

    /**
     * The tags come back through onTagListResult, which then starts the first list refresh.
     */
    private void requestTagList() {
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
        }
        tagListHelper.loadDynamicTagsByMode(7);
    }

    /**
     * Restarts paging at offset 0. The banner is reloaded only when it is not already showing an
     * ad, so repeated refreshes keep a banner that is on screen.
     */
    private void refreshList() {
        pageOffset = 0;
        if (bannerView != null && !bannerView.isShowingAdv()) {
            loadBanner();
        }
        requestDynamicList();
    }

    /**
     * Ignored when the list is empty. stopScroll comes first so that a running fling does not
     * carry on after the jump to position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Either tag view, the banner and the app bar may be missing from the layout, which is why
     * later code checks them for null, while pullLayout is used without checks.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewB = (TagView_B) findViewById(R.id.tagView_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        // Footer pull is turned off here, and more pages can still be requested through the
        // LoadMoreListener given to the list controller.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (bannerView != null) {
            // Banner autoplay runs only between this call and onPause, which stops it.
            bannerView.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only sets the layout resource; nothing is read back from savedInstanceState.
        setLayoutId(R.layout.fragment_dynamic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    // The tag is marked selected before the refresh because requestDynamicList
                    // reads the selection to build the request.
                    tagView.setSelectedTag(tagItem);
                    scrollToTop();
                    refreshList();
                }
            });
        }
        if (tagViewB != null) {
            tagViewB.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    tagViewB.setSelectedTag(tagItem);
                    scrollToTop();
                    refreshList();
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
                    // Only idle (0) and dragging (1) are posted. Settling sends nothing, so
                    // subscribers keep the last status during a fling.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData addDynamicData) {
        scrollToTop();
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getHostActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so events can arrive before the views are looked up.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        // Removes the first item with the deleted id. Returning right after remove is needed
        // because going on with the for-each over a changed ArrayList would throw
        // ConcurrentModificationException. Items whose id is null throw in equals and are skipped
        // by the empty catch.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem dynamicItem : dynamicItems) {
                try {
                    if (dynamicItem.id.equals(deleteDynamicData.id)) {
                        dynamicItems.remove(dynamicItem);
                        if (listHelper != null) {
                            listHelper.refreshAdapters();
                        }
                        pullLayout.setCanPullFoot(false);
                        return;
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

    /**
     * Drops the helpers but keeps requester and dynamicItems. While listHelper is null,
     * onDynamicListResult ignores results until requestDynamicList rebuilds the controller over
     * the same list.
     */
    @Override
    public void onDestroyView() {
        if (advHelper != null) {
            advHelper = null;
        }
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (listHelper != null) {
            listHelper = null;
        }

        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        if (status.content_mode != mode || listHelper == null) {
            return;
        }
        // The controller gets the pull layout, offset and page size along with the new page so it
        // can merge into dynamicItems.
        listHelper.appendPage(pullLayout, dynamicItems, pageOffset, pageSize, 0, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        // Applies changes rather than totals: a stored like_num of "12" with an event like_num of
        // 1 becomes "13", and a negative value lowers it. Flag strings replace the item's value
        // only when they are non-empty. If either stored count is not numeric, Integer.valueOf
        // throws before anything is assigned, the catch swallows the error, and the item stays
        // unchanged. Only the first item with a matching id is updated.
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem dynamicItem : dynamicItems) {
                try {
                    if (dynamicItem.id.equals(notifyDynamicData.dynamicId)) {
                        int old_like_num = Integer.valueOf(dynamicItem.like_num);
                        int old_comment_num = Integer.valueOf(dynamicItem.comment_num);

                        dynamicItem.like_num = String.valueOf(old_like_num + notifyDynamicData.like_num);
                        dynamicItem.comment_num = String.valueOf(old_comment_num + notifyDynamicData.comment_num);
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                            dynamicItem.iszan = notifyDynamicData.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                            dynamicItem.is_collect = notifyDynamicData.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                            dynamicItem.is_buy = notifyDynamicData.isbuy;
                        }
                        listHelper.refreshAdapters();
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        // Unlike delete and notify, this visits every item, because several items can share one
        // user, and it refreshes the adapters once at the end only if something changed. Items
        // with a null user or user id are skipped by the catch.
        boolean hasChange = false;
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            for (DynamicItem dynamicItem : dynamicItems) {
                try {
                    if (dynamicItem.user.id.equals(followUserData.userid)) {
                        dynamicItem.user.is_follow = followUserData.isfollow;
                        hasChange = true;
                    }
                } catch (Exception e) {
                }
            }
            if (hasChange && listHelper != null) {
                listHelper.refreshAdapters();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus advStatus) {
        if (bannerView == null) {
            return;
        }
        // Delivers the ad asked for by loadHotDefault in loadBanner.
        bannerView.setAdv(advStatus.advResponse);
    }

    // pull-to-refresh only while the app bar is fully expanded
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Only tag results for the value 7 requested in requestTagList are used. The tags are laid
        // out against the screen width before the feed refresh, so the first list request waits
        // for the tags.
        if (status.dynamicContentMode != 7) {
            return;
        }
        if (tagView != null) {
            tagView.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, status.tags);
        }
        if (tagViewB != null) {
            tagViewB.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, status.tags);
        }
        refreshList();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Starts the chain: tags first, then the feed from onTagListResult.
        requestTagList();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

}

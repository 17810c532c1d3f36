/*
 * Shows the hot live page: a live list with pull-to-refresh and paging, plus optional header
 * widgets (ad banner, super banner, recommendation strip, two kinds of tag bar and recommended
 * users) found in the layout. Requests go out through LiveListLoader, TagListController and
 * AdvManager, and the results come back as EventBus events handled on the main thread. The live
 * and tag results are accepted only when their hashCode field equals this fragment's hashCode(),
 * which was set as the request tag. Paging state (pageIndex, dataOffset) is shared between the
 * request side and the result handler, so it must not change between a request and its result.
 */
package com.bratetix.commonapp.module.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.hot.bannerview.SuperBannerView;
import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.module.hot.special.users.RecUsersView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.oto.hot.OtoHotStatus;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonapp.widget.view.live.tagview_a.TagView_A;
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

public class HotFragment2 extends ClickableSheetFragment implements HotListListener2, AppBarLayout.OnOffsetChangedListener {

    private PullLayout pullLayout;
    private AppBarLayout appBar;
    private MyRecyclerView recyclerView;

    private LoadMoreListener loadMoreListener;

    private LiveListLoader hotLiveHelper;
    private LiveListLoader recLiveHelper;
    /**
     * Same list instance is handed to the adapter through setList, passed to loadPageWithSize and
     * edited directly by onHotRecResult, so all three see one shared list.
     */
    private ArrayList<LiveItem> hotLives;
    private HotListController hotAdapter;
    /**
     * Count of items moved from savedRecLives into the top of hotLives; it is passed to the page
     * calculation and to loadPageWithSize, and resetAndLoad sets it back to zero.
     */
    private int dataOffset = 0;
    private ArrayList<LiveItem> recLives;
    private ArrayList<LiveItem> savedRecLives;
    private MessageManager messageAdapter;

    private HotBannerView banner;
    private SuperBannerView superBanner;
    private HotRecView recView;
    private TagView tagView;
    private TagView_A tagViewA;
    private RecUsersView recUsersView;
    private String tagId;
    private LiveListLoader otherLiveHelper;
    private TagListController tagListHelper;
    private ArrayList<TagItem> tagItems;
    private AdvManager advHelper;

    private boolean loading = false;

    /**
     * pageStart is always 0 and pageSize 100; pageIndex is recomputed from the current list before
     * each load-more and reset to 0 on a full reload.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    private int pageIndex = 0;

    /**
     * Builds the list and adapter once, lazily; loadLiveList calls it first on every request so
     * that onHotLiveResult, which drops results while hotAdapter is null, has an adapter ready.
     * After onDestroyView nulls hotAdapter, the next load builds a new one.
     */
    private void setupHotAdapter() {
        if (hotLives == null) {
            hotLives = new ArrayList<>();
        }
        if (hotAdapter == null) {
            hotAdapter = new HotListController(getHostActivity());
            hotAdapter.setModule(0);
            hotAdapter.setList(hotLives);
            hotAdapter.setRecyclerView(recyclerView);
            hotAdapter.setTopView(appBar);
            hotAdapter.setLoadMoreListener(getLoadMoreListener());
            hotAdapter.initAdapters();
        }
    }

    /**
     * Does nothing until the first loadLiveList has created hotLiveHelper, and again after
     * onDestroyView clears it.
     */
    private void loadMoreLive() {
        if (hotLiveHelper == null) {
            return;
        }

        // Next page index is derived from what is already in hotLives, the page size and
        // dataOffset, rather than by incrementing pageIndex.
        pageIndex = LiveListLoader.getPageCountWithFix(hotLives, pageSize, dataOffset);

        loadLiveList();
    }


    /**
     * One listener is created and reused, so repeated adapter setup registers the same instance.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreLive();
                }
            };
        }
        return loadMoreListener;
    }


    /**
     * The ad result arrives later in onHotAdvResult, which hands it to the banner.
     */
    private void loadAdv() {

        if (banner == null) {
            return;
        }
        banner.setActivity(getHostActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getHostActivity().getApplication());
        }
        banner.setAdvHelper(advHelper);
        advHelper.loadHotDefault();
    }


    private void loadLiveList() {
        setupHotAdapter();
        if (hotLiveHelper == null) {
            hotLiveHelper = new LiveListLoader(getHostActivity().getApplication());
            // The request tag is this fragment's hashCode(), which onHotLiveResult compares
            // against to ignore results meant for other screens.
            hotLiveHelper.setRequestTag(hashCode());
        }

        // With no tag chosen the plain hot list is requested; after a TagView click sets tagId,
        // pages come from the category request for that tag.
        if (StringUtil.isEmptyOrNull(tagId)) {
            hotLiveHelper.requestHotLive(pageIndex, pageSize);
        } else {
            hotLiveHelper.requestHotLiveByCate(pageIndex, pageSize, tagId);
        }
    }

    /**
     * The recommendation request is not tagged with hashCode(), and onHotRecResult does not filter
     * by it.
     */
    private void loadRecView() {
        if (recView == null) {
            return;
        }
        if (recLiveHelper == null) {
            recLiveHelper = new LiveListLoader(getHostActivity().getApplication());
        }
        if (recView != null) {
            recView.setActivity(getHostActivity());
            recView.setLiveListHelper(recLiveHelper);
        }

        recLiveHelper.requestToutiao();
    }

    /**
     * TagView picks one of three sources: root tags in select mode two, hot anchor tags when it
     * shows without a parent id, otherwise tags under its parent id. TagView_A always loads anchor
     * tags. Both results come back through onHotTagsResult.
     */
    private void loadTags() {
        if (tagView == null && tagViewA == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
            tagListHelper.setHashCode(hashCode());
        }

        if (tagView != null) {
            if (tagView.isSelectModeTwo()) {
                tagListHelper.loadHotAnchorTagsRoot();
            } else {
                if (tagView.shouldShowWithoutPid()) {
                    tagListHelper.loadHotAnchorTags();
                } else {
                    tagListHelper.loadAnchorTagsByParent(tagView.getPid());
                }
            }
        }

        if (tagViewA != null) {
            tagListHelper.loadAnchorTags();
        }

    }


    /**
     * Used for both the first load and pull-to-refresh; the banner reloads only when it is not
     * already showing an ad, then tags reload and the list is reset.
     */
    private void refreshAll() {
        if (banner != null && !banner.isShowingAdv()) {
            loadAdv();
        }
        if (superBanner != null) {
            superBanner.loadAdv();
        }
        if (recUsersView != null) {
            recUsersView.loadData();
        }


        loadTags();

        if (tagView != null && !tagView.isWideLayout()) {
            resetAndLoad();
        } else {
            resetAndLoad();
        }
    }

    /**
     * Clears paging and the recommendation caches before requesting, so an earlier page index or
     * offset cannot be applied to the new first page.
     */
    private void resetAndLoad() {
        pageIndex = 0;
        dataOffset = 0;
        recLives = null;
        savedRecLives = null;
        loadRecView();
        loadLiveList();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every view except pullView may be absent from the layout; later code null-checks them,
        // but pullLayout is used without a check.
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        banner = (HotBannerView) findViewById(R.id.advbanner);
        superBanner = (SuperBannerView) findViewById(R.id.hotBannerView);
        recView = (HotRecView) findViewById(R.id.hotrecview);
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewA = (TagView_A) findViewById(R.id.tagview_a);
        recUsersView = (RecUsersView) findViewById(R.id.recusersView);

    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        // Sizes follow the screen width in pixels.
        if (banner != null) {
            banner.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }

        if (recView != null) {
            recView.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (recyclerView != null) {
            pullLayout.setPullableView(recyclerView);
        }
        // Footer pull is disabled, so paging is driven by the adapter's load-more listener rather
        // than by pulling up.
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150);

        if (superBanner != null) {
            superBanner.attachActivity(getHostActivity());
        }

        if (recUsersView != null) {
            recUsersView.register(getHostActivity());
        }

    }

    /**
     * Restarts what onPause stopped: banner autoplay and the super banner loop.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (banner != null) {
            banner.startAutoPlay();
        }

        if (superBanner != null) {
            superBanner.resumeLoop();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_hot);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        if (appBar != null) {
            // Lets onOffsetChanged allow pull-to-refresh only when the app bar is fully expanded.
            appBar.addOnOffsetChangedListener(this);
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMoreLive();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });


        if (tagView != null) {
            // A tag click scrolls to the top, stores the tag id used by loadLiveList and reloads
            // from page 0.
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    tagId = item.id;
                    resetAndLoad();
                }
            });
        }
        if (tagViewA != null) {
            // Opens the tag live screen with the chosen tag and the full tag list; tagItems stays
            // null until onHotTagsResult has run.
            tagViewA.setListener(new TagView_A.TagAListener() {
                @Override
                public void onTagSelected(TagItem tagItem) {
                    super.onTagSelected(tagItem);
                    Intent intent = new Intent();
                    intent.putExtra("TAG", tagItem);
                    intent.putExtra("TAGLIST", tagItems);
                    ActivityRegistry.createActivity("TAGLIVEACTIVITY").startActivity(getHostActivity(), intent);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // iv_hot_mode switches the adapter's span count; searchLL opens user search.
        if (id == R.id.iv_hot_mode) {
            if (hotAdapter != null) {
                hotAdapter.toggleSpanCount();
            }
        } else if (id == R.id.searchLL) {
            ActivityRegistry.createActivity("SEARCHUSERACTIVITY").startActivity(getHostActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the fragment's whole life and unregistered in onDestroy, so events can
        // arrive while the view is gone; handlers guard on null views and adapter.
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
        // Dropping the loaders and adapter makes the next load rebuild them against the new view.
        if (advHelper != null) {
            advHelper = null;
        }
        if (recLiveHelper != null) {
            recLiveHelper = null;
        }
        if (hotLiveHelper != null) {
            hotLiveHelper = null;
        }
        if (otherLiveHelper != null) {
            otherLiveHelper = null;
        }
        if (hotAdapter != null) {
            hotAdapter = null;
        }

        if (recUsersView != null) {
            recUsersView.unregister();
        }
        if (superBanner != null) {
            superBanner.detachActivity();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus hotAdvStatus) {
        if (banner == null) {
            return;
        }
        AdvResponse advResponse = hotAdvStatus.advResponse;
        banner.setAdv(advResponse);
        TipCache tipCache = TipCache.getCache(App.getApp());
        if (advResponse == null) {
            tipCache.room_marquee_msg = null;
            tipCache.room_marquee_msg_url = null;
        } else {
            tipCache.room_marquee_msg = advResponse.notice;
            tipCache.room_marquee_msg_url = advResponse.noticeurl;
        }
        TipCache.saveCache(App.getApp(), tipCache);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus hotLiveStatus) {
        // Ignores results from requests tagged by other instances, and results arriving after
        // onDestroyView cleared the adapter.
        if (hotLiveStatus.hashCode != hashCode() || hotAdapter == null) {
            return;
        }
        hotAdapter.loadPageWithSize(pullLayout, hotLives, pageIndex, pageSize, pageStart, hotLiveStatus.livelist, dataOffset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotOtoResult(OtoHotStatus oto) {
        if (oto.hashCode != hashCode()) {
            return;
        }

        HotLiveStatus hotLiveStatus = new HotLiveStatus();
        hotLiveStatus.hashCode = oto.hashCode;
        hotLiveStatus.livelist = oto.livelist;

        onHotLiveResult(hotLiveStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotRecResult(HotRecStatus hotRecStatus) {
        if (recView == null) {
            return;
        }
        // When the strip allows more, cached items are moved into the live list and used to fill
        // the strip up to its maximum. Example: 10 cached, 3 received, max 6: items 9, 8, 7 are
        // removed and each put at index 0, so hotLives starts 7, 8, 9; then i runs 3 to 5,
        // appending cached items 0 to 2, so the strip has 6 and dataOffset becomes 7.
        if (recView.isMoreEnabled()) {
            //如果有缓存数据
            if (!ListUtil.isEmptyOrNull(savedRecLives)) {
                int count = hotRecStatus.livelist.size();
                for (int i = 0; i < count; i++) {
                    //从缓存末尾取出，插入列表头部
                    LiveItem remove = savedRecLives.remove(savedRecLives.size() - 1);
                    hotLives.add(0, remove);
                }
                //用剩下的缓存补充推荐列表
                for (int i = count; i < recView.getMaxSize() && i < savedRecLives.size(); i++) {
                    LiveItem liveItem = savedRecLives.get(i - count);
                    hotRecStatus.livelist.add(liveItem);
                }
                hotAdapter.refreshAdapter();
                dataOffset = savedRecLives.size();
            }

            recLives = hotRecStatus.livelist;
            // The received list, possibly filled from the cache, is kept in recLives and shown.
            recView.setRecDataForced(recLives, recView.isMoreEnabled());
        } else {
            recView.setRecData(hotRecStatus.livelist);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus hotTagStatus) {
        if (hotTagStatus.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setActivity(getHostActivity());
            int widthPixels = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
            tagView.setTagItems(widthPixels, hotTagStatus.tags);
        }

        if (tagViewA != null) {
            tagItems = hotTagStatus.tags;
            tagViewA.setData(tagItems);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationResult) {
        boolean isSuccess = locationResult.isSuccess;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshAll();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (superBanner != null) {
            superBanner.pauseLoop();
        }
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (data.item != null) {
            if ("hot".equals(data.item.type)) {
                if (!ListUtil.isEmptyOrNull(hotLives)) {
                    if (recyclerView != null) {
                        recyclerView.stopScroll();
                        recyclerView.scrollToPosition(0);
                    }
                }
            } else if ("hot_top".equals(data.item.type)) {
                if (appBar != null) {
                    appBar.setExpanded(false, true);
                }
            }
        }
    }
}

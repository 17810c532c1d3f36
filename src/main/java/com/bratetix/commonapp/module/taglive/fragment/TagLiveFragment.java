/*
 * Shows a tag's live list in a pull-to-refresh recycler view under a collapsible app bar, with an
 * ad banner on top. Every refresh (first load, pull down, scrollToTopAndRefresh) resets page to
 * startPage. Every load-more derives page from the items already held. Both then call
 * loadLiveList, which picks a request by follow tag and module. Results come back as EventBus
 * events on the main thread and are passed, with the current page, to HotListController. Banner
 * ads come back as LiveAdvStatus events filtered by tag. Call setTagId and setModule before
 * loading, because requests, event filters and the controller read them.
 */
package com.bratetix.commonapp.module.taglive.fragment;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.LiveAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagLiveFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Page index used by every refresh; it is also passed to loadPage along with the current page.
     */
    private final int startPage = 0;
    private final int pageSize = 100;
    /**
     * Page of the most recent request; the result handlers read it when a result arrives and pass
     * it to loadPage.
     */
    private int page = 0;
    private String tagId;
    /**
     * Default 1. The value 77 selects requestTagList and any other value selects
     * requestAnchorTagList. The follow tag overrides both.
     */
    private int module = 1;
    private HotBannerView bannerView;
    private LiveListLoader liveListLoader;

    private AppBarLayout appBar;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private AdvManager advHelper;
    private ArrayList<LiveItem> liveItems;
    private HotListController liveAdapter;
    private LoadMoreListener reloadListener;

    /**
     * Builds the list and controller only once; the controller works on the shared liveItems list.
     * module is read only here, so a later setModule does not reach an existing controller. After
     * onDestroyView clears liveAdapter, the next load builds a controller bound to the new
     * recyclerView but reuses liveItems.
     */
    private void initLiveAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveAdapter == null) {
            liveAdapter = new HotListController(getHostActivity());
            liveAdapter.setModule(module);
            liveAdapter.setList(liveItems);
            liveAdapter.setRecyclerView(recyclerView);
            liveAdapter.setLoadMoreListener(getReloadListener());
            liveAdapter.setTopView(appBar);
            liveAdapter.initAdapters();
        }
    }

    /**
     * Load-more path. It does nothing until a first load has created the loader. It takes the next
     * page from the count of items already in liveItems.
     */
    private void reloadLiveList() {
        if (liveListLoader == null) {
            return;
        }
        page = LiveListLoader.getPageCount(liveItems, pageSize);
        loadLiveList();
    }

    /**
     * Cached so the controller and later calls share one listener instance.
     */
    private LoadMoreListener getReloadListener() {
        if (reloadListener == null) {
            reloadListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadLiveList();
                }
            };
        }
        return reloadListener;
    }

    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getHostActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getHostActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        if (!TagItem.isFollowTag(tagId)) {//关注时不使用广告
            advHelper.loadShower(tagId); //初始化顶部轮播
        }
    }

    /**
     * The loader is built on the Application context and kept until onDestroyView. Its results
     * arrive through the event handlers below, not as a return value.
     */
    private void loadLiveList() {
        initLiveAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getHostActivity().getApplication());
        }
        if (TagItem.isFollowTag(tagId)) {
            liveListLoader.requestFollowLive(page, pageSize);
        } else {
            if (module == 77) {
                liveListLoader.requestTagList(page, pageSize, tagId);
            } else {
                liveListLoader.requestAnchorTagList(page, pageSize, tagId);
            }
        }
    }

    private void refreshLiveList() {
        // Asks for a banner ad again only when none is showing, so an ad already on screen is not
        // reloaded.
        if (bannerView != null && !bannerView.isShowingAdv()) {
            initBanner();//刷新时，如果没有广告，重新尝试获取广告
        }
        page = startPage;
        loadLiveList();
    }

    /**
     * Expanding the bar gives offset 0, which lets the pull head work again (see onOffsetChanged).
     */
    public void scrollToTopAndRefresh() {
        appBar.setExpanded(true);
        recyclerView.scrollToPosition(0);
        refreshLiveList();
    }

    public void setTagId(String tagid) {
        this.tagId = tagid;
    }

    public void setModule(int module) {
        this.module = module;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Sizes the banner from the screen width in pixels.
        if (bannerView != null) {
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        // Footer pulling is off, so load-more comes through the listener given to the controller.
        pullLayout.setDelayDist(150);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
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
        // The layout id is set here; initViews looks up its views in this layout.
        setLayoutId(R.layout.fragment_taglive);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        appBar.addOnOffsetChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                reloadLiveList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshLiveList();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the whole fragment lifetime, across view recreation; the handlers check
        // liveAdapter and bannerView for that reason.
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
        // Dropped so they are rebuilt against the new views; liveItems, page and tagId are kept.
        liveListLoader = null;
        advHelper = null;
        liveAdapter = null;
        super.onDestroyView();
    }

    /**
     * Applies an ad result only when its tag matches this fragment's tagId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(LiveAdvStatus event) {
        if (bannerView == null) {
            return;
        }
        if (!tagId.equals(event.tag)) {
            return;
        }
        AdvResponse advResponse = event.advResponse;
        this.bannerView.setAdv(advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Header pull is allowed only at offset 0, that is, when the app bar is fully expanded.
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner autoplay while paused; onFragmentResume starts it again.
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Results for other tags are dropped. Events that arrive before a controller exists are lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(TagListStatus event) {
        if (liveAdapter == null || !this.tagId.equals(event.tag)) {
            return;
        }
        liveAdapter.loadPage(pullLayout, liveItems, page, pageSize, startPage, event.livelist);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshLiveList();
    }

    /**
     * LiveItemList carries no tag, so it is taken only when this fragment shows the follow tag,
     * which requestFollowLive serves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(LiveItemList event) {
        if (liveAdapter == null || !TagItem.isFollowTag(tagId)) {
            return;
        }
        liveAdapter.loadPage(pullLayout, liveItems, page, pageSize, startPage, event.items);
    }
}

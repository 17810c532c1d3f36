/*
 * Builds the hot screen: an app bar with an ad banner, a laba view, a notice marquee, a
 * recommendation view and a tag strip, above a paged RecyclerView of live items. loadData and a
 * pull refresh run refreshAll, which requests ads, the laba list and the tag list; each answer
 * comes back as an EventBus event handled on the main thread. onHotTagsResult puts a "热门" tag with
 * id "0" at the front of the tags, fills the TagView and calls resetAndLoad, which requests the
 * first page for the selected tag; a tag click does the same. For a first page, onHotLiveResult
 * moves up to two leading items into recView and records their number in topItemCount, which
 * loadLives uses when it works out the next page. Pull-to-refresh is allowed only while the app
 * bar is fully expanded.
 */
package com.bratetix.commonapp.module.hot;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.show.ShowCateCache;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.hot.bannerview.MarqueeNoticeView;
import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListManager;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagView;
import com.bratetix.commonapp.widget.view.live.vbanner.HotLaBaView;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, HotListListener2 {

    private final int initialPage = 0;
    private final int pageSize = 100;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private LiveListLoader unusedLivePresenter;
    private LiveListLoader livePresenter;
    /**
     * Created once in initAdapter and cleared in onDestroyView; the handlers and onClick check it
     * for null.
     */
    private HotListController hotAdapter;
    private AppBarLayout appBarLayout;
    private LinearLayout searchLayout;
    private HotBannerView bannerView;
    private HotLaBaView labaView;//就是喇叭播放的地方
    private HotRecView recView;
    private MarqueeNoticeView noticeView;
    private ImageView modeView;
    private TagView tagView;
    private AdvManager advPresenter;
    private LaBaListManager labaPresenter;
    private TagListController tagListPresenter;
    private ArrayList<LiveItem> topLiveItems;//用于存储前2个推荐视频
    private ArrayList<LiveItem> liveItems;
    private LoadMoreListener refreshCallback;
    /**
     * Holds 0 to 2: the number of first-page items moved into topLiveItems. Those items are not
     * handed to the adapter, so loadLives passes this count to getPageCountWithFix.
     */
    private int topItemCount=0;//前2个推荐视频
    /**
     * Page index of the latest request. onHotLiveResult reads it twice: a value of 0 triggers the
     * split into top items, and the value is then passed to loadPage.
     */
    private int pageOffset = 0;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_hot_biyin);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        labaView = (HotLaBaView) findViewById(R.id.vBannerView);//喇叭播放的地方
        recView = (HotRecView) findViewById(R.id.hotrecview);
        noticeView = (MarqueeNoticeView) findViewById(R.id.marqueeNoticeView);
        modeView = (ImageView) findViewById(R.id.iv_hot_mode);
        tagView = (TagView) findViewById(R.id.tagView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // The banner height is derived from the screen width, and recView gets the screen width as
        // its fixed height; for example, on a 1080 px wide screen recView is given 1080.
        int screenWidth = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;

        bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);

        if (recView != null) {
            recView.setFixedHeight(screenWidth);
        }

        pullLayout.setPullableView(recyclerView);
        // Footer pulling is off; header pulling is switched on and off in onOffsetChanged.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0F);

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The banner autoplay, the laba loop and the marquee are started here and are stopped or
        // paused in onPause.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
        if (labaView != null) {
            labaView.startLoop();
        }
        if (noticeView != null) {
            noticeView.startMarquee();
        }
    }

    //刷新
    private void refreshAll() {
        // The live list is not requested here. It is reloaded by resetAndLoad, which runs from
        // onHotTagsResult and from tag clicks.
        pageOffset = initialPage;
        if (!bannerView.isShowingAdv()) {   //如果第一次没有加载广告,则重新加载
            initAdv();//广告
        }
        loadLabaList();//喇叭
        loadTagList();
    }

    //重置并加载
    private void resetAndLoad() {
        // Clearing topLiveItems and topItemCount lets the next first page choose new top items. If
        // they were kept, onHotLiveResult would show the old items again and pass the new first
        // page on whole.
        pageOffset = initialPage;
        topItemCount = 0;
        topLiveItems = null;
        refreshRec();
        loadLiveList();
    }

    /**
     * 如果底部滚动到底了，也会自动分页加载数据
     */
    private void loadLives() {
        if (livePresenter == null) {
            return;
        }
        // topItemCount is passed along because up to two first-page items live in topLiveItems and
        // not in liveItems.
        pageOffset = LiveListLoader.getPageCountWithFix(liveItems, pageSize, topItemCount);
        loadLiveList();
    }

    private void initAdv() {
        // The banner and the notice view get the activity, and the AdvManager is created once and
        // given to the banner before loadHotDefault; the result arrives in onHotAdvResult.
        bannerView.setActivity(getHostActivity());
        if (noticeView != null) {
            noticeView.setActivity(getHostActivity());
        }
        if (advPresenter == null) {
            advPresenter = new AdvManager(getHostActivity().getApplication());
        }

        bannerView.setAdvHelper(advPresenter);
        advPresenter.loadHotDefault();
    }

    private void initAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }

        if (hotAdapter == null) {
            hotAdapter = new HotListController(getHostActivity());
            hotAdapter.setModule(0);
            hotAdapter.setList(liveItems);
            hotAdapter.setRecyclerView(recyclerView);
            // Unlike the other settings, the controller is also given the app bar through
            // setTopView.
            hotAdapter.setTopView(appBarLayout);
            hotAdapter.setLoadMoreListener(getRefreshCallback());
            hotAdapter.initAdapters();
        }
    }

    private void loadLiveList() {
        initAdapter();
        if (livePresenter == null) {
            livePresenter = new LiveListLoader(getHostActivity().getApplication());
        }
        // The request depends on the selected tag. With no tag or id "0" (the "热门" tag added in
        // onHotTagsResult), requestVoiceHot is used; id "1" uses requestVideoHot; any other id
        // uses requestVoiceLiveByTag. For example, a tag with id "7" requests voice lives for tag
        // "7".
        if (tagView.getSelectedTag() == null) {
            livePresenter.requestVoiceHot(pageOffset, pageSize);
        } else if ("0".equals(tagView.getSelectedTag().id)) {
            livePresenter.requestVoiceHot(pageOffset, pageSize);
        } else if ("1".equals(tagView.getSelectedTag().id)) {
            livePresenter.requestVideoHot(pageOffset, pageSize);
        } else {
            livePresenter.requestVoiceLiveByTag(pageOffset, pageSize, tagView.getSelectedTag().id);
        }
    }

    private void refreshRec() {
        if (recView != null) {
            recView.setActivity(getHostActivity());
        }
    }

    private void loadTagList() {
        if (tagListPresenter == null) {
            tagListPresenter = new TagListController(getHostActivity().getApplication());
        }
        tagListPresenter.loadAnchorTags();
    }

    //喇叭
    private void loadLabaList() {
        // The laba list is requested only when the layout contains the laba view.
        if (labaView == null) {
            return;
        }
        if (labaPresenter == null) {
            labaPresenter = new LaBaListManager(getHostActivity().getApplication());
        }
        labaPresenter.loadList();
    }

    /**
     * Creates the listener on the first call and then returns the same instance each time.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadLives();//分页请求数据
                }
            };
        }
        return refreshCallback;
    }

    //只有顶部完全展开时才允许下拉刷新
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and negative values while collapsing, so any
        // partial collapse turns header pulling off.
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        // Without this registration onOffsetChanged never runs and header pulling is never
        // switched.
        appBarLayout.addOnOffsetChangedListener(this);

        if (searchLayout != null) {
            searchLayout.setOnClickListener(this);
        }

        if (modeView != null) {
            modeView.setOnClickListener(this);
        }

        if (labaView != null) {
            labaView.setOnClickListener(this);
        }

        tagView.setTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(TagItem item) {
                // The tag must be selected before resetAndLoad, because loadLiveList reads
                // getSelectedTag to choose the request; the scroll puts the list back at the top
                // for the new first page.
                tagView.setSelectedTag(item);
                recyclerView.scrollToPosition(0);
                resetAndLoad();
            }
        });


        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadLives();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchLL: {
                // The search row and the laba view open activities looked up by key in
                // ActivityRegistry.
                ActivityRegistry.createActivity("SEARCHUSERACTIVITY").startActivity(getHostActivity(), null);
            }
            break;
            case R.id.vBannerView: {
                ActivityRegistry.createActivity("LABALISTACTIVITY").startActivity(getHostActivity(), null);
            }
            break;
            case R.id.iv_hot_mode: {
                // hotAdapter is null before the first loadLiveList and after onDestroyView, so the
                // mode button does nothing then.
                if (hotAdapter != null) {
                    hotAdapter.toggleSpanCount();
                }
            }
            break;
            default: {

            }
            break;
        }
    }

    /**
     * 监听广告的结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus event) {
        AdvResponse response = event.advResponse;
        // The banner receives the response even when it is null. The notice view gets null text
        // and URL when there is no response.
        bannerView.setAdv(response);
        if (noticeView != null) {   //公告数据
            if (response == null) {
                noticeView.showNotice(null, null);
            } else {
                noticeView.showNotice(response.notice, response.noticeurl);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabaListResult(LabaListData event) {
        if (labaView != null) {
            // Only the list carried by the event is passed to the laba view.
            labaView.setAdv(event.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus event) {
        // After onDestroyView the adapter is null, and results are dropped until loadLiveList
        // rebuilds it.
        if (hotAdapter == null) {
            return;
        }
        if (pageOffset == 0) {//第一页的时候，设定前两个
            if (recView != null) {
                // The split happens only while topLiveItems is empty, so a first page that arrives
                // without a resetAndLoad beforehand keeps the earlier top items and is passed on
                // whole.
                if (ListUtil.isEmptyOrNull(topLiveItems) && !ListUtil.isEmptyOrNull(event.livelist)) {
                    topLiveItems = new ArrayList<>();
                    // size is taken before any removal, and each remove(0) takes the current head.
                    // With 5 items, two are moved out, topItemCount becomes 2 and 3 items remain;
                    // with 1 item, one is moved out, topItemCount becomes 1 and the list is left
                    // empty.
                    int size = event.livelist.size();
                    topItemCount = 0;
                    for (int i = 0; i < 2; i++) {//topitemcount记录头两条
                        if (i < size) {
                            topLiveItems.add(event.livelist.remove(0));//同时将前两条移除
                            topItemCount++;
                        }
                    }
                }
                // This runs for every first-page result, even when nothing was split off, so
                // recView can be given null when both lists were empty.
                recView.setRecData(topLiveItems);
            }
        }

        // event.livelist reaches the adapter with any top items already removed.
        hotAdapter.loadPage(pullLayout, liveItems, pageOffset, pageSize, initialPage, event.livelist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so events can
        // arrive after onDestroyView; the handlers that use hotAdapter check it for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus event) {
        // The cache call comes first, so it receives event.tags before the null check and can
        // receive null.
        ShowCateCache.saveCateCache(getHostActivity().getApplication(), event.tags);

        if (event.tags == null) {
            event.tags = new ArrayList<>();
        }

        TagItem allItem = new TagItem();
        allItem.id = "0";
        allItem.name = "热门";
        allItem.tag_type = 2;
        // The "热门" tag goes to index 0 so it is always first; its id "0" makes loadLiveList use
        // requestVoiceHot. Each tag result rebuilds the TagView and restarts the live list at page
        // 0.
        event.tags.add(0, allItem);
        tagView.setTagItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, event.tags);
        resetAndLoad();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshAll();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // onPause only pauses the marquee; here it is stopped.
        if (noticeView != null) {
            noticeView.stopMarquee();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // With these cleared, loadLives returns early and onHotLiveResult drops results; initAdv
        // and loadLiveList create new instances when they run again.
        advPresenter = null;
        unusedLivePresenter = null;
        livePresenter = null;
        hotAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        if (labaView != null) {
            labaView.stopLoop();
        }
        if (noticeView != null) {
            noticeView.pauseMarquee();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Expanding the app bar brings its offset back to 0, so onOffsetChanged allows
        // pull-to-refresh again.
        if ("hot".equals(data.item.type) && !ListUtil.isEmptyOrNull(liveItems)) {//点击恢复到顶端
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
                appBarLayout.setExpanded(true);
            }
        }
    }
}

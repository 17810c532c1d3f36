/*
 * Shows a paged feed of dynamic items that can be filtered by tag, with pull-to-refresh, an ad
 * banner and a city entry. loadData asks for the tag list. The tag result fills the TagView and
 * calls reloadData. requestData then picks one of three DynamicManager loaders from queryMode and
 * the selected tag. Results come back as EventBus events; they are kept only when their queryMode
 * matches, and adapter.appendPage merges them into dynamicItems. Other events edit dynamicItems in
 * place and ask the adapter to refresh, so the fragment must stay registered on EventBus from
 * onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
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

@SuppressLint("ValidFragment")
public class DynamicFragment2 extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    /**
     * Chooses the loader in requestData: 0 calls loadAllDynamics, 1 calls loadAllTextDynamics and
     * 2 calls loadUnlikedVideos; any other value sends no request. onDynamicListResult also
     * compares it with each result, so a page that arrives for a mode the user has already left is
     * dropped.
     */
    private int queryMode = 0;

    private TagView tagView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private DynamicListController adapter;
    private LoadMoreListener refreshCallback;
    private AppBarLayout appBarLayout;

    /**
     * Page numbering starts here; reloadData resets pageIndex to it, and appendPage gets it
     * alongside pageIndex.
     */
    private final int initialPage = 0;
    /**
     * Passed as the page size to every loader call and to countPages.
     */
    private final int pageSize = 100;
    private int pageIndex = initialPage;
    /**
     * The list given to the adapter in initAdapter and to appendPage; the delete, notify and
     * follow handlers edit it directly and then call refreshAdapters.
     */
    private ArrayList<DynamicItem> dynamicItems;

    private HotBannerView bannerView;//广告显示
    private AdvManager advHelper;

    private LinearLayout cityLayout;
    private TextView cityText;
    private DyListScrollStatusData scrollStatus;
    private DynamicManager dynamicRequest;
    private TagListController tagListHelper;

    /**
     * Builds the adapter only once. It reads recyclerView, tagView and dynamicRequest at that
     * moment, so requestData creates dynamicRequest before calling it.
     */
    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new DynamicListController(getActivity());
            adapter.setModule(7);
            adapter.setDynamicItems(dynamicItems);
            adapter.setRecyclerView(recyclerView);
            adapter.setTopView(tagView);
            adapter.setLoadMoreListener(getRefreshCallback());
            adapter.setDynamicListHelper(dynamicRequest);
            adapter.initAdapters();
        }

    }

    /**
     * dynamicRequest stays null until the first requestData, so a load-more before any first load
     * does nothing. The next page is worked out from how many items are already held, not by
     * adding one to pageIndex.
     */
    private void loadNextPage() {
        if (dynamicRequest == null) {
            return;
        }
        pageIndex = DynamicManager.countPages(dynamicItems, pageSize);
        requestData();
    }

    /**
     * Creates one listener lazily and reuses it, so the adapter always holds the same callback
     * instance.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return refreshCallback;
    }

    /**
     * The AdvManager is kept across calls so a reload does not build a new one; the banner content
     * arrives later through onHotAdvResult.
     */
    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        advHelper.loadHotDefault();
    }

    /**
     * When no tag is selected, the tag argument is an empty string; otherwise it is the selected
     * tag's id.
     */
    private void requestData() {
        if (dynamicRequest == null) {
            dynamicRequest = new DynamicManager(getActivity().getApplication());
        }
        initAdapter();
        if (tagView.getSelectedTag() == null) {//全部标签
            if (queryMode == 0) {
                dynamicRequest.loadAllDynamics(pageIndex, pageSize, "");
            } else if (queryMode == 1) {
                dynamicRequest.loadAllTextDynamics(pageIndex, pageSize, "");
            } else if (queryMode == 2) {
                dynamicRequest.loadUnlikedVideos(pageIndex, pageSize, "");
            }

        } else {
            if (queryMode == 0) {
                dynamicRequest.loadAllDynamics(pageIndex, pageSize, tagView.getSelectedTag().id);
            } else if (queryMode == 1) {
                dynamicRequest.loadAllTextDynamics(pageIndex, pageSize, tagView.getSelectedTag().id);
            } else if (queryMode == 2) {
                dynamicRequest.loadUnlikedVideos(pageIndex, pageSize, tagView.getSelectedTag().id);
            }
        }
    }

    /**
     * Requests tags in mode 0; onTagListResult accepts only mode 0 replies and starts the first
     * feed load from there.
     */
    private void loadTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getActivity().getApplication());
        }
        tagListHelper.loadDynamicTagsByMode(0);
    }

    /**
     * Resetting pageIndex before requestData makes the request ask for the first page again,
     * whether it comes from a pull, a tab change, a tag click or a new post.
     */
    private void reloadData() {
        pageIndex = initialPage;
        if (bannerView != null && !bannerView.isShowingAdv()) {//已经开始获取显示广告的再次回来，不要再重新获取了
            initBanner();
        }
        requestData();
    }


    /**
     * Does nothing when there are no items. stopScroll runs first so an ongoing fling cannot carry
     * the list away from position 0.
     */
    private void scrollToTop() {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The select*Tab methods change the mode, jump to the top and reload at once. The set*Mode
     * methods below only change queryMode, which the next requestData then uses.
     */
    public void selectAllTab() {
        this.queryMode = 0;
        scrollToTop();
        reloadData();
    }

    public void selectHotTab() {
        this.queryMode = 1;
        scrollToTop();
        reloadData();
    }

    public void selectFollowTab() {
        this.queryMode = 2;
        scrollToTop();
        reloadData();
    }


    /**
     * Sets the mode without sending a request.
     */
    public void setAllMode() {
        this.queryMode = 0;
    }

    public void setHotMode() {
        this.queryMode = 1;
    }

    public void setFollowMode() {
        this.queryMode = 2;
    }


    /**
     * The casts assume these ids exist in R.layout.fragment_dynamic, which restoreState sets as
     * the layout.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        cityText = (TextView) findViewById(R.id.tv_city);
        cityLayout = (LinearLayout) findViewById(R.id.cityLL);
    }

    /**
     * The banner height is scaled from the screen width in pixels. The footer pull starts
     * disabled, so more items are loaded through the adapter's LoadMoreListener and not by
     * dragging the footer.
     */
    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            int screenWidth = DisplayUtil.getDisplayMetrics(getActivity()).widthPixels;
            bannerView.adjustHeightByWidth(screenWidth);
        }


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

    /**
     * Sets only the layout id; the views are looked up afterwards in initViews.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dynamic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBarLayout != null) {
            // Together with onOffsetChanged, this lets pull-to-refresh start only when the app bar
            // is fully expanded.
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (cityLayout != null) {
            cityLayout.setOnClickListener(this);

        }
        // A tag click stores the new selection before reloading, because requestData reads
        // getSelectedTag to build the query.
        tagView.setTagClickListener(new TagClickCallback() {
            @Override
            public void onTagClick(TagItem item) {
                tagView.setSelectedTag(item);
                scrollToTop();
                reloadData();
            }
        });

        pullLayout.setPullListener(new PullLayout.PullListener() {


            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadData();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });

        if (recyclerView != null) {
            // Posts the same DyListScrollStatusData object each time: status 0 when idle, 1 when
            // dragging. Settling posts nothing.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (scrollStatus == null) {
                        scrollStatus = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //停在上面
                        scrollStatus.status = 0;
                        EventBus.getDefault().post(scrollStatus);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollStatus.status = 1;
                        EventBus.getDefault().post(scrollStatus);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    /**
     * A newly added post is not inserted locally; the whole feed is fetched again from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        reloadData();
    }

    /**
     * The city row is the only view this fragment handles itself; other clicks go to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getActivity(), null);
        }
    }

    /**
     * Registering before super.onCreate means events posted during base setup can already reach
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the first item whose id matches. It returns right after remove, so the for-each
     * never moves on over the changed list. If an item throws, for example because its id is null,
     * the exception is swallowed and the search goes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(data.id)) {
                    dynamicItems.remove(item);
                    if (adapter != null) {
                        adapter.refreshAdapters();
                    }
                    pullLayout.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Unregistering here matches the register in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Drops the helpers and the adapter but keeps dynamicItems. The next requestData rebuilds the
     * adapter through initAdapter.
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

    /**
     * A null adapter, as after onDestroyView, makes the result be ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        if (status.queryMode != queryMode || adapter == null) {
            return;
        }
        this.adapter.appendPage(pullLayout, dynamicItems, pageIndex, pageSize, initialPage, status.list);
    }

    /**
     * Adds the event's deltas to the string counts. For example, like_num "12" with data.like_num
     * 1 becomes "13". A count that is not a number throws inside the try; that item is skipped and
     * the loop continues. The state flags change only when the event carries a non-empty value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    int like = Integer.valueOf(item.like_num);
                    int comment = Integer.valueOf(item.comment_num);
                    like += data.like_num;
                    comment += data.comment_num;
                    item.like_num = String.valueOf(like);
                    item.comment_num = String.valueOf(comment);
                    if (!StringUtil.isEmptyOrNull(data.islike)) {//存在不为空，才改变
                        item.iszan = data.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(data.iscollect)) {//存在不为空，才改变
                        item.is_collect = data.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(data.isbuy)) {//存在不为空，才改变
                        item.is_buy = data.isbuy;
                    }
                    adapter.refreshAdapters();
                    return;
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Unlike delete and notify, this updates every item by that user, not just the first, and
     * refreshes once at the end if anything changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        boolean needRefresh = false;
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.user.id.equals(data.userid)) {
                    item.user.is_follow = data.isfollow;
                    needRefresh = true;
                }
            } catch (Exception e) {
            }

        }
        if (needRefresh && adapter != null) {
            adapter.refreshAdapters();
        }
    }

    /**
     * Hands the loaded ads to the banner; nothing happens if the layout has no banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (bannerView == null) {
            return;
        }
        bannerView.setAdv(status.advResponse);
    }

    /**
     * verticalOffset is 0 only when the app bar is fully expanded, so any collapse turns off the
     * head pull.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    /**
     * Stops the autoplay that onFragmentResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Replies for other content modes are ignored. The tags are laid out for the screen width,
     * then the feed is loaded from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 0) {
            return;
        }

        tagView.setTags(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        reloadData();
    }

    /**
     * Only a top-bar item whose type is "dynamic" scrolls this list back to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * The first feed load waits for the tag list, because loadTags leads to reloadData through
     * onTagListResult.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadTags();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();


    }

    /**
     * Fixed value required by DynamicMode.
     */
    @Override
    public int getMode() {
        return 0;
    }
}

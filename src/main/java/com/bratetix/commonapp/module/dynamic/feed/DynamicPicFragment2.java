/*
 * Shows a pull-to-refresh feed of posts under a tag bar and an ad banner, loading the posts of
 * whichever tag is selected. loadData asks for the tag list first. When onTagListResult accepts
 * it, the tags fill the bar and refreshData sends the first page request. The reply comes back as
 * an EventBus event in onDynamicListResult, and the list controller appends it. Tag clicks, a head
 * pull and onAddDynamic all go through refreshData; the controller's load-more callback and the
 * pull foot go through loadMore. Replies and edits made elsewhere reach the fragment only as
 * EventBus events, so it registers in onCreate and unregisters in onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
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
 * 带标签栏和广告横幅的动态列表，按所选标签加载动态
 */
public class DynamicPicFragment2 extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    private TagView tagView;
    private TagView_B tagViewB;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    /**
     * startIndex, pageSize and offset are handed to appendPage as they stand, so the controller
     * sees the paging values the last request used; pageSize also feeds countPages in loadMore.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    private int offset = 0; // 当前页
    /**
     * Raised on every refresh, so results of requests sent before the refresh can be told apart.
     */
    private int refreshCount = 0;

    /**
     * Null until the first request and set back to null by each refresh; loadMore does nothing
     * while it is null, so paging cannot start before a first request.
     */
    private DynamicManager dynamicModel;
    /**
     * Created once and kept across view destruction; it is passed to the controller and changed in
     * place by appendPage and by the delete, notify and follow handlers.
     */
    private ArrayList<DynamicItem> dynamicList;
    private DynamicListController dynamicAdapter;
    private DyListScrollStatusData scrollStatus;
    private LoadMoreListener refreshCallback;
    private AppBarLayout appBar;
    private HotBannerView banner;
    private AdvManager advHelper;
    private TagListController tagListHelper;

    /**
     * Reports 1 for the DynamicMode interface; requestTags loads tags with the same value.
     */
    @Override
    public int getMode() {
        return 1;
    }

    /**
     * The controller is built only once per view, so the manager given to setDynamicListHelper is
     * whichever one existed at that moment. If both tag views exist, tagViewB is passed to
     * setTopView last.
     */
    private void initAdapter() {
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(getHostActivity());
            dynamicAdapter.setModule(7);
            dynamicAdapter.setDynamicItems(dynamicList);
            dynamicAdapter.setRecyclerView(recyclerView);
            if (tagView != null) {
                dynamicAdapter.setTopView(tagView);
            }
            if (tagViewB != null) {
                dynamicAdapter.setTopView(tagViewB);
            }
            dynamicAdapter.setLoadMoreListener(getRefreshCallback());
            dynamicAdapter.setDynamicListHelper(dynamicModel);
            dynamicAdapter.initAdapters();
        }
    }

    /**
     * offset is recomputed from the rows already held via countPages rather than kept as a
     * counter. refreshCount is left alone, so the reply carries the current code and is accepted.
     */
    private void loadMore() {
        if (dynamicModel == null) {
            return;
        }
        offset = DynamicManager.countPages(dynamicList, pageSize);
        requestDynamics();
    }

    /**
     * One listener is created lazily and reused; it only forwards to loadMore.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return refreshCallback;
    }

    /**
     * Hooks the banner to the activity and to an AdvManager kept for the view's life, then calls
     * loadHotDefault. Its reply arrives as a HotAdvStatus event in onHotAdvResult.
     */
    private void initBanner() {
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

    private void requestDynamics() {
        if (dynamicModel == null) {
            dynamicModel = new DynamicManager(getHostActivity().getApplication());
        }
        // Tags the request with this fragment's hashCode plus refreshCount. onDynamicListResult
        // drops results carrying any other code.
        dynamicModel.setListHashCode(hashCode() + refreshCount);
        initAdapter();
        // When both tag views exist, tagViewB's selection overrides tagView's. With no selected
        // tag, an empty string is sent in place of a tag id.
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        if (tagViewB != null) {
            selectedTag = tagViewB.getSelectedTag();
        }
        if (selectedTag == null) {
            dynamicModel.loadAllTextDynamicsPage(offset, pageSize, "");
        } else {
            dynamicModel.loadAllTextDynamicsPage(offset, pageSize, selectedTag.id);
        }
    }

    private void requestTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
        }
        tagListHelper.setHashCode(hashCode());
        tagListHelper.loadDynamicTagsByMode(1);
    }

    /**
     * offset and refreshCount must change before requestDynamics runs, because that call stamps
     * the new manager with the raised code and asks for page 0. The banner is reloaded only while
     * it shows no ad.
     */
    private void refreshData() {
        offset = 0;
        refreshCount++;
        // A new manager has its own result object, so a reply still pending on the old one keeps
        // the old code and is dropped.
        dynamicModel = null;
        if (banner != null && !banner.isShowingAdv()) {
            initBanner();
        }
        requestDynamics();
    }

    /**
     * Scrolls only when rows exist. stopScroll comes first so that a running fling does not keep
     * moving the list after the jump to position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // tagView, tagViewB, appBar, banner and recyclerView are null-checked wherever they are
        // used later. pullLayout is used without a check, so the layout must contain
        // R.id.pullView.
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewB = (TagView_B) findViewById(R.id.tagView_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        banner = (HotBannerView) findViewById(R.id.advbanner);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // The banner height is derived from the screen width in pixels, so it scales with the
        // device.
        if (banner != null) {
            banner.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        pullLayout.setPullableView(recyclerView);
        // Foot pulling starts off; more pages come through the LoadMoreListener given to the
        // controller, and onDeleteDynamic turns the foot off again.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Autoplay runs from resume until onPause stops it.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dynamic_pic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // This registration lets onOffsetChanged allow head pulls only while the app bar is fully
        // expanded.
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            // A click marks the tag and jumps to the top, then refreshes. The refresh requests
            // page 0 for the new tag under a new result code.
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        if (tagViewB != null) {
            tagViewB.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    tagViewB.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The same status object is reused for every post. Idle posts 0, dragging
                    // posts 1, and the settling state posts nothing.
                    if (scrollStatus == null) {
                        scrollStatus = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滚动
                        scrollStatus.status = 0;
                        EventBus.getDefault().post(scrollStatus);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 拖拽列表开始滚动
                        scrollStatus.status = 1;
                        EventBus.getDefault().post(scrollStatus);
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
     * A new post anywhere sends this list back to the top and reloads it from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only cityLL is handled here; it opens the activity registered under
        // "CITYCHOOSEACTIVITY", passing null as the second argument.
        if (v.getId() == R.id.cityLL) {
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getHostActivity(), null);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration runs from before super.onCreate until onDestroy, so events keep arriving
        // while the view is destroyed. That is why the handlers null-check the list and the
        // controller.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        // Removing inside the for-each works only because return follows at once; going on with
        // the loop after remove would throw ConcurrentModificationException. Exceptions on an
        // item, such as a null id, are swallowed and the next item is tried.
        for (DynamicItem item : dynamicList) {
            try {
                if (item.id.equals(data.id)) {
                    dynamicList.remove(item);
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
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the controller makes onDynamicListResult ignore replies until the next request
        // rebuilds it in initAdapter. dynamicList survives, so its rows are kept.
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
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Example: with hashCode() at 1000 after two refreshes, only replies stamped 1002 are
        // appended, and a late reply stamped 1001 is ignored. Replies also count only while a
        // controller exists.
        if (status.mHashCode != hashCode() + refreshCount || dynamicAdapter == null) {
            return;
        }
        dynamicAdapter.appendPage(pullLayout, dynamicList, offset, pageSize, startIndex, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        // Counts are held as strings, so like_num "12" plus a delta of 1 becomes "13". A count
        // that fails to parse throws inside try, leaving that item's counts unchanged while the
        // loop goes on. Empty flags leave the item's flag as it was, and only the first matching
        // post is updated.
        for (DynamicItem item : dynamicList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    int like_count = Integer.valueOf(item.like_num);
                    int commnent_count = Integer.valueOf(item.comment_num);
                    item.like_num = "" + (like_count + data.like_num);
                    item.comment_num = "" + (commnent_count + data.comment_num);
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
                    return;
                }
            } catch (Exception e) {
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        // Unlike the delete and notify handlers, this one updates every post by the user and
        // refreshes the controller once after the loop.
        boolean refresh = false;
        for (DynamicItem item : dynamicList) {
            try {
                if (item.user.id.equals(data.userid)) {
                    item.user.is_follow = data.isfollow;
                    refresh = true;
                }
            } catch (Exception e) {
            }

        }
        if (refresh && dynamicAdapter != null) {
            dynamicAdapter.refreshAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (banner == null) {
            return;
        }
        // Each ad reply is applied as it comes, with no check of which request sent it.
        banner.setAdv(status.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 only when the app bar is fully expanded, so a head pull can start
        // only then.
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Tag replies are matched on hashCode() alone, since requestTags does not add
        // refreshCount. Each accepted tag list fills the bar at screen width and triggers a full
        // refresh, which is how the first page gets loaded.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, status.tags);
        }
        if (tagViewB != null) {
            tagViewB.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, status.tags);
        }
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only a top item of type "dynamic" scrolls this list.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * Loading starts with the tags; posts wait for onTagListResult.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestTags();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }
}

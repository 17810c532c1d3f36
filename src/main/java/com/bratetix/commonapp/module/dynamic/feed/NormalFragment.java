/*
 * Shows a feed of dynamic items in one of two ways, chosen by whether the layout holds the
 * cb_banner view. With the banner, the loaded tags become one DynamicTagListFragment page each,
 * and tag clicks and page changes keep the tag views and the pager on the same index; the list
 * handlers then return early. Without it, the fragment requests pages from DynamicManager for the
 * selected tag, receives them over EventBus, and patches its own dynamicItems on add, delete,
 * count and follow events. loadData starts everything: tags are fetched first when a tag view
 * exists, and their result decides between building the pager and requesting the list.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView_B;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class NormalFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode, ViewPager.OnPageChangeListener {
    private TagPagerAdapter pagerAdapter;
    /**
     * One page per tag, built in the same order as tagItems, so index i in both lists refers to
     * the same tag.
     */
    private ArrayList<ClickableSheetFragment> fragments;
    private DynamicManager dynamicManager;
    /**
     * Shared with listController, which receives this same list; the event handlers below mutate
     * it in place and then ask the controller to refresh.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicListController listController;
    private LoadMoreListener loadMoreListener;
    /**
     * Fallback filter used by requestDynamics only when no tag view has a selected tag; null or
     * empty means no filter.
     */
    private String tagId;
    /**
     * Non-null banner switches the fragment into pager mode; most event handlers test it and skip
     * list work.
     */
    private ConvenientBanner banner;
    private TagView tagView;
    private TagView_B tagViewB;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private HotBannerView hotBannerView;
    private LinearLayout cityLayout;
    private TextView cityText;
    /**
     * Created once and reused for every scroll-state post, so subscribers receive the same object
     * each time.
     */
    private DyListScrollStatusData scrollStatusData;
    private AdvManager advManager;
    private TagListController tagListController;
    private ArrayList<TagItem> tagItems;

    /**
     * Passed unchanged to appendPage together with offset and pageSize.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Reset to 0 by refreshData and recomputed from the current item count by loadNextPage before
     * each request.
     */
    private int offset = 0;

    /**
     * Maps a clicked tag to its pager page by matching ids; the loop is bounded by both list
     * sizes, so a tag without a page is ignored. With three tags and three pages, a match at index
     * 2 calls banner.setCurrentItem(2), and onPageSelected then marks that tag in the tag views.
     */
    private void selectTagPage(TagItem item) {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
        if (ListUtil.isEmptyOrNull(fragments)) {
            return;
        }
        if (banner == null) {
            return;
        }
        int size = tagItems.size();
        int fragmentCount = fragments.size();
        for (int i = 0; i < size; i++) {
            if (i >= fragmentCount) {
                break;
            }
            // Compared by id rather than by reference, because the clicked item may be a different
            // object from the one stored in tagItems.
            if (tagItems.get(i).id.equals(item.id)) {
                banner.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Builds the list controller once and reuses it until onDestroyView clears it; dynamicItems is
     * created here if missing so the controller always holds a non-null list.
     */
    private void initListController() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (listController == null) {
            listController = new DynamicListController(getBaseActivity());
            listController.setModule(7);
            listController.setDynamicItems(dynamicItems);
            listController.setRecyclerView(recyclerView);
            // When both tag views exist, the second setTopView call leaves tagViewB as the top
            // view.
            if (tagView != null) {
                listController.setTopView(tagView);
            }
            if (tagViewB != null) {
                listController.setTopView(tagViewB);
            }
            listController.setLoadMoreListener(getLoadMoreListener());
            listController.setDynamicListHelper(dynamicManager);
            listController.initAdapters();
        }
    }

    /**
     * Needs banner to be non-null, which onTagListResult checks before calling it.
     */
    private void initTagPager() {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
        // The page list is built only while fragments is null, so later tag results keep the first
        // set of pages.
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (TagItem item : tagItems) {
                DynamicTagListFragment fragment = new DynamicTagListFragment(item.id);
                fragments.add(fragment);
            }
        }

        if (pagerAdapter == null) {
            pagerAdapter = new TagPagerAdapter(getBaseActivity(), getChildFragmentManager(), fragments);
            banner.setAdapter(pagerAdapter);
            // Keeps every tag page alive at once instead of recreating pages that go off screen.
            banner.getViewPager().setOffscreenPageLimit(fragments.size());
            banner.setCurrentItem(0);
        }
    }

    /**
     * Does nothing before the first requestDynamics, because only that method creates
     * dynamicManager.
     */
    private void loadNextPage() {
        if (dynamicManager == null) {
            return;
        }
        // The next offset comes from DynamicManager.countPages over the items already held and the
        // page size of 100.
        offset = DynamicManager.countPages(dynamicItems, pageSize);
        requestDynamics();
    }

    /**
     * Lazily creates one listener so the controller and later calls share the same instance.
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
     * Runs only when the layout has an advert banner; the AdvManager is kept across refreshes, and
     * loadHotDefault's result comes back through onHotAdvResult.
     */
    private void initAdvBanner() {
        if (hotBannerView == null) {
            return;
        }
        hotBannerView.setActivity(getBaseActivity());
        if (advManager == null) {
            advManager = new AdvManager(getBaseActivity().getApplication());
        }
        hotBannerView.setAdvHelper(advManager);
        advManager.loadHotDefault();
    }

    /**
     * Ensures the manager and list controller exist, then picks the tag filter in priority order:
     * the selected tag of tagViewB, then of tagView, then tagId, then an empty string. The
     * response arrives later through onDynamicListResult.
     */
    private void requestDynamics() {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getBaseActivity().getApplication());
        }
        initListController();

        TagItem item = null;
        if (this.tagView != null) {
            item = this.tagView.getSelectedTag();
        }
        // Runs after the tagView check, so when both views exist tagViewB's selection wins, even
        // if it is null.
        if (this.tagViewB != null) {
            item = this.tagViewB.getSelectedTag();
        }

        if (item == null) {
            if (StringUtil.isEmptyOrNull(tagId)) {
                dynamicManager.loadAllDynamics(offset, pageSize, "");
            } else {
                dynamicManager.loadAllDynamics(offset, pageSize, tagId);
            }
        } else {
            dynamicManager.loadAllDynamics(offset, pageSize, item.id);
        }
    }

    /**
     * Without any tag view there are no tags to wait for, so the list loads at once; otherwise the
     * list request waits until onTagListResult delivers tags for mode 0.
     */
    private void loadTags() {
        boolean tagBlankFlag = true;
        if (this.tagView != null) {
            tagBlankFlag = false;
        }
        if (this.tagViewB != null) {
            tagBlankFlag = false;
        }
        if (tagBlankFlag) {
            refreshData();
            return;
        }
        if (tagListController == null) {
            tagListController = new TagListController(getBaseActivity().getApplication());
        }
        tagListController.loadDynamicTagsByMode(0);
    }

    /**
     * Reloads from the first page; the advert banner is re-initialised only while it is not
     * already showing an advert.
     */
    private void refreshData() {
        offset = 0;
        if (hotBannerView != null) {
            if (!hotBannerView.isShowingAdv()) {
                initAdvBanner();
            }
        }
        requestDynamics();
    }

    /**
     * Only scrolls when there are items; stopScroll first halts any fling so the jump to position
     * 0 is not overridden.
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
     * Must be set before loadData runs to affect the first request, since requestDynamics reads it
     * at request time.
     */
    public void setTagId(String id) {
        this.tagId = id;
    }

    /**
     * Each view may be absent from the layout, so the rest of the class null-checks them before
     * use.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewB = (TagView_B) findViewById(R.id.tagView_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        hotBannerView = (HotBannerView) findViewById(R.id.advbanner);
        cityText = (TextView) findViewById(R.id.tv_city);
        cityLayout = (LinearLayout) findViewById(R.id.cityLL);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        if (hotBannerView != null) {
            // The advert banner's height follows the full screen width in pixels.
            int winwidth = DisplayUtil.getDisplayMetrics(getBaseActivity()).widthPixels;
            hotBannerView.adjustHeightByWidth(winwidth);
        }

        if (pullLayout != null) {
            pullLayout.setPullableView(recyclerView);
            // Pulling the footer starts disabled, and onInitEvents also disables the header, so
            // neither pull action fires until they are enabled again.
            pullLayout.setCanPullFoot(false);
            pullLayout.setDelayDist(150.0F);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (hotBannerView != null) {
            hotBannerView.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Sets the layout before views are looked up; initViews depends on this id.
        setLayoutId(R.layout.fragment_dynamic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }

        if (cityLayout != null) {
            cityLayout.setOnClickListener(this);
        }

        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    // In pager mode a click only moves the pager; otherwise the tag is marked, the
                    // list jumps to the top and reloads from offset 0 with the new filter.
                    if (banner != null) {
                        selectTagPage(item);
                    } else {
                        tagView.setSelectedTag(item);
                        scrollToTop();
                        refreshData();
                    }
                }
            });
        }

        if (tagViewB != null) {
            tagViewB.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    if (banner != null) {
                        selectTagPage(item);
                    } else {
                        tagViewB.setSelectedTag(item);
                        scrollToTop();
                        refreshData();
                    }
                }
            });
        }

        if (pullLayout != null) {
            pullLayout.setCanPullHead(false);
            pullLayout.setPullListener(new PullLayout.PullListener() {

                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    loadNextPage();
                }

                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    refreshData();
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only idle (0) and dragging (1) are posted; the settling state posts nothing.
                    if (scrollStatusData == null) {
                        scrollStatusData = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollStatusData.status = 0;
                        EventBus.getDefault().post(scrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 拖动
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

        // Ties banner page changes to onPageSelected, which keeps the tag views in step with
        // swipes.
        if (banner != null) {
            banner.setOnPageChangeListener(this);
        }

    }

    /**
     * A newly added dynamic is shown by reloading the whole list from the top, not by inserting it
     * locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData event) {
        if (banner != null) {
            return;
        }
        scrollToTop();
        refreshData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cityLL:
                // Opens the activity registered under this name with no extra arguments.
                ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getBaseActivity(), null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so events posted during creation are not missed;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the first item whose id matches; exceptions for an item are swallowed, and the loop
     * moves on to the next one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (banner != null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(event.id)) {
                    // Returning right after remove keeps the for-each loop from continuing over a
                    // list it has just changed.
                    dynamicItems.remove(item);
                    if (listController != null) {
                        listController.refreshAdapters();
                    }
                    pullLayout.setCanPullFoot(false);//如果数据删除了，则不显示加载更多了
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

    /**
     * Drops controllers and the pager adapter that hold old views, so the next view creation
     * rebuilds them; dynamicItems and fragments are kept.
     */
    @Override
    public void onDestroyView() {
        if (advManager != null) {
            advManager = null;
        }
        if (tagListController != null) {
            tagListController = null;
        }
        if (listController != null) {
            listController = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Only mode-0 query results belong to this list; appendPage merges event.list into
     * dynamicItems using the offset in effect when the request was made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus event) {
        if (banner != null) {
            return;
        }
        if (event.queryMode != 0) {
            return;
        }
        if (listController == null) {
            return;
        }
        listController.appendPage(pullLayout, dynamicItems, offset, pageSize, startIndex, event.list);
    }

    /**
     * Applies count deltas and flags to the first item with the matching id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (banner != null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(event.dynamicId)) {
                    // Both counts are parsed before anything is written, so a value that is not a
                    // number throws into the catch and leaves the item unchanged.
                    int likenum = Integer.valueOf(item.like_num);
                    int commentnum = Integer.valueOf(item.comment_num);
                    // Counts are stored as strings, so the delta is added as an int and turned
                    // back: like_num "12" with event.like_num 1 becomes "13".
                    item.like_num = "" + (likenum + event.like_num);
                    item.comment_num = "" + (commentnum + event.comment_num);

                    // Empty or null flags in the event mean no change, so the item's existing
                    // value stays.
                    if (!StringUtil.isEmptyOrNull(event.islike)) {
                        item.iszan = event.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(event.iscollect)) {
                        item.is_collect = event.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(event.isbuy)) {
                        item.is_buy = event.isbuy;
                    }
                    listController.refreshAdapters();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the other handlers, this updates every item by the followed user, then refreshes the
     * adapters once if any changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        if (banner != null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        boolean update = false;
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.user.id.equals(event.userid)) {
                    item.user.is_follow = event.isfollow;
                    update = true;
                }
            } catch (Exception e) {
            }
        }
        if (update) {
            listController.refreshAdapters();
        }
    }

    /**
     * Handled in both modes, unlike the list events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus event) {
        if (hotBannerView == null) {
            return;
        }
        hotBannerView.setAdv(event.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors the selected page into the tag views; positions beyond the tag list are ignored.
     */
    @Override
    public void onPageSelected(int position) {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
        if (position >= tagItems.size()) {
            return;
        }
        if (tagView != null) {
            tagView.setSelectedTag(tagItems.get(position));
            // Both the tag object and its index are set before refresh redraws the view.
            tagView.setSelectedTag(position);
            tagView.refresh();
        }
        if (tagViewB != null) {
            tagViewB.setSelectedTag(tagItems.get(position));
            tagViewB.setSelectedTag(position);
            tagViewB.refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pairs with onFragmentResume so the advert banner only auto-plays while visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (hotBannerView != null) {
            hotBannerView.stopAutoPlay();
        }
    }

    /**
     * Only tags for mode 0 are used; they always go to the tag views, then either build the pager
     * or trigger the first list load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus event) {
        if (event.dynamicContentMode != 0) {
            return;
        }

        if (tagView != null) {
            tagView.setTags(DisplayUtil.getDisplayMetrics(getBaseActivity()).widthPixels, event.tags);
        }
        if (tagViewB != null) {
            tagViewB.setTags(DisplayUtil.getDisplayMetrics(getBaseActivity()).widthPixels, event.tags);
        }
        if (banner != null) {
            tagItems = event.tags;
            initTagPager();
        } else {
            refreshData();
        }
    }

    /**
     * Fires in both modes, but scrollToTop does nothing while dynamicItems is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        if ("dynamic".equals(event.item.type)) {
            scrollToTop();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadTags();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * The same 0 is passed to loadDynamicTagsByMode and checked against queryMode and
     * dynamicContentMode in the result handlers.
     */
    @Override
    public int getMode() {
        return 0;
    }

    /**
     * Adds nothing to FragmentBannerAdapter and only fixes the page type to
     * ClickableSheetFragment.
     */
    private class TagPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public TagPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> list) {
            super(context, fm, list);
        }
    }
}

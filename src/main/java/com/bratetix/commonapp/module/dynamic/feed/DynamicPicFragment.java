/*
 * Shows a paged feed of dynamic items that can be filtered by a selected tag, with an optional
 * banner ad above it and pull-to-refresh and load-more around the list. Startup is a chain:
 * loadData requests the tag list, onTagListResult fills the tag views and calls refreshList, and
 * refreshList asks DynamicManager for the first page. Requests go out with this fragment's
 * hashCode, and the EventBus results are dropped unless they carry the same code. Pages are
 * appended by DynamicListController into the dynamicItems list it shares with the fragment.
 * Delete, notify and follow events edit that list in place and then redraw the adapters.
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
 * Listens to the app bar offset so that pull-to-refresh at the head is allowed only while the app
 * bar is fully expanded.
 */
public class DynamicPicFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    private TagView tagView;
    private TagView_B tagViewB;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private HotBannerView bannerView;
    private AdvManager advHelper;
    private TagListController tagListHelper;
    private DynamicListController dynamicAdapter;
    private LoadMoreListener loadMoreAdapter;
    private DynamicManager dynamicHelper;
    /**
     * pageStart is not read by any code here. The paging used is pageOffset together with
     * pageSize.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * Set to 0 by refreshList. loadNextPage sets it from DynamicManager.countPages. It is also
     * passed to appendPage when the result arrives.
     */
    private int pageOffset = 0;

    /**
     * A single object, created on first use, is reused for every scroll-state post. Subscribers
     * therefore receive the same instance with its status changed.
     */
    private DyListScrollStatusData scrollStatus;
    /**
     * This same list instance is handed to the controller through setDynamicItems, so changes made
     * here and changes made in appendPage touch the same data.
     */
    private ArrayList<DynamicItem> dynamicItems;

    @Override
    public int getMode() {
        return 1;
    }


    /**
     * Builds the controller only once. It is rebuilt only after onDestroyView has set it to null.
     * When both tag views exist, tagViewB is passed to setTopView after tagView.
     */
    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(getActivity());
            dynamicAdapter.setModule(7);
            dynamicAdapter.setDynamicItems(dynamicItems);
            dynamicAdapter.setRecyclerView(recyclerView);
            if (tagView != null) {
                dynamicAdapter.setTopView(tagView);
            }
            if (tagViewB != null) {
                dynamicAdapter.setTopView(tagViewB);
            }
            dynamicAdapter.setLoadMoreListener(getLoadMoreListener());
            dynamicAdapter.setDynamicListHelper(dynamicHelper);
            dynamicAdapter.initAdapters();
        }
    }


    /**
     * Does nothing until the first requestDynamicList call has created dynamicHelper. A load-more
     * before that point is ignored.
     */
    private void loadNextPage() {
        if (dynamicHelper == null) {
            return;
        }
        pageOffset=DynamicManager.countPages(dynamicItems,pageSize);
        requestDynamicList();
    }


    /**
     * Created once and reused, so the controller always holds the same listener. That listener
     * leads to loadNextPage.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreAdapter == null) {
            loadMoreAdapter = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreAdapter;
    }

    /**
     * getActivity() must be non-null here. The ad data comes back later through the HotAdvStatus
     * event, which onHotAdvResult handles.
     */
    private void initBannerAdv() {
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
     * The hashCode set here lets onDynamicListResult ignore results that belong to other list
     * screens. initAdapter runs before the load, so the controller exists when the result arrives.
     */
    private void requestDynamicList() {
        if (dynamicHelper == null) {
            dynamicHelper = new DynamicManager(getActivity().getApplication());
        }
        dynamicHelper.setListHashCode(hashCode());
        initAdapter();

        TagItem tag=null;
        if (tagView!=null){
            tag=tagView.getSelectedTag();
        }
        // When both tag views are present, the selection in tagViewB overrides the one in tagView.
        if (tagViewB!=null){
            tag=tagViewB.getSelectedTag();
        }
        if (tag==null){
            // An empty string is passed as the tag id when no tag is selected.
            dynamicHelper.loadAllTextDynamics(pageOffset, pageSize, "");
        }else{
            dynamicHelper.loadAllTextDynamics(pageOffset, pageSize, tag.id);
        }

    }

    /**
     * Results come back through onTagListResult, which matches them by this same hashCode. The
     * mode argument 1 is the same value getMode returns.
     */
    private void requestTagList() {
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getActivity().getApplication());
        }
        tagListHelper.setHashCode(hashCode());
        tagListHelper.loadDynamicTagsByMode(1);
    }

    /**
     * Resets paging to the first page. The banner ad is requested again only when the banner is
     * not already showing one.
     */
    private void refreshList() {
        pageOffset = 0;
        if (bannerView != null) {
            if (!bannerView.isShowingAdv()) {
                initBannerAdv();
            }
        }
        requestDynamicList();
    }

    /**
     * Skipped when there are no items. stopScroll runs first so that an ongoing fling cannot carry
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

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // These views may be missing from the layout. The tag views, banner, app bar and list are
        // null-checked before each use.
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewB=(TagView_B) findViewById(R.id.tagView_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            // The banner height is scaled from the screen width in pixels.
            DisplayMetrics display = DisplayUtil.getDisplayMetrics(getActivity());
            bannerView.adjustHeightByWidth(display.widthPixels);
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

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dynamic_pic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBar != null) {
            // onOffsetChanged then turns head pulling on and off as the app bar collapses and
            // expands.
            appBar.addOnOffsetChangedListener(this);
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem item) {
                    // A tag click stores the selection, jumps to the top and reloads from offset 0
                    // under the new tag.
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
            public void onRefresh(PullLayout pullLayout) {
                refreshList();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadNextPage();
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

                    // Only the idle and dragging states are posted. A settling state is not
                    // reported.
                    if (scrollStatus == null) {
                        scrollStatus = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollStatus.status = RecyclerView.SCROLL_STATE_IDLE;
                        EventBus.getDefault().post(scrollStatus);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollStatus.status = RecyclerView.SCROLL_STATE_DRAGGING;
                        EventBus.getDefault().post(scrollStatus);
                    }

                }
            });
        }

    }

    /**
     * A newly added item triggers a reload from the first page and a scroll back to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").start(getActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so subscriptions are in place from creation on. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        // Removes the first item whose id matches. The break right after remove keeps the for-each
        // iterator from advancing over a list that has just been changed. An item with a null id
        // throws inside the try and is skipped.
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(data.id)) {
                    dynamicItems.remove(item);
                    if (dynamicAdapter != null) {
                        dynamicAdapter.refreshAdapters();
                    }
                    // After a deletion, pulling at the foot is turned off.
                    pullLayout.setCanPullFoot(false);
                    break;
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
        // The helpers and the controller are dropped with the view. initBannerAdv and initAdapter
        // create them again on the next request. dynamicHelper is kept. While dynamicAdapter is
        // null, onDynamicListResult discards results.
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
        // A result is ignored if it belongs to another list or if no controller exists.
        if (status.mHashCode != hashCode() || dynamicAdapter == null) {
            return;
        }
        dynamicAdapter.appendPage(pullLayout, dynamicItems, pageOffset, pageSize, 0, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        //评论、点赞后，刷新界面
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        // Like and comment counts are stored as strings. They are parsed, the deltas from the
        // event are added, and the sums are written back. For example, like_num "12" with a delta
        // of 1 becomes "13". A count that does not parse throws, and that item is skipped.
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    int like = Integer.valueOf(item.like_num);
                    int comm = Integer.valueOf(item.comment_num);
                    like += data.like_num;
                    comm += data.comment_num;
                    item.like_num = String.valueOf(like);
                    item.comment_num = String.valueOf(comm);
                    // Each flag is overwritten only when the event carries a non-empty value, so a
                    // partial update keeps the other flags as they were.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        // Every item by the followed user is updated, since there is no break. The adapters are
        // redrawn once, and only when at least one item matched.
        boolean hasdate=false;
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.user.id.equals(data.userid)) {
                    item.user.is_follow = data.isfollow;
                    hasdate=true;
                }
            } catch (Exception e) {
            }
        }
        if (hasdate && dynamicAdapter != null) {
            dynamicAdapter.refreshAdapters();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (bannerView == null) {
            return;
        }
        // No hashCode check is made here, so any HotAdvStatus post updates this banner.
        bannerView.setAdv(status.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset 0 means the app bar is fully expanded, and only then can the head be pulled.
        pullLayout.setCanPullHead(i == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            // Autoplay stops here and starts again in onFragmentResume.
            bannerView.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Tags are laid out to the screen width. refreshList is then called, which is what
        // triggers the first list load after the tags arrive.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            DisplayMetrics display = DisplayUtil.getDisplayMetrics(getActivity());
            tagView.setTags(display.widthPixels, status.tags);
        }
        if (tagViewB != null) {
            DisplayMetrics display = DisplayUtil.getDisplayMetrics(getActivity());
            tagViewB.setTags(display.widthPixels, status.tags);
        }
        refreshList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // A top-bar selection of type "dynamic" only scrolls the list to the top. It does not
        // reload.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    @Override
    protected void loadData(Bundle bundle) {
        // Only the tag list is requested here. The feed itself loads after onTagListResult calls
        // refreshList.
        requestTagList();
    }


}

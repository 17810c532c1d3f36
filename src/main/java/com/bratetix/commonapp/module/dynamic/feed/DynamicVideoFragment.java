/*
 * Shows a pull-to-refresh feed of video dynamics under a tag bar and an advert banner inside an
 * AppBarLayout. Requests go out through TagListController, DynamicManager and AdvManager, and
 * their answers come back as EventBus events handled by the @Subscribe methods; list and tag
 * results are kept only for mode 2. loadData asks only for tags, and the tag result starts the
 * first refreshList, which resets currentOffset, loads the banner if needed and asks for the first
 * page. DynamicListController.appendPage merges each page into dynamicItems, the list shared with
 * the controller's adapters, and the add, delete, notify and follow handlers edit that list in
 * place before asking for a redraw.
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
import com.bratetix.commonapp.refresh.PullRefreshHeader;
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

/**
 * The mode value 2 returned by getMode is the same value used to filter list and tag results and
 * passed to loadDynamicTagsByMode.
 */
public class DynamicVideoFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, DynamicMode {

    /**
     * Both constants are passed unchanged to appendPage; pageSize also sets how many items each
     * request asks for and is what countPages uses to turn the list size into the next offset.
     */
    private static final int startOffset = 0;
    private static final int pageSize = 100;

    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;
    /**
     * Created by the first initController and shared by reference with the controller, so edits
     * made here appear after refreshAdapters; it is kept across onDestroyView.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicListController dynamicController;

    /**
     * Set to 0 by refreshList and from countPages by loadNextPage; appendPage reads it when the
     * result arrives, so it describes the most recent request.
     */
    private int currentOffset = 0;

    private TagView tagView;

    private AppBarLayout appBarLayout;
    private HotBannerView bannerView;
    private LoadMoreListener refreshCallback;
    /**
     * A single event object, created on the first scroll-state change and reposted each time with
     * a new status.
     */
    private DyListScrollStatusData scrollStatus;
    private AdvManager advLoader;
    private TagListController tagListLoader;
    private DynamicManager dynamicLoader;

    /**
     * Views may be missing from the layout, which is why most later uses check for null;
     * pullLayout is dereferenced unchecked and must be present.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            // The banner's height is derived from the full screen width in pixels.
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }


        pullLayout.setPullableView(recyclerView);
        // Pulling from the foot starts disabled; pullLayout is handed to appendPage with each
        // page, and onDeleteDynamic turns foot pulling off again.
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (bannerView != null) {
            // Autoplay is started on every resume and stopped in onPause.
            bannerView.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The layout resource is chosen here, and initViews looks its views up in it.
        setLayoutId(R.layout.fragment_dynamic_video);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        if (appBarLayout != null) {
            // The fragment itself receives offset changes, which decide in onOffsetChanged whether
            // the head can be pulled.
            appBarLayout.addOnOffsetChangedListener(this);
        }


        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem tag) {
                    // The tag is selected before refreshList so that loadDynamicList reads it when
                    // building the request.
                    tagView.setSelectedTag(tag);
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
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (scrollStatus == null) {
                        scrollStatus = new DyListScrollStatusData();
                    }
                    // Only idle (status 0) and dragging (status 1) are posted; the settling state
                    // posts nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData adddynamic) {
        scrollToTop();//不管是视频还是图文，都会回到顶部
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The city chooser is opened by its registry key with no extras.
        if (v.getId() == R.id.cityLL) {
            ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(getHostActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy rather than the view's lifetime, so handlers
        // can run while there is no view, which is why they check dynamicController, bannerView
        // and recyclerView.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                // Only the first item with a matching id is removed, and returning straight after
                // remove stops the for-each iterator from moving on over the changed list; an item
                // that throws, such as one with a null id, is skipped.
                if (item.id.equals(deleteDynamicData.id)) {
                    dynamicItems.remove(item);
                    if (dynamicController != null) {
                        dynamicController.refreshAdapters();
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
        // Dropping the controller and the RecyclerView makes initController build a new one bound
        // to the next view's RecyclerView. dynamicItems is kept and handed to it.
        if (advLoader != null) {
            advLoader = null;
        }
        if (tagListLoader != null) {
            tagListLoader = null;
        }
        if (dynamicController != null) {
            dynamicController = null;
        }
        recyclerView = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus allDyanmicListStatus) {
        if (allDyanmicListStatus.queryMode != 2 || dynamicController == null) {//非视频的不处理
            return;
        }
        // The page is merged using the offset of the request it answers; for a refresh
        // currentOffset is 0, equal to startOffset.
        dynamicController.appendPage(pullLayout, dynamicItems, currentOffset, pageSize, startOffset, allDyanmicListStatus.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(notifyDynamicData.dynamicId)) {
                    // Counts are stored as strings and the event carries deltas: a like_num of
                    // "12" with a like delta of 1 becomes "13". An unparsable count throws and the
                    // item is skipped without any change.
                    int oldlike = Integer.valueOf(item.like_num);
                    int oldcomment = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(oldlike + notifyDynamicData.like_num);
                    item.comment_num = String.valueOf(oldcomment + notifyDynamicData.comment_num);
                    // Each flag is overwritten only when the event carries a non-empty value, so
                    // an empty field keeps the item's current state.
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                        item.iszan = notifyDynamicData.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                        item.is_collect = notifyDynamicData.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                        item.is_buy = notifyDynamicData.isbuy;
                    }
                    dynamicController.refreshAdapters();
                    return;
                }
            } catch (Exception e) {

            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        boolean need = false;
        // Every item by the same user is updated, not just the first, and a single redraw follows
        // the loop.
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.user.id.equals(followUserData.userid)) {
                    item.user.is_follow = followUserData.isfollow;
                    need = true;
                }
            } catch (Exception e) {

            }
        }
        if (need && dynamicController != null) {
            dynamicController.refreshAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus hotAdvStatus) {
        // Advert results are not filtered by mode; without a banner in the layout they are
        // ignored.
        if (bannerView == null) {
            return;
        }
        bannerView.setAdv(hotAdvStatus.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {//置顶了，
            //可以下拉刷新了
            pullLayout.setCanPullHead(true);
        } else {
            //不能下拉刷新了
            pullLayout.setCanPullHead(false);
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
    public void onTagListResult(DynamicTagStatus dynamicTagStatus) {
        if (dynamicTagStatus.dynamicContentMode != 2) {//非视频的不处理
            return;
        }
        if (tagView != null) {
            // Tags are laid out for the full screen width, and the refresh that follows is what
            // loads the first page of the list.
            tagView.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, dynamicTagStatus.tags);
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        // "dynamic_video" is the top-bar item type that belongs to this feed.
        if ("dynamic_video".equals(itemSelectData.item.type)) {
            scrollToTop();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only the tag list is requested here; the first list load waits for onTagListResult.
        loadTagList();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * The controller is built once per view, bound to the current recyclerView and tagView;
     * loadDynamicList creates dynamicLoader before calling this, so the controller receives a
     * non-null loader.
     */
    private void initController() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }

        if (dynamicController == null) {
            dynamicController = new DynamicListController(getHostActivity());
            dynamicController.setModule(8);
            dynamicController.setDynamicItems(dynamicItems);
            dynamicController.setRecyclerView(recyclerView);
            dynamicController
                    .setTopView(tagView);
            dynamicController.setLoadMoreListener(getRefreshCallback());
            dynamicController.setDynamicListHelper(dynamicLoader);
            dynamicController.initAdapters();
        }
    }

    /**
     * Ignored until a first load has created dynamicLoader, so loading more can't run before the
     * first page has been requested.
     */
    private void loadNextPage() {
        if (dynamicLoader == null) {
            return;
        }
        currentOffset = DynamicManager.countPages(dynamicItems, pageSize);
        loadDynamicList();
    }

    /**
     * A single cached listener, so every controller built for a new view gets the same instance.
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
     * The banner is given the host activity and a loader that is created once per view;
     * loadHotDefault's answer arrives as a HotAdvStatus event in onHotAdvResult.
     */
    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getHostActivity());


        if (advLoader == null) {
            advLoader = new AdvManager(getHostActivity().getApplication());
        }
        bannerView.setAdvHelper(advLoader);
        advLoader.loadHotDefault();
    }

    /**
     * The loader is created with the application context; without a selected tag the request uses
     * an empty tag id.
     */
    private void loadDynamicList() {
        if (dynamicLoader == null) {
            dynamicLoader = new DynamicManager(getHostActivity().getApplication());
        }
        initController();

        TagItem tagItem = null;
        if (tagView != null) {
            tagItem = tagView.getSelectedTag();
        }
        if (tagItem == null) {
            dynamicLoader.loadUnlikedVideos(currentOffset, pageSize, "");
        } else {
            dynamicLoader.loadUnlikedVideos(currentOffset, pageSize, tagItem.id);
        }
    }

    private void loadTagList() {
        if (tagListLoader == null) {
            tagListLoader = new TagListController(getHostActivity().getApplication());
        }
        tagListLoader.loadDynamicTagsByMode(2);
    }

    private void refreshList() {
        // Without a view the list is loaded again when the next view's tags arrive.
        if (recyclerView == null) {
            return;
        }
        // A refresh always restarts from the first page.
        currentOffset = 0;
        // The banner is loaded only when it is not already showing an advert, so repeated
        // refreshes don't request it again.
        if (bannerView != null && !bannerView.isShowingAdv()) {
            initBanner();
        }
        loadDynamicList();
    }

    private void scrollToTop() {
        // A no-op while the list is empty.
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
            if (appBarLayout != null) {
                // Expanding the app bar brings its offset back to 0, which lets onOffsetChanged
                // enable head pulling again.
                appBarLayout.setExpanded(true);
            }
        }
    }

    @Override
    public int getMode() {
        return 2;
    }
}

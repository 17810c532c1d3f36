/*
 * Builds a feed screen from an ad banner, a strip of followed live users shown in two view
 * variants, and a paged list of dynamics from followed users. refreshAll resets the offset,
 * reloads the banner only if it shows no ad, requests the first dynamics page, and requests up to
 * 1000 followed live users. Results arrive on the main thread as FavAdvStatus, LiveItemList and
 * FollowDyanmicListStatus events. Add, delete and notify events change dynamicItems in place and
 * refresh the controller. Banner autoplay runs between onFragmentResume and onPause.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.FavAdvStatus;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserView;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserView_A;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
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

public class AttentionSpFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private DynamicListController dynamicAdapter;
    /**
     * Kept across onDestroyView. Only the controller is dropped, so a new view rebinds to the same
     * list.
     */
    private ArrayList<DynamicItem> dynamicItems;

    private LoadMoreListener loadListener;
    private DynamicManager dynamicRequest;
    private HotBannerView bannerView;
    private LiveUserView liveUserView;
    private LiveUserView_A liveUserViewA;
    private final int startPage = 0;
    /**
     * Page size for dynamics requests and for working out the next load-more offset.
     */
    private final int pageSize = 100;
    private int offset = 0;
    private AdvManager advHelper;
    private LiveListLoader liveListRequest;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshAll();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        bannerView = (HotBannerView) findViewById(R.id.advbanner);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        liveUserView = (LiveUserView) findViewById(R.id.liveUserView);
        liveUserViewA = (LiveUserView_A) findViewById(R.id.liveUserView_a);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            // The banner, and both live-user views below, take their heights from the screen
            // width, so they scale with the device.
            bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (liveUserView != null) {
            liveUserView.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (liveUserViewA != null) {
            liveUserViewA.setFixHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        // A custom header replaces the pull layout's default refresh header.
        pullLayout.setHeader(new PullRefreshHeader());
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
        setLayoutId(R.layout.fragment_attention_sp);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        appBar.addOnOffsetChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        if (dynamicAdapter != null) {
            // Only the controller is released. The next loadDynamics builds a new one bound to the
            // new RecyclerView.
            dynamicAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData event) {
        // Scrolls first, then reloads from offset 0, so a newly added dynamic is shown at the top.
        scrollToTop();
        refreshAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveItemList event) {
        if (liveUserView != null) {
            liveUserView.setData(event.items);
        }
        if (liveUserViewA != null) {
            liveUserViewA.setData(event.items);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        // Removing inside the for-each loop is followed straight away by break, so the iterator is
        // never advanced after the change. Only the first matching id is removed.
        for (DynamicItem dynamic : dynamicItems) {
            try {
                if (dynamic.id.equals(event.id)) {
                    dynamicItems.remove(dynamic);
                    if (dynamicAdapter != null) {
                        dynamicAdapter.refreshAdapters();
                    }
                    // Footer pulling stays off after a removal.
                    pullLayout.setCanPullFoot(false);
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus event) {
        // A page that arrives after onDestroyView, or before the first loadDynamics, is dropped.
        if (dynamicAdapter == null) {
            return;
        }
        dynamicAdapter.appendPage(pullLayout, dynamicItems, offset, pageSize, 0, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem dynamic : dynamicItems) {
            try {
                if (dynamic.id.equals(event.dynamicId)) {
                    // Counts are stored as strings, so they are parsed, the event's deltas are
                    // added, and the results are written back. For example, "12" likes plus an
                    // event like_num of 1 becomes "13". A non-numeric count throws, the catch
                    // skips this item, and the loop goes on.
                    int like = Integer.valueOf(dynamic.like_num);
                    int comment = Integer.valueOf(dynamic.comment_num);
                    dynamic.like_num = String.valueOf(like + event.like_num);
                    dynamic.comment_num = String.valueOf(comment + event.comment_num);
                    // Flags are overwritten only when the event carries a non-empty value. Empty
                    // values keep the current state.
                    if (!StringUtil.isEmptyOrNull(event.islike)) {
                        dynamic.iszan = event.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(event.iscollect)) {
                        dynamic.is_collect = event.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(event.isbuy)) {
                        dynamic.is_buy = event.isbuy;
                    }
                    dynamicAdapter.refreshAdapters();
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavAdvResult(FavAdvStatus event) {
        if (bannerView == null) {
            return;
        }
        // Whatever FavAdvStatus carries is handed to the banner.
        bannerView.setAdv(event.advResponse);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0 ? true : false);
    }

    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(getHostActivity());
            dynamicAdapter.setModule(7);
            dynamicAdapter.setDynamicItems(dynamicItems);
            dynamicAdapter.setRecyclerView(recyclerView);
            dynamicAdapter.setTopView(appBar);
            dynamicAdapter.setLoadMoreListener(getLoadListener());
            dynamicAdapter.setDynamicListHelper(dynamicRequest);
            dynamicAdapter.initAdapters();
        }
    }

    private void loadMore() {
        // No manager exists before the first loadDynamics, so a load-more before that is ignored.
        if (dynamicRequest == null) {
            return;
        }
        // Derives the next offset from how many dynamics are already loaded and the page size.
        offset = DynamicManager.countPages(dynamicItems, pageSize);
        loadDynamics();
    }

    private LoadMoreListener getLoadListener() {
        if (loadListener == null) {
            loadListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadListener;
    }

    private void loadBanner() {
        if (bannerView == null) {
            return;
        }
        // The activity and manager are set on every load, so a banner in a recreated view gets
        // them too.
        bannerView.setActivity(getHostActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getHostActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        // The result comes back asynchronously as a FavAdvStatus event, which onFavAdvResult
        // handles.
        advHelper.loadFav();
    }

    private void loadLiveUsers() {
        if (liveUserView != null) {
            liveUserView.setActivity(getHostActivity());
        }
        if (liveUserViewA != null) {
            liveUserViewA.setActivity(getHostActivity());
        }
        if (liveListRequest == null) {
            liveListRequest = new LiveListLoader(getHostActivity().getApplication());
        }
        // The result arrives as a LiveItemList event, which onAttentionUserResult passes to both
        // views.
        liveListRequest.requestFollowLive(0, 1000);//关注的直播用户，用1000作为最大数量
    }

    private void loadDynamics() {
        if (dynamicRequest == null) {
            // The manager is created before initAdapter because a new controller is given this
            // manager through setDynamicListHelper.
            dynamicRequest = new DynamicManager(getHostActivity().getApplication());
        }
        initAdapter();
        dynamicRequest.loadFollowDynamics(offset, pageSize);
    }

    private void refreshAll() {
        offset = startPage;
        if (bannerView != null && !bannerView.isShowingAdv()) {//如果广告banner本身没有数据，那么尝试再重新加载一次
            loadBanner();
        }
        // Dynamics and live users are requested on every refresh. The banner is requested only
        // when it is empty.
        loadDynamics();
        loadLiveUsers();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            // Stops the autoplay that onFragmentResume starts.
            bannerView.stopAutoPlay();
        }
    }

    private void scrollToTop() {
        // Nothing to scroll when the list is empty or has not been created.
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }
}

/*
 * Shows the paged video list for one tag under a collapsing app bar with an ad banner. setTagId
 * and setModule are read when data loads, so they must be called before that. refreshData fetches
 * a banner ad unless one is already showing or the tag is the follow tag, then requests videos
 * from offset 0. Video and ad results arrive as EventBus events on the main thread: videos are
 * matched by this fragment's hash code and ads by tag id. Pull-down refresh works only while the
 * app bar is fully expanded, and banner auto-play starts on resume and stops on pause.
 */
package com.bratetix.commonapp.module.tagdynamic.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.LiveAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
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
    private String tagId;
    private DynamicManager dynamicRequest;
    private ArrayList<DynamicItem> items;
    private DynamicListController adapter;
    private LoadMoreListener loadListener;

    private AppBarLayout appBar;
    private HotBannerView bannerView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    /**
     * startCount, pageSize and offset are passed to appendPage on every result to place the new
     * page in the list.
     */
    private final int startCount = 0;
    private final int pageSize = 100;
    private int offset = 0;

    private AdvManager advHelper;
    /**
     * Defaults to 1; the hosting activity sets it from its MODE extra.
     */
    private int module = 1;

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
        if (bannerView != null) {
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(getActivity());
            // The banner height is derived from the full screen width.
            bannerView.adjustHeightByWidth(metrics.widthPixels);
        }
        pullLayout.setDelayDist(150);
        pullLayout.setPullableView(recyclerView);
        // Pulling up at the foot is turned off; more pages load through the controller's load-more
        // listener instead.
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
        setLayoutId(R.layout.fragment_taglive);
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
                refreshData();
            }
        });

    }

    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The controller is built once per view; onDestroyView clears it so a new view gets a
        // fresh one.
        if (adapter == null) {
            adapter = new DynamicListController(getActivity());
            adapter.setModule(module);
            adapter.setDynamicItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getLoadListener());
            // The app bar is handed to the controller as its top view.
            adapter.setTopView(appBar);
            adapter.initAdapters();
        }
    }

    private void loadMore() {
        // Load-more before any request has run, or after the view was destroyed, does nothing.
        if (dynamicRequest == null) {
            return;
        }
        // The offset is recomputed from the items already held rather than incremented.
        offset = DynamicManager.countPages(items, pageSize);
        requestData();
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

    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getActivity());
        if (advHelper == null) {
            advHelper = new AdvManager(getActivity().getApplication());
        }
        bannerView.setAdvHelper(advHelper);

        // No ad is requested for the follow tag.
        if (!TagItem.isFollowTag(tagId)) {
            advHelper.loadShower(tagId);
        }

    }

    private void requestData() {
        // The controller is set up before the manager, because a result event needs adapter
        // non-null to be accepted.
        initAdapter();
        if (dynamicRequest == null) {
            dynamicRequest = new DynamicManager(getActivity().getApplication());
        }
        // Stamps this instance's hash code so other pages in the same pager ignore this page's
        // results.
        dynamicRequest.setListHashCode(this.hashCode());
        dynamicRequest.loadMingshiVideos(offset,pageSize,tagId);
    }

    private void refreshData() {
        if (bannerView != null) {
            if (!bannerView.isShowingAdv()) {
                //没显示广告位再拉
                initBanner();
            }
        }
        // Refresh always restarts from offset 0, whether or not the banner was fetched.
        offset = 0;
        requestData();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllDyanmicListStatus(AllDyanmicListStatus event) {
        // Results for another instance, or arriving after onDestroyView cleared the adapter, are
        // dropped.
        if (this.hashCode() != event.mHashCode || adapter == null) {
            return;
        }
        adapter.appendPage(pullLayout, items, offset, pageSize, startCount, event.list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so events posted during creation are not missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(LiveAdvStatus event) {
        if (bannerView == null) {
            return;
        }
        // Ad results for other tags are ignored; tagId must already be set when one arrives.
        if (tagId.equals(event.tag)) {
            AdvResponse advResponse = event.advResponse;
            bannerView.setAdv(advResponse);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded, the only state in which pulling down
        // to refresh is allowed.
        pullLayout.setCanPullHead(verticalOffset == 0);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes the next view rebuild the manager, ad helper and controller when it
        // loads data.
        dynamicRequest = null;
        advHelper = null;
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Expands the app bar first so pull-down refresh is enabled again, then jumps to the first
     * item and reloads.
     */
    public void scrollToTopAndRefresh() {
        appBar.setExpanded(true);
        recyclerView.scrollToPosition(0);
        refreshData();
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setModule(int module) {
        this.module = module;
    }
}

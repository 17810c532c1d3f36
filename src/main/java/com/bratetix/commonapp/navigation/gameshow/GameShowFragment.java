/*
 * Shows a tag strip and a paged list of game-show live rooms under a collapsing app bar, with
 * pull-to-refresh and load-more. Loading is fire-and-forget: resetAndLoad or refreshLiveList asks
 * TagListController and LiveListLoader for data, and the replies come back on the main thread as
 * GameShowListStatus and GameShowTagStatus events. Those replies are handed to HotListController
 * and TagView. The offset field and the liveItems list are shared between the request side and the
 * result handler, so a result is merged using the offset current when it arrives. The fragment
 * stays registered on the default EventBus from onCreate to onDestroy, which outlives its views,
 * so the view-bound helpers are nulled in onDestroyView and rebuilt by the next list load.
 */
package com.bratetix.commonapp.navigation.gameshow;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.gameshow.GameShowListStatus;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.gametag.GameShowTagStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameShowFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBarLayout;

    private TagListController tagLoader;//获取标签列表
    private LiveListLoader liveListLoader;//获取直播列表

    /**
     * Backing list shared with HotListController; created once and kept across view recreation,
     * since onDestroyView does not clear it.
     */
    private ArrayList<LiveItem> liveItems;
    private HotListController listHelper;
    private TagView tagView;
    private LoadMoreListener refreshCallback;//加载更多回调

    /**
     * Offset of the first page; resetAndLoad puts offset back to it, and it is passed to loadPage
     * alongside offset.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * Offset of the page being requested; set before each request and read again when its result
     * arrives.
     */
    private int offset = 0;

    /**
     * Builds the list and its controller only once per view; the controller must exist before a
     * list result is handled, or onGameShowListResult drops it.
     */
    private void setupList() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (listHelper == null) {
            listHelper = new HotListController(getHostActivity());
            listHelper.setModule(10);
            listHelper.setList(liveItems);
            listHelper.setRecyclerView(recyclerView);
            listHelper.setTopView(appBarLayout);
            listHelper.setLoadMoreListener(getRefreshCallback());
            listHelper.initAdapters();
        }
    }

    /**
     * 加载下一页
     */
    private void refreshLiveList() {
        // No loader means no first page has been requested since the view was created, so a
        // load-more is ignored.
        if (liveListLoader == null) {
            return;
        }
        // The next offset comes from LiveListLoader.getPageCount over the items already loaded and
        // pageSize, so it advances as the shared list grows.
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadLiveList();
    }

    /**
     * Created once and reused, so the list controller always holds the same listener instance.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshLiveList();
                }
            };
        }
        return refreshCallback;
    }

    private void loadLiveList() {
        // setupList runs first so the controller exists by the time the reply event is handled.
        setupList();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getHostActivity().getApplication());
        }
        // Asynchronous; the rows arrive later through onGameShowListResult.
        liveListLoader.requestGameShowList(offset, pageSize);
    }

    private void loadTags() {
        if (tagLoader == null) {
            tagLoader = new TagListController(getHostActivity().getApplication());
        }
        // Asynchronous; the tags arrive later through onGameTagsResult.
        tagLoader.loadGameShowTags();
    }

    /**
     * Full refresh: offset goes back to 0 before both requests, so the returned list is handled as
     * the first page.
     */
    private void resetAndLoad() {
        offset = pageStart;
        loadTags();
        loadLiveList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        tagView = (TagView) findViewById(R.id.tagView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        //底部不可以下拉刷新
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_gameshow);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        appBarLayout.addOnOffsetChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            // Load-more from the pull layout takes the same path as the list controller's
            // LoadMoreListener.
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshLiveList();
            }

            // Pull-down refresh reloads the tags and restarts the list from the first page.
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndLoad();
            }
        });
    }

    /**
     * The span toggle is skipped while no list controller exists, such as before the first load or
     * after the view is destroyed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_hot_mode) {
            if (listHelper != null) {
                listHelper.toggleSpanCount();
            }
        } else if (id == R.id.searchLL) {
            ActivityRegistry.createActivity("SEARCHUSERACTIVITY").startActivity(getHostActivity(), null);
        }
    }

    /**
     * Registers before super.onCreate, and the subscription lasts until onDestroy, longer than the
     * views.
     */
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

    /**
     * With these nulled, refreshLiveList ignores load-more and list results are dropped until the
     * next loadLiveList rebuilds both against the new views.
     */
    @Override
    public void onDestroyView() {
        if (liveListLoader != null) {
            liveListLoader = null;
        }
        if (listHelper != null) {
            listHelper = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameShowListResult(GameShowListStatus status) {
        // Uses offset as it is when the result arrives. A refresh or load-more in between changes
        // it.
        // No list helper while the view is gone, so the result is dropped.
        if (listHelper == null) {
            return;
        }
        listHelper.loadPage(pullLayout, liveItems, offset, pageSize, pageStart, status.livelist);
    }

    /**
     * Lays out the tags using the screen width in pixels taken from the host activity's display
     * metrics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameTagsResult(GameShowTagStatus status) {
        tagView.setActivity(getHostActivity());
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getHostActivity());
        tagView.setTagItems(dm.widthPixels, status.tags);
    }

    /**
     * Head pulls are allowed only when the app bar is fully expanded (offset 0); any collapse,
     * such as -50, turns them off.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Acts only on top-bar selections of type "gameshow" when the list has items: stops any fling,
     * jumps to the first row and re-expands the app bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData status) {
        if ("gameshow".equals(status.item.type)) {
            if (!ListUtil.isEmptyOrNull(liveItems)) {
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                    appBarLayout.setExpanded(true);
                }
            }
        }
    }

    /**
     * First load of tags and list, starting from offset 0.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        resetAndLoad();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }
}

/*
 * Shows a pull-to-refresh list of live items that are fetched page by page through
 * LiveListLoader.requestGuiZuRecommend; results arrive later as GuiZuRecListData events on the
 * main thread. loadData and a pull refresh both go through resetAndLoad. The adapter's load-more
 * callback and the pull layout's onLoadMore both go through loadLives. Both paths end in
 * loadLiveList, which creates the adapter and the loader on first use. pageOffset, offset and
 * liveItems are shared between the request side and onHotLiveResult, which hands them to
 * HotListController.loadPageWithSize. An ItemSelectData event of type "guizu_tuijian" scrolls the
 * list back to the top.
 */
package com.bratetix.commonapp.module.hot;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.recommendview.GuiZuRecListData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuiZuRecFragment extends ClickableSheetFragment implements HotListListener2 {

    private final int initialPage = 0;
    /**
     * Items requested per page. The same value is passed to getPageCountWithFix and
     * loadPageWithSize, so the request and the page bookkeeping agree on the size.
     */
    private final int pageSize = 100;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private LiveListLoader livePresenter;
    private HotListController adapter;
    private ArrayList<LiveItem> liveItems;
    private LoadMoreListener refreshCallback;
    /**
     * Set only to 0 in this class; it is passed as the third argument of getPageCountWithFix and
     * the last argument of loadPageWithSize.
     */
    private int offset = 0;
    /**
     * Page index of the latest request; onHotLiveResult passes the current value to
     * loadPageWithSize, so each result is handled as the page most recently requested.
     */
    private int pageOffset = 0;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_guizu_tuijian);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        // Pull gestures are tied to the RecyclerView and footer pulling is turned off; further
        // pages are also requested through the adapter's LoadMoreListener, which is set in
        // initAdapter.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150.0F);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    //刷新
    private void refreshAll() {
        resetAndLoad();//重载LIVE
    }

    //重置并加载
    private void resetAndLoad() {
        // After this reset the next result reaches loadPageWithSize with pageOffset equal to
        // initialPage, so it is treated as the first page.
        offset = 0;
        pageOffset = initialPage;
        loadLiveList();
    }

    /**
     * 分页加载数据
     */
    private void loadLives() {
        // Before the first loadLiveList has created the loader, and after onDestroyView has
        // cleared it, load-more calls do nothing.
        if (livePresenter == null) {
            return;
        }
        // The next page index comes from getPageCountWithFix, which is given the items already
        // held in liveItems, the page size and offset.
        pageOffset = LiveListLoader.getPageCountWithFix(liveItems, pageSize, offset);
        loadLiveList();

    }

    /**
     * liveItems is created once and handed to the adapter by setList; the same list is passed back
     * in onHotLiveResult. The null checks keep the adapter and its listeners from being built
     * twice.
     */
    private void initAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new HotListController(getHostActivity());
            adapter.setModule(0);
            adapter.setList(liveItems);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getRefreshCallback());
            adapter.initAdapters();
        }
    }

    private void loadLiveList() {
        // The adapter must exist before the request, because onHotLiveResult drops results while
        // it is null.
        initAdapter();
        if (livePresenter == null) {
            livePresenter = new LiveListLoader(getHostActivity().getApplication());
            // Tagging requests with this fragment's hashCode lets onHotLiveResult drop
            // GuiZuRecListData events that carry a different hashCode, such as results requested
            // by another instance.
            livePresenter.setRequestTag(hashCode());
        }
        livePresenter.requestGuiZuRecommend(pageOffset, pageSize);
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

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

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
            default: {
            }
            break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(GuiZuRecListData event) {
        // EventBus registration lasts until onDestroy, but onDestroyView clears the adapter, so
        // events in between are dropped here.
        if (event.hashCode != hashCode() || adapter == null) {
            return;
        }
        adapter.loadPageWithSize(pullLayout, liveItems, pageOffset, pageSize, initialPage, event.livelist, offset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so events can
        // arrive after onDestroyView; the adapter null check in onHotLiveResult covers that
        // window.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshAll();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // With both cleared, loadLives returns early and onHotLiveResult drops results until
        // loadLiveList rebuilds them; liveItems is kept, so a rebuilt adapter gets the same list.
        livePresenter = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (data.item != null) {
            // The list jumps to the top only when it already has items; an event with a null item
            // is ignored.
            if ("guizu_tuijian".equals(data.item.type) && !ListUtil.isEmptyOrNull(liveItems)) {//点击恢复到顶端
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }
}

/*
 * Shows one paged list of LiveItem entries inside a fragment with an AppBarLayout, fetched with
 * LiveListLoader.requestOneToOneHotNew. loadData and pull-to-refresh reset offset and pageIndex to
 * 0 and request again, while load-more recomputes offset from the held items. The loader tags each
 * request with this fragment's hashCode. onHotLiveResult, subscribed to EventBus from onCreate to
 * onDestroy, drops OtoNewStatus results with another tag before the adapter merges the page.
 * Pulling the header is allowed only while the app bar's offset is 0.
 */
package com.bratetix.commonapp.module.oto.otonew;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtoNewFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener{

    private PullLayout pullLayout;
    private MyRecyclerView listView;

    private LiveListLoader liveListLoader;
    private ArrayList<LiveItem> liveItems;
    private HotListController adapter;
    private LoadMoreListener refreshCallback;
    private AppBarLayout appBarLayout;
    /**
     * This class only ever sets pageIndex to 0, in resetList. It is passed to both
     * getPageCountWithFix and loadPageWithSize.
     */
    private int pageIndex = 0;
    private final int initialIndex = 0;
    private final int pageSize = 100;

    private int offset = 0;

    /**
     * Builds the adapter only once. It also gets the app bar through setTopView; module 65 is
     * passed as given.
     */
    private void initAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new HotListController(getHostActivity());
            adapter.setModule(65);
            adapter.setList(liveItems);
            adapter.setRecyclerView(listView);
            adapter.setTopView(appBarLayout);
            adapter.setLoadMoreListener(getRefreshCallback());
            adapter.initAdapters();
        }
    }

    /**
     * Ignored until loadList has created the loader. After that, offset comes from
     * getPageCountWithFix using the held items, pageSize and pageIndex.
     */
    private void refreshList() {
        if (liveListLoader == null) {
            return;
        }
        offset = LiveListLoader.getPageCountWithFix(liveItems, pageSize, pageIndex);
        loadList();
    }

    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshList();
                }
            };
        }
        return refreshCallback;
    }

    /**
     * initAdapter runs first so the adapter exists when a result arrives. The loader's request tag
     * is this fragment's hashCode, set once when the loader is created, and onHotLiveResult
     * compares against it.
     */
    private void loadList() {
        initAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getHostActivity().getApplication());
            liveListLoader.setRequestTag(hashCode());
        }
        liveListLoader.requestOneToOneHotNew(offset, pageSize);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150.0F);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (listView != null) {
            pullLayout.setPullableView(listView);
        }
    }

    @Override
    protected void onPostInit(Bundle savedInstanceState) {
        super.onPostInit(savedInstanceState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_otonew);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reload();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Merges the page at the offset and pageIndex of the last request sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(OtoNewStatus status) {
        // 只处理本页面发出的请求结果
        if (status.hashCode != hashCode()) {
            return;
        }
        adapter.loadPageWithSize(pullLayout, liveItems, offset, pageSize, 0, status.livelist, pageIndex);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset==0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        reload();
    }

    private void reload() {
        resetList();
    }


    /**
     * Clears the paging state and requests from offset 0; unlike the activity, it does not scroll
     * the list back to the top.
     */
    private void resetList() {
        offset = 0;
        pageIndex = 0;
        loadList();
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
    }
}

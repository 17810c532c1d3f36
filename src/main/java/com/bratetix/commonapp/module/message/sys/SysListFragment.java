/*
 * Fragment form of the system notice list, built like SysListActivity but with module 1. Each
 * refresh also marks the last system notice as read in MessageCache. A refresh requests startPage,
 * and a load more derives the page from the items already held. Replies come through EventBus on
 * the main thread, and SysListController merges them into the shared items list.
 */
package com.bratetix.commonapp.module.message.sys;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysListFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView list;
    private MessageManager loader;
    private ArrayList<SysNewItem> items;
    private SysListController controller;
    private LoadMoreListener loadMoreListener;
    private final int startPage = 0;
    private final int pageSize = 100;
    private int pageNo = startPage;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(list);
        // The footer pull starts disabled; onPageLoaded decides later whether to enable it.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_syslist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                reloadData();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshFromStart();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshFromStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration delivers SysMsgListData to onTagLiveResult; onDestroy removes it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void setupList() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (controller == null) {
            controller = new SysListController(getActivity());
            // Module 1 here, against 13 in the activity. setModule also forces linear mode.
            controller.setModule(1);
            controller.setItems(items);
            controller.setRecyclerView(list);
            controller.setLoadMoreListener(getLoadMoreListener());
            controller.setupAdapters();
        }
    }

    private void reloadData() {
        // No loader means no refresh has run yet, so a load-more request is ignored.
        if (loader == null) {
            return;
        }
        // The next page comes from the count of items already held rather than from pageNo.
        int haspagecount = MessageManager.sysNewPageCount(items, pageSize);
        pageNo = haspagecount;
        loadPage();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadData();
                }
            };
        }
        return loadMoreListener;
    }

    private void loadPage() {
        setupList();

        if (loader == null) {
            loader = new MessageManager(getActivity().getApplication());
        }
        loader.requestSysNewsPage(pageNo, pageSize);
    }

    private void refreshFromStart() {
        // Every refresh, including the first one from loadData, sets lastsysisread and saves the
        // cache before it requests page startPage.
        MessageCache cache = MessageCache.getCache(getActivity().getApplication());
        cache.lastsysisread = true;
        MessageCache.saveCache(App.getApp(), cache);
        pageNo = startPage;
        loadPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SysMsgListData sysMsgListData) {
        // Replies flagged isOnlyLast are skipped. Any other SysMsgListData posted while this
        // fragment is registered is merged here.
        if (sysMsgListData.isOnlyLast) {
            return;
        }
        // items is the same list the controller was given, so it is updated in place.
        controller.onPageLoaded(pullLayout, items, sysMsgListData.page, pageSize, startPage, sysMsgListData.list);
    }
}

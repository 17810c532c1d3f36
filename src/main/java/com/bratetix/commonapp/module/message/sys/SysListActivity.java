/*
 * Shows a paged list of system notices inside a pull-to-refresh layout. A refresh, at start or on
 * pull down, requests page startPage. A load-more request, from the pull layout or from the
 * adapter's listener, works out the next page from how many items are already held. Requests go
 * through MessageManager, and the SysMsgListData reply arrives on the main thread through
 * EventBus. SysListController then merges the reply into the items list, which it shares with this
 * activity and changes in place.
 */
package com.bratetix.commonapp.module.message.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysListActivity extends BaseTitleActivity {

    private ImageView backButton;
    private PullLayout pullLayout;
    private MyRecyclerView list;
    private MessageManager loader;
    /**
     * Handed to the controller in setupList. The controller clears it, appends to it and adds a
     * trailing null marker to this same list.
     */
    private ArrayList<SysNewItem> items;
    private SysListController controller;
    private LoadMoreListener loadMoreListener;
    /**
     * Pages start at 0. A result for a page equal to startPage replaces the list instead of
     * appending to it.
     */
    private final int startPage = 0;
    /**
     * Used both for requests and for the controller's check of whether a full page came back.
     */
    private final int pageSize = 100;
    /**
     * The page last requested. It is reset to startPage on refresh and recomputed from the item
     * count on load more.
     */
    private int pageNo = startPage;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_syslist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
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
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshFromStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        pullLayout = findViewById(R.id.pullView);
        list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullLayout.setPullableView(list);
        // The footer pull starts disabled; onPageLoaded decides later whether to enable it.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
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
            controller = new SysListController(this);
            // Module 13 is passed on to the adapters and the empty view. setModule also forces
            // linear mode.
            controller.setModule(13);
            controller.setItems(items);
            controller.setRecyclerView(list);
            controller.setLoadMoreListener(getLoadMoreListener());
            controller.setupAdapters();
        }
    }

    private void reloadData() {
        // loader is only created in loadPage, so a load-more request before the first refresh does
        // nothing.
        if (loader == null) {
            return;
        }
        // The page number is derived from the items already held, through MessageManager, instead
        // of adding one to pageNo.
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
        // The controller and its adapters are built on the first load, so they exist before any
        // reply reaches onTagLiveResult.
        setupList();

        if (loader == null) {
            loader = new MessageManager(getApplication());
        }
        loader.requestSysNewsPage(pageNo, pageSize);
    }

    private void refreshFromStart() {
        // A refresh always restarts at startPage, so the reply replaces the list.
        pageNo = startPage;
        loadPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SysMsgListData sysMsgListData) {
        // Results flagged isOnlyLast (the service's check for the newest notice) are skipped.
        if (sysMsgListData.isOnlyLast) {
            return;
        }
        // The page this reply answers decides whether the controller replaces the list or appends
        // to it.
        controller.onPageLoaded(pullLayout, items, sysMsgListData.page, pageSize, startPage, sysMsgListData.list);
    }
}

/*
 * Shows a group's live records in a pull-to-refresh list. Requests go through LiveListLoader with
 * the group id from the intent. Results arrive as GroupLiveListEvent on the main thread, where
 * HotListController merges them into liveItems using the offset of the request. The initial load
 * and pull-down both reset the offset to the first page. Load-more, reached from the layout's
 * callback or the controller's LoadMoreListener, derives the offset from the items already held.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.chatgroup.event.GroupLiveListEvent;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群直播记录页面
 */
public class ChatGroupLiveListActivity extends BaseRouterActivity {

    private ImageView ivBack;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private HotListController liveListLoader;
    private ArrayList<LiveItem> liveItems;

    /**
     * Each request asks for up to 100 items. pageOffset holds the offset of the latest request and
     * is read again when its results arrive.
     */
    private final int startPage = 0;
    private final int pageSize = 100;
    private int pageOffset = 0;

    private LiveListLoader liveListApi;
    private LoadMoreListener refreshListener;
    private String groupId;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_group_live_list);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        ivBack.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadFirstPage();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        reloadFirstPage();
    }

    /**
     * Creates the list and the controller once. The controller is given liveItems itself, so the
     * list it fills is the one its adapters show.
     */
    private void ensureLoader() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveListLoader == null) {
            liveListLoader = new HotListController(this);
            liveListLoader.setModule(96);
            liveListLoader.setList(liveItems);
            liveListLoader.setRecyclerView(recyclerView);
            liveListLoader.setLoadMoreListener(getRefreshListener());
            liveListLoader.initAdapters();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        groupId = intent.getStringExtra("GROUPID");
    }

    /**
     * Footer pulling is turned off, so further pages are requested through the controller's
     * load-more listener.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        PullRefreshHeader header = new PullRefreshHeader();
        pullLayout.setHeader(header);
        pullLayout.setDelayDist(150);
    }

    private void reloadFirstPage() {
        pageOffset = startPage;
        loadPage();
    }

    /**
     * Does nothing before the first request, since liveListApi is only created in loadPage. The
     * next offset comes from LiveListLoader.getPageCount applied to the current items and
     * pageSize.
     */
    private void refreshList() {
        if (liveListApi == null) {
            return;
        }
        pageOffset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadPage();
    }

    private LoadMoreListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshList();
                }
            };
        }
        return refreshListener;
    }

    /**
     * Builds the controller before the request, so the result handler has a controller to pass the
     * data to.
     */
    private void loadPage() {
        ensureLoader();
        if (liveListApi == null) {
            liveListApi = new LiveListLoader(getApplication());
        }
        liveListApi.requestGroupLive(pageOffset, pageSize, groupId);
    }

    /**
     * Hands the controller the pull layout, the shared list, the offset and size of the latest
     * request, and the received records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupLiveListEvent(GroupLiveListEvent event) {
        liveListLoader.loadPage(pullLayout, liveItems, pageOffset, pageSize, 0, event.livelist);
    }

    /**
     * Registered before super.onCreate and unregistered in onDestroy, so only a live instance
     * receives list events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

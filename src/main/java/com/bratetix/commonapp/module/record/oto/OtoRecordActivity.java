/*
 * Shows a paged list of one-to-one call records, with pull-to-refresh and scroll-triggered paging.
 * The base activity's hooks find the views, set the title from the "TITLE" extra, wire the back
 * button and the PullLayout, and then request page 0. Each request goes through OtoRecordLoader,
 * and its result arrives as an OtoRecordListData event on the main thread, which is passed to
 * OtoRecordViewHelper. The activity, the helper and its adapters are all given the same logList,
 * and onPageLoaded changes that list in place. pageNo is shared state: it is set before each
 * request and read again when the result arrives.
 */
package com.bratetix.commonapp.module.record.oto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一对一通话记录
 */
public class OtoRecordActivity extends BaseRouterActivity {

    private String title;
    private ImageView backButton;
    private TextView titleView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private OtoRecordViewHelper viewHelper;
    private OtoRecordLoader loader;
    /**
     * Holds the records in order; when more pages may exist, a trailing null entry marks the
     * loading footer row.
     */
    private ArrayList<OtoLogListResponse.OtoLogItem> logList;

    private final int startPage = 0;
    private final int pageSize = 100;
    /**
     * Holds the page just requested, and onRecordResult assumes the arriving data belongs to it;
     * onPageLoaded clears the list only when it equals startPage.
     */
    private int pageNo = 0;

    // ---- State Management ----

    private void initListAdapter() {
        // Both objects are created once, so calling this again before each request keeps the same
        // list and helper. The setters must run before setupAdapters because setupAdapters reads
        // their values.
        if (logList == null) {
            logList = new ArrayList<>();
        }
        if (viewHelper == null) {
            viewHelper = new OtoRecordViewHelper(this);
            viewHelper.setLogList(logList);
            viewHelper.setRecyclerView(recyclerView);
            viewHelper.setLoadMoreListener(getLoadMoreListener());
            viewHelper.setupAdapters();
        }
    }

    private void updatePageNo() {
        if (loader == null) {
            return;
        }
        // Counts the footer in the size: with pageSize 100, 100 items plus the null footer give
        // 101/100 = 1, and 200 plus the footer give 2. Until the first request creates the loader,
        // pageNo stays as it was.
        pageNo = OtoRecordLoader.getPageCount(logList, pageSize);
    }

    // ---- Load More ----

    private LoadMoreListener loadMoreListener;

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            // Created once and passed to both adapters; the list adapter calls it when it binds
            // the null footer row.
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    updatePageNo();
                    requestLogs();
                }
            };
        }
        return loadMoreListener;
    }

    // ---- Data Loading ----

    private void requestLogs() {
        // Makes sure viewHelper exists before any result event arrives, because onRecordResult
        // uses it without a null check.
        initListAdapter();
        if (loader == null) {
            loader = new OtoRecordLoader(getApplication());
        }
        loader.loadPage(pageNo, pageSize);
    }

    private void reloadFirstPage() {
        pageNo = startPage;
        requestLogs();
    }

    // ---- BaseRouterActivity Lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so that events posted by anything
        // super.onCreate starts reach this subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otorecord);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        // Pull-up starts disabled; onPageLoaded turns it on only when a page comes back empty and
        // the list size is a multiple of pageSize.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                updatePageNo();
                requestLogs();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Refresh always restarts at startPage, and onPageLoaded then clears the list
                // before adding the new data.
                reloadFirstPage();
            }
        });
    }

    @Override
    protected void loadInitialData(Bundle savedInstanceState) {
        initListAdapter();
        reloadFirstPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordResult(OtoRecordListData data) {
        // Reads pageNo as it is when the event arrives. After any failure data.list is null, and
        // onPageLoaded handles that like an empty page.
        viewHelper.onPageLoaded(pullLayout, logList, pageNo, pageSize, startPage, data.list);
    }
}

/*
 * Shows a pull-to-refresh list of clans that is fetched page by page and delegates rendering and
 * the empty state to JiaZuListController. A refresh or a load-more sends a request through
 * ClanApiClient, and the response arrives as a JiaZuListStatus event on the main thread, which
 * hands the page to the controller. The loadingMore and reloadPending flags keep a refresh from
 * running while a load-more is still outstanding, so that a late page is not treated as the first
 * page. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.bratetix.commonapp.module.clan.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.clan.ClanApiClient;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaZuListActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView titleView;
    private PullLayout pullLayout;
    private MyRecyclerView listView;

    private String title;

    /**
     * Created once and shared with the controller, which clears it, appends pages to it and may
     * add a trailing null footer.
     */
    private ArrayList<JiaZuItem> dataList;
    private LoadMoreListener loadMoreListener;
    private JiaZuListController controller;
    private ClanApiClient dataLoader;
    private final int START_PAGE = 0;
    private final int PAGE_SIZE = 100;
    /**
     * Sent with each request and passed back to the controller with the result, which compares it
     * with START_PAGE to choose between replacing the list and appending.
     */
    private int pageNo = START_PAGE;
    /**
     * True from a load-more request until its result event arrives.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh was asked for during a load-more; the result handler then starts the
     * deferred refresh.
     */
    private boolean reloadPending;

    /**
     * Builds the controller only once, configuring it before initAdapters because initAdapters
     * reads the list, view and listener given here.
     */
    private void initController() {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        if (controller == null) {
            controller = new JiaZuListController(this);
            controller.setModule(35);
            controller.setDataList(dataList);
            controller.setRecyclerView(listView);
            controller.setLoadMoreListener(getLoadMoreListener());
            controller.initAdapters();
        }
    }

    /**
     * Returns without a request until refreshData has created the client, so a load-more before
     * the first refresh does nothing.
     */
    private void loadData() {
        if (dataLoader == null) {
            return;
        }
        // The page number is recomputed from what is already held in dataList rather than
        // incremented, so repeated load-mores follow the list contents.
        pageNo = ClanApiClient.countPages(dataList, PAGE_SIZE);
        loadingMore = true;
        refreshData();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadData();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Shared by refresh and load-more; the caller sets pageNo before this runs, and the page comes
     * back later through onJiaZuListResult.
     */
    private void refreshData() {
        initController();
        if (dataLoader == null) {
            dataLoader = new ClanApiClient(getApplication());
        }
        dataLoader.loadClanList(pageNo, PAGE_SIZE);
    }

    private void reloadData() {
        // A page still on its way is handled first, so its result is not taken as the first page.
        if (loadingMore) {
            reloadPending = true;
            return;
        }
        // Setting the first page makes the controller clear the list when the result arrives, e.g.
        // pageNo 0 with START_PAGE 0 leads to mHotList.clear().
        pageNo = START_PAGE;
        refreshData();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiazu_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);


        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadData();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        reloadData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Registering before super.onCreate means the subscriber is in place before the base class
     * runs its creation steps.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJiaZuListResult(JiaZuListStatus status){
        // The pending flag is saved before both flags are cleared, so that reloadData, run below,
        // finds loadingMore false and sends its request instead of deferring again.
        boolean reload = reloadPending;
        loadingMore = false;
        reloadPending = false;
        // Uses the pageNo of the finished request; for a deferred refresh this is still the
        // load-more page, so the result is appended before the refresh starts.
        controller.onLoadResult(pullLayout, dataList, pageNo, PAGE_SIZE, START_PAGE, status.list);
        // Example: a pull-to-refresh arrives while page 1 is loading, page 1 is appended here,
        // then reloadData asks for page 0, which clears the list.
        if (reload) {
            reloadData();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        super.onReceiveIntent(intent);
        title=intent.getStringExtra("TITLE");
    }

    /**
     * The title extra is applied only when non-empty, otherwise the layout's own title stays.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        pullLayout.setPullableView(listView);
        // Foot pulling is off at first; the controller turns it on or off after each result.
        pullLayout.setCanPullFoot(false);
    }
}

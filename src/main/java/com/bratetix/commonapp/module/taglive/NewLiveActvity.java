/*
 * Screen showing a pull-to-refresh list of new live streams, loaded through LiveListLoader in
 * pages of 100. The first load and each refresh reset to page 0, while load-more derives the next
 * page from the items already held. Results arrive as NewLiveListStatus events on the main thread
 * and are handed to the HotListController adapter together with liveItems. The activity stays
 * registered on the EventBus from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.taglive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLiveActvity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView titleView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private LiveListLoader liveListLoader;

    /**
     * List shared with the adapter. It is created once in ensureAdapter and never replaced.
     */
    private ArrayList<LiveItem> liveItems;
    private final int startPage = 0;
    private final int pageSize = 100;
    /**
     * Page of the most recent request. onTagLiveResult reads it when a result arrives, so it
     * reflects the latest request, not necessarily the one being answered.
     */
    private int currentPage = 0;

    private HotListController liveListAdapter;
    private LoadMoreListener loadMoreListener;

    /**
     * Creates the list and adapter on first use. It runs before every request, so the adapter
     * exists by the time a result for this screen arrives.
     */
    private void ensureAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }

        if (liveListAdapter == null) {
            liveListAdapter = new HotListController(this);
            // Module is fixed at 1 here, whereas TagLiveActvity takes it from the intent.
            liveListAdapter.setModule(1);
            liveListAdapter.setList(liveItems);
            liveListAdapter.setRecyclerView(recyclerView);
            liveListAdapter.setLoadMoreListener(getLoadMoreListener());
            liveListAdapter.initAdapters();
        }
    }

    private void loadNextPage() {
        // The loader is created only by the first request, so a load-more before initData has run
        // is ignored.
        if (liveListLoader == null) {
            return;
        }
        currentPage = LiveListLoader.getPageCount(liveItems, pageSize);
        requestLiveList();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Every request path goes through here, so ensureAdapter always runs before the loader is
     * asked for data.
     */
    private void requestLiveList() {
        ensureAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getApplication());
        }
        liveListLoader.requestNewLive(currentPage, pageSize);
    }

    private void reloadLiveList() {
        // Resets to page 0 before requesting; how page 0 replaces old items is left to loadPage.
        currentPage = startPage;
        requestLiveList();
    }

    @Override
    protected void initContentView(Bundle savededInstanceState) {
        setContentView(R.layout.activity_taglive);
    }

    @Override
    protected void bindListeners(Bundle savededInstanceState) {
        super.bindListeners(savededInstanceState);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadLiveList();
            }
        });
    }

    @Override
    protected void initData(Bundle savededInstanceState) {
        reloadLiveList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                // Tapping the title scrolls back to the top only when there are items to show.
                if (!ListUtil.isEmptyOrNull(liveItems)) {
                    if (recyclerView != null) {
                        recyclerView.stopScroll();
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is in place before anything
        // super.onCreate sets off.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistered on destroy so the bus keeps no reference to a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every NewLiveListStatus posted on the bus, on the main thread. currentPage,
     * pageSize and the 0 argument are passed through to loadPage unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(NewLiveListStatus liveListStatus) {
        liveListAdapter.loadPage(pullLayout, liveItems, currentPage, pageSize, 0, liveListStatus.livelist);
    }

    @Override
    protected void findViews(Bundle savededInstanceState) {
        backButton = (ImageView)findViewById(R.id.iv_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        pullLayout = (PullLayout)findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView)findViewById(R.id.rv_list);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    protected void initViews(Bundle savededInstanceState) {
        super.initViews(savededInstanceState);
        titleView.setText(getResources().getString(R.string.Hot_txt_newtitle));
        pullLayout.setPullableView(recyclerView);
        // Foot pulling is turned off. The adapter's load-more listener also leads to loadNextPage.
        pullLayout.setCanPullFoot(false);
    }
}

/*
 * Screen listing the live streams for one tag passed in the launching intent, loaded through
 * LiveListLoader in pages of 100. parseIntent reads the tag and a module mode; initData closes the
 * screen when no tag arrived and otherwise requests page 0. Load-more recomputes currentPage from
 * the items held and refresh resets it before requesting. Results come back as TagListStatus
 * events on the main thread and go to the HotListController adapter along with the shared
 * liveItems list.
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
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagLiveActvity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView titleView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private LiveListLoader liveListLoader;

    private ArrayList<LiveItem> liveItems;
    private final int startPage = 0;
    private final int pageSize = 100;
    private int currentPage = 0;
    /**
     * Tag whose id every request sends. If it is null the screen finishes before loading anything.
     */
    private TagItem tagItem;
    /**
     * Module handed to the adapter, taken from the intent's "MODE" extra with 1 as the default.
     */
    private int liveMode = 1;
    private HotListController liveListAdapter;
    private LoadMoreListener loadMoreListener;

    /**
     * Builds the list and adapter once, so liveMode is read only at this point and later changes
     * never reach an existing adapter.
     */
    private void ensureAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }

        if (liveListAdapter == null) {
            liveListAdapter = new HotListController(this);
            liveListAdapter.setModule(liveMode);
            liveListAdapter.setList(liveItems);
            liveListAdapter.setRecyclerView(recyclerView);
            liveListAdapter.setLoadMoreListener(getLoadMoreListener());
            liveListAdapter.initAdapters();
        }
    }

    private void loadNextPage() {
        // The loader is created by the first request, so a load-more before that does nothing.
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

    private void requestLiveList() {
        // The adapter is ensured before the request so the result handler finds one.
        ensureAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getApplication());
        }
        // tagItem.id is dereferenced here, which is why initData checks tagItem before the first
        // request.
        liveListLoader.requestAnchorTagList(currentPage, pageSize, tagItem.id);
    }

    private void reloadLiveList() {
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
        // Without a tag there is nothing to request, and requestLiveList would throw on
        // tagItem.id.
        if (tagItem == null) {
            finish();
            return;
        }
        reloadLiveList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                // Tapping the title scrolls back to the top only when items are present.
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
        // Registered before super.onCreate so the subscriber exists before anything super.onCreate
        // sets off.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(TagListStatus liveListStatus) {
        // Handles every TagListStatus posted on the bus, whichever tag it was requested for, using
        // this screen's current page and page size.
        liveListAdapter.loadPage(pullLayout, liveItems, currentPage, pageSize, 0, liveListStatus.livelist);
    }

    @Override
    protected void findViews(Bundle savededInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // The extra is cast straight to TagItem, and a missing extra leaves tagItem null.
        tagItem = (TagItem) intent.getSerializableExtra("TAG");
        liveMode = intent.getIntExtra("MODE", 1);
    }

    @Override
    protected void initViews(Bundle savededInstanceState) {
        super.initViews(savededInstanceState);
        if (tagItem != null) {
            // Without a tag the title keeps whatever the layout provides.
            titleView.setText(tagItem.name);
        }
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
    }
}

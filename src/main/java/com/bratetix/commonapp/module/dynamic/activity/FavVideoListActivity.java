/*
 * Shows the user's favourite videos as a pull-to-refresh list, requested in pages of 100 through
 * DynamicManager.loadFavVideos. Each page comes back as a FavVideoListStatus event on the main
 * thread, and DynamicListController appends it to the shared items list. initData, pull-to-refresh
 * and AddDynamicData all restart from offset 0. Load-more, from either the pull footer or the
 * adapter's footer listener, computes the next offset from the items already held. Like, comment
 * and delete events are applied to the loaded items in place, and tapping the title scrolls back
 * to the first row.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.FavVideoListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavVideoListActivity extends BaseTitleActivity {

    private PullLayout pullLayout;
    private TextView titleView;
    private ImageView backView;

    private MyRecyclerView recyclerView;

    private DynamicListController adapter;
    private ArrayList<DynamicItem> items;
    private String title;

    private LoadMoreListener footListener;
    private final int startIndex = 0;
    /**
     * Used both as the request size and as the divisor given to countPages, so the two always
     * agree.
     */
    private final int pageSize = 100;
    /**
     * Offset of the latest request, also passed to appendPage with its result; 0 marks a fresh
     * load.
     */
    private int offset = 0;

    private DynamicManager dataLoader;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favvideolist);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        titleView.setOnClickListener(this);
        backView.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndLoad();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        resetAndLoad();
    }

    /**
     * Runs on every loadPage but builds the list and controller only once. The controller holds
     * this same items list, so removals made here show after refreshAdapters. loadPage creates
     * dataLoader before calling this, so the controller gets a non-null helper.
     */
    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new DynamicListController(this);
            // Module 8 is also the value MyDynamicActivity uses for its video mode.
            adapter.setModule(8);
            adapter.setDynamicItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getFootListener());
            adapter.setDynamicListHelper(dataLoader);
            adapter.initAdapters();
        }
    }

    /**
     * Does nothing until the first loadPage has created the loader. After that, it derives the
     * next offset from the number of items already loaded instead of keeping a counter.
     */
    private void refreshList() {
        if (dataLoader == null) {
            return;
        }
        offset = DynamicManager.countPages(items, pageSize);
        loadPage();
    }

    /**
     * Creates the footer listener once, so the adapter and any later caller share one instance
     * that routes to refreshList.
     */
    private LoadMoreListener getFootListener() {
        if (footListener == null) {
            footListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    refreshList();
                }
            };
        }
        return footListener;
    }

    /**
     * The loader must exist before initAdapter passes it to the controller, and the controller
     * must exist before a result event can reach onDynamicListResult.
     */
    private void loadPage() {
        if (dataLoader == null) {
            dataLoader = new DynamicManager(this.getApplication());
        }
        initAdapter();
        dataLoader.loadFavVideos(offset, pageSize);
    }

    /**
     * Shared by initData, pull-to-refresh and onAddDynamic, and always starts again from the first
     * page.
     */
    private void resetAndLoad() {
        offset = 0;
        loadPage();
    }

    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(items) && recyclerView != null) {
            // Stopping a running fling first keeps it from carrying the list away again after the
            // jump.
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_title) {
            scrollToTop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriptions are in place before any load
        // that the base setup starts.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        // After this, no more events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        if (!ListUtil.isEmptyOrNull(items)) {
            for (DynamicItem item : items) {
                try {
                    if (item.id.equals(notifyDynamicData.dynamicId)) {
                        int oldLikeNum = Integer.valueOf(item.like_num);
                        int oldCommentNum = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(oldLikeNum + notifyDynamicData.like_num);
                        item.comment_num = String.valueOf(oldCommentNum + notifyDynamicData.comment_num);
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                            item.iszan = notifyDynamicData.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                            item.is_collect = notifyDynamicData.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                            item.is_buy = notifyDynamicData.isbuy;
                        }
                        adapter.refreshAdapters();
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (!ListUtil.isEmptyOrNull(items)) {
            for (DynamicItem item : items) {
                try {
                    if (item.id.equals(deleteDynamicData.id)) {
                        {
                            items.remove(item);
                            adapter.refreshAdapters();
                            pullLayout.setCanPullFoot(false);
                        }
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FavVideoListStatus listStatus) {
        adapter.appendPage(pullLayout, items, offset, pageSize, 0, listStatus.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData addDynamicData) {
        scrollToTop();
        resetAndLoad();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }


    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // The title is applied in setupViews only when it is non-empty; otherwise the layout's
        // text stays.
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // The footer pull starts disabled; the only other place here that touches it is
        // onDeleteDynamic, which also sets it false.
        pullLayout.setCanPullFoot(false);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
    }
}

/*
 * Owns the RecyclerView's adapters and layout managers for the call-record screen and turns each
 * loaded page into what is shown. Callers first set the list, the RecyclerView, the load-more
 * listener and any optional click listener, top view or bitmap. They then call setupAdapters,
 * which builds an empty-state adapter plus list and grid adapters over the same record list.
 * onPageLoaded merges a page into the list, adds or drops the trailing null footer, and lets
 * updateLayoutManager choose the empty, list or grid adapter.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class OtoRecordViewHelper {

    private MyRecyclerView recyclerView;

    private Activity activity;

    private OtoRecordListAdapter listAdapter;
    private OtoRecordGridAdapter gridAdapter;
    private EmptyStateAdapter emptyAdapter;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;

    private View topView;
    /**
     * Passed to the empty-state adapter as its module value; it also selects the staggered grid
     * when it equals 29.
     */
    private int emptyHeight = 70;
    private boolean gridMode = false;
    private int columnCount = 2;

    private final int typeEmpty = 0;
    private final int typeList = 1;
    private final int typeGrid = 2;
    /**
     * Records which adapter is attached. It starts at typeEmpty, so the first non-empty page
     * always attaches the list or grid adapter, and later pages in the same mode do not rebind.
     */
    private int layoutState = typeEmpty;

    private ArrayList<OtoLogListResponse.OtoLogItem> logList;
    private Bitmap backgroundBitmap;
    private ArrayList<EmptyData> emptyDataList;

    public OtoRecordViewHelper(Activity activity1) {
        activity = activity1;
        // Starts with one default EmptyData so the empty adapter has a row before any load; an
        // empty result replaces it with EmptyData(1).
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    // ---- Data Display ----

    private void showList(ArrayList<OtoLogListResponse.OtoLogItem> list1, boolean hasMore) {
        logList = list1;
        // The adapter is chosen before any footer is appended, so the choice depends only on
        // whether real items exist.
        updateLayoutManager();
        if (ListUtil.isEmptyOrNull(logList)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                // The null entry becomes the footer row; when the list adapter binds it, the next
                // page is requested.
                logList.add(null);
            }
            if (gridMode) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                // Re-arms the footer trigger, which has stayed set since the last load-more.
                listAdapter.setLoadMoreTriggered(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    // ---- Refresh & Layout ----

    private void updateLayoutManager() {
        // The empty branch reattaches the empty adapter every time, while the other branches
        // reattach only when the state changes.
        if (ListUtil.isEmptyOrNull(logList)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            layoutState = typeEmpty;
        } else if (gridMode) {
            if (layoutState != typeGrid) {
                if (emptyHeight == 29) {
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                } else {
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                recyclerView.setAdapter(gridAdapter);
            }
            layoutState = typeGrid;
        } else {
            if (layoutState != typeList) {
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            layoutState = typeList;
        }
    }

    public void toggleLayout() {
        gridMode = !gridMode;
        updateLayoutManager();
    }

    // ---- Adapter Setup ----

    public void setupAdapters() {
        // Captures both listeners and logList into the adapters here, so setting them later does
        // not reach the adapters; recyclerView is read later by updateLayoutManager.
        emptyAdapter = new EmptyStateAdapter(activity, emptyDataList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(emptyHeight);
        emptyAdapter.setBackgroundBitmap(backgroundBitmap);

        gridAdapter = new OtoRecordGridAdapter(activity, logList);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);

        listAdapter = new OtoRecordListAdapter(activity, logList);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);

        gridLayoutManager = new GridLayoutManager(activity, columnCount);
        staggeredLayoutManager = new StaggeredGridLayoutManager(columnCount, 1);
        linearLayoutManager = new LinearLayoutManager(activity);

        updateLayoutManager();
    }

    /**
     * Refresh adapters with current data.
     */
    public void refresh() {
        // Any exception from switching adapters or notifying them is caught and dropped.
        try {
            updateLayoutManager();
            if (ListUtil.isEmptyOrNull(logList)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else if (gridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Unified page-load handler: manage list, update adapters, end PullLayout loading.
     */
    public void onPageLoaded(PullLayout pullView,
                             ArrayList<OtoLogListResponse.OtoLogItem> list,
                             int pageNo, int pageSize, int startPage,
                             ArrayList<OtoLogListResponse.OtoLogItem> newData) {
        // The first page replaces everything. Later pages first drop the trailing null footer so
        // the new items follow the last real one, which needs the list to still hold the earlier
        // pages.
        if (pageNo == startPage) {
            list.clear();
        } else {
            int lastPosition = list.size() - 1;
            OtoLogListResponse.OtoLogItem item = list.get(lastPosition);
            if (item == null) {
                list.remove(lastPosition);
            }
        }
        // With pageSize 100: page 0 returns 100 items, and 100 % 100 = 0, so a footer is added
        // (101 entries). Page 1 then returns 40, the footer is removed, and 140 is not a multiple
        // of 100, so no footer follows.
        if (!ListUtil.isEmptyOrNull(newData)) {
            pullView.setCanPullFoot(false);
            list.addAll(newData);
            showList(list, OtoRecordLoader.isPageFull(list, pageSize));
        } else {
            // An empty or failed page leaves the list unchanged and turns on pull-up only when the
            // list size is a multiple of pageSize. For example, if page 1 returns nothing after
            // 100 items, pull-up is turned on so the user can pull to try again.
            pullView.setCanPullFoot(OtoRecordLoader.isPageFull(list, pageSize));
            showList(list, false);
        }
        // Ends the refresh or load-more gesture on every outcome, failures included.
        pullView.finishPull();
    }

    // ---- Setters ----

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        // Forwarded only if setupAdapters has already run; otherwise setupAdapters picks up the
        // stored bitmap.
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener1) {
        this.emptyClickListener = emptyClickListener1;
    }

    public void setLogList(ArrayList<OtoLogListResponse.OtoLogItem> logList1) {
        this.logList = logList1;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener1) {
        this.loadMoreListener = loadMoreListener1;
    }

    public void setRecyclerView(MyRecyclerView recyclerView1) {
        this.recyclerView = recyclerView1;
    }

    public void setTopView(View topView1) {
        this.topView = topView1;
    }
}

/*
 * Switches one RecyclerView among an empty-state adapter, a list adapter and a grid adapter, each
 * with its matching layout manager, and merges loaded pages into a list shared with the caller.
 * Setters are called first and initAdapters afterwards, because initAdapters builds the adapters
 * and managers from the stored list, listener, module, span count and background. onLoadResult
 * replaces or extends the list, then updateData picks the layout through switchLayout and
 * refreshes the active adapter. A null element at the end of the list serves as a load-more footer
 * and is removed before the next page is appended.
 */
package com.bratetix.commonapp.module.clan.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.bratetix.commonapp.clan.ClanApiClient;
import com.bratetix.commonapp.module.clan.list.adapter.ClanGridAdapter;
import com.bratetix.commonapp.module.clan.list.adapter.ClanListAdapter;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class JiaZuListController {


    private MyRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private EmptyStateAdapter emptyAdapter;
    private ClanListAdapter listAdapter;
    private ClanGridAdapter gridAdapter;
    private ArrayList<JiaZuItem> dataList;
    private Bitmap bgBitmap;
    private int module = 35;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View topView;
    private boolean isGridMode = false;
    private int spanCount = 2;

    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;
    /**
     * Lets switchLayout skip re-attaching the list or grid adapter when it is already shown; the
     * empty mode is always re-attached.
     */
    private int currentMode = MODE_EMPTY;

    private Activity activity;

    private ArrayList<EmptyData> emptyData;

    /**
     * emptyData starts with one default EmptyData, so the empty adapter has a row before any
     * result is loaded.
     */
    public JiaZuListController(Activity activity) {
        this.activity = activity;
        this.emptyData = new ArrayList();
        emptyData.add(new EmptyData());
    }

    /**
     * When the list is empty, emptyData is replaced by a single EmptyData(1) row. Otherwise a null
     * footer is appended only when canLoadMore is true, and only the adapter for the current mode
     * is notified.
     */
    private void updateData(ArrayList<JiaZuItem> list, boolean canLoadMore) {
        this.dataList = list;
        switchLayout();
        if (ListUtil.isEmptyOrNull(dataList)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                dataList.add(null);
            }
            if (isGridMode) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks the list first, so an empty list shows the empty-state adapter in linear layout even
     * in grid mode. Module 29 uses the staggered manager for the grid, and any other module uses
     * the regular grid manager.
     */
    private void switchLayout() {
        if (ListUtil.isEmptyOrNull(dataList)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = MODE_EMPTY;
        } else if (isGridMode) {
            if (currentMode != MODE_GRID) {
                gridAdapter.setRecyclerView(recyclerView);
                if (module == 29) {
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                } else {
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                recyclerView.setAdapter(gridAdapter);
            }
            currentMode = MODE_GRID;
        } else {
            if (currentMode != MODE_LIST) {
                listAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentMode = MODE_LIST;
        }
    }

    /**
     * Flipping the flag makes currentMode differ from the wanted mode, so switchLayout attaches
     * the other adapter and manager.
     */
    public void toggleMode() {
        isGridMode = !isGridMode;
        switchLayout();
    }

    /**
     * All managers share spanCount, so setModule must already have run for the span it sets to
     * apply here.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(bgBitmap);
        gridAdapter = new ClanGridAdapter(activity, dataList);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(module);
        listAdapter = new ClanListAdapter(activity, dataList);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(module);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // 1 = vertical orientation
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        linearLayoutManager = new LinearLayoutManager(activity);
        switchLayout();
    }

    /**
     * Same empty-state and notify steps as updateData, but without adding a footer or changing
     * load-more flags; any exception is logged and not passed on.
     */
    public void notifyAdapters() {
        try {
            switchLayout();
            if (ListUtil.isEmptyOrNull(dataList)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (isGridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.e("JiaZuListController", "notifyAdapters failed", e);
        }

    }

    /**
     * mHotList is the list that is changed, pageNum is the page size, and getlist holds the newly
     * fetched items.
     */
    public void onLoadResult(PullLayout pullView, ArrayList<JiaZuItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<JiaZuItem> getlist) {
        if (pageNo == STARTPAGE) { // 刷新数据
            mHotList.clear();
        } else {
            // Only a null last element, the footer from the previous load, is removed, so real
            // items are kept.
            int lastIndex = mHotList.size() - 1;
            JiaZuItem item = mHotList.get(lastIndex);
            if (item == null) { // 最后一个是尾部，要移除
                mHotList.remove(lastIndex);
            }
        }
        // With new items, foot pulling is disabled, and ClanApiClient.isFullPage decides whether
        // updateData adds a null footer. Example: a list of [a, b, null] with a result of [c]
        // becomes [a, b], then [a, b, c], plus a null footer when isFullPage is true.
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            updateData(mHotList, ClanApiClient.isFullPage(mHotList, pageNum));
        } else {
            // With no new items, no footer is added, and isFullPage on the current list decides
            // whether foot pulling is allowed instead.
            pullView.setCanPullFoot(ClanApiClient.isFullPage(mHotList, pageNum));
            updateData(mHotList, false);
        }
        // Runs on both branches, so the pull indicator always stops after a result.
        pullView.finishPull();
    }

    /**
     * Also pushes the bitmap to the empty adapter if initAdapters has already created it;
     * otherwise initAdapters applies it.
     */
    public void setBgBitmap(Bitmap bg) {
        this.bgBitmap = bg;
        if (this.emptyAdapter != null) {
            this.emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setDataList(ArrayList<JiaZuItem> dataList) {
        this.dataList = dataList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Whatever the module value, this switches to grid mode with two columns, so it must run
     * before initAdapters for the span count to reach the adapters and managers.
     */
    public void setModule(int module) {
        this.module = module;
        this.isGridMode = true;
        this.spanCount = 2;
    }

    public void setTopView(View v){
        this.topView = v;
    }
}

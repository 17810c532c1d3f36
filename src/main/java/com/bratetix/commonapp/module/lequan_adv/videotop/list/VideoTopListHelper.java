/*
 * Manages a RecyclerView that shows one of three adapters: an empty-state adapter, a grouped
 * linear list, or a grid with spanCount columns. The caller sets the activity, module, list,
 * recycler view and manager, then calls setupAdapters once. That builds all three adapters over
 * the same data list and layout managers, then installs one of them. mergeAndRefresh, refresh and
 * toggleGridMode each rerun switchAdapter. It chooses from whether the list is empty and from
 * gridMode, using layoutState to avoid reinstalling an adapter that is already attached.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.videotop.VideoTopGroupAdapter;
import com.bratetix.commonapp.videotop.VideoTopListAdapter;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class VideoTopListHelper {
    private Activity activity;
    /**
     * Replaced by setModule before setupAdapters passes it to all three adapters.
     */
    private int module = 33;
    private MyRecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private boolean gridMode;
    /**
     * Used for the grid manager's column count, the grid adapter's size and the full-row span of a
     * null item.
     */
    private int spanCount = 2;

    private EmptyStateAdapter commonAdapter;//数据为空时的展示
    private VideoTopListAdapter gridAdapter;//作品列表（网格）
    private VideoTopGroupAdapter linearAdapter;//列表模式


    /**
     * Always holds exactly one EmptyData, so the empty-state adapter draws a single row.
     */
    private ArrayList<EmptyData> emptyDataList;

    private ArrayList<DynamicItem> dataList;
    private DynamicManager dynamicHelper;

    private Bitmap bgBitmap;

    /**
     * Built lazily and cached by createSpanSizeLookup.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View topView;

    public VideoTopListHelper(Activity activity) {
        this.gridMode = false;
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        // Starts with a default EmptyData so the empty adapter has a row before any result
        // arrives.
        emptyDataList.add(new EmptyData());
    }

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the dataList field at call time, so it follows whichever list
                    // setDataAndRefresh last assigned.
                    if (ListUtil.isEmptyOrNull(dataList)) {
                        return 1;
                    }
                    DynamicItem item = dataList.get(position);
                    // a null placeholder item fills the whole row
                    if (item == null) {
                        // With spanCount 2, a null entry takes both columns while each real item
                        // takes one.
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    private final int TYPE_EMPTY = 0;
    private final int TYPE_DATA = 1;
    private final int TYPE_LOADING = 2;

    private int layoutState = TYPE_EMPTY;

    /**
     * Points dataList at the given list, installs the matching adapter, then notifies it; a true
     * loadMore appends a null entry that the grid spans across a full row.
     */
    private void setDataAndRefresh(ArrayList<DynamicItem> datalist, boolean loadMore) {
        this.dataList = datalist;

        switchAdapter();

        if (ListUtil.isEmptyOrNull(dataList)) {
            // The empty case swaps the single EmptyData for an EmptyData(1) before redrawing.
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            commonAdapter.notifyDataSetChanged();
        } else {

            if (loadMore) {
                dataList.add(null);
            }

            if (gridMode) {
                // Load-more is turned off on the active adapter before it redraws.
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.setLoadMore(false);
                linearAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * For example, with data in linear mode the state is TYPE_DATA; toggling to grid finds a state
     * other than TYPE_LOADING, so it attaches the grid manager and adapter, and a later call in
     * grid mode attaches nothing.
     */
    private void switchAdapter() {
        if (ListUtil.isEmptyOrNull(dataList)) {
            // The empty adapter gets the recycler view and topView as its header and always uses
            // the linear manager.
            commonAdapter.setEmptyView(recyclerView);
            commonAdapter.setHeaderView(topView);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(commonAdapter);
            layoutState = TYPE_EMPTY;
        } else {
            if (gridMode) {
                if (layoutState != TYPE_LOADING) {
                    gridAdapter.setHeadView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }

                // TYPE_LOADING marks that the grid adapter is attached.
                layoutState = TYPE_LOADING;
            } else {
                if (layoutState != TYPE_DATA) {
                    linearAdapter.setHeadView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(linearAdapter);
                }
                layoutState = TYPE_DATA;
            }
        }
    }

    /**
     * Only swaps the adapter and layout manager; it sends no data-change notification.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        switchAdapter();
    }

    /**
     * Values for the listeners, module, bitmap, list and manager are read here, so their setters
     * must be called first; only setBgBitmap also updates an adapter afterwards.
     */
    public void setupAdapters() {
        commonAdapter = new EmptyStateAdapter(activity, emptyDataList);
        commonAdapter.setClickListener(emptyClickListener);
        commonAdapter.setModule(module);
        commonAdapter.setBackgroundBitmap(bgBitmap);

        // The grid and linear adapters both keep the list passed here, which is why callers refill
        // that same instance instead of supplying a new one.
        gridAdapter = new VideoTopListAdapter(activity, dataList);
        gridAdapter.setSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setDynamicListHelper(dynamicHelper);
        gridAdapter.setModule(module);

        linearAdapter = new VideoTopGroupAdapter(activity, dataList);
        linearAdapter.setListLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setDynamicListHelper(dynamicHelper);
        linearAdapter.setModule(module);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup = createSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

        linearLayoutManager = new LinearLayoutManager(activity);


        // With an empty list this first call attaches the empty-state adapter.
        switchAdapter();

    }

    /**
     * Does the same work as setDataAndRefresh without replacing the list, and catches and ignores
     * any exception from switching or notifying.
     */
    public void refresh() {
        try {
            switchAdapter();
            if (ListUtil.isEmptyOrNull(dataList)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                commonAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    linearAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the contents of mHotList with getlist, so 3 fetched items leave exactly 3 items; a
     * null or empty getlist leaves mHotList empty and shows the empty state.
     */
    public void mergeAndRefresh(ArrayList<DynamicItem> mHotList, ArrayList<DynamicItem> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            mHotList.addAll(getlist);
            setDataAndRefresh(mHotList, false);
        } else {
            setDataAndRefresh(mHotList, false);
        }
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicHelper = dynamicListHelper;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Applied at once if the adapters exist; otherwise it is stored for setupAdapters.
        if (commonAdapter != null) {
            commonAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setDataList(ArrayList<DynamicItem> dataList) {
        this.dataList = dataList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setModule(int module) {
        this.module = module;
        // Every module change also resets the layout to linear.
        gridMode = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

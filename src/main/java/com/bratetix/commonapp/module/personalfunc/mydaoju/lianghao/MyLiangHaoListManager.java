/*
 * Chooses which of three adapters the RecyclerView shows: an empty-state adapter when items is
 * null or empty, otherwise a grid or a linear adapter depending on useGrid. The setters store
 * values that setup() copies into the adapters and layout managers, so setRecyclerView, setItems,
 * setDataHelper, setGridModule and both listeners must be set before setup is called. refreshData
 * and refresh re-run the adapter choice and notify whichever adapter is in use. currentState
 * records the attached mode, so a grid or linear adapter is not reattached when the mode has not
 * changed, and a null entry in items marks a full-width row in grid mode.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.adapter.MyLiangHaoAdapter;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.adapter.MyLiangHaoSimpleAdapter;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class MyLiangHaoListManager {

    private final int stateEmpty = 0;
    private final int stateLinear = 1;
    private final int stateGrid = 2;
    /**
     * Starting at stateEmpty makes the first non-empty switch always attach the grid or linear
     * adapter.
     */
    private int currentState = stateEmpty;

    private MyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private EmptyStateAdapter emptyAdapter;
    private MyLiangHaoSimpleAdapter linearAdapter;
    private MyLiangHaoAdapter gridAdapter;

    private BaseActivity activity;
    private MyLiangHaoRequester dataHelper;

    private ArrayList<EmptyData> emptyData;
    private ArrayList<MyLiangHaoItem> items;
    private int moduleId = 12;

    private Bitmap background;
    private boolean useGrid = false;

    private SpanSizeLookup spanSizeLookup;
    private int spanCount = 2;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View topView;

    /**
     * emptyData starts with one default EmptyData, so the empty adapter has a row from the start.
     * updateList and refresh replace it with EmptyData(1) once a load finds nothing.
     */
    public MyLiangHaoListManager(BaseActivity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    /**
     * Built once and cached. A null item spans the whole row and any other item spans one column.
     * With spanCount 3 and items [A, B, null] the spans are 1, 1, 3, and an empty or null items
     * list gives 1.
     */
    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }

                    MyLiangHaoItem item = items.get(position);
                    if (item == null) {
                        return spanCount;
                    }

                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Replaces the items reference, then picks the adapter for it. When more pages can load, a
     * null is appended as a trailing marker row. Load-more is switched off on the active adapter
     * before it is notified.
     */
    private void updateList(ArrayList<MyLiangHaoItem> resultList, boolean canLoadMore) {
        this.items = resultList;
        switchAdapter();
        if (ListUtil.isEmptyOrNull(items)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                resultList.add(null);
            }

            if (useGrid) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.setLoadMore(false);
                linearAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The empty adapter is reattached on every empty call, while the grid and linear adapters are
     * attached only when currentState shows a different mode.
     */
    private void switchAdapter() {
        if (ListUtil.isEmptyOrNull(items)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateEmpty;
        } else {
            if (useGrid) {
                if (currentState != stateGrid) {
                    gridAdapter.setListView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentState = stateGrid;
            } else {
                if (currentState != stateLinear) {
                    linearAdapter.setListView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(linearAdapter);
                }
                currentState = stateLinear;
            }
        }
    }

    /**
     * Flips between grid and linear and reattaches at once; an empty list keeps the empty adapter.
     */
    public void toggleGridMode() {
        useGrid = !useGrid;
        switchAdapter();
    }

    /**
     * Builds both list adapters on the same items reference, builds the grid layout with the span
     * lookup, and attaches the first adapter. emptyClickListener and loadMoreListener are read
     * only here, so setting them later does not reach the adapters.
     */
    public void setup() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleId);
        emptyAdapter.setBackgroundBitmap(background);
        gridAdapter = new MyLiangHaoAdapter(activity, items);
        gridAdapter.setColumnCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModuleId(moduleId);
        gridAdapter.setListHelper(dataHelper);
        linearAdapter = new MyLiangHaoSimpleAdapter(activity, items);
        linearAdapter.setLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setModuleId(moduleId);
        linearAdapter.setListHelper(dataHelper);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);

        switchAdapter();
    }

    /**
     * Makes the same adapter choice and notify as updateList, but keeps items and adds no marker
     * row. Any exception thrown while switching or notifying is caught and dropped.
     */
    public void refresh() {
        try {
            switchAdapter();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (useGrid) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    linearAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies getlist into mHotList and shows it. Footer pulling is disabled whether or not data
     * arrived, and canLoadMore is always false, so no marker row is appended. An empty or null
     * getlist leaves mHotList empty and shows the empty state.
     */
    public void refreshData(PullLayout pullView, ArrayList<MyLiangHaoItem> mHotList, ArrayList<MyLiangHaoItem> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            updateList(mHotList, false);
        } else {
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            updateList(mHotList, false);
        }
        if (pullView != null) {
            pullView.finishRefresh();
        }
    }

    /**
     * Applies the bitmap at once if setup has already run, and stores it for a later setup.
     */
    public void setBackground(Bitmap bgBitmap) {
        background = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }

    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setItems(ArrayList<MyLiangHaoItem> items) {
        this.items = items;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setDataHelper(MyLiangHaoRequester myLiangHaoListHelper) {
        this.dataHelper = myLiangHaoListHelper;
    }

    /**
     * Besides the module id, this always turns on grid mode with three columns. spanCount is read
     * in setup, so call this before it.
     */
    public void setGridModule(int module) {
        this.moduleId = module;
        useGrid = true;
        spanCount = 3;
    }

    public void setTopView(View top) {
        topView = top;
    }
}

/*
 * Drives one RecyclerView that shows a paged item list as an empty-state page, a single-column
 * list or a grid, swapping adapter and layout manager to match. Callers set the view, header,
 * listeners, items and optionally the module before initAdapters, because that method builds all
 * three adapters and both layout managers from those fields. onDataLoaded merges each fetched page
 * into the shared list. showItems then appends a null sentinel when more pages may exist, and
 * refreshLayout picks the adapter. Both item adapters render that trailing null as a loading
 * footer and call the load-more listener when it binds.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.GridLianghaoAdapter;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.ListLianghaoAdapter;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LianghaoListController {

    /**
     * Shared page list; a trailing null marks that another page can be requested.
     */
    private ArrayList<LianghaoItem> items;
    private Bitmap bgBitmap;
    /**
     * Module code passed to every adapter; setModule replaces it and also switches to a
     * three-column grid.
     */
    private int moduleType = 12;
    private View topView;
    /**
     * Backing data for the empty-state adapter; the constructor and showItems each leave exactly
     * one entry in it.
     */
    private ArrayList<EmptyData> emptyList;
    private MyRecyclerView recyclerView;
    private EmptyStateAdapter commonAdapter;
    private ListLianghaoAdapter listAdapter;
    private GridLianghaoAdapter gridAdapter;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private boolean useGrid = false;
    private int spanCount = 2;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private Activity activity;

    /**
     * Tracks which adapter is installed, so refreshLayout re-binds the RecyclerView only when the
     * mode changes.
     */
    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;
    private int currentState = STATE_EMPTY;//默认是空

    public LianghaoListController(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    /**
     * Stores the list and installs the matching adapter. It then either replaces the empty entry
     * with EmptyData(1), or appends the sentinel and clears the active adapter's loading flag.
     */
    private void showItems(ArrayList<LianghaoItem> aitems, boolean canLoadMore) {
        this.items = aitems;

        refreshLayout();

        if (ListUtil.isEmptyOrNull(items)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            commonAdapter.notifyDataSetChanged();
        } else {
            // The null is added after refreshLayout has judged emptiness, so it never counts as
            // content.
            if (canLoadMore) {
                items.add(null);
            }
            if (useGrid) {
                // Resetting the flag lets the next binding of the footer row request another page.
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadingMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses the adapter from list emptiness and useGrid; it dereferences the adapters, so
     * initAdapters must have run. The empty branch re-installs its adapter every time, while the
     * list and grid branches skip the re-attach when already in that state.
     */
    private void refreshLayout() {
        if (ListUtil.isEmptyOrNull(items)) {
            commonAdapter.setEmptyView(recyclerView);
            commonAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(commonAdapter);
            currentState = STATE_EMPTY;
        } else if (useGrid) {
            if (currentState != STATE_GRID) {
                // The RecyclerView itself is handed over as the width reference for the item
                // adapter's full-width footer.
                gridAdapter.setTopView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentState = STATE_GRID;
        } else {
            if (currentState != STATE_LIST) {
                listAdapter.setTopView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentState = STATE_LIST;
        }
    }

    public void toggleGridMode() {
        useGrid = !useGrid;
        refreshLayout();
    }

    /**
     * Reads listeners, bitmap, module, span count and items from fields, so the setters must come
     * first; a later setModule does not rebuild the grid layout manager.
     */
    public void initAdapters() {
        commonAdapter = new EmptyStateAdapter(activity, emptyList);
        commonAdapter.setClickListener(emptyClickListener);
        commonAdapter.setModule(moduleType);
        commonAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new GridLianghaoAdapter(activity, items);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleType);

        listAdapter = new ListLianghaoAdapter(activity, items);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(moduleType);


        // Column count is fixed here: 3 after setModule, otherwise 2.
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);

        refreshLayout();
    }

    /**
     * Example: pageNo 2 with mHotList [a, b, null] and getlist [c] drops the null and appends c,
     * giving [a, b, c]. Then hasFullPage(mHotList, pageNum) decides whether a new sentinel goes on
     * the end. On the start page the list is cleared instead.
     */
    public void onDataLoaded(PullLayout pullView, ArrayList<LianghaoItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<LianghaoItem> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {// 现在除了第一页其它页本地都会加个空对象用于识别loadMore 所以拉取更多的时候要先把最后一项删除了
            // Only a null at the end is removed; a real last item is kept.
            int lastIndex = mHotList.size() - 1;
            LianghaoItem item = mHotList.get(lastIndex);
            if (item == null) {
                mHotList.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            // When rows arrive, pulling at the foot is switched off and further pages come through
            // the adapter footer row.
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);// 先加 再计算是否后面有更多数据
            showItems(mHotList, LiangHaoApi.hasFullPage(mHotList, pageNum));
        } else {
            if (pullView != null) {
                pullView.setCanPullFoot(LiangHaoApi.hasFullPage(mHotList, pageNum));
            }
            showItems(mHotList, false);
        }

        // Ends the pull state in every branch.
        if (pullView != null) {
            pullView.finishPull();
        }
    }

    /**
     * Stored for initAdapters and also pushed into an empty adapter that already exists.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (commonAdapter != null) {
            commonAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Must come before initAdapters, which hands this list to both item adapters.
     */
    public void setItems(ArrayList<LianghaoItem> items) {
        this.items = items;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Besides the module code, this forces grid mode with three columns; call it before
     * initAdapters for the column count to apply.
     */
    public void setModule(int module) {
        this.moduleType = module;
        useGrid = true;
        spanCount = 3;
    }

    /**
     * Only the adapter for the current mode receives the pay types; after toggleGridMode the other
     * adapter keeps its earlier values.
     */
    public void setPayTypes(String ali, String wx) {
        if (useGrid) {
            gridAdapter.setPayTypes(ali, wx);
        } else {
            listAdapter.setPayTypes(ali, wx);
        }
    }

    /**
     * Used only as the empty-state header.
     */
    public void setTopView(View top) {
        this.topView = top;
    }
}

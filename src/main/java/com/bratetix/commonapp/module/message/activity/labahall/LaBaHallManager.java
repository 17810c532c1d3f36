/*
 * Drives one RecyclerView for a hall of LaBaItemData entries, swapping between an empty-state
 * adapter, a list adapter and a grid adapter. The setters store the view, header view, listeners,
 * background and module. init() then builds all three adapters and both layout managers from those
 * values, so the setters must run first; recyclerView in particular is used as soon as init()
 * calls updateLayout. Later data arrives through setItems plus refresh, or through finishLoad,
 * which refills the caller's list and routes it through showItems. A null entry at the end of the
 * items list acts as the load-more footer: the adapters detect it, and the span lookup widens it
 * to a full row.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.adapter.LaBaGridAdapter;
import com.bratetix.commonapp.module.message.activity.labahall.adapter.LaBaListAdapter;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LaBaHallManager {


    private Activity activity;
    private MyRecyclerView recyclerView;
    /**
     * Backing list of the empty-state adapter; it always holds exactly one EmptyData, which is
     * replaced by EmptyData(1) once an empty result has been shown.
     */
    private ArrayList<EmptyData> emptyList;
    private EmptyStateAdapter emptyAdapter;
    private LaBaListAdapter listAdapter;
    private LaBaGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Current data; it may be null before setItems and may end with a null footer entry. The span
     * lookup reads this field directly, so adapter positions are treated as indexes into it.
     */
    private ArrayList<LaBaItemData> items;
    private EmptyClickListener emptyClickListener;
    private Bitmap backgroundBitmap;
    private LoadMoreListener loadMoreListener;

    private View topView;
    /**
     * Read only in init(), where it is passed to each adapter; changing it afterwards does not
     * reach them.
     */
    private int module = 18;
    private boolean isGridMode = false;//是否表格模式
    /**
     * Column count for the grid layout manager and grid adapter, and the span a footer takes in
     * the span lookup.
     */
    private int spanCount = 2;//表格模式的跨度

    private final int TYPE_FOOTER = 0;
    private final int TYPE_LIST = 1;
    private final int TYPE_GRID = 2;

    /**
     * Records which adapter is attached: TYPE_FOOTER for the empty-state adapter, TYPE_LIST or
     * TYPE_GRID. updateLayout compares against it so it does not attach the same list or grid
     * adapter twice.
     */
    private int layoutState = 0;//TYPE_FOOTER默认为空状态

    /**
     * Seeds emptyList with one default EmptyData, so the empty-state adapter created in init() has
     * a row to show.
     */
    public LaBaHallManager(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }


    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Built once and cached. Normal entries take one column and a null footer takes the whole row.
     * With spanCount 2, items [a, b, c, null] put a and b on the first row and c alone on the
     * second, because the footer needs 2 columns but only 1 is left; the footer then spans the
     * third row.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With no data every position counts as one column; this also keeps items.get
                    // from running on a null list.
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    if (items.get(position) == null) {
                        return spanCount;
                    }
                    /**
                     *由于单独处理的是footer,所以此处为else
                     */
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Makes list the current data, attaches the matching adapter and notifies it. An empty or null
     * list switches to the empty-state row. Otherwise hasMore appends the null footer, and
     * loadingMore is reset so that binding that footer can request the next page.
     */
    private void showItems(ArrayList<LaBaItemData> list, boolean hasMore) {
        items = list;
        updateLayout();
        if (ListUtil.isEmptyOrNull(items)) {//本来就空
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                items.add(null);
            }
            if (isGridMode) {
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadingMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses the adapter and layout manager from the data and the mode. The empty branch
     * re-attaches on every call, while the list and grid branches re-attach only when layoutState
     * names another adapter. For example, toggling to grid with data moves layoutState from
     * TYPE_LIST to TYPE_GRID and swaps both, while a later call in grid mode leaves them in place.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(items)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            layoutState = TYPE_FOOTER;
        } else {
            if (isGridMode) {//表格
                if (layoutState != TYPE_GRID) {
                    // The adapters size the footer to this view's width, so passing the
                    // RecyclerView makes the footer as wide as the list itself.
                    gridAdapter.setTopView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                layoutState = TYPE_GRID;
            } else {
                //列表样式
                if (layoutState != TYPE_LIST) {
                    listAdapter.setTopView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                layoutState = TYPE_LIST;
            }
        }
    }

    /**
     * 表格、列表切换
     */
    public void toggleGridMode() {
        // Flip before updateLayout, which reads isGridMode to pick the adapter; with no data the
        // empty-state adapter stays attached in either mode.
        isGridMode = !isGridMode;
        updateLayout();
    }

    /**
     * Must follow setRecyclerView and the other setters: the adapters receive the listener, module
     * and background values here, and the final updateLayout uses recyclerView at once. Both data
     * adapters are handed the items field as it stands at this moment.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(backgroundBitmap);


        gridAdapter = new LaBaGridAdapter(activity, items);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(module);

        listAdapter = new LaBaListAdapter(activity, items);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(module);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    /**
     * Re-applies the layout for the current items and notifies only the attached adapter; an empty
     * result resets the empty-state row instead. Any exception thrown along the way is caught and
     * dropped.
     */
    public void refresh() {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
                return;
            }
            if (isGridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Forwards the bitmap only once init() has created the empty-state adapter; before that it is
     * stored for init() to pass on.
     */
    public void setBackground(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(backgroundBitmap);
        }
    }


    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Only stores the list; call refresh, or init the first time, to display it.
     */
    public void setItems(ArrayList<LaBaItemData> items) {
        this.items = items;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Stores the module for init() to pass on; both branches leave grid mode off, so every module
     * starts in list mode.
     */
    public void setModule(int module) {
        this.module = module;
        if (module == 18) {
            isGridMode = false;
        } else {
            isGridMode = false;
        }
    }


    public void setTopView(View topView) {
        this.topView = topView;
    }


    /**
     * Replaces the contents of mHotList with getlist and shows the result with hasMore false, so
     * neither branch adds a footer; an empty or null getlist leads to the empty-state row. The
     * pull layout's refresh indicator is stopped last.
     */
    public void finishLoad(PullLayout mPullLayout, ArrayList<LaBaItemData> mHotList, ArrayList<LaBaItemData> getlist) {
        mHotList.clear();// 列表清空
        if (!ListUtil.isEmptyOrNull(getlist)) {// 有返回数据
            mHotList.addAll(getlist);
            showItems(mHotList, false);
        } else {// 没有更多数据了
            showItems(mHotList, false);
        }
        mPullLayout.finishRefresh();
    }

}

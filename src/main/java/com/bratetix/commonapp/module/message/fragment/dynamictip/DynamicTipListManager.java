/*
 * Drives one RecyclerView for a notice list, switching between an empty-state adapter, a list
 * adapter and a grid adapter, and merges each loaded page into the notices list its fragment also
 * holds. A trailing null element in that list is the load-more placeholder: updateList adds it
 * when more pages may exist, and onPageLoaded strips it before merging. The setters must run
 * before setupAdapters, which copies module, listeners and the notices reference into the
 * adapters. After that, onPageLoaded is called once per response.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.fragment.dynamictip.adapter.NoticeGridAdapter;
import com.bratetix.commonapp.module.message.fragment.dynamictip.adapter.NoticeListAdapter;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class DynamicTipListManager {
    private LoadMoreListener loadMoreListener;
    private Bitmap background;
    private EmptyClickListener emptyClickListener;
    private Activity activity;
    private ArrayList<EmptyData> emptyItems;
    private EmptyStateAdapter commonAdapter;
    private NoticeListAdapter listAdapter;
    private NoticeGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView recyclerView;
    private View topView;
    private ArrayList<NoticeItem> notices;

    private int module = 41;
    private boolean gridMode = false;
    private int spanCount = 2;

    /**
     * Seeds the empty-state data with one default EmptyData, so the empty adapter has a row before
     * any page arrives.
     */
    public DynamicTipListManager(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    private final int layoutEmpty = 0;
    private final int layoutList = 1;
    private final int layoutGrid = 2;
    /**
     * Records which adapter is attached, so applyLayout swaps adapters only when the target layout
     * changes.
     */
    private int layoutState = layoutEmpty;

    /**
     * The null placeholder is appended after applyLayout. setLoadingMore(false) re-arms the active
     * adapter, so binding that placeholder can request the next page again. An empty list instead
     * replaces the empty-state row with EmptyData(1).
     */
    private void updateList(ArrayList<NoticeItem> list, boolean canLoadMore) {
        notices = list;
        applyLayout();
        if (ListUtil.isEmptyOrNull(notices)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            commonAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                notices.add(null);//加载更多占位
            }
            if (gridMode) {
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadingMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private void applyLayout() {
        // The empty case re-attaches the empty-state adapter on every call. The list and grid
        // cases skip setAdapter when already in that state and rely on notifyDataSetChanged in
        // updateList. The recycler view itself is given to the adapters as header view, and they
        // read its width to size the placeholder row.
        if (ListUtil.isEmptyOrNull(notices)) {
            commonAdapter.setEmptyView(recyclerView);
            commonAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(commonAdapter);
            layoutState = layoutEmpty;
        } else {
            if (gridMode) {
                if (layoutState != layoutGrid) {
                    gridAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                layoutState = layoutGrid;
            } else {
                if (layoutState != layoutList) {
                    listAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                layoutState = layoutList;
            }
        }
    }

    /**
     * Adapters change only when the list has data; with an empty list the empty-state layout
     * stays.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        applyLayout();
    }

    /**
     * With the fresh empty list the fragments pass in, the final applyLayout attaches the
     * empty-state adapter. spanCount 2 sets both the grid columns and the grid adapter's item
     * size.
     */
    public void setupAdapters() {
        commonAdapter = new EmptyStateAdapter(activity, emptyItems);
        commonAdapter.setClickListener(emptyClickListener);
        commonAdapter.setModule(module);
        commonAdapter.setBackgroundBitmap(background);

        gridAdapter = new NoticeGridAdapter(activity, notices);
        gridAdapter.setItemSize(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(module);

        listAdapter = new NoticeListAdapter(activity, notices);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(module);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);

        applyLayout();
    }


    public void onPageLoaded(PullLayout pullLayout, ArrayList<NoticeItem> notices, int pageNo, int pageSize, int startPage, ArrayList<NoticeItem> list) {
        // A first-page response replaces the list. A later page first drops the trailing null
        // placeholder, which expects the list to hold at least one element.
        if (pageNo == startPage) {
            notices.clear();
        } else {
            //去掉末尾的加载更多占位
            int lastIndex = notices.size() - 1;
            NoticeItem last = notices.get(lastIndex);
            if (last == null) {
                notices.remove(lastIndex);
            }
        }
        // With new items, the pull footer is turned off, and further loading is left to the
        // placeholder row when MessageManager reports a full page. Example: page 0 brings 100
        // items with pageSize 100, so the list is cleared, filled to 100, and, if full, ends with
        // a null at index 100. The next page removes that null before appending.
        if (!ListUtil.isEmptyOrNull(list)) {
            pullLayout.setCanPullFoot(false);
            notices.addAll(list);
            updateList(notices, MessageManager.hasFullNoticePage(notices, pageSize));
        } else {
            // No new items: no placeholder is added, and the pull footer is enabled only when the
            // existing list counts as a full page.
            pullLayout.setCanPullFoot(MessageManager.hasFullNoticePage(notices, pageSize));
            updateList(notices, false);
        }
        // Runs on both branches, so the refresh or load-more indicator always stops.
        pullLayout.finishPull();
    }


    /**
     * Works before or after setupAdapters: the bitmap is stored and also pushed to an existing
     * empty-state adapter.
     */
    public void setBackground(Bitmap bgBitmap) {
        this.background = bgBitmap;
        if (commonAdapter != null) {
            commonAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    /**
     * Read only in setupAdapters, so it has to be set before that call.
     */
    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setNotices(ArrayList<NoticeItem> notices) {
        this.notices = notices;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Also resets gridMode to list mode. It reaches the adapters only if called before
     * setupAdapters.
     */
    public void setModule(int module) {
        this.module = module;
        this.gridMode = false;
    }

    /**
     * Read by applyLayout whenever the list is empty, so a change shows at the next empty layout.
     */
    public void setTopView(View topView) {
        this.topView = topView;
    }
}

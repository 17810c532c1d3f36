/*
 * Drives one RecyclerView of anchors, switching between an empty-state adapter, a linear list
 * adapter and a grid adapter, each with its matching layout manager. Callers set the view, list,
 * listeners, module and background, then call init, which builds the adapters and managers and
 * installs one of them through updateLayout. Each page result goes through handleLoadResult, which
 * merges it into the caller's list and refreshes the view. A null item at the end of the list
 * marks the load-more row, and in grid mode the span lookup gives that item a whole row.
 * layoutMode records which adapter is installed, so it is only swapped when the mode changes.
 */
package com.bratetix.commonapp.module.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.user.adapter.AnchorGridAdapter;
import com.bratetix.commonapp.user.adapter.UserListAdapter;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class AnchorListController {
    private ArrayList<AnchorResponse> anchors;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private AnchorGridAdapter gridAdapter;
    private UserListAdapter listAdapter;
    private EmptyStateAdapter emptyAdapter;
    private Activity activity;
    private MyRecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    /**
     * Which adapter is installed: typeEmpty, typeList or typeGrid. updateLayout compares against
     * it before reinstalling anything.
     */
    private int layoutMode = 0;//当前布局管理器 0 为空数据管理器

    private final int typeEmpty = 0;
    private final int typeList = 1;
    private final int typeGrid = 2;


    private int module = 5;//默认5

    private ArrayList<EmptyData> emptyData;

    private View topView;
    private boolean grid = false;
    /**
     * Grid columns; a null placeholder item spans all 3.
     */
    private int spanCount = 3;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private AudioRoomListener userClickListener;
    private Bitmap background;
    private EmptyClickListener emptyClickListener;
    /**
     * The list last filled by handleLoadResult through refreshCachedAnchors.
     */
    private ArrayList<AnchorResponse> cachedAnchors;

    /**
     * Seeds emptyData with one default EmptyData so the empty adapter has an item to show before
     * any result arrives.
     */
    public AnchorListController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        EmptyData emptyData1 = new EmptyData();
        emptyData.add(emptyData1);
    }

    /**
     * Built once and reused. A null entry takes the full row of spanCount cells. Every other item
     * takes one cell, and so does any position while the list is empty.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(anchors)) {
                        return 1;
                    }
                    AnchorResponse user = anchors.get(position);
                    if (user == null) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * 刷新数据
     */
    private void refreshAnchors(ArrayList<AnchorResponse> list, boolean loadMore) {
        // Stores the list, applies the layout, then notifies the active adapter. An empty or null
        // list replaces emptyData with a single EmptyData(1). Otherwise, when loadMore is true, a
        // null is appended to the list itself as the placeholder row.
        this.anchors = list;
        updateLayout();
        if (ListUtil.isEmptyOrNull(anchors)) {//第一页没有数据
            emptyData.clear();
            EmptyData data1 = new EmptyData(1);
            emptyData.add(data1);
            emptyAdapter.notifyDataSetChanged();
        } else {

            if (loadMore) {
                anchors.add(null);
            }
            if (grid) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 缓存数据
     */
    private void refreshCachedAnchors(ArrayList<AnchorResponse> list, boolean loadMore) {
        // Same steps as refreshAnchors, applied to cachedAnchors: the empty check and the appended
        // null use that list, while updateLayout picks the layout from anchors.
        this.cachedAnchors = list;
        updateLayout();
        if (ListUtil.isEmptyOrNull(cachedAnchors)) {//第一页没有数据
            emptyData.clear();
            EmptyData data1 = new EmptyData(1);
            emptyData.add(data1);
            emptyAdapter.notifyDataSetChanged();
        } else {

            if (loadMore) {
                cachedAnchors.add(null);
            }
            if (grid) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The empty state is reinstalled on every call, with topView as its header and the linear
     * manager. The grid and list adapters are installed only when layoutMode differs, so a
     * repeated call in the same mode leaves the current adapter in place.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(anchors)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            layoutMode = typeEmpty;
        } else if (grid) {
            if (layoutMode != typeGrid) {
                gridAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            layoutMode = typeGrid;
        } else {
            if (layoutMode != typeList) {
                listAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            layoutMode = typeList;
        }
    }

    /**
     * Flips the mode and applies it at once, whereas setGrid only stores the flag.
     */
    public void toggleGrid() {
        grid = !grid;
        updateLayout();
    }

    /**
     * Must run after the setters. The anchors list, load-more listener, empty-click listener,
     * module and background reach the adapters only here; only setUserClickListener and
     * setBackground also update adapters that already exist.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(background);
        gridAdapter = new AnchorGridAdapter(activity, anchors);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(module);
        listAdapter = new UserListAdapter(activity, anchors);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setUserClickListener(userClickListener);
        listAdapter.setModule(module);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        // Module 66 gets a horizontal linear manager; every other module gets a vertical one.
        if (module == 66) {
            linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        } else {
            linearLayoutManager = new LinearLayoutManager(activity);
        }
        updateLayout();
    }

    public boolean isGrid() {
        return grid;
    }

    public void refreshAdapters() {
        // Reapplies the layout and notifies the active adapter; any exception raised along the way
        // is caught and ignored.
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(anchors)) {
                emptyData.clear();
                EmptyData emptyData1 = new EmptyData(1);
                emptyData.add(emptyData1);
                emptyAdapter.notifyDataSetChanged();
            } else if (grid) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Merges one loaded page into mHotList, which then becomes the shown list. Example with a
     * later page: [a, b, c, null] loses its trailing null and becomes [a, b, c], the page [d, e]
     * is appended, and if isAnchorPageFull returns true a null is added again, giving [a, b, c, d,
     * e, null].
     */
    public void handleLoadResult(PullLayout pullView, ArrayList<AnchorResponse> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<AnchorResponse> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            // For any page other than STARTPAGE, mHotList must be non-empty, because its last
            // element is read without a size check.
            int lastIndex = mHotList.size() - 1;
            AnchorResponse last = mHotList.get(lastIndex);
            if (last == null) {
                mHotList.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            refreshCachedAnchors(mHotList, UserListLoader.isAnchorPageFull(mHotList, pageNum));
        } else {
            // With an empty page nothing is appended and no placeholder is added; isAnchorPageFull
            // alone decides whether footer pulling is allowed.
            pullView.setCanPullFoot(UserListLoader.isAnchorPageFull(mHotList, pageNum));
            refreshCachedAnchors(mHotList, false);
        }
        // Reached on both branches, so the pull that triggered this load always ends.
        pullView.finishPull();
    }

    public void setBackground(Bitmap bgBitmap) {
        background = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Takes effect only at the next updateLayout, which toggleGrid, refreshAdapters, init or a
     * load result will run.
     */
    public void setGrid(boolean grid) {
        this.grid = grid;
    }

    /**
     * Only stores the reference; the adapters receive the list only in init.
     */
    public void setAnchors(ArrayList<AnchorResponse> anchors) {
        this.anchors = anchors;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Both branches set grid to false, so any module starts in list mode until setGrid or
     * toggleGrid changes it.
     */
    public void setModule(int module) {
        this.module = module;
        if (module == 5) {
            grid = false;
        } else {
            grid = false;//默认单列
        }
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * Also forwarded to the list adapter if init has already created it.
     */
    public void setUserClickListener(AudioRoomListener userClickListener) {
        this.userClickListener = userClickListener;
        if (listAdapter != null) {
            listAdapter.setUserClickListener(userClickListener);
        }
    }
}

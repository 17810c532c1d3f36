/*
 * Shows FanFavItem rows in a RecyclerView in one of three states: an empty-state adapter, a
 * vertical list, or a two-column grid whose footer spans the full width. The setters store the
 * listeners, items, module, background and RecyclerView. init must come after them, because it
 * builds every adapter and layout manager from those values and then attaches one. onPageLoaded
 * merges each fetched page into the caller's list and marks a further page with a trailing null
 * item. applyItems or refresh then picks the state and notifies the attached adapter.
 */
package com.bratetix.commonapp.module.user.friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.adapter.FriendSectionAdapter;
import com.bratetix.commonapp.module.user.friend.adapter.LoadMoreFooterAdapter;
import com.bratetix.commonapp.module.user.friend.adapter.FriendListAdapter;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class FanFavListView {
    private ArrayList<EmptyData> emptyData;
    private Activity activity;
    /**
     * Selects the adapter and layout: 19, 21 and 102 use the section adapter in list mode, 93
     * makes the linear layout horizontal, and others use the plain list adapter; 14 is the
     * default.
     */
    private int moduleId = 14;
    private LoadMoreFooterAdapter gridAdapter;
    private FriendListAdapter listAdapter;
    private FriendSectionAdapter fanAdapter;
    private EmptyStateAdapter emptyAdapter;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private ArrayList<FanFavItem> items;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private Bitmap background;
    private View topView;
    private boolean gridMode = false;
    private int spanCount = 2;
    private final int viewTypeEmpty = 0;
    private final int viewTypeList = 1;
    private final int viewTypeGrid = 2;
    private MyRecyclerView recyclerView;
    /**
     * Last attached state. List and grid are re-attached only when this differs, but the empty
     * state is re-attached every time.
     */
    private int layoutState = viewTypeEmpty;

    public FanFavListView(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new com.bratetix.commonapp.module.common.adapter.EmptyData());
    }

    /**
     * Built once and reused. A null item is the load-more marker and takes all spanCount columns
     * (2 by default); real items take one. An empty or null list answers 1 for every position.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    FanFavItem fanFavItem = items.get(position);
                    return fanFavItem == null ? spanCount : 1;//为null是加载更多
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * The load-more null is appended only to a non-empty list and only after refreshLayout, so the
     * layout state depends on real items alone.
     */
    private void applyItems(ArrayList<FanFavItem> list, boolean canLoadMore) {
        items = list;
        refreshLayout();
        if (ListUtil.isEmptyOrNull(items)) {
            // Empty data is replaced each time by a single EmptyData(1) entry, instead of the
            // default entry built in the constructor.
            emptyData.clear();
            emptyData.add(new com.bratetix.commonapp.module.common.adapter.EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                items.add(null);
            }
            if (gridMode) {
                // Grid and plain list adapters get setLoadMore(false) before being notified; the
                // section adapter gets no such call.
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                if (moduleId == 21 || moduleId == 19) {
                    fanAdapter.notifyDataSetChanged();
                } else if (moduleId == 102) {
                    fanAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.setLoadMore(false);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Needs recyclerView and the adapters from init. Changing moduleId while a list adapter is
     * attached does not swap adapters, because the rebind is skipped while layoutState is already
     * list.
     */
    private void refreshLayout() {
        if (ListUtil.isEmptyOrNull(items)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            // The empty state always uses the linear manager, which is horizontal for module 93.
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            layoutState = viewTypeEmpty;
        } else if (gridMode) {
            if (layoutState != viewTypeGrid) {
                gridAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            layoutState = viewTypeGrid;
        } else {
            if (layoutState != viewTypeList) {
                if (moduleId == 21 || moduleId == 19) {
                    fanAdapter.setHeaderView(recyclerView);
                } else if (moduleId == 102) {
                    fanAdapter.setHeaderView(recyclerView);
                } else {
                    listAdapter.setHeaderView(recyclerView);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                if (moduleId == 21 || moduleId == 19) {
                    recyclerView.setAdapter(fanAdapter);
                } else if (moduleId == 102) {
                    recyclerView.setAdapter(fanAdapter);
                } else {
                    recyclerView.setAdapter(listAdapter);
                }
            }
            layoutState = viewTypeList;
        }
    }

    /**
     * Only re-lays out; the data is not re-notified here.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshLayout();
    }

    /**
     * Listeners, items, module, background and spanCount are read now. Setters called afterwards
     * reach the adapters only where the setter forwards the value, as setBackground does.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleId);
        emptyAdapter.setBackgroundBitmap(background);

        gridAdapter = new LoadMoreFooterAdapter(activity, items);
        gridAdapter.setSize(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleId);

        listAdapter = new FriendListAdapter(activity, items);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(moduleId);

        fanAdapter = new FriendSectionAdapter(activity, items);
        fanAdapter.setActivity(activity);
        fanAdapter.setModule(moduleId);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup());

        // Module 93 lays out horizontally for both the list and empty states.
        if (moduleId == 93) {
            linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        } else {
            linearLayoutManager = new LinearLayoutManager(activity);
        }

        refreshLayout();

    }

    /**
     * Works like applyItems without adding a load-more marker or calling setLoadMore. Any
     * exception, such as one from calling this before init, is swallowed.
     */
    public void refresh() {
        try {
            refreshLayout();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyData.clear();
                emptyData.add(new com.bratetix.commonapp.module.common.adapter.EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    if (moduleId == 21 || moduleId == 19) {
                        fanAdapter.notifyDataSetChanged();
                    } else if (moduleId == 102) {
                        fanAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }catch (Exception e){}

    }

    /**
     * mHotList is the caller's accumulated list and START_PAGE is the first page number. For a
     * later page mHotList must not be empty, because its last element is read before the trailing
     * marker is removed.
     */
    public void onPageLoaded(PullLayout pullView, ArrayList<FanFavItem> mHotList, int page, int num, int START_PAGE, ArrayList<FanFavItem> getlist) {
        if (page == START_PAGE) {
            mHotList.clear();
        } else {
            int index = mHotList.size() - 1;
            FanFavItem last = mHotList.get(index);
            if (last == null) {
                mHotList.remove(index);
            }
        }
        // An empty page adds nothing, and the foot pull is enabled only if the list holds a whole
        // number of pages: 40 items with num 20 enables it, 37 does not.
        if (ListUtil.isEmptyOrNull(getlist)) {
            if (pullView != null) {
                pullView.setCanPullFoot(FanFavListLoader.isFullPage(mHotList, num));
            }
            applyItems(mHotList, false);
        } else {
            // With new items the foot pull is turned off and the null marker is used instead. For
            // example, 20 kept plus 20 fetched gives 40, a multiple of 20, so a marker is added;
            // 20 plus 7 gives 27, so none is.
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            applyItems(mHotList, FanFavListLoader.isFullPage(mHotList, num));
        }
        if (pullView != null) {
            pullView.finishPull();//加载完毕
        }
    }

    /**
     * Applied at once if init already built the empty adapter; otherwise it is kept for init.
     */
    public void setBackground(Bitmap background) {
        this.background = background;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(background);
        }
    }

    /**
     * Stored only; init passes it to the empty adapter.
     */
    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Stores the reference only; init hands it to each adapter, and nothing is notified here.
     */
    public void setItemList(ArrayList<FanFavItem> items) {
        this.items = items;
    }

    /**
     * Stored only; init passes it to the grid and list adapters.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Call before init, because the adapters and the horizontal layout choice read moduleId there;
     * grid mode is turned off.
     */
    public void setModule(int module) {
        this.moduleId = module;
        if (module == 14) {
            this.gridMode = false;
        } else {
            this.gridMode = false;
        }
    }


    public void setTopView(View topView) {
        this.topView = topView;
    }


}

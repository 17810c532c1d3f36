/*
 * Drives one RecyclerView of users, switching between an empty-state adapter, a linear list
 * adapter and a four-column grid adapter, each with its matching layout manager. Callers set the
 * view, list, listeners, module, mode and background, then call init, which builds everything and
 * installs one adapter through updateLayout. Page results go through handleLoadResult, which
 * merges them into the caller's list, stores it as users and refreshes. A trailing null item marks
 * the load-more row and spans a full grid row. layoutMode records the installed adapter, so it is
 * only swapped when the mode changes.
 */
package com.bratetix.commonapp.module.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.user.adapter.UserGridAdapter;
import com.bratetix.commonapp.user.adapter.UserListAdapter2;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class UserListController {
    private ArrayList<User> users;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private UserGridAdapter gridAdapter;
    private UserListAdapter2 listAdapter;
    private EmptyStateAdapter emptyAdapter;
    private Activity activity;
    private MyRecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private int layoutMode = 0;//当前布局管理器 0 为空数据管理器

    private final int typeEmpty = 0;
    private final int typeList = 1;
    private final int typeGrid = 2;


    private int module = 5;//默认5
    /**
     * Passed to the list adapter's setXuanJueMode only in init, so setMode must be called first.
     */
    private int mode;

    private ArrayList<EmptyData> emptyData;

    private View topView;
    private boolean grid = false;
    /**
     * Grid columns; a null placeholder item spans all 4.
     */
    private int spanCount = 4;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private AudioRoomListener userClickListener;
    private Bitmap background;
    private EmptyClickListener emptyClickListener;

    /**
     * Seeds emptyData with one default EmptyData so the empty adapter has an item before any
     * result.
     */
    public UserListController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        EmptyData emptyData1 = new EmptyData();
        emptyData.add(emptyData1);
    }

    /**
     * Built once and reused. A null entry takes the full row of 4 cells; any other item, or any
     * position while the list is empty, takes one cell.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(users)) {
                        return 1;
                    }
                    User user = users.get(position);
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
    private void refreshUsers(ArrayList<User> list, boolean loadMore) {
        // Stores the list, applies the layout, then notifies the active adapter. An empty or null
        // list replaces emptyData with a single EmptyData(1); otherwise, when loadMore is true, a
        // null is appended as the placeholder row.
        this.users = list;
        updateLayout();
        if (ListUtil.isEmptyOrNull(users)) {//第一页没有数据
            emptyData.clear();
            EmptyData data1 = new EmptyData(1);
            emptyData.add(data1);
            emptyAdapter.notifyDataSetChanged();
        } else {

            if (loadMore) {
                users.add(null);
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
     * The empty state is reinstalled on every call, with topView as its header. The list branch
     * hands the view to the adapter through setReferenceView. Grid and list are installed only
     * when layoutMode differs.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(users)) {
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
                listAdapter.setReferenceView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            layoutMode = typeList;
        }
    }

    /**
     * Flips the mode and applies it at once; setGrid only stores the flag.
     */
    public void toggleGrid() {
        grid = !grid;
        updateLayout();
    }

    /**
     * Must run after the setters, because the users list, load-more listener, empty-click
     * listener, module, mode and background reach the adapters only here. The module also becomes
     * the list adapter's list mode.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(background);
        gridAdapter = new UserGridAdapter(activity, users);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(module);
        listAdapter = new UserListAdapter2(activity, users);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setXuanJueMode(mode);
        listAdapter.setUserListener(userClickListener);
        listAdapter.setListMode(module);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        // Always a vertical linear manager here, whatever the module.
        linearLayoutManager = new LinearLayoutManager(activity);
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
            if (ListUtil.isEmptyOrNull(users)) {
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
     * Merges one loaded page into mHotList and shows it. Example with a later page: [a, b, null]
     * becomes [a, b], the page [c, d, e] is appended, and if isUserPageFull returns true a null is
     * added again, giving [a, b, c, d, e, null], whose null fills a whole grid row.
     */
    public void handleLoadResult(PullLayout pullView, ArrayList<User> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<User> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            // For any page other than STARTPAGE, mHotList must be non-empty, since its last
            // element is read without a size check.
            int lastIndex = mHotList.size() - 1;
            User last = mHotList.get(lastIndex);
            if (last == null) {
                mHotList.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            refreshUsers(mHotList, UserListLoader.isUserPageFull(mHotList, pageNum));
        } else {
            // An empty page appends nothing and adds no placeholder; isUserPageFull alone decides
            // whether footer pulling is allowed.
            pullView.setCanPullFoot(UserListLoader.isUserPageFull(mHotList, pageNum));
            refreshUsers(mHotList, false);
        }
        // Reached on both branches, so the triggering pull always ends.
        pullView.finishPull();
    }

    /**
     * Only adapters built by a later init receive the new activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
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
     * Takes effect only at the next updateLayout, run by toggleGrid, refreshAdapters, init or a
     * load result.
     */
    public void setGrid(boolean grid) {
        this.grid = grid;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Both branches set grid to false, so any module starts in list mode.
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
            listAdapter.setUserListener(userClickListener);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

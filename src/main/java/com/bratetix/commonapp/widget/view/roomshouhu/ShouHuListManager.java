/*
 * Drives one MyRecyclerView between three displays: an EmptyStateAdapter when the user list is
 * null or empty, and otherwise a ShouHuGridAdapter or ShouHuListAdapter chosen by the grid flag.
 * Callers configure it through the setters, then call initAdapters, which builds the adapters and
 * layout managers; every later update goes through applyLayout, so initAdapters must come first.
 * Pages enter through onPageLoaded or replaceUsers, which fill the caller's list and pass it to
 * showUsers; a trailing null element is the loading footer and is stripped before the next page is
 * appended.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonapp.widget.view.roomshouhu.adapter.ShouHuGridAdapter;
import com.bratetix.commonapp.widget.view.roomshouhu.adapter.ShouHuListAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class ShouHuListManager {
    private EmptyStateAdapter adapter;
    private ShouHuListAdapter listAdapter;
    private ShouHuGridAdapter gridAdapter;
    private ArrayList<EmptyData> emptyItems;
    private ArrayList<RoomUser> users;

    private MyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private View topView;
    private Bitmap bgBitmap;
    private AudioRoomListener guiZuListener;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private Activity activity;

    private int pageSize = 25;
    private boolean grid = false;
    private int spanCount = 4;

    /**
     * Records which adapter is attached so applyLayout can skip re-attaching when the mode is
     * unchanged; starting at the empty state makes the first non-empty layout always attach.
     */
    private final int viewTypeEmpty = 0;
    private final int viewTypeGrid = 2;
    private final int viewTypeList = 1;
    private int layoutState = viewTypeEmpty;

    /**
     * The empty-state adapter renders from emptyItems, so the list holds one default entry from
     * the start; showUsers and refresh swap it for EmptyData(1) when there are no users.
     */
    public ShouHuListManager(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    /**
     * Precondition: initAdapters has run. Resetting the active adapter's loading flag lets its
     * footer request the next page again once it is bound.
     */
    private void showUsers(ArrayList<RoomUser> userList, boolean more) {
        users = userList;
        applyLayout();
        if (ListUtil.isEmptyOrNull(users)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            adapter.notifyDataSetChanged();
        } else {
            // more is true only when onPageLoaded saw a full page; replaceUsers always passes
            // false, so a replaced list never gets a footer.
            if (more) {
                // a null entry is shown as the loading footer
                users.add(null);
            }
            if (grid) {
                gridAdapter.setLoading(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoading(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The empty branch re-attaches on every call, while the grid and list branches attach only on
     * a mode change; recyclerView doubles as the header view the adapters take their width from.
     */
    private void applyLayout() {
        if (ListUtil.isEmptyOrNull(users)) {
            adapter.setEmptyView(recyclerView);
            adapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            layoutState = viewTypeEmpty;
        } else {
            if (grid) {
                if (layoutState != viewTypeGrid) {
                    gridAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                layoutState = viewTypeGrid;
            } else {
                if (layoutState != viewTypeList) {
                    listAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                layoutState = viewTypeList;
            }
        }
    }

    /**
     * Example: in list mode with users shown, layoutState is viewTypeList, so the first toggle
     * takes the grid branch and attaches the grid adapter with its layout manager.
     */
    public void toggleGridMode() {
        grid = !grid;
        applyLayout();
    }

    /**
     * Reads every value set so far (listeners, bitmap, users, recyclerView, page size), so the
     * setters must run before it; the grid layout manager and grid adapter share spanCount.
     */
    public void initAdapters() {
        adapter = new EmptyStateAdapter(activity, emptyItems);
        adapter.setClickListener(emptyClickListener);
        adapter.setModule(pageSize);
        adapter.setBackgroundBitmap(bgBitmap);
        gridAdapter = new ShouHuGridAdapter(activity, users);
        gridAdapter.setColumns(spanCount);
        gridAdapter.setClickListener(guiZuListener);
        gridAdapter.setHeaderView(recyclerView);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setPageSize(pageSize);
        listAdapter = new ShouHuListAdapter(activity, users);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setClickListener(guiZuListener);
        listAdapter.setPageSize(pageSize);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);
        applyLayout();
    }

    /**
     * Re-applies the layout and notifies without adding or removing the footer or touching the
     * loading flags; any exception is swallowed.
     */
    public void refresh() {
        try {
            applyLayout();
            if (ListUtil.isEmptyOrNull(users)) {
                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                adapter.notifyDataSetChanged();
            } else {
                if (grid) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears mHotList in place and copies getlist into it; an empty or null getlist leaves it
     * empty and leads to the empty state.
     */
    public void replaceUsers(ArrayList<RoomUser> mHotList, ArrayList<RoomUser> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            mHotList.addAll(getlist);
            showUsers(mHotList, false);
        } else {
            showUsers(mHotList, false);
        }
    }

    /**
     * For pages after STARTPAGE, mHotList must be non-empty, because its last element is read to
     * drop the old footer. A non-empty page turns off pulling at the foot and adds a footer when
     * isFullPage says so; an empty page leaves further loading to the pull layout. finishPull runs
     * in every case when pullView is given.
     */
    public void onPageLoaded(PullLayout pullView, ArrayList<RoomUser> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<RoomUser> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            int lastIndex = mHotList.size() - 1;
            if (mHotList.get(lastIndex) == null) {
                mHotList.remove(lastIndex);
            }
        }

        if (!ListUtil.isEmptyOrNull(getlist)) {
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            showUsers(mHotList, RoomUserListLoader.isFullPage(mHotList, pageNum));
        } else {
            if (pullView != null) {
                pullView.setCanPullFoot(RoomUserListLoader.isFullPage(mHotList, pageNum));
            }
            showUsers(mHotList, false);
        }
        if (pullView != null) {
            pullView.finishPull();
        }
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        if (adapter != null) {
            adapter.setBackgroundBitmap(bitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setGrid(boolean mBigArea) {
        grid = mBigArea;
    }

    public void setUsers(ArrayList<RoomUser> datas) {
        this.users = datas;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Both branches switch grid mode on, so any page size leads to grid display; the size reaches
     * the adapters only through initAdapters.
     */
    public void setPageSize(int module) {
        pageSize = module;
        if (module == 25) {
            grid = true;
        } else {
            grid = true;
        }
    }

    /**
     * Forwarded to adapters that already exist, so a listener set after initAdapters still
     * receives clicks.
     */
    public void setGuiZuListener(AudioRoomListener mGuiZuListener) {
        this.guiZuListener = mGuiZuListener;
        if (listAdapter != null) {
            listAdapter.setClickListener(mGuiZuListener);
        }
        if (gridAdapter != null) {
            gridAdapter.setClickListener(mGuiZuListener);
        }
    }

    /**
     * Becomes the empty adapter's header on the next applyLayout that finds no users.
     */
    public void setTopView(View top) {
        topView = top;
    }
}

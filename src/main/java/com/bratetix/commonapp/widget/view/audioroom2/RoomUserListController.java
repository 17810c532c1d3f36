/*
 * Drives one MyRecyclerView that shows a room's users in one of three states: an empty placeholder
 * through EmptyStateAdapter, a linear list through RoomUserAdapter, or a grid through
 * GridRoomUserAdapter. The setters collect the recycler view, listeners, bitmap and module type,
 * and then initAdapters builds all three adapters and both layout managers. loadData merges each
 * fetched page into the caller's list and passes it to showData, which picks the state through
 * updateLayout and notifies the active adapter. A trailing null in the list means another page
 * exists; the adapters draw it as a loading footer and request that page when the footer is bound.
 */
package com.bratetix.commonapp.widget.view.audioroom2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomuser.adapter.GridRoomUserAdapter;
import com.bratetix.commonapp.widget.view.roomuser.adapter.RoomUserAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class RoomUserListController {
    private final int stateEmpty = 0;//数据为空 显示空布局
    private final int stateLinear = 1;// 列表模式
    private final int stateGrid = 2;//格子模式
    private int moduleType = 20;// 模块
    /**
     * Starts as stateEmpty, so the first updateLayout call with data always attaches a data
     * adapter; it tracks which adapter is on the recycler view.
     */
    private int state = stateEmpty;// 当前状态
    private boolean useGrid = false;// 是否使用格子布局
    private Activity activity;
    private MyRecyclerView recyclerView;
    private int gridSpan = 2;//显示几列
    private EmptyStateAdapter mainAdapter;//数据为空时使用的adapter
    private RoomUserAdapter roomUserAdapter;
    private GridRoomUserAdapter gridAdapter;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Backing list of the empty-state adapter, always holding exactly one entry: a default
     * EmptyData at first, then EmptyData(1) once a load comes back empty.
     */
    private ArrayList<EmptyData> emptyList;
    private ArrayList<RoomUser> roomUsers;

    private Bitmap bgBitmap;
    private AudioRoomListener itemClickListener;
    private String roomUserId;
    private LoadMoreListener loadMoreListener; // 加载更多回调
    private EmptyClickListener emptyClickListener;// 空点击回调

    private View topView;// 列表最上面的View显示

    public RoomUserListController(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    /**
     * 显示数据
     * 格子或者列表
     */
    private void showData(ArrayList<RoomUser> rooms, boolean hasMore) {
        // Keeps the caller's list itself, so the null appended below also lands in that list.
        roomUsers = rooms;
        updateLayout();
        if (ListUtil.isEmptyOrNull(roomUsers)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            mainAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                // This null at the end becomes the footer row. Binding it fires onLoadMore, and
                // loadData strips it before the next page is appended.
                roomUsers.add(null);
            }
            if (useGrid) {
                // Clears the adapter's guard so that the footer can request the following page
                // when it is bound again.
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                roomUserAdapter.setLoadingMore(false);
                roomUserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置需要使用的布局，并添加到recycler，
     * 状态的改变有空、格子、列表
     */
    private void updateLayout() {
        // Needs initAdapters and setRecyclerView to have run first, because every branch uses the
        // adapters and the recycler view.
        if (ListUtil.isEmptyOrNull(roomUsers)) {
            mainAdapter.setEmptyView(recyclerView);
            mainAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mainAdapter);
            state = stateEmpty;
        } else {
            if (useGrid) {
                // A data adapter is reattached only when the state changes, unlike the empty
                // branch above, which reattaches on every call.
                if (state != stateGrid) {
                    gridAdapter.setEmptyView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                state = stateGrid;
            } else {
                if (state != stateLinear) {
                    roomUserAdapter.setEmptyView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(roomUserAdapter);
                }
                state = stateLinear;
            }

        }
    }

    public void toggleGrid() {
        // With an empty list the flip is only stored; the view stays in the empty state until data
        // arrives.
        useGrid=!useGrid;
        updateLayout();
    }

    /**
     * 初始化相关的adapter
     */
    public void initAdapters() {
        // Setter values are copied into the adapters here, so setEmptyClickListener,
        // setLoadMoreListener, setModule and setRoomUserId must come before this call. Only
        // setBgBitmap and setItemClickListener also reach adapters that already exist.
        mainAdapter = new EmptyStateAdapter(activity, emptyList);
        mainAdapter.setClickListener(emptyClickListener);
        mainAdapter.setModule(moduleType);
        mainAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new GridRoomUserAdapter(activity, roomUsers);
        gridAdapter.setSpanCount(gridSpan);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setGridSize(moduleType);

        roomUserAdapter = new RoomUserAdapter(activity, roomUsers);
        roomUserAdapter.setLoadMoreListener(loadMoreListener);
        roomUserAdapter.setActivity(activity);
        roomUserAdapter.setModuleType(moduleType);
        roomUserAdapter.setItemClickListener(itemClickListener);
        roomUserAdapter.setRoomUserId(roomUserId);

        gridLayoutManager = new GridLayoutManager(activity, gridSpan);
        linearLayoutManager = new LinearLayoutManager(activity);

        updateLayout();

    }

    public void refresh() {
        try {
            updateLayout();
            // Same placement as showData, but no footer null is appended and no loading flag is
            // cleared.
            if (ListUtil.isEmptyOrNull(roomUsers)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                mainAdapter.notifyDataSetChanged();
            } else {
                if (useGrid) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    roomUserAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 刷新列表
     */
    public void loadData(PullLayout pullLayout, ArrayList<RoomUser> mHotList, int pageNo, int pageNum, final int STARTPAGE, ArrayList<RoomUser> getlist) {
        // The first page replaces the caller's list. A later page first drops the trailing null,
        // which needs the list to be non-empty because its last element is read. Example: on page
        // 2, [a, b, null] becomes [a, b], then [a, b, c] after a one-item page, then [a, b, c,
        // null] if isFullPage is true.
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            int last = mHotList.size() - 1;
            RoomUser lastRoomUser = mHotList.get(last);
            if (lastRoomUser == null) {
                mHotList.remove(last);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            if (pullLayout != null) {
                // Once rows arrive, further paging runs through the null footer, so the pull-up
                // footer is switched off.
                pullLayout.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            showData(mHotList, RoomUserListLoader.isFullPage(mHotList, pageNum));
        } else {
            if (pullLayout != null) {
                // An empty page adds no footer row, so pull-up stays on only when isFullPage is
                // true.
                pullLayout.setCanPullFoot(RoomUserListLoader.isFullPage(mHotList, pageNum));
            }
            showData(mHotList, false);
        }
        if (pullLayout != null) {
            // Runs on every path, so each pull gesture is finished.
            pullLayout.finishPull();
        }
    }

    /**
     * 设置背景图，adapter已创建时同步更新
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (mainAdapter != null) {
            mainAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setRoomUsers(ArrayList<RoomUser> roomUsers) {
        this.roomUsers = roomUsers;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemClickListener(AudioRoomListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (roomUserAdapter != null) {
            roomUserAdapter.setItemClickListener(itemClickListener);
        }
    }

    public void setModule(int moduleType) {
        this.moduleType = moduleType;
        if (moduleType == 20) {
            useGrid = false;
        } else {
            useGrid = false;
        }
    }

    public void setRoomUserId(String roomUserId) {
        this.roomUserId = roomUserId;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

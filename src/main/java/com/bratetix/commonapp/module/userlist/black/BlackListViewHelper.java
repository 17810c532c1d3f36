/*
 * Drives a RecyclerView that shows one list of BlackUserItem in one of three ways: an empty-state
 * adapter, a linear adapter or a two-column grid adapter. The caller first sets the list, view and
 * listeners, then calls init, which builds all adapters and layout managers around that list.
 * After that, onLoadResult merges each page into the list, and showList or refresh chooses the
 * adapter through switchAdapter and notifies it. A null entry at the end of the list marks the
 * load-more footer, and the grid span lookup gives that entry a whole row.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.adapter.BlackUserAdapter;
import com.bratetix.commonapp.module.userlist.black.adapter.BlackUserFooterAdapter;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class BlackListViewHelper {
    private EmptyStateAdapter emptyAdapter;
    private BlackUserFooterAdapter gridAdapter;
    private BlackUserAdapter linearAdapter;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanLookup;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Shared with the owning screen and handed to both list adapters in init; edits must be made
     * in place on this same instance for the adapters to see them.
     */
    private ArrayList<BlackUserItem> userList;

    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;

    private MyRecyclerView recyclerView;
    private Activity activity;
    /**
     * Backing list of the empty adapter; it starts with one default entry and is replaced by a
     * single EmptyData(1) whenever the user list is empty.
     */
    private ArrayList<EmptyData> emptyData;

    private String roomNumber;
    private View topView;
    private Bitmap bgBitmap;//背景图片
    private int pageSize = 16;
    private boolean gridMode = false;    //是否以网格形式展示

    private int spanCount = 2;    //网格每一行所占的个数

    private final int STATE_EMPTY = 0;//空状态
    private final int STATE_LINEAR = 1;//线性列表
    private final int STATE_GRID = 2;//网格列表
    /**
     * Starts as empty so that the first non-empty switchAdapter call always binds a list adapter.
     */
    private int currentState = STATE_EMPTY;


    public BlackListViewHelper(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());//初始化的时候显示空状态的view
    }

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanLookup() {
        if (spanLookup == null) {
            spanLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(userList)) {
                        return 1;
                    }
                    // With spanCount 2 and three users plus the null marker, positions 0 to 2 take
                    // one column each and position 3 takes both columns, so the marker gets a row
                    // of its own.
                    BlackUserItem data = userList.get(position);
                    if (data == null) {//只有最后一个为空的，显示加载更多状态
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanLookup;
    }

    /**
     * 显示加载的数据
     */
    private void showList(ArrayList<BlackUserItem> list, boolean canLoadMore) {
        this.userList = list;
        switchAdapter();
        // An empty list shows the empty state instead of a footer, and canLoadMore is ignored in
        // that case.
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
            return;
        }
        if (canLoadMore) {
            // The null marker is what the adapters render as the load-more footer; onLoadResult
            // strips it before the next page is merged.
            userList.add(null);
        }
        if (gridMode) {
            gridAdapter.setLoadingMore(false);
            gridAdapter.notifyDataSetChanged();
        } else {
            linearAdapter.setLoadingMore(false);
            linearAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 根据当前情况切换Adapter，
     */
    private void switchAdapter() {
        // The empty branch rebinds on every call, so a header given through setTopView takes
        // effect the next time the list is empty. The list branches rebind only when the state
        // changes; otherwise the caller's notify refreshes the adapter already bound.
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = STATE_EMPTY;
            return;
        }
        if (gridMode) {
            if (currentState != STATE_GRID) {
                gridAdapter.setFooterView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentState = STATE_GRID;
        } else {
            if (currentState != STATE_LINEAR) {
                linearAdapter.setFooterView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(linearAdapter);
            }
            currentState = STATE_LINEAR;
        }
    }

    /**
     * 切换网格形式展示
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        switchAdapter();
    }

    /**
     * Reads every value set beforehand, so setUserList, setRecyclerView, setLoadMoreListener,
     * setEmptyClickListener, setPageSize and setRoomNumber must come first. Only setBgBitmap and
     * setTopView also take effect when called later.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(pageSize);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new BlackUserFooterAdapter(activity, userList);
        gridAdapter.setTotalCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setPageSize(pageSize);

        linearAdapter = new BlackUserAdapter(activity, userList);
        linearAdapter.setLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setRoomNumber(roomNumber);
        linearAdapter.setPageSize(pageSize);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        switchAdapter();
    }

    /**
     * Works like showList but neither adds nor drops the load-more marker, for in-place edits such
     * as a removed user; any exception is swallowed.
     */
    public void refresh() {
        try {
            switchAdapter();
            if (ListUtil.isEmptyOrNull(userList)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
                return;
            }
            if (gridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }

    public void onLoadResult(PullLayout pullToRefreshLayout, ArrayList<BlackUserItem> userList, int pageNo, int pageSize, int startPage, ArrayList<BlackUserItem> list) {
        if (pageNo == startPage) {
            // The first page replaces everything held.
            userList.clear();
        } else {
            // Later pages first drop the trailing null marker. When called from BlackListActivity
            // the list is not empty here, because its page number is non-zero only once at least
            // one full page is held.
            int index = userList.size() - 1;
            BlackUserItem data = userList.get(index);
            if (data == null) {
                userList.remove(index);
            }
        }
        boolean hasDatas = !ListUtil.isEmptyOrNull(list);
        if (hasDatas) {//如果有数据，那么不需要提示可以加载更多
            pullToRefreshLayout.setCanPullFoot(false);
            userList.addAll(list);
            // With pageSize 100, a first page of 100 fills a page and adds a marker for more; a
            // first page of 40 adds none.
            boolean canLoadMore = BlackListLoader.isFullPage(userList, pageSize);
            showList(userList, canLoadMore);
        } else {
            // An empty page after full ones, such as 100 held and nothing new, keeps no marker but
            // lets the user pull the footer to try again.
            boolean canLoadMore = BlackListLoader.isFullPage(userList, pageSize);
            pullToRefreshLayout.setCanPullFoot(canLoadMore);//如果已经满了，那么允许继续加载
            showList(userList, false);
        }
        // Ends the pull animation whichever branch ran.
        pullToRefreshLayout.finishPull();
    }


    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bitmap);
        }
    }


    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setUserList(ArrayList<BlackUserItem> userList) {
        this.userList = userList;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setPageSize(int module) {
        this.pageSize = module;
        // Also forces linear mode, so setting the page size after toggleGridMode undoes the
        // toggle.
        this.gridMode = false;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setTopView(View view) {
        this.topView = view;
    }
}

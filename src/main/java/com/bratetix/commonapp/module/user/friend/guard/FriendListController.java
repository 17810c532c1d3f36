/*
 * Drives one RecyclerView over a shared list of RoomUser entries and picks one of three adapters
 * for it: an empty-state adapter, a grid adapter or a linear list adapter, depending on whether
 * the list has entries and on the grid/list flag. Callers set the activity, list, recycler view
 * and listeners first, then call setupAdapters, which builds all three adapters and the two layout
 * managers once. After that, onLoadComplete merges each page into the list and applyData picks the
 * adapter again and notifies it. toggleLayout and refreshAdapter reuse the same selection logic. A
 * null entry at the end of the list marks a load-more footer: it spans a full grid row, and the
 * adapters treat its binding as the trigger for the next page.
 */
package com.bratetix.commonapp.module.user.friend.guard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.list.adapter.FriendListAdapter;
import com.bratetix.commonapp.module.user.friend.list.adapter.GuardListAdapter;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class FriendListController {

    private EmptyStateAdapter emptyAdapter;
    private GuardListAdapter guardAdapter;
    private FriendListAdapter friendAdapter;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private Activity activity;

    private ArrayList<RoomUser> users;
    private ArrayList<EmptyData> emptyData;
    private MyRecyclerView recyclerView;

    private Bitmap background;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private View topView;
    /**
     * Passed to the empty adapter as its module, to the grid adapter as its text size and to the
     * list adapter as its span count; it is read only in setupAdapters, so later changes don't
     * reach adapters that already exist.
     */
    private int columns = 5;

    private boolean useGrid = false;//false-列表 true-网格

    /**
     * Column count of the grid layout manager; the grid adapter gets the same value, and a null
     * footer entry spans all of it.
     */
    private int spanCount = 2;

    /**
     * Also forces list mode, so setting columns after a toggle to grid switches back to the list
     * on the next updateLayout.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        this.useGrid = false;
    }

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_EMPTY = 2;

    private int layoutState = 0;//0无内容，1列表,2网格

    /**
     * Seeds the empty-state data with one default EmptyData, so the empty adapter has a row to
     * show before any load finishes.
     */
    public FriendListController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());

    }


    /**
     * Built once and cached, because the grid layout manager holds this instance. Positions are
     * used directly as indexes into users, so the adapter must show users with no offset rows.
     * Example with spanCount 2 and users [a, b, c, null]: positions 0 to 2 take one column each,
     * and position 3 takes both columns and fills its own row.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // While the list is empty or null, every position is one column wide.
                    if (ListUtil.isEmptyOrNull(users)) {
                        return 1;
                    }
                    RoomUser item = users.get(position);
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
     * Stores the list, picks the adapter for it and notifies. With canloadmore set, a null
     * sentinel is appended after the selection, and the active adapter renders it as the loading
     * footer.
     */
    private void applyData(ArrayList<RoomUser> list, boolean canloadmore) {
        this.users = list;
        updateLayout();
        if (ListUtil.isEmptyOrNull(users)) {
            // An empty result replaces the placeholder with EmptyData(1) and shows it through the
            // empty adapter.
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canloadmore) {
                users.add(null);
            }
            if (useGrid) {
                // Clearing the flag lets the footer fire onLoadMore again the next time it binds.
                friendAdapter.setLoadingMore(false);
                friendAdapter.notifyDataSetChanged();
            } else {
                guardAdapter.setLoadingMore(false);
                guardAdapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * Requires setupAdapters to have run. The empty case always re-attaches the empty adapter and
     * resets layoutState to 0. The list and grid cases swap adapter and layout manager only when
     * layoutState shows a different mode, so repeated calls in the same mode leave the current
     * adapter attached. Passing the recycler view as header view makes the adapters size the
     * footer to its width.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(users)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            layoutState = 0;
        } else {
            if (useGrid) {
                if (layoutState != 2) {
                    friendAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(friendAdapter);
                }
                layoutState = 2;
            } else {
                if (layoutState != 1) {
                    guardAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(guardAdapter);
                }
                layoutState = 1;
            }
        }
    }

    /**
     * Flips between grid and list and re-attaches the matching adapter; with an empty list the
     * empty adapter stays and only the flag changes.
     */
    public void toggleLayout() {
        useGrid = !useGrid;
        updateLayout();
    }

    /**
     * Reads every setting at the time of the call, so setUsers, setRecyclerView, the listener
     * setters and setBackground must come first. Both content adapters get the same users list
     * object, and the final updateLayout attaches the adapter that fits the list's current
     * contents.
     */
    public void setupAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(columns);
        emptyAdapter.setBackgroundBitmap(background);

        friendAdapter = new FriendListAdapter(activity, users);
        friendAdapter.setSpanCount(spanCount);
        friendAdapter.setLoadMoreListener(loadMoreListener);
        friendAdapter.setActivity(activity);
        friendAdapter.setTextSize(columns);

        guardAdapter = new GuardListAdapter(activity, users);
        guardAdapter.setLoadMoreListener(loadMoreListener);
        guardAdapter.setActivity(activity);
        guardAdapter.setSpanCount(columns);


        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    /**
     * Picks the adapter again and notifies it without appending a footer or resetting the
     * load-more flag; used after an entry in the list changes in place.
     */
    public void refreshAdapter() {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(users)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (useGrid) {
                    friendAdapter.notifyDataSetChanged();
                } else {
                    guardAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * On the first page the list is cleared; on later pages a trailing null footer left by the
     * previous page is removed before the new entries are appended. Both branches turn off footer
     * pull and call applyData with canloadmore false, so no footer is added back. pageCount is not
     * read. Example: startPage 0, pageNo 1, hotList [a, b, null], newList [c]; the null is dropped
     * and the list becomes [a, b, c].
     */
    public void onLoadComplete(PullLayout pullLayout, ArrayList<RoomUser> hotList, int pageNo, int pageCount, final int startPage, ArrayList<RoomUser> newList) {
        if (pageNo == startPage) {
            hotList.clear();
        } else {
            // Assumes the list has at least one entry when pageNo differs from startPage.
            int lastIndex = hotList.size() - 1;
            RoomUser lastRoomer = hotList.get(lastIndex);
            if (lastRoomer == null) {
                hotList.remove(lastIndex);
            }

        }
        if (!ListUtil.isEmptyOrNull(newList)) {
            pullLayout.setCanPullFoot(false);
            hotList.addAll(newList);
            applyData(hotList, false);
        } else {//没有数据
            pullLayout.setCanPullFoot(false);
            applyData(hotList, false);
        }
        // Ends the pull-to-refresh state whether or not the page had data.
        pullLayout.finishRefresh();
    }

    /**
     * Kept for setupAdapters, and pushed straight to the empty adapter if that adapter already
     * exists.
     */
    public void setBackground(Bitmap bgBitmap) {
        this.background = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Stores the reference only; applyData later replaces it with whatever list onLoadComplete
     * passes.
     */
    public void setUsers(ArrayList<RoomUser> list) {
        this.users = list;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTopView(View top) {
        this.topView = top;
    }
}

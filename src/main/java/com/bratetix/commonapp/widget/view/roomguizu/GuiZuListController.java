/*
 * Drives one recycler that switches between an empty-state adapter and either a grid or a linear
 * user adapter, depending on whether the user list has entries and on useGrid. Callers configure
 * it through setters, call initAdapters once the recycler and users are set, then feed data
 * through replaceList or handlePageResult. Those two methods edit the caller's list in place and
 * route it to showList. When more pages may follow, a trailing null entry is appended as a
 * load-more slot, and handlePageResult strips it before adding the next page. mode remembers which
 * adapter is attached, so updateLayout only swaps adapters and layout managers when that changes.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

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
import com.bratetix.commonapp.widget.view.roomguizu.adapter.GuiZuLoadingAdapter;
import com.bratetix.commonapp.widget.view.roomguizu.adapter.GuiZuUserAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class GuiZuListController {
    /**
     * Backing list for the empty-state adapter, always holding exactly one item. It is cleared and
     * refilled in place, so the adapter keeps seeing the same list object.
     */
    private ArrayList<EmptyData> emptyData;
    private EmptyStateAdapter emptyAdapter;
    private View topView;
    private Activity activity;
    private ArrayList<RoomUser> users;
    private MyRecyclerView recycler;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private EmptyClickListener emptyClickListener;
    private AudioRoomListener guiZuListener;
    /**
     * Passed to both user adapters and to setModule of the empty adapter in initAdapters, so
     * changes made after that call do not reach adapters that already exist.
     */
    private int pageSize = 24;
    private boolean useGrid = false;
    private int spanCount = 2;
    /**
     * Kept so that initAdapters can apply a background that was set before the adapters existed.
     */
    private Bitmap bgBitmap;
    private LoadMoreListener loadMoreListener;

    private GuiZuLoadingAdapter gridAdapter;
    private GuiZuUserAdapter linearAdapter;

    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;
    /**
     * Starts as MODE_EMPTY and is rewritten by every updateLayout call; it decides whether the
     * grid or list adapter must be reattached.
     */
    private int mode = MODE_EMPTY;

    /**
     * The default EmptyData entry gives the empty adapter something to show before any data has
     * loaded.
     */
    public GuiZuListController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    /**
     * Adopts the given list as users and, when canLoadMore is true, appends a null entry, so
     * callers must strip it before adding more rows. For example, three users with canLoadMore
     * true leave [a, b, c, null].
     */
    private void showList(ArrayList<RoomUser> getlist, boolean canLoadMore) {
        users = getlist;

        updateLayout();
        if (ListUtil.isEmptyOrNull(users)) {
            // An empty result swaps the single placeholder for EmptyData(1) instead of adding to
            // it, so the empty list keeps exactly one entry.
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();

        } else {
            if (canLoadMore) {
                users.add(null);
            }

            if (useGrid) {
                // The loading-more flag is reset for every delivered page, whether or not more
                // pages follow.
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.setLoadingMore(false);
                linearAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires initAdapters to have run, because it dereferences recycler, the adapters and the
     * layout managers. The empty branch reattaches the empty adapter on every call. The grid and
     * list branches only swap adapter and layout manager when mode changes, so repeated calls with
     * data just keep the current setup.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(users)) {
            emptyAdapter.setEmptyView(recycler);
            emptyAdapter.setHeaderView(topView);
            recycler.setLayoutManager(linearLayoutManager);
            recycler.setAdapter(emptyAdapter);
            mode = MODE_EMPTY;
        } else if (useGrid) {
            if (mode != MODE_GRID) {
                gridAdapter.setFooterView(recycler);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setAdapter(gridAdapter);
            }
            mode = MODE_GRID;
        } else {
            if (mode != MODE_LIST) {
                linearAdapter.setFooterView(recycler);
                recycler.setLayoutManager(linearLayoutManager);
                recycler.setAdapter(linearAdapter);
            }
            mode = MODE_LIST;
        }
    }

    /**
     * Only relayouts and does not reload anything, which works because both user adapters were
     * built on the same users list.
     */
    public void toggleGrid() {
        useGrid = !useGrid;
        updateLayout();
    }

    /**
     * Reads every configured field, so users, recycler, page size, top view, listeners and
     * background should be set first. setEmptyClickListener and setLoadMoreListener have no effect
     * once this has run. Both user adapters receive the same users list object.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(pageSize);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new GuiZuLoadingAdapter(activity, users);
        gridAdapter.setTotalCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setPageSize(pageSize);
        linearAdapter = new GuiZuUserAdapter(activity, users);
        linearAdapter.setLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setClickListener(guiZuListener);
        linearAdapter.setPageSize(pageSize);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    /**
     * Reapplies the layout for the current users list, for example after a caller cleared it. An
     * empty list switches to the empty state with EmptyData(1); otherwise the active adapter is
     * told to rebind.
     */
    public void refresh() {
        try {
            updateLayout();

            if (ListUtil.isEmptyOrNull(users)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
                return;
            }

            if (useGrid) {
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Refills mHotList in place with getlist and shows it with no load-more slot. A null or empty
     * getlist leaves mHotList empty, which leads to the empty state.
     */
    public void replaceList(ArrayList<RoomUser> mHotList, ArrayList<RoomUser> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            mHotList.addAll(getlist);
            showList(mHotList, false);
        } else {
            showList(mHotList, false);
        }
    }

    /**
     * Merges one page into mHotList. The first page (pageNo equal to STARTPAGE) replaces the
     * contents, and later pages first drop the trailing null load-more slot. Example: [a, b, null]
     * with page 2 returning [c] becomes [a, b, c], then gets a new null slot if
     * RoomUserListLoader.isFullPage reports a full page for pageNum.
     */
    public void handlePageResult(PullLayout pullView, ArrayList<RoomUser> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<RoomUser> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            // Only a null last entry is removed, so a list that has no load-more slot keeps all
            // its users.
            int lastIndex = mHotList.size() - 1;
            RoomUser u = mHotList.get(lastIndex);
            if (u == null) {
                mHotList.remove(lastIndex);
            }
        }

        if (!ListUtil.isEmptyOrNull(getlist)) {

            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            showList(mHotList, RoomUserListLoader.isFullPage(mHotList, pageNum));
        } else {
            if (pullView != null) {
                pullView.setCanPullFoot(RoomUserListLoader.isFullPage(mHotList, pageNum));
            }
            showList(mHotList, false);
        }
        // finishPull runs on every path, ending the pull in progress whether or not the page had
        // data.
        if (pullView != null) {
            pullView.finishPull();
        }
    }

    /**
     * Stored for a later initAdapters call, and pushed to the empty adapter at once if that
     * adapter already exists.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Unlike setEmptyClickListener, this also reaches a linear adapter that has already been
     * built.
     */
    public void setGuiZuListener(AudioRoomListener guiZuListener) {
        this.guiZuListener = guiZuListener;
        if (linearAdapter != null) {
            linearAdapter.setClickListener(guiZuListener);
        }
    }

    public void setUsers(ArrayList<RoomUser> users) {
        this.users = users;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecycler(MyRecyclerView recycler) {
        this.recycler = recycler;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (pageSize == 5) {
            this.useGrid = false;
        } else {
            this.useGrid = false;
        }
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

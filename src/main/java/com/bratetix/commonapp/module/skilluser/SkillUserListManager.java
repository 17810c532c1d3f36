/*
 * Keeps one RecyclerView showing an empty-state adapter, a linear list adapter or a grid adapter
 * over a shared user list, and merges each received page into that list. applyPageResult clears or
 * extends the list and uses the page math to decide whether another page may exist. It then hands
 * off to refreshList, which switches layout through applyLayout and marks a possible next page
 * with a trailing null item. The list, listener, recycler and top view setters must run before
 * initAdapters, which builds every adapter and layout manager once and applies the first layout.
 */
package com.bratetix.commonapp.module.skilluser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.skilluser.adapter.SkillUserAdapter;
import com.bratetix.commonapp.module.skilluser.adapter.SkillUserPagingAdapter;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

/**
 * 技能用户页列表管理器 - 负责列表布局的创建、切换和数据更新
 */
public class SkillUserListManager {

    private Activity activity;
    private ArrayList<SkillUserItem> userList;
    private SkillUserAdapter listAdapter;
    private SkillUserPagingAdapter gridAdapter;

    private int moduleType = 51;
    /**
     * False selects the linear list; setModule resets it and toggleAdapterType flips it.
     */
    private boolean useGridAdapter = false;

    private EmptyStateAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyList;
    private LoadMoreListener loadMoreListener;
    private MyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private View topView;
    private EmptyClickListener emptyClickListener;
    private Bitmap bgBitmap;
    private int spanCount = 2;

    private final int stateEmpty = 0;
    private final int stateLinear = 1;
    private final int stateGrid = 2;
    /**
     * The layout last applied, so applyLayout rebinds the grid or list adapter only when the state
     * changes; the empty state is rebound every time.
     */
    private int currentState = stateEmpty;

    private void refreshList(ArrayList<SkillUserItem> list, boolean canLoadMore) {
        this.userList = list;
        applyLayout();
        if (ListUtil.isEmptyOrNull(userList)) {
            // An empty result replaces whatever entry the empty adapter held with a single
            // EmptyData(1).
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                // A trailing null item stands for the next page. applyPageResult removes it before
                // appending, and the integer division in pageCountWithOffset ignores it.
                userList.add(null);
            }
            if (useGridAdapter) {
                gridAdapter.setLoadMoreRequested(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadMoreRequested(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private void applyLayout() {
        if (ListUtil.isEmptyOrNull(userList)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateEmpty;
        } else if (useGridAdapter) {
            if (currentState != stateGrid) {
                gridAdapter.setHeaderView(recyclerView);
                // Module 29 uses the staggered grid and every other module the regular grid; both
                // have spanCount columns.
                if (moduleType == 29) {
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                } else {
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                recyclerView.setAdapter(gridAdapter);
            }
            currentState = stateGrid;
        } else {
            if (currentState != stateLinear) {
                listAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentState = stateLinear;
        }
    }

    /**
     * The empty-state data starts with one default EmptyData, so the empty adapter has an entry
     * before any result arrives.
     */
    public SkillUserListManager(Activity activity) {
        this.activity = activity;
        this.emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    /**
     * Uses the adapters and layout managers, so initAdapters must have run first.
     */
    public void toggleAdapterType() {
        useGridAdapter = !useGridAdapter;
        applyLayout();
    }

    /**
     * Reads the click listener, module, bitmap, list and load-more listener at this point, so
     * setters called later do not reach these adapters; setBackgroundBitmap is the exception.
     * spanCount sets the columns of both grid managers and the grid adapter's total count.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleType);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new SkillUserPagingAdapter(activity, userList);
        gridAdapter.setTotalCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleType);

        listAdapter = new SkillUserAdapter(activity, userList);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(moduleType);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(activity);
        applyLayout();
    }

    /**
     * Works like refreshList but adds no load-more item and leaves load-more as it is; any
     * exception is swallowed.
     */
    public void refresh() {
        try {
            applyLayout();
            if (ListUtil.isEmptyOrNull(userList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (useGridAdapter) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void handleResult(PullLayout pullView, ArrayList<SkillUserItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<SkillUserItem> getlist) {
        applyPageResult(pullView, mHotList, pageNo, pageNum, STARTPAGE, getlist, 0);
    }

    /**
     * A pageNo equal to STARTPAGE means a fresh list, so the old items go. Any other page expects
     * a non-empty list and drops its trailing null placeholder. With pageNum 100: page 0 brings
     * 100 items, 100 % 100 == 0, so a placeholder is added. Page 1 then brings 37; the placeholder
     * goes, 137 is not a multiple of 100, and no placeholder is added.
     */
    public void applyPageResult(PullLayout pullView, ArrayList<SkillUserItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<SkillUserItem> getlist, int fixsize) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            int size = mHotList.size();
            int lastIndex = size - 1;
            if (mHotList.get(lastIndex) == null) {
                mHotList.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            // New items mean paging continues through the placeholder row, so footer pulling is
            // turned off.
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            boolean canLoadMore = SkillUserApi.isFullPageWithOffset(mHotList, pageNum, fixsize);
            refreshList(mHotList, canLoadMore);
        } else {
            // With nothing new, footer pulling is enabled only if the held list is a full multiple
            // of pageNum, for example 100 items followed by an empty or failed page 1. No
            // placeholder is added.
            boolean canLoadMore = SkillUserApi.isFullPageWithOffset(mHotList, pageNum, fixsize);
            pullView.setCanPullFoot(canLoadMore);
            refreshList(mHotList, false);
        }
        // Ends the pull indicator in every case, including empty and failed pages.
        pullView.finishPull();
    }

    /**
     * Stored for initAdapters and passed on at once if the empty adapter already exists.
     */
    public void setBackgroundBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    /**
     * Only read in initAdapters, so it must be set before that call.
     */
    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setUserList(ArrayList<SkillUserItem> list) {
        this.userList = list;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Also resets the layout choice to the linear list.
     */
    public void setModule(int module) {
        this.moduleType = module;
        this.useGridAdapter = false;
    }

    public void setTopView(View top) {
        this.topView = top;
    }
}

/*
 * Drives a RecyclerView that switches between an empty-state adapter and the fan group adapter
 * depending on whether the data list has entries. Callers set the data list, recycler view,
 * listener, module id and other options, then call init to build both adapters. updateListWithFix
 * then merges each fetched page into the caller's list, decides whether a footer row should
 * trigger the next page, and ends the pull gesture. dataList is the same list object the caller
 * holds, so in-place changes to it are what the fan group adapter displays.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class FanGroupListManager {
    private Activity activity;
    /**
     * Backs the empty-state adapter; it starts with one default entry and is replaced by a single
     * EMPTY_TYPE_NO_DATA entry whenever a result is empty.
     */
    private ArrayList<EmptyData> emptyList;
    private ArrayList<FanGroupItem> dataList;
    private EmptyStateAdapter contentAdapter;
    private MyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FanGroupAdapter fanGroupAdapter;
    private Bitmap bgBitmap;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View topView;
    private int moduleId = 0;

    private boolean loaded = false;
    private final int EMPTY_TYPE_NONE = 0;
    private final int EMPTY_TYPE_NO_DATA = 1;
    /**
     * As used in updateAdapter, EMPTY_TYPE_NO_DATA records that the fan group adapter is attached,
     * and EMPTY_TYPE_NONE that the empty-state adapter is.
     */
    private int listMode = EMPTY_TYPE_NONE;

    public FanGroupListManager(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    private void showList(ArrayList<FanGroupItem> list, boolean addFootView) {
        dataList = list;
        updateAdapter();
        if (ListUtil.isEmptyOrNull(dataList)) {
            emptyList.clear();
            emptyList.add(new EmptyData(EMPTY_TYPE_NO_DATA));
            contentAdapter.notifyDataSetChanged();
        } else {
            if (addFootView) {
                // The null entry becomes the adapter's loading footer; it is appended after
                // updateAdapter, so the empty check there sees only real items.
                dataList.add(null);
            }
            // Clears the adapter's guard so the new footer can trigger the next page.
            fanGroupAdapter.setLoadingMore(false);
            fanGroupAdapter.notifyDataSetChanged();
        }

    }


    private void updateAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(dataList)) {
            contentAdapter.setEmptyView(recyclerView);
            contentAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(contentAdapter);
            listMode = EMPTY_TYPE_NONE;
        } else {
            // Skips re-attaching when the list adapter is already in place, so appending a page
            // only needs notifyDataSetChanged.
            if (listMode != EMPTY_TYPE_NO_DATA) {
                fanGroupAdapter.setContainerView(recyclerView);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(fanGroupAdapter);
            }
            listMode = EMPTY_TYPE_NO_DATA;
        }
    }

    /**
     * Must run after the setters, because the listener, module id, bitmap, click listener and data
     * list are copied into the adapters here; of the later setter calls, only setBgBitmap reaches
     * an adapter.
     */
    public void init() {
        contentAdapter = new EmptyStateAdapter(activity, emptyList);
        contentAdapter.setClickListener(emptyClickListener);
        contentAdapter.setModule(moduleId);
        contentAdapter.setBackgroundBitmap(bgBitmap);
        fanGroupAdapter = new FanGroupAdapter(activity, dataList);
        fanGroupAdapter.setLoadMoreListener(loadMoreListener);
        fanGroupAdapter.setActivity(activity);
        fanGroupAdapter.setModuleId(moduleId);
        layoutManager = new LinearLayoutManager(activity);

        updateAdapter();

    }

    public void refresh() {
        // Any exception while switching adapters or notifying is caught and ignored.
        try {
            updateAdapter();
            if (ListUtil.isEmptyOrNull(dataList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(EMPTY_TYPE_NO_DATA));
                contentAdapter.notifyDataSetChanged();
            } else {
                fanGroupAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    public void updateList(PullLayout pullLayout, ArrayList<FanGroupItem> fanGroupList, int pageNO, int pageNum, int startPage, ArrayList<FanGroupItem> getList) {
        updateListWithFix(pullLayout, fanGroupList, pageNO, pageNum, startPage, getList, 0);
    }

    public void updateListWithFix(PullLayout pullLayout, ArrayList<FanGroupItem> fanGroupList, int pageNO, int pageNum, int startPage, ArrayList<FanGroupItem> getList, int fixsize) {
        // Without a recycler view nothing can be shown, but the pull gesture is still ended.
        if (recyclerView == null) {
            if (pullLayout != null) {
                pullLayout.finishPull();
            }
            return;
        }
        if (pageNO == startPage) {
            fanGroupList.clear();
        } else {
            // A later page first drops the trailing null footer added by the previous showList.
            int lastNo = fanGroupList.size() - 1;
            FanGroupItem item = fanGroupList.get(lastNo);
            if (item == null) {
                fanGroupList.remove(lastNo);
            }
        }
        if (ListUtil.isEmptyOrNull(getList)) {
            // An empty page leaves the list as it is; pull-up is allowed only if the total still
            // sits on a page boundary, e.g. 100 items with a page size of 100, so a failed next
            // page can be retried by pulling.
            pullLayout.setCanPullFoot(FanGroupRepository.hasMorePagesWithFix(fanGroupList, pageNum, fixsize));
            showList(fanGroupList, false);
        } else {
            // With new items, the footer row handles the next page instead of pull-up; e.g. 100
            // new items give 100 % 100 == 0, so a footer is added, while 30 more make 130 and add
            // none.
            pullLayout.setCanPullFoot(false);
            fanGroupList.addAll(getList);
            showList(fanGroupList, FanGroupRepository.hasMorePagesWithFix(fanGroupList, pageNum, fixsize));
        }
        pullLayout.finishPull();

    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (contentAdapter != null) {
            contentAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setDataList(ArrayList<FanGroupItem> dataList) {
        this.dataList = dataList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
        loaded = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

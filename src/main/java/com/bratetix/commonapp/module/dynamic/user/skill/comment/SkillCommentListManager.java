/*
 * Switches one RecyclerView between three views of a skill comment list, chosen by whether the
 * list is empty and by the selfMode flag. These are an empty-state adapter with a linear layout,
 * SkillCommentAdapter with a linear layout, and SkillCommentFooterAdapter with a grid. Callers
 * first supply the view, items, listeners and options through the setters, then call init, which
 * builds the adapters and layout managers and picks the first mode. loadPage merges each page of
 * results into the caller's list and keeps a trailing null entry that serves as the load-more
 * footer. refreshLayout tracks currentMode so the adapter and layout manager are swapped only when
 * the mode changes.
 */
package com.bratetix.commonapp.module.dynamic.user.skill.comment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class SkillCommentListManager {

    private int pageSize = 50;
    private boolean selfMode = false;
    private int spanCount = 2;
    private Bitmap bgBitmap;
    private EmptyStateAdapter emptyAdapter;
    private SkillCommentFooterAdapter loadingAdapter;
    private SkillCommentAdapter commentAdapter;
    private MyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private Activity activity;
    private EmptyClickListener emptyClickListener;
    private final int MODE_EMPTY = 0;
    private final int MODE_COMMENT = 1;
    private final int MODE_LOADING = 2;
    private int currentMode = MODE_EMPTY;
    private ArrayList<SkillCommentItem> commentItems;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private LoadMoreListener loadMoreListener;
    private View topView;
    private ArrayList<EmptyData> emptyData;

    /**
     * Starts the empty-state data with one default entry so the empty adapter has a row to show
     * before any result arrives.
     */
    public SkillCommentListManager(Activity activity) {
        this.activity = activity;
        emptyData=new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    /**
     * In grid mode a null entry (the footer) takes all spanCount columns while each comment takes
     * one. With spanCount 2, comments sit two to a row and the footer gets a row of its own. An
     * empty or null list gives every position one span.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(commentItems)) {
                        return 1;
                    }
                    SkillCommentItem item = commentItems.get(position);
                    if (item == null) {//底部
                        return spanCount;
                    }
                    return 1;
                }
            };
        }

        return spanSizeLookup;
    }

    /**
     * Replaces the tracked list and rebuilds the layout. An empty list turns the empty-state data
     * into a single EmptyData(1). Otherwise a null footer is appended when more can load, and the
     * active adapter's loadingShown flag is cleared so the footer can request again.
     */
    private void setItems(ArrayList<SkillCommentItem> list, boolean canLoadMore) {
        commentItems = list;
        refreshLayout();

        if (ListUtil.isEmptyOrNull(commentItems)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                commentItems.add(null);
            }
            if (selfMode) {
                loadingAdapter.setLoadingShown(false);
                loadingAdapter.notifyDataSetChanged();
            } else {
                commentAdapter.setLoadingShown(false);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The empty adapter is reattached on every call, but the two comment adapters are attached
     * only when their mode is entered. Repeated refreshes in the same mode therefore leave the
     * current adapter in place.
     */
    private void refreshLayout() {
        if (ListUtil.isEmptyOrNull(commentItems)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = MODE_EMPTY;
        } else if (selfMode) {
            if (currentMode != MODE_LOADING) {
                loadingAdapter.setWidthView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(loadingAdapter);
            }
            currentMode = MODE_LOADING;
        } else {
            if (currentMode != MODE_COMMENT) {
                commentAdapter.setWidthView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(commentAdapter);
            }
            currentMode = MODE_COMMENT;
        }
    }

    /**
     * Flips between the linear and grid layouts without telling the adapters that data changed.
     */
    public void toggleSelfMode() {
        selfMode = !selfMode;
        refreshLayout();
    }

    /**
     * Must run after the setters, because the adapters and layout managers take the activity,
     * list, listeners, page size, span count and bitmap held at this point. It ends in empty mode
     * when the list is empty or null.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(pageSize);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        loadingAdapter = new SkillCommentFooterAdapter(activity, commentItems);
        loadingAdapter.setFooterWidth(spanCount);
        loadingAdapter.setLoadMoreListener(loadMoreListener);
        loadingAdapter.setActivity(activity);
        loadingAdapter.setPageSize(pageSize);

        commentAdapter = new SkillCommentAdapter(activity, commentItems);
        commentAdapter.setLoadMoreListener(loadMoreListener);
        commentAdapter.setActivity(activity);
        commentAdapter.setPageSize(pageSize);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        refreshLayout();
    }

    /**
     * Any exception from the relayout or the notify calls is caught and dropped, so a call before
     * init returns without effect.
     */
    public void refresh() {
        try {
            refreshLayout();
            if (ListUtil.isEmptyOrNull(commentItems)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (selfMode) {
                    loadingAdapter.notifyDataSetChanged();
                } else {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    public void loadPage(PullLayout pullView, ArrayList<SkillCommentItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<SkillCommentItem> getlist) {
        // When pageNo equals STARTPAGE the list is cleared. Any later page first drops a trailing
        // null footer so that new items follow the last real comment.
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            //如果不是加载第一页，把末最删除,为了加载更多
            int i = mHotList.size() - 1;
            SkillCommentItem endItem = mHotList.get(i);
            if (endItem == null) {
                mHotList.remove(i);
            }
        }
        // With new items, footer pulling is turned off and loading more is left to the footer row,
        // which is added only when SkillDataLoader.isFullCommentPage reports a full page. With no
        // new items, no footer row is added and only footer pulling depends on that check.
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            setItems(mHotList, SkillDataLoader.isFullCommentPage(mHotList, pageNum));
        } else {
            pullView.setCanPullFoot(SkillDataLoader.isFullCommentPage(mHotList, pageNum));
            setItems(mHotList, false);
        }
        // Ends the pull gesture in both cases.
        pullView.finishPull();
    }

    /**
     * Applies the bitmap at once if init has already run; otherwise it is kept for init.
     */
    public void setBackground(Bitmap bitmap) {
        bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener listener) {
        this.emptyClickListener = listener;
    }

    public void setCommentItems(ArrayList<SkillCommentItem> list) {
        this.commentItems = list;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView rv) {
        recyclerView = rv;
    }

    /**
     * Besides storing the value, which init passes to the empty adapter's setModule, this resets
     * self mode so the linear comment list is used.
     */
    public void setPageSize(int model) {
        this.pageSize = model;
        selfMode = false;
    }

    public void setTopView(View view) {
        this.topView=view;
    }
}

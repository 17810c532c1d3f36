/*
 * Drives one MyRecyclerView over a shared list of skill items by swapping among three adapters.
 * With no items, EmptyStateAdapter is used in a linear list. When showOrder is true,
 * SkillListAdapter is used in a two-column grid; otherwise SkillOrderAdapter is used in a linear
 * list. onDataLoaded merges pages into the caller's list, strips the old null footer, and passes
 * the result to showList, which may append a new footer. setRecyclerView and init must run before
 * refresh, toggleMode or onDataLoaded, since updateLayout uses the adapters, layout managers and
 * view they set up.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class SkillListHelper {
    private ArrayList<SkillEditItem> items;
    private EmptyStateAdapter emptyAdapter;
    private SkillListAdapter editAdapter;
    private SkillOrderAdapter orderAdapter;

    private MyRecyclerView recyclerView;
    private Activity activity;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private Bitmap bgBitmap;
    private String userId;
    private int module = 49;

    /**
     * emptyItems starts with one EmptyData so the empty adapter has a row to show before any data
     * arrives.
     */
    public SkillListHelper(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    private SkillDataLoader userHelper;

    public void setUserHelper(SkillDataLoader dynamicListHelper) {
        this.userHelper = dynamicListHelper;
    }

    /**
     * Always holds one element. refresh and showList replace it with EmptyData(1) when the list
     * turns out empty.
     */
    private ArrayList<EmptyData> emptyItems;

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }


    /**
     * Grid column count for the SkillListAdapter mode; it is also the span a footer takes.
     */
    private int spanCount = 2;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Created once and reused. A null entry (the footer) spans the full row and every other entry
     * takes one span: with spanCount 2, the footer takes 2 and each skill takes 1. An empty or
     * null list returns 1 so the lookup never indexes into it.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    SkillEditItem item = items.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    private EmptyClickListener emptyClickListener;

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    private boolean showOrder = false;

    /**
     * Flips the mode and rebinds at once, so init must already have run.
     */
    public void toggleMode() {
        showOrder = !showOrder;
        updateLayout();
    }

    /**
     * Adapters and layout managers are created only once, but listeners, user id, module and
     * bitmap are re-applied on every call. Calling init again pushes new settings into the
     * existing adapters. The adapters are built with whatever items holds at the time, so setItems
     * should come first.
     */
    public void init() {
        if (emptyAdapter == null) {
            emptyAdapter = new EmptyStateAdapter(activity, emptyItems);
        }
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(bgBitmap);
        if (editAdapter == null) {
            editAdapter = new SkillListAdapter(activity, items);
        }
        editAdapter.setTotal(spanCount);
        editAdapter.setLoadMoreListener(loadMoreListener);
        editAdapter.setUserId(userId);
        editAdapter.setActivity(activity);
        editAdapter.setModule(module);

        if (orderAdapter == null) {
            orderAdapter = new SkillOrderAdapter(activity, items);
        }
        orderAdapter.setLoadMoreListener(loadMoreListener);
        orderAdapter.setActivity(activity);
        orderAdapter.setUserId(userId);
        orderAdapter.setModule(module);

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
        }
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup());


        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(activity);
        }

        updateLayout();
    }

    /**
     * Rebinds the right adapter for the current data and mode, then notifies only that adapter.
     * Any exception, such as calling before init, is swallowed.
     */
    public void refresh() {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (showOrder) {
                    editAdapter.notifyDataSetChanged();
                } else {
                    orderAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A null footer is appended only when more pages may follow. Clearing loadingMore on both
     * adapters lets that footer trigger the next load in either mode.
     */
    private void showList(ArrayList<SkillEditItem> list, boolean canLoadMore) {
        this.items = list;
        // The mode is picked before the footer is appended; a footer is only appended when the
        // list is non-empty anyway.
        updateLayout();
        if (ListUtil.isEmptyOrNull(items)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                // The footer is added in place to the caller's list, so onDataLoaded must strip it
                // again before the next page is merged.
                items.add(null);
            }
            editAdapter.setLoadingMore(false);
            orderAdapter.setLoadingMore(false);
            if (showOrder == true) {
                editAdapter.notifyDataSetChanged();
            } else {
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only stores the reference; it takes effect on the next init, refresh or updateLayout.
     */
    public void setItems(ArrayList<SkillEditItem> items) {
        this.items = items;
    }

    //===============================分页加载

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    /**
     * On the first page (pageNo equals STARTPAGE), the list is cleared. On later pages, a trailing
     * null footer is removed first, which requires mHotList to be non-empty there. A non-empty
     * page disables the pull footer and lets showList add the null footer when SkillDataLoader
     * reports a full page. An empty page shows no footer and re-enables the pull footer only on a
     * full page. finishPull runs in both cases.
     */
    public void onDataLoaded(PullLayout pullLayout, ArrayList<SkillEditItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<SkillEditItem> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            int lastIndex = mHotList.size() - 1;
            SkillEditItem item = mHotList.get(lastIndex);
            if (item == null) {
                mHotList.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullLayout.setCanPullFoot(false);
            mHotList.addAll(getlist);
            boolean isFullPage = SkillDataLoader.isFullEditPage(mHotList, pageNum);
            showList(mHotList, isFullPage);
        } else {
            boolean isFullPage = SkillDataLoader.isFullEditPage(mHotList, pageNum);
            pullLayout.setCanPullFoot(isFullPage);
            showList(mHotList, false);//这里不论是否加载到最后一页，都隐藏加载更多的地方
        }
        pullLayout.finishPull();
    }

    //===============================分页加载 end

    //===================布局转换
    private final int TYPE_EMPTY = 0;
    private final int TYPE_LOADING = 1;
    private final int TYPE_OTHER = 2;
    private int currentType = TYPE_EMPTY;

    /**
     * The empty branch resets manager and adapter on every call. The two data branches skip
     * re-attaching when the same adapter is already in place, so refreshes do not reset the scroll
     * position or recreate views.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(items)) {//无数据
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentType = TYPE_EMPTY;
        } else {//有数据
            if (showOrder == true) {//编辑
                if (currentType == TYPE_OTHER) {
                    //无需重新设置
                } else {
                    editAdapter.setParentView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(editAdapter);
                }
                currentType = TYPE_OTHER;
            } else {
                if (currentType == TYPE_LOADING) {
                    //无需重新设置
                } else {
                    orderAdapter.setParentView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(orderAdapter);
                }
                currentType = TYPE_LOADING;
            }
        }
    }
    //===================布局转换 end

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Also forces showOrder back to false, so the next layout uses the linear SkillOrderAdapter.
     * The new module reaches the adapters only on the next init.
     */
    public void setModule(int module) {
        this.module = module;
        showOrder = false;
    }

    /**
     * Passed only to the empty adapter as its header.
     */
    private View topView;

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}

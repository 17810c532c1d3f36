/*
 * Sets up the search-words RecyclerView: it builds the word adapter and an empty-state adapter,
 * picks a layout manager, and merges each loaded page into the list that is shown. The calls must
 * come in order: the setters first (recycler view, items, module, max count, auto measure), then
 * initAdapters, then onPageLoaded for each response. applyLayoutManager does nothing until a
 * recycler view, a non-empty list and visibility are all present. Two kinds of placeholder live in
 * the list: padding items flagged isNullItem up to maxListNum, and a trailing null that marks that
 * more pages may follow.
 */
package com.bratetix.commonapp.module.search.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class SearchWordsListController {
    private MyRecyclerView recyclerView;
    private EmptyStateAdapter commonAdapter;
    private SearchWordsAdapter searchWordsAdapter;
    private ArrayList<SearchWordsItem> items;
    private Activity activity;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<EmptyData> emptyItems;
    private int module = 83;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private Bitmap backgroundBitmap;
    private View topView;
    private EmptyClickListener emptyClickListener;
    private boolean visible = true;
    private int spanCount = 12;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private boolean autoMeasure = false;
    private int maxListNum = 0;


    public SearchWordsListController(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    /**
     * layoutState records whether the manager and adapter are already attached. stateStaggered
     * marks the attached state for both the grid and staggered managers, and resetting to
     * stateNone forces the next applyLayoutManager call to attach again.
     */
    private final int stateNone = 0;
    private final int stateGrid = 1;
    private final int stateStaggered = 2;
    private int layoutState = stateNone;

    /**
     * Created once and reused by the grid manager, so it always reads the current items and
     * spanCount fields rather than values captured at creation.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With no items every position takes a single column.
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    // The trailing null that showItems adds when more pages exist takes the full
                    // spanCount, so it fills a whole row.
                    if (items.get(position) == null) {
                        return spanCount;
                    }
                    //根据词长决定占用的列数
                    int wordsNum = items.get(position).name.length();
                    // Example: a 3-character word takes 3 columns, 4 to 6 characters take 4, 7 or
                    // more take 5, and 1 or 2 characters fall to the else branch and take 3.
                    if (wordsNum == 3) {
                        return 3;
                    } else if (wordsNum == 4) {
                        return 4;
                    } else if (wordsNum == 5) {
                        return 4;
                    } else if (wordsNum == 6) {
                        return 4;
                    } else if (wordsNum == 7) {
                        return 5;
                    } else if (wordsNum >= 8) {
                        return 5;
                    } else {
                        return 3;
                    }
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Pads the list, attaches the layout if needed, then appends the load-more marker and notifies
     * the adapter.
     */
    private void showItems(ArrayList<SearchWordsItem> items, boolean loadMore) {
        this.items = items;
        // Padding fills the gap up to maxListNum with isNullItem entries. Example: maxListNum 12
        // with 9 words adds 3 entries at indexes 9 to 11; with maxListNum 0 nothing is added.
        if (maxListNum > items.size()) {
            int curSize = this.items.size();
            for (int i = 0; i < maxListNum; i++) {
                if (i >= curSize) {
                    SearchWordsItem e = new SearchWordsItem();
                    e.isNullItem = true;
                    this.items.add(e);
                }
            }
        }

        // Attaching runs after padding so that the emptiness check inside applyLayoutManager sees
        // the padded list. An empty list returns before the null marker is added, so a marker is
        // never shown on its own.
        applyLayoutManager();
        if (ListUtil.isEmptyOrNull(this.items)) {
            return;
        }
        if (loadMore) {
            this.items.add(null);//当我显示有更多的时候，加入这个null
        }
        // When visible is false the adapter is not notified; refresh notifies under the same
        // check.
        if (visible) {
            searchWordsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the word adapter and hands it the recycler view as its header view. Module 29 gets
     * the staggered manager and every other module gets the grid manager with the span lookup.
     */
    private void applyLayoutManager() {
        if (recyclerView == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(this.items) || !this.visible) {
            return;
        }
        if (layoutState != stateStaggered) {
            searchWordsAdapter.setHeaderView(recyclerView);
            if (module == 29) {
                recyclerView.setLayoutManager(staggeredLayoutManager);
            } else {
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            recyclerView.setAdapter(searchWordsAdapter);
        }
        // Set after the attach so that later calls skip setting the manager and adapter again
        // until toggleSpanCount clears the state.
        layoutState = stateStaggered;
    }

    /**
     * Alternates the column count: from 3 it goes to 2, and from any other value, including the
     * initial 12, it goes to 3. It then builds a fresh grid manager, resets the adapter's paging
     * to the new count and clears layoutState so that applyLayoutManager attaches again.
     */
    public void toggleSpanCount() {
        if (spanCount == 3) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        layoutState = stateNone;
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        searchWordsAdapter.resetPaging(spanCount);
        applyLayoutManager();
    }


    /**
     * Reads the values given to the setters (listener, module, bitmap, items, spanCount,
     * maxListNum, autoMeasure), so it must run after them and before any page load, which uses the
     * adapter and managers built here.
     */
    public void initAdapters() {
        commonAdapter = new EmptyStateAdapter(activity, emptyItems);
        commonAdapter.setClickListener(emptyClickListener);
        commonAdapter.setModule(module);
        commonAdapter.setBackgroundBitmap(backgroundBitmap);
        searchWordsAdapter = new SearchWordsAdapter(activity, items);
        searchWordsAdapter.setPageSize(spanCount);
        searchWordsAdapter.setActivity(activity);
        searchWordsAdapter.setModule(module);
        searchWordsAdapter.setMaxListNum(maxListNum);
        if (autoMeasure) {
            gridLayoutManager = new AutoMeasureGrideLayoutManager(activity, spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
        }
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        linearLayoutManager = new LinearLayoutManager(activity);

        applyLayoutManager();
    }

    /**
     * Any exception from attaching or notifying is caught and dropped, so refresh never throws to
     * its caller.
     */
    public void refresh() {
        try {
            applyLayoutManager();
            if (ListUtil.isEmptyOrNull(this.items) || !this.visible) {
                return;
            }
            searchWordsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Same as onPageLoadedWithFix with fix 0, so fullness is judged on the list size alone.
     */
    public void onPageLoaded(PullLayout pullView, ArrayList<SearchWordsItem> items, int page, int pageSize, int startPage, ArrayList<SearchWordsItem> loadedItems) {
        onPageLoadedWithFix(pullView, items, page, pageSize, startPage, loadedItems, 0);
    }

    /**
     * Merges one page result into items and decides whether the footer pull for more pages stays
     * enabled. Without a recycler view it only ends the pull.
     */
    public void onPageLoadedWithFix(PullLayout pullView, ArrayList<SearchWordsItem> items, int page, int pageSize, int startPage, ArrayList<SearchWordsItem> loadedItems, int fix) {
        if (this.recyclerView == null) {
            if (pullView != null) {
                pullView.finishPull();
            }
            return;
        }
        if (page == startPage) {//如果是从第一页开始加载，那么不需要担心空白页
            items.clear();
        } else {//否则要去掉空白页
            int lastIndex = items.size() - 1;
            SearchWordsItem lastItem = items.get(lastIndex);
            if (lastItem == null) {//判断是否是空白页
                items.remove(lastIndex);//去掉
            }
            // Walks back from the end removing padding entries and stops at the first real item or
            // null, so new words are appended directly after the real ones.
            for (int i = items.size() - 1; i >= 0 && items.get(i) != null && items.get(i).isNullItem; i--) {
                items.remove(i);
            }
        }
        // The load-more marker is added only when isPageFull holds. Example: pageSize 20 and fix 0
        // with 40 items gives 40 % 20 == 0, so the marker is shown; with 35 items it is not.
        if (!ListUtil.isEmptyOrNull(loadedItems)) {//加载到了新数据
            pullView.setCanPullFoot(false);
            items.addAll(loadedItems);
            boolean full = SearchWordsLoader.isPageFull(items, pageSize, fix);
            showItems(items, full);
        } else {//没有加载到新数据
            // Nothing is appended; the footer pull stays enabled only if the existing list already
            // ends on a page boundary.
            boolean full = SearchWordsLoader.isPageFull(items, pageSize, fix);
            pullView.setCanPullFoot(full);
            showItems(items, false);
        }
        // Runs after both branches, so the pull indicator ends whether or not words arrived.
        pullView.finishPull();
    }

    /**
     * Stored for initAdapters, and forwarded at once if the empty-state adapter already exists.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        if (commonAdapter != null) {
            commonAdapter.setBackgroundBitmap(backgroundBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Only a list set before initAdapters is passed to the word adapter.
     */
    public void setItems(ArrayList<SearchWordsItem> items) {
        this.items = items;
    }

    /**
     * Read only in initAdapters, so it has effect only when called before that.
     */
    public void enableAutoMeasure() {
        autoMeasure = true;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Read by initAdapters and by applyLayoutManager; after init it affects only the choice of
     * manager on the next attach.
     */
    public void setModule(int module) {
        this.module = module;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * Used for the adapter in initAdapters and for padding in showItems.
     */
    public void setMaxListNum(int maxListNum) {
        this.maxListNum = maxListNum;
    }
}

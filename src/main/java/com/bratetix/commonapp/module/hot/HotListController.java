/*
 * Drives one RecyclerView for a live list and swaps between three adapters: an empty-state adapter
 * when the list is empty, a multi-column grid adapter, or a single-column adapter, depending on
 * the module set by setModule. Callers set the module, recycler view, list, listeners and options
 * first, then call initAdapters, which builds the adapters and layout managers and attaches one.
 * After that, loadPage and loadPageWithSize merge each fetched page into the caller's list and
 * call updateList. updateList pads the list with placeholder items and appends a null load-more
 * footer. adapterState records which adapter is attached, so a RecyclerView only gets a new
 * adapter when the kind changes.
 */
package com.bratetix.commonapp.module.hot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.list.HotLiveAdapter;
import com.bratetix.commonapp.module.hot.list.LiveItemAdapter;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class HotListController {

    private Activity activity;
    private ArrayList<LiveItem> items;
    private MyRecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private int moduleType = 0;

    private int maxListNum = 0;// 列表最大显示数量，不足时自动填充空item

    private HotLiveAdapter linearAdapter;// 一列的
    private LiveItemAdapter gridAdapter;// 多列的
    private EmptyStateAdapter liveAdapter;
    private boolean useHotAdapter = false;

    private Bitmap bgBitmap;

    private int spanCount = 2;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private View topView;
    private ArrayList<EmptyData> emptyDataList;
    private EmptyClickListener emptyClickListener;

    private boolean autoMeasure = false;
    private StaggeredGridLayoutManager staggeredLayoutManager;

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * STATE_NONE means no list adapter is attached; setting it forces the next
     * applyLayoutAndAdapter to attach the grid or linear adapter again.
     */
    private final int STATE_NONE = 0;
    private final int STATE_LINEAR = 1;
    private final int STATE_GRID = 2;
    private int adapterState = STATE_NONE;

    /**
     * Seeds the empty-state data with one default EmptyData, so the empty adapter always has a row
     * to show.
     */
    public HotListController(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    /**
     * The lookup is built once and reads spanCount and items on every call, so it stays valid
     * after toggleSpanCount. With spanCount 2 and items [a, b, null], positions get 1, 1 and 2
     * columns; the null footer takes a whole row, and so does a head item in module 10.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    LiveItem item = items.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    if (moduleType == 10 && item.native_isHead) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    private void updateList(ArrayList<LiveItem> lives, boolean canLoadMore) {
        this.items = lives;
        // Tops the list up to maxListNum with placeholder items. For example, maxListNum 6 and 4
        // real items adds 2 items flagged isNullItem, giving size 6; a list already at or above 6
        // is left as is.
        if (maxListNum > items.size()) {
            int size = items.size();
            for (int i = 0; i < maxListNum; i++) {
                if (i >= size) {
                    LiveItem item = new LiveItem();
                    item.isNullItem = true;
                    items.add(item);
                }
            }
        }
        // The adapter must match the new contents before any notify, or the wrong adapter would be
        // refreshed.
        applyLayoutAndAdapter();

        // Module 28 leaves the view untouched when empty. Other modules replace the empty data
        // with EmptyData(1) in place, because liveAdapter was built on this same list object.
        if (ListUtil.isEmptyOrNull(items)) {
            if (moduleType == 28) {
                return;
            }
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            liveAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                // The footer goes after any padding, so it is always the last entry;
                // loadPageWithSize removes it before the next page is added.
                items.add(null);// 添加到尾部
            }
            if (useHotAdapter) {
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.setLoadingMore(false);
                linearAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Does nothing until a recycler view is set, and it needs the adapters and managers from
     * initAdapters. The empty branch always re-attaches and resets adapterState, so the first
     * non-empty list afterwards brings back the grid or linear adapter. Module 29 uses the
     * staggered manager instead of the grid one.
     */
    private void applyLayoutAndAdapter() {
        if (recyclerView == null) {
            return;
        }

        if (ListUtil.isEmptyOrNull(items)) {
            if (moduleType == 28) {
                return;
            }
            liveAdapter.setEmptyView(recyclerView);
            liveAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(liveAdapter);
            adapterState = STATE_NONE;
        } else if (useHotAdapter) {
            if (adapterState != STATE_GRID) {
                gridAdapter.setListView(recyclerView);
                if (moduleType == 29) {
                    recyclerView.setLayoutManager(staggeredLayoutManager);
                } else {
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                recyclerView.setAdapter(gridAdapter);
            }
            adapterState = STATE_GRID;
        } else {
            if (adapterState != STATE_LINEAR) {
                linearAdapter.setWidthView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(linearAdapter);
            }
            adapterState = STATE_LINEAR;
        }
    }


    /**
     * Alternates between 2 and 3 columns; any other value becomes 3. New managers are built and
     * adapterState is reset so applyLayoutAndAdapter attaches them. This needs gridAdapter, so
     * call it only after initAdapters.
     */
    public void toggleSpanCount() {
        if (spanCount == 3) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        adapterState = STATE_NONE;
        if (autoMeasure) {
            gridLayoutManager = new AutoMeasureGrideLayoutManager(activity, spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
        }
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);// 纵向
        gridAdapter.resetColumnCount(spanCount);
        applyLayoutAndAdapter();
    }

    /**
     * The adapters read moduleType, spanCount, maxListNum and the listeners here, so setModule and
     * the other setters must be called before this.
     */
    public void initAdapters() {
        liveAdapter = new EmptyStateAdapter(activity, emptyDataList);
        liveAdapter.setClickListener(emptyClickListener);
        liveAdapter.setModule(moduleType);
        liveAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new LiveItemAdapter(activity, items);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleType);
        gridAdapter.setMaxListNum(maxListNum);

        linearAdapter = new HotLiveAdapter(activity, items);
        linearAdapter.setLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setModuleType(moduleType);

        // enableAutoMeasure only takes effect if called before this point, or before a later
        // toggleSpanCount.
        if (autoMeasure) {
            gridLayoutManager = new AutoMeasureGrideLayoutManager(activity, spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
        }

        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);// 纵向

        linearLayoutManager = new LinearLayoutManager(activity);


        applyLayoutAndAdapter();

    }

    /**
     * Runs the same notify path as updateList but adds no padding and no footer. Any exception
     * thrown on the way is caught and ignored.
     */
    public void refreshAdapter() {
        try {
            applyLayoutAndAdapter();

            if (ListUtil.isEmptyOrNull(items)) {
                if (moduleType == 28) {
                    return;
                }
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                liveAdapter.notifyDataSetChanged();
            } else {
                if (useHotAdapter) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    linearAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }

    }

    public void loadPage(PullLayout pullView, ArrayList<LiveItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<LiveItem> getlist) {
        loadPageWithSize(pullView, mHotList, pageNo, pageNum, STARTPAGE, getlist, 0);
    }

    /**
     * On the first page the list is cleared. On later pages the trailing null footer is removed,
     * then any trailing placeholders, so [a, b, ph, ph, null] becomes [a, b] before the new items
     * are appended. With new items, footer pulling is turned off and
     * LiveListLoader.isPageFullWithFix decides whether a load-more footer is added. With no new
     * items, that same check sets footer pulling and no footer is added. The refresh indicator is
     * finished on every path.
     */
    public void loadPageWithSize(PullLayout pullView, ArrayList<LiveItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<LiveItem> getlist, int fixsize) {
        // Without a recycler view the page is dropped, but the pull refresh is still ended so it
        // does not stay spinning.
        if (recyclerView == null) {
            if (pullView != null) {
                pullView.finishRefresh();
            }
            return;
        }
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            int size = mHotList.size();
            LiveItem item = mHotList.get(size - 1);
            if (item == null) {
                mHotList.remove(size - 1);
            }
            while (!mHotList.isEmpty() && mHotList.get(mHotList.size() - 1) != null
                    && mHotList.get(mHotList.size() - 1).isNullItem) {
                mHotList.remove(mHotList.size() - 1);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            boolean canLoadMore = LiveListLoader.isPageFullWithFix(mHotList, pageNum, fixsize);
            updateList(mHotList, canLoadMore);
        } else {
            pullView.setCanPullFoot(LiveListLoader.isPageFullWithFix(mHotList, pageNum, fixsize));
            updateList(mHotList, false);
        }
        pullView.finishRefresh();
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (liveAdapter != null) {
            liveAdapter.setBackgroundBitmap(this.bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setList(ArrayList<LiveItem> items) {
        this.items = items;
    }

    public void enableAutoMeasure() {
        this.autoMeasure = true;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Each listed module uses the grid adapter with 2 columns, except module 36, which uses 3.
     * Module 78 keeps whatever spanCount already holds. Any other module uses the single-column
     * adapter.
     */
    public void setModule(int module) {
        this.moduleType = module;
        if (module == 1) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 4) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 2) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 10) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 26) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 29) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 0 || module == 77) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 39) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 36) {
            useHotAdapter = true;
            spanCount = 3;// 三列
        } else if (module == 61) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 65) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 72) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 73) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 78) {
            useHotAdapter = true;
        } else if (module == 28) {
            useHotAdapter = true;
            spanCount = 2;
        } else if (module == 96) {
            useHotAdapter = true;
            spanCount = 2;
        } else {
            useHotAdapter = false;
        }
    }

    public void setTopView(View top) {
        this.topView = top;
    }

    public void setMaxListNum(int maxListNum) {
        this.maxListNum = maxListNum;
    }
}

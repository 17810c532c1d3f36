/*
 * Decides which of three adapters drives a RecyclerView: an empty-state adapter when the product
 * list is null or empty, otherwise a grid or linear list adapter chosen by isGridMode. The setters
 * for module, products, recycler view, header view, listeners and show id must run before init,
 * because init builds all three adapters and both layout managers from those values and then
 * attaches one of them. Paged results come in through setPageResult, which merges each page into
 * the caller's list in place and passes it to updateData. When more pages exist, a trailing null
 * element is kept in that list as a load-more footer row. toggleGridMode and refresh re-run the
 * adapter choice against the current list.
 */
package com.bratetix.commonapp.module.yushang.view.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.view.product.b.ProductGridAdapter;
import com.bratetix.commonapp.module.yushang.view.product.b.ProductListAdapter;
import com.bratetix.commonapp.pojo.yushang.ProductItem;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class ProductListController {
    private ArrayList<ProductItem> products;
    private EmptyStateAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyData;
    private ProductListAdapter listAdapter;
    private ProductGridAdapter gridAdapter;
    private Bitmap background;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private RecyclerView recyclerView;
    private Activity activity;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private View topView;
    /**
     * Defaults to 54, but isGridMode starts false; only setModule ties the two together.
     */
    private int module = 54;
    private boolean isGridMode = false;
    private int spanCount = 2;
    private String showId;

    /**
     * currentMode records which adapter is attached, so switchAdapter re-attaches only when the
     * mode actually changes.
     */
    private final int modeEmpty = 0;
    private final int modeList = 1;
    private final int modeGrid = 2;
    private int currentMode = modeEmpty;

    public ProductListController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        // One placeholder item gives the empty adapter something to show before any load. A load
        // that yields nothing replaces it with EmptyData(1).
        emptyData.add(new EmptyData());
    }

    /**
     * Adapters take the listener, module and show id values held at this moment, so later calls to
     * setLoadMoreListener, setEmptyClickListener or setShowId do not reach them. Only
     * setBackground updates an existing adapter. recyclerView must already be set, since
     * switchAdapter dereferences it.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(background);

        gridAdapter = new ProductGridAdapter(activity, products);
        gridAdapter.setDataSize(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModuleType(module);

        listAdapter = new ProductListAdapter(activity, products);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModuleType(module);
        listAdapter.setShowId(showId);

        // spanCount is 2, so the grid shows two columns.
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);

        switchAdapter();
    }

    /**
     * An empty list re-attaches the empty adapter with the linear manager on every call. A
     * non-empty list re-attaches only on a mode change. Example: currentMode is modeList and
     * isGridMode is true, so the grid adapter and grid manager are attached; a second call in the
     * same state only reassigns currentMode.
     */
    private void switchAdapter() {
        if (ListUtil.isEmptyOrNull(products)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = modeEmpty;
        } else {
            if (isGridMode) {
                if (currentMode != modeGrid) {
                    gridAdapter.setFooterView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentMode = modeGrid;
            } else {
                if (currentMode != modeList) {
                    listAdapter.setFooterView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                currentMode = modeList;
            }
        }
    }

    /**
     * Replaces the products reference and then picks the adapter before any footer is added. The
     * footer null is appended only to a non-empty list, so the empty check in switchAdapter is not
     * affected by it.
     */
    private void updateData(ArrayList<ProductItem> response, boolean hasMore) {
        products = response;
        switchAdapter();
        if (ListUtil.isEmptyOrNull(products)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                // This null sentinel stays in the caller's list; setPageResultWithSize strips it
                // before the next page is merged.
                products.add(null);
            }
            if (isGridMode) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only stores the reference. Before init, this is the list the adapters are built with; after
     * init, call refresh to show changes.
     */
    public void setProducts(ArrayList<ProductItem> products) {
        this.products = products;
    }

    /**
     * Flips the mode and re-attaches without notifying, so the target adapter shows whatever list
     * it already holds.
     */
    public void toggleGridMode() {
        isGridMode = !isGridMode;
        switchAdapter();
    }

    /**
     * Unlike updateData, this appends no footer sentinel and only notifies the adapter of the
     * current mode.
     */
    public void refresh() {
        try {
            switchAdapter();
            if (ListUtil.isEmptyOrNull(products)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (isGridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as setPageResultWithSize with fix_num 0.
     */
    public void setPageResult(PullLayout pullView, ArrayList<ProductItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<ProductItem> getlist) {
        setPageResultWithSize(pullView, mHotList, pageNo, pageNum, STARTPAGE, getlist, 0);
    }

    /**
     * mHotList is the caller's accumulated list and is modified in place. The start page clears
     * it; a later page first drops a trailing null footer. Example: pageNo 1 with mHotList [a, b,
     * null] becomes [a, b], and the new items follow b. An empty page sets pull-foot from
     * isProductPageFullWithFix and reports no more pages. A non-empty page disables pull-foot and
     * passes that same check as hasMore.
     */
    public void setPageResultWithSize(PullLayout pullView, ArrayList<ProductItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<ProductItem> getlist, int fix_num) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            // On pages after STARTPAGE, this expects mHotList to hold at least one element.
            ProductItem productItem = mHotList.get(mHotList.size() - 1);
            boolean isNull = productItem == null;
            if (isNull) {
                int last = mHotList.size() - 1;
                mHotList.remove(last);
            }
        }
        if (ListUtil.isEmptyOrNull(getlist)) {
            if (pullView != null) {
                pullView.setCanPullFoot(YuShangDataManager.isProductPageFullWithFix(mHotList, pageNum, fix_num));
            }
            updateData(mHotList, false);
        } else {
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            updateData(mHotList, YuShangDataManager.isProductPageFullWithFix(mHotList, pageNum, fix_num));
        }

        // The pull is ended in both branches; pullView may be null when the caller has no pull
        // layout.
        if (pullView != null) {
            pullView.finishPull();
        }
    }

    /**
     * Works before or after init: the bitmap is stored for init and also pushed to an existing
     * empty adapter.
     */
    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Only 54 selects grid mode; any other value selects list mode. Call this before init, since
     * both the module and the mode are read there.
     */
    public void setModule(int module) {
        this.module = module;
        if (module == 54) {
            isGridMode = true;//显示宫格形式
        } else {
            isGridMode = false;
        }
    }

    /**
     * Passed only to the list adapter, during init.
     */
    public void setShowId(String showid) {
        this.showId = showid;
    }

    /**
     * Used as the empty adapter's header view, applied on each switch to the empty state.
     */
    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * Only the grid adapter has timers to cancel. They are cancelled in either mode, as a grid
     * shown before a switch to the list leaves its timers running.
     */
    public void release() {
        if (gridAdapter != null) {
            gridAdapter.cancelTimers();
        }
    }
}

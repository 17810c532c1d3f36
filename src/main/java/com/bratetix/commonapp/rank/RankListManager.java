/*
 * Switches one recycler view among three adapters for a ranking screen: an empty-state adapter
 * when there are no items, a grid adapter and a list adapter. Callers set the view, listeners,
 * list and styling first, then call initAdapters, which builds the adapters and layout managers
 * that applyAdapter and the refresh methods use afterwards. handleResult merges each loaded page
 * into the caller's list and hands it to updateData, which attaches the matching adapter and
 * notifies it. The loadingMore flag, flipped by toggleGridMode, picks grid over list, and
 * currentType records which adapter is attached so it is not set again on every call.
 */
package com.bratetix.commonapp.rank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.rank.adapter.RankAdapter;
import com.bratetix.commonapp.rank.adapter.RankGridAdapter;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class RankListManager {

    public static final int MODE_1 = 1;
    public static final int MODE_5 = 5;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_0 = 0;
    public static final int MODE_4 = 4;
    public static final int MODE_6 = 6;
    /**
     * Read by initAdapters and handleResult; the value 17 turns on the top-three fold in
     * handleResult.
     */
    private int module = MODE_6;
    /**
     * Passed to whichever of the grid or list adapters updateData notifies.
     */
    private int mode = MODE_0;

    /**
     * View-state codes for currentType; the load-more code marks the grid adapter as attached.
     */
    private final int emptyType = 0;
    private final int normalType = 1;
    private final int loadMoreType = 2;
    /**
     * Starting at the empty code means the first non-empty applyAdapter always attaches the list
     * or grid adapter.
     */
    private int currentType = emptyType;

    private RankGridAdapter rankGridAdapter;
    private RankAdapter rankListAdapter;

    private EmptyStateAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyDatas;
    private EmptyClickListener emptyClickListener;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private ArrayList<RankItem> rankItems;
    private LoadMoreListener loadMoreListener;
    private MyRecyclerView recyclerView;
    /**
     * True selects the grid adapter and false the list adapter; toggleGridMode flips it and
     * setModuleAndReset clears it.
     */
    private boolean loadingMore = false;
    private Activity activity;
    private Bitmap bgBitmap;

    /**
     * Used both as the grid layout manager's span count and as the value given to the grid
     * adapter's setItemWidth.
     */
    private int gridSpan = 2;
    private int listStyle = 1;

    public RankListManager(Activity activity) {
        this.activity = activity;
        // Seeded with one default entry so the empty adapter has a row before any result arrives;
        // an empty result replaces it with EmptyData(1).
        this.emptyDatas = new ArrayList<>();
        this.emptyDatas.add(new EmptyData());
    }

    /**
     * When canLoad is true a null is appended as a load-more row; the grid adapter treats a bound
     * null as its cue to request the next page, and handleResult strips it again before appending
     * that page.
     */
    private void updateData(ArrayList<RankItem> getlist, boolean canLoad) {
        this.rankItems = getlist;

        // Must follow the assignment above, because applyAdapter picks the adapter from the
        // emptiness of rankItems.
        applyAdapter();

        if (ListUtil.isEmptyOrNull(rankItems)) {
            emptyDatas.clear();
            emptyDatas.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();

        } else {
            if (canLoad) {
                rankItems.add(null);
            }
            if (loadingMore) {
                rankGridAdapter.setMode(mode);
                // Releases the grid adapter's one-shot load lock so the new trailing null row can
                // trigger the next page.
                rankGridAdapter.setLoadingMore(false);
                rankGridAdapter.notifyDataSetChanged();
            } else {
                rankListAdapter.setRankMode(mode);
                rankListAdapter.setLoadingMore(false);
                rankListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The empty adapter is attached again on every empty call, but the grid and list adapters only
     * when currentType shows another adapter is attached.
     */
    private void applyAdapter() {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            // Recording the empty state forces the next non-empty call to attach the list or grid
            // adapter again.
            currentType = emptyType;
        } else {
            if (loadingMore) {//显示网格
                if (currentType != loadMoreType) {
                    //不是网格的，改为网格
                    rankGridAdapter.setHeadView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(rankGridAdapter);
                }
                currentType = loadMoreType;
            } else {
                if (currentType != normalType) {
                    rankListAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(rankListAdapter);
                }
                currentType = normalType;
            }
        }
    }

    /**
     * The same flag also decides which adapter updateData, refresh and refreshItem notify.
     */
    public void toggleGridMode() {
        loadingMore = !loadingMore;
        applyAdapter();
    }

    /**
     * Must run after setRecyclerView and the other setters, since applyAdapter dereferences the
     * view and the adapters read listener, module, style, list and background now; later setters
     * reach built adapters only for the background.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyDatas);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        rankGridAdapter = new RankGridAdapter(activity, rankItems);
        rankGridAdapter.setItemWidth(gridSpan);
        rankGridAdapter.setLoadMoreListener(loadMoreListener);
        rankGridAdapter.setActivity(activity);
        rankGridAdapter.setItemModule(module);

        rankListAdapter = new RankAdapter(activity, rankItems);
        rankListAdapter.setLoadMoreListener(loadMoreListener);
        rankListAdapter.setActivity(activity);
        rankListAdapter.setListType(module);
        rankListAdapter.setModule(listStyle);

        gridLayoutManager = new GridLayoutManager(activity, gridSpan);
        linearLayoutManager = new LinearLayoutManager(activity);

        applyAdapter();
    }

    /**
     * Any exception, such as one from calling before initAdapters, is discarded, so the caller
     * never sees a failure.
     */
    public void refresh() {
        try {
            applyAdapter();
            if (ListUtil.isEmptyOrNull(rankItems)) {
                emptyDatas.clear();
                emptyDatas.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (loadingMore) {
                    rankGridAdapter.notifyDataSetChanged();
                } else {
                    rankListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * pos indexes the attached adapter's rows, including a trailing null row if one is present;
     * with an empty list the whole empty view is redrawn instead.
     */
    public void refreshItem(int pos) {
        try {
            applyAdapter();
            if (ListUtil.isEmptyOrNull(rankItems)) {
                emptyDatas.clear();
                emptyDatas.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (loadingMore) {
                    rankGridAdapter.notifyItemChanged(pos);
                } else {
                    rankListAdapter.notifyItemChanged(pos);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * On the start page mHotList is cleared first; on later pages the trailing null row from the
     * previous page is removed before new items are appended, and pageNum goes to
     * RankListLoader.hasNextPage.
     */
    public void handleResult(PullLayout pullView, ArrayList<RankItem> mHotList, int pageNo, int pageNum, int STARTPAGE, ArrayList<RankItem> getlist) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();

            // Example: [A, B, C, D] becomes [A, D] with A.rankItem1 = A, rankItem2 = B and
            // rankItem3 = C; [A, B] becomes [A] with rankItem3 null; [A] leaves both later slots
            // null.
            if (module == 17) {//前三名合并到第一项
                if (!ListUtil.isEmptyOrNull(getlist)) {
                    // The loader hands one list to every receiver, and may hand it twice, so the
                    // fold works on a copy and leaves that list whole.
                    getlist = new ArrayList<>(getlist);
                    RankItem rankItem = getlist.get(0);
                    rankItem.rankItem1 = rankItem;
                    if (getlist.size() < 2) {
                        rankItem.rankItem2 = null;
                        rankItem.rankItem3 = null;
                    } else {
                        RankItem rankItem2 = getlist.get(1);
                        // Removing index 1 twice takes out the second and then the third entry.
                        getlist.remove(1);
                        rankItem.rankItem2 = rankItem2;
                    }
                    if (getlist.size() < 2) {
                        rankItem.rankItem3 = null;
                    } else {
                        RankItem rankItem3 = getlist.get(1);
                        getlist.remove(1);
                        rankItem.rankItem3 = rankItem3;
                    }
                } else {
                    // An empty first page still yields one item with all three slots null, so the
                    // list adapter is shown instead of the empty state.
                    RankItem rankItem = new RankItem();
                    rankItem.rankItem1 = null;
                    rankItem.rankItem2 = null;
                    rankItem.rankItem3 = null;
                    getlist = new ArrayList<>();
                    getlist.add(rankItem);
                }
            }
        } else {
            // Later pages expect mHotList to hold the earlier pages; its last entry is null only
            // when updateData was told more could load.
            int pos = mHotList.size() - 1;
            RankItem lastItem = mHotList.get(pos);
            if (lastItem == null) {
                mHotList.remove(pos);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            // Footer pulling is off while items keep arriving, since the trailing null row drives
            // the next load through the adapter.
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            updateData(mHotList, RankListLoader.hasNextPage(mHotList, pageNum));
        } else {
            //执行到这里，表示没有数据了
            pullView.setCanPullFoot(RankListLoader.hasNextPage(mHotList, pageNum));
            updateData(mHotList, false);
        }

        // Ends the pull in both branches, after the data is in place.
        pullView.finishPull();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clearing the flag makes the next applyAdapter choose the list adapter; the new module
     * reaches adapters only through a later initAdapters.
     */
    public void setModuleAndReset(int module_type) {
        this.module = module_type;
        loadingMore = false;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRankItems(ArrayList<RankItem> rankItems) {
        this.rankItems = rankItems;
    }

    /**
     * Given to the empty adapter as its header each time the empty state is attached.
     */
    private View topView;

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Stored for initAdapters and, once the adapters exist, also pushed straight to the empty
     * adapter.
     */
    public void setBackground(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
    }
}

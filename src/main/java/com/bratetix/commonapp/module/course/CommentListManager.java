/*
 * Drives a comment RecyclerView, showing an EmptyStateAdapter on a linear layout when there are no
 * items and a CommentListAdapter when there are. The setters for the recycler view, listeners,
 * mode and background must run before init(), which copies them into both adapters, builds the
 * layout managers and picks the first adapter. init() must also come before refresh() or any
 * append, because those use the adapters without null checks. appendPageWithFix merges a fetched
 * page into a caller-owned list, drops and re-adds a trailing null placeholder, and hands the list
 * to updateList. In hot mode, switchAdapter records the state but leaves the installed adapter
 * alone.
 */
package com.bratetix.commonapp.module.course;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.course.adapter.CommentListAdapter;
import com.bratetix.commonapp.pojo.course.PinLunItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class CommentListManager {

    private Activity activity;

    private EmptyStateAdapter adapter;
    private CommentListAdapter commentAdapter;

    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private int mode = 0;
    private boolean hotMode = false;


    /**
     * Shares its reference with the list passed to updateList or setItems, and may end with a null
     * placeholder when more pages can load.
     */
    private ArrayList<PinLunItem> items;
    /**
     * 用来判断页面布局的,当hotMode == false时才有效,
     * 也就是没有切换到hotMode
     */
    private int listState;
    private final int stateIdle = 0;
    private final int stateList = 1;
    private final int stateHot = 2;


    private int spanCount = 2;
    private ArrayList<EmptyData> emptyData;

    private EmptyClickListener emptyClickListener;//空数据点击

    private LoadMoreListener loadMoreListener;

    private MyRecyclerView recyclerView;

    private Bitmap background;
    private View topView;//列表为空时显示在空数据页顶部


    public CommentListManager(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }


    /**
     * Built once and cached. A null item, which is the load-more placeholder, spans the whole row,
     * and so does a head item when mode is 10; everything else takes one cell, e.g. with spanCount
     * 2 a head item in mode 10 gets 2.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An empty list returns 1 before any lookup, so get(position) is never reached.
                    if (ListUtil.isEmptyOrNull(items)) {
                        return 1;
                    }
                    PinLunItem item = items.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    if (mode == 10 && item.native_isHead) {
                        return spanCount;
                    }

                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }


    /**
     * Mutates the caller's list by appending the placeholder. switchAdapter runs first, so the
     * adapter is chosen from the list before the null is added.
     */
    private void updateList(ArrayList<PinLunItem> items, boolean canLoadMore) {
        this.items = items;
        switchAdapter();
        if (ListUtil.isEmptyOrNull(this.items)) {
            emptyData.clear();
            // The empty-state adapter holds emptyData by reference, so replacing its single entry
            // changes what it shows without a new adapter.
            emptyData.add(new EmptyData(1));
            adapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                this.items.add(null);//末尾占位项
            }
            if (!hotMode) {
                // Clears any load-more state left in the adapter before it redraws with the new
                // list.
                commentAdapter.setLoadMore(false);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据刷新结果切换adapter
     */
    private void switchAdapter() {
        // Reaching stateIdle here means the next non-empty list will fail the listState check
        // below, so the comment adapter is installed again.
        if (ListUtil.isEmptyOrNull(items)) {
            adapter.setEmptyView(recyclerView);
            adapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            listState = stateIdle;
        } else {
            if (hotMode) {
                listState = stateHot;
            } else {
                // The adapter and layout are attached only when coming from idle or hot state, so
                // repeated refreshes of a shown list don't re-attach them.
                if (listState != stateList) {
                    commentAdapter.setListView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(commentAdapter);
                }
                listState = stateList;
            }
        }
    }


    /**
     * 切换adapter
     */
    public void toggleHotMode() {
        // Entering hot mode with items present only marks stateHot. Leaving it finds listState
        // unequal to stateList and reinstalls the comment adapter.
        this.hotMode = !this.hotMode;
        switchAdapter();
    }


    /**
     * Reads emptyClickListener, loadMoreListener, mode and background once, so a listener set
     * afterwards never reaches the adapters; recyclerView must already be set for switchAdapter.
     */
    public void init() {
        this.adapter = new EmptyStateAdapter(activity, emptyData);
        this.adapter.setClickListener(this.emptyClickListener);
        this.adapter.setModule(this.mode);
        this.adapter.setBackgroundBitmap(this.background);

        this.commentAdapter = new CommentListAdapter(activity, items);
        this.commentAdapter.setLoadMoreListener(loadMoreListener);
        this.commentAdapter.setActivity(activity);
        this.commentAdapter.setModule(this.mode);


        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        linearLayoutManager = new LinearLayoutManager(activity);
        switchAdapter();
    }


    /**
     * Redraws the current items without adding a placeholder or resetting load-more; any exception
     * is logged and swallowed.
     */
    public void refresh() {
        try {
            switchAdapter();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                adapter.notifyDataSetChanged();
            } else {
                if (!hotMode) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.w("CommentListManager", "refresh failed", e);
        }

    }


    public void appendPage(PullLayout pullView, ArrayList<PinLunItem> mHotList, int pageNo, int pageNum, final int STARTPAGE, final ArrayList<PinLunItem> getlist) {
        this.appendPageWithFix(pullView, mHotList, pageNo, pageNum, STARTPAGE, getlist, 0);
    }

    /**
     * fixsize is added to the list size before the page checks, and the caller's mHotList becomes
     * the manager's items.
     */
    public void appendPageWithFix(PullLayout pullView, ArrayList<PinLunItem> mHotList, int pageNo, int pageNum, final int STARTPAGE, final ArrayList<PinLunItem> getlist, int fixsize) {

        if (pageNo == STARTPAGE) {// 首页请求时清空
            mHotList.clear();
        } else {
            // For any page after STARTPAGE mHotList must be non-empty, since its last element is
            // read to strip the old placeholder.
            int lastIndex = mHotList.size() - 1;
            PinLunItem item = mHotList.get(lastIndex);
            if (item == null) {//末尾占位项
                mHotList.remove(lastIndex);
            }
        }

        // The full-page test drives the placeholder: with pageNum 10 and 20 items after appending,
        // 20 % 10 == 0, so a null is added for loading more.
        if (!ListUtil.isEmptyOrNull(getlist)) {
            if (pullView != null) {
                pullView.setCanPullFoot(false);
            }
            mHotList.addAll(getlist);
            updateList(mHotList, CommentLoader.isPageFullWithFix(mHotList, pageNum, fixsize));
        } else {
            if (pullView != null) {
                // An empty page re-enables foot pulling only when the existing list still fills
                // whole pages, e.g. 20 items with pageNum 10.
                pullView.setCanPullFoot(CommentLoader.isPageFullWithFix(mHotList, pageNum, fixsize));
            }
            updateList(mHotList, false);
        }
        if (pullView != null) {
            pullView.finishPull();
        }
    }


    /**
     * Before init() the bitmap is only stored; init() passes it to the new adapter.
     */
    public void setBackground(Bitmap background) {
        this.background = background;
        if (adapter != null) {
            adapter.setBackgroundBitmap(background);
        }

    }


    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }


    /**
     * 仅负责更新items
     */
    public void setItems(ArrayList<PinLunItem> items) {
        this.items = items;
    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public void setRecyclerView(MyRecyclerView recycleview) {
        this.recyclerView = recycleview;
    }

    /**
     * Mode 1 forces hot mode and a span count of 2, and any other mode clears hot mode. The mode
     * reaches the adapters only through init(), and mode 10 changes span sizes.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            hotMode = true;
            spanCount = 2;
        } else {
            hotMode = false;
        }
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

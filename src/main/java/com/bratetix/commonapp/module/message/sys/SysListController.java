/*
 * Owns the RecyclerView setup for the system notice list. It switches between an empty-state
 * adapter, a linear adapter and a grid adapter, depending on whether the list has items and on
 * gridMode. Callers pass in the items, the view, the load-more listener and the module, then call
 * setupAdapters once. After that, onPageLoaded is called for each page reply to merge it into the
 * shared list. A trailing null element marks that more can be loaded, and it is removed before the
 * next page is appended.
 */
package com.bratetix.commonapp.module.message.sys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.sys.newslist.SysNewListAdapter;
import com.bratetix.commonapp.module.message.sys.newslist.SysNewLoadMoreAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class SysListController {

    private Activity activity;
    /**
     * A one-element list behind the empty adapter. It starts with a default EmptyData and is
     * replaced by EmptyData(1) once a load leaves the list empty.
     */
    private ArrayList<EmptyData> emptyData;

    private EmptyStateAdapter emptyAdapter;
    private SysNewListAdapter linearAdapter;
    private SysNewLoadMoreAdapter gridAdapter;
    private MyRecyclerView list;
    private LinearLayoutManager linearManager;
    private GridLayoutManager gridManager;
    private ArrayList<SysNewItem> items;

    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;
    private View topView;
    private int module;
    private boolean gridMode;
    private int columns = 2;//网格模式列数

    private final int TYPE_EMPTY = 0;
    private final int TYPE_LINEAR = 1;
    private final int TYPE_GRID = 2;
    /**
     * Records which adapter is attached, so the linear and grid adapters are attached again only
     * when the type changes.
     */
    private int viewType = TYPE_EMPTY;
    private Bitmap background;

    public SysListController(Activity activity) {
        // Defaults only; setModule later overrides module and sets gridMode back to false.
        this.module = 13;
        this.gridMode = false;
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    /**
     * Attaches the adapter that fits the current contents, then shows the empty state or refreshes
     * the item adapter. When canLoadMore is true, a null item is appended as the load-more marker
     * before the adapter is notified.
     */
    private void updateList(ArrayList<SysNewItem> items, boolean canLoadMore) {
        this.items = items;
        applyLayout();
        if (ListUtil.isEmptyOrNull(this.items)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                this.items.add(null);
            }
            if (gridMode) {
                gridAdapter.setLoading(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.setLoading(false);
                linearAdapter.notifyDataSetChanged();
            }
        }
    }

    private void applyLayout() {

        if (ListUtil.isEmptyOrNull(items)) {
            // The empty adapter is set on the list every time the list is empty, even if it is
            // already showing.
            emptyAdapter.setEmptyView(list);
            emptyAdapter.setHeaderView(topView);
            list.setLayoutManager(linearManager);
            list.setAdapter(emptyAdapter);
            viewType = TYPE_EMPTY;
        } else {
            if (gridMode) {
                // If the grid is already showing, attaching is skipped and only the type is
                // recorded.
                if (viewType != TYPE_GRID) {
                    gridAdapter.setHeaderView(list);
                    list.setLayoutManager(gridManager);
                    list.setAdapter(gridAdapter);
                }
                viewType = TYPE_GRID;
            } else {
                if (viewType != TYPE_LINEAR) {
                    linearAdapter.setHeaderView(list);
                    list.setLayoutManager(linearManager);
                    list.setAdapter(linearAdapter);
                }
                viewType = TYPE_LINEAR;
            }
        }
    }

    /**
     * With an empty list the empty adapter stays, whatever gridMode becomes.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        applyLayout();
    }

    /**
     * Must run after setItems, setRecyclerView, setLoadMoreListener and setEmptyClickListener,
     * because those values are read only here. Both item adapters receive the same items list.
     */
    public void setupAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(background);

        gridAdapter = new SysNewLoadMoreAdapter(activity, items);
        gridAdapter.setListSize(columns);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModuleType(module);

        linearAdapter = new SysNewListAdapter(activity, items);
        linearAdapter.setLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setModuleType(module);

        gridManager = new GridLayoutManager(activity,columns);
        linearManager = new LinearLayoutManager(activity);
        applyLayout();
    }

    public void onPageLoaded(PullLayout pullView, ArrayList<SysNewItem> mHotList, int pageNo, int pageSize, int starPageNo, ArrayList<SysNewItem> getlist) {

        // A reply for the start page clears the list, so a refresh replaces the contents rather
        // than appending to them.
        if (pageNo == starPageNo) {
            mHotList.clear();
        } else {
            // For later pages, a trailing null marker left by updateList is removed before the new
            // items are appended.
            int lastIndex = mHotList.size() - 1;
            SysNewItem item = mHotList.get(lastIndex);
            if (item == null) {
                mHotList.remove(lastIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            // When new items arrived, the footer pull is turned off. Loading more then depends on
            // the null marker that updateList adds when hasFullSysNewPage reports more.
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            boolean hasMore = MessageManager.hasFullSysNewPage(mHotList, pageSize);

            updateList(mHotList, hasMore);
        } else {
            // When nothing new arrived, no marker is added, and the footer pull is enabled only if
            // hasFullSysNewPage reports that there may be more.
            boolean hasMore = MessageManager.hasFullSysNewPage(mHotList, pageSize);
            pullView.setCanPullFoot(hasMore);
            updateList(mHotList, false);
        }
        // Ends the pull state after both a refresh and a load more.
        pullView.finishPull();
    }

    /**
     * Can be called before or after setupAdapters: the bitmap is stored for setupAdapters and also
     * pushed to an empty adapter that already exists.
     */
    public void setBackground(Bitmap bgBitmap) {
        background = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setItems(ArrayList<SysNewItem> items) {
        this.items = items;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.list = recyclerView;
    }

    public void setModule(int module) {
        // Changing the module also resets the view to linear mode.
        this.module = module;
        gridMode = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

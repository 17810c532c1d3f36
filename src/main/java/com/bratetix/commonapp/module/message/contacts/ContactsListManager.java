/*
 * Drives a single MyRecyclerView in one of three presentations: an empty-state adapter, a grid
 * adapter, or a linear list adapter. The list adapter is ContactsAdapter for module 27 and
 * RecommendContactsAdapter otherwise. Callers set the recycler view, top view, listeners, module
 * and items, then call initAdapters, which builds every adapter from the current items list and
 * applies one. applyAdapter chooses from emptiness and the grid flag, and currentState stops it
 * from re-attaching an adapter that is already showing. replaceList and refresh update the data
 * and notify the adapter in use.
 */
package com.bratetix.commonapp.module.message.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.contacts.adapter.ContactsAdapter;
import com.bratetix.commonapp.module.message.contacts.adapter.RecommendContactsAdapter;
import com.bratetix.commonapp.module.message.contacts.adapter.SimpleContactsAdapter;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class ContactsListManager {
    private Activity activity;
    private MyRecyclerView recyclerView;
    private ArrayList<ContactsItem> items;
    private int spanCount = 2;
    private boolean isGrid = false;
    /**
     * Codes for currentState; starting at typeEmpty means the first apply with data always
     * attaches the grid or list adapter.
     */
    private final int typeEmpty = 0;
    private final int typeList = 1;
    private final int typeGrid = 2;
    private int currentState = typeEmpty;

    private EmptyStateAdapter emptyAdapter;

    private GridLayoutManager gridManager;
    private LinearLayoutManager linearManager;
    private SimpleContactsAdapter gridAdapter;
    private ContactsAdapter defaultAdapter;
    private RecommendContactsAdapter simpleAdapter;
    private Bitmap bgBitmap;

    /**
     * 27 selects ContactsAdapter for list mode; any other value selects RecommendContactsAdapter.
     */
    private int moduleId = 27;
    /**
     * Backs the empty adapter: it starts with one default EmptyData and is replaced by
     * EmptyData(1) after a load that yields nothing.
     */
    private ArrayList<EmptyData> emptyList;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View topView;

    public ContactsListManager(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }


    /**
     * items is replaced and the adapter applied before the trailing null placeholder is added, so
     * emptiness is judged on real entries only. Example: 20 users with canLoadMore gives 21
     * entries, the last null; replaceList passes false, so no placeholder is added there.
     */
    private void showList(ArrayList<ContactsItem> users, boolean canLoadMore) {
        items = users;
        applyAdapter();
        if (!ListUtil.isEmptyOrNull(items)) {
            if (canLoadMore) {
                items.add(null);
            }
            if (isGrid) {
                //每次调整数据前都需要设置loadmore状态
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                // ContactsAdapter was given no load-more listener in initAdapters, so it has no
                // load-more flag to reset here.
                if (moduleId == 27) {
                    defaultAdapter.notifyDataSetChanged();
                } else {
                    //每次调整数据前都需要设置loadmore状态
                    simpleAdapter.setLoadMore(false);
                    simpleAdapter.notifyDataSetChanged();
                }
            }

        } else {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        }

    }

    private void applyAdapter() {
        if (ListUtil.isEmptyOrNull(items)) {
            // The empty state always uses the linear manager and shows topView as its header.
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = typeEmpty;
        } else if (isGrid) {
            if (currentState != typeGrid) {//非重复设置
                gridAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(gridManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentState = typeGrid;
        } else {
            if (currentState != typeList) {//非重复设置
                if (moduleId == 27) {
                    defaultAdapter.setHeaderView(recyclerView);
                } else {
                    simpleAdapter.setHeaderView(recyclerView);
                }

                recyclerView.setLayoutManager(linearManager);
                if (moduleId == 27) {
                    recyclerView.setAdapter(defaultAdapter);
                } else {
                    recyclerView.setAdapter(simpleAdapter);
                }
            }
            currentState = typeList;
        }
    }


    /**
     * Each toggle flips the mode that currentState was recorded for, so the other adapter and
     * manager are attached again; with no items it simply re-applies the empty state.
     */
    public void toggleLayout() {
        isGrid = !isGrid;
        applyAdapter();
    }

    /**
     * Must run after setRecyclerView, setTopView, setModule and setItems, since their values are
     * read here. setEmptyClickListener and setLoadMoreListener only store a value, so they must
     * also be called before this to reach the adapters.
     */
    public void initAdapters() {

        emptyAdapter = new EmptyStateAdapter(activity, emptyList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleId);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new SimpleContactsAdapter(activity, items);
        gridAdapter.setPageSize(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleId);

        simpleAdapter = new RecommendContactsAdapter(activity, items);
        simpleAdapter.setLoadMoreListener(loadMoreListener);
        simpleAdapter.setActivity(activity);
        simpleAdapter.setModule(moduleId);

        defaultAdapter = new ContactsAdapter(activity, items);
        defaultAdapter.setActivity(activity);
        defaultAdapter.setModule(moduleId);

        // Grid columns and the grid adapter's page size both come from spanCount (2).
        gridManager = new GridLayoutManager(activity, spanCount);
        linearManager = new LinearLayoutManager(activity);
        applyAdapter();
    }

    /**
     * Re-applies and notifies like showList but keeps the current items; any exception thrown
     * while updating is caught and dropped.
     */
    public void refresh() {
        try {
            applyAdapter();
            if (!ListUtil.isEmptyOrNull(items)) {
                if (isGrid) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    if (moduleId == 27) {
                        defaultAdapter.notifyDataSetChanged();
                    } else {
                        simpleAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }

    }


    /**
     * mHotList is cleared and refilled in place, so callers keep the same list instance, and
     * showList then makes it this manager's items. A null or empty getlist leaves it empty and
     * shows the empty state.
     */
    public void replaceList(ArrayList<ContactsItem> mHotList, ArrayList<ContactsItem> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            mHotList.addAll(getlist);
            showList(mHotList, false);
        } else {
            showList(mHotList, false);
        }
    }

    /**
     * Works before or after initAdapters: the bitmap is stored for construction and forwarded at
     * once if the empty adapter already exists.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(this.bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setItems(ArrayList<ContactsItem> items) {
        this.items = items;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setModule(int module) {
        this.moduleId = module;
        if (module == 27) {
            isGrid = false;
        } else {
            isGrid = false;
        }

    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

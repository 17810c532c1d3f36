/*
 * Shows a user's personal function entries in one RecyclerView, switching between an empty-state
 * adapter, a list adapter and a grid adapter. The setters store the view, header, listeners,
 * background bitmap, list and module; initAdapters then builds the adapters and layout managers
 * from those values, so the setters must run first. updateAdapter picks the adapter from whether
 * functionList is empty and from gridMode. updateFunctions filters fresh entries by the cached
 * user state and feeds them through setFunctionData, and refresh re-renders the current data.
 */
package com.bratetix.commonapp.module.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personal.functions.PersonalGridAdapter;
import com.bratetix.commonapp.module.personal.functions.PersonalListAdapter;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class PersonalFunctionManager {
    /**
     * Module id handed to every adapter in initAdapters; changing it afterwards does not reach
     * adapters already built.
     */
    private int module = 15;

    private boolean gridMode = false;//是否显示成网格

    private int spanCount = 2;
    private Activity activity;
    private AutoMeasureLinearLayoutManager linearLayoutManager;
    private AutoMeasureGrideLayoutManager gridLayoutManager;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private PersonalGridAdapter gridAdapter;
    private PersonalListAdapter listAdapter;
    private EmptyStateAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyList;
    private ArrayList<FunctionItem> functionList;
    private Bitmap emptyBadBitmap;
    /**
     * The three values track which adapter is installed, so updateAdapter can skip re-installing
     * the list or grid adapter when it is already showing.
     */
    private final int stateEmpty = 0;
    private final int stateList = 1;
    private final int stateGrid = 2;
    private MyRecyclerView recyclerView;
    private int currentState = stateEmpty;
    private View topView;

    public PersonalFunctionManager(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        // Starts with one default entry so the empty adapter has a row to draw before any data
        // arrives.
        emptyList.add(new EmptyData());
    }


    /**
     * Replaces the field only; the grid and list adapters keep whatever list initAdapters gave
     * them. A true needLoadMoreButton appends a null entry as the slot for the load-more row.
     */
    private void setFunctionData(ArrayList<FunctionItem> functionList, boolean needLoadMoreButton) {
        this.functionList = functionList;
        updateAdapter();
        if (ListUtil.isEmptyOrNull(this.functionList)) {
            emptyList.clear();
            // An empty result swaps the default entry for EmptyData(1), so the empty view can show
            // the no-data variant.
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (needLoadMoreButton) {
                this.functionList.add(null);
            }
            if (gridMode) {
                // Clears the pending load-more flag now that a page has arrived, so the next
                // scroll to the end can request again.
                gridAdapter.setLoadMoreRequested(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadMoreRequested(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs recyclerView and the adapters, so it only works after setRecyclerView and
     * initAdapters. The empty state re-installs its adapter on every call, while the list and grid
     * states re-install only on a real change.
     */
    private void updateAdapter() {
        if (ListUtil.isEmptyOrNull(functionList)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateEmpty;
        } else {
            if (gridMode) {
                if (currentState != stateGrid) {
                    gridAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentState = stateGrid;
            } else {
                if (currentState != stateList) {
                    listAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                currentState = stateList;
            }
        }
    }

    /**
     * With empty data the flag flips but the empty adapter stays; the new mode only shows once
     * there is data.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        updateAdapter();
    }

    public void initAdapters() {
        // Listener, module and bitmap are read here once, so their setters must run before this
        // call.
        emptyAdapter = new EmptyStateAdapter(activity, emptyList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(emptyBadBitmap);

        gridAdapter = new PersonalGridAdapter(activity, functionList);
        gridAdapter.setSpanCount(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(module);

        listAdapter = new PersonalListAdapter(activity, functionList);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModule(module);

        // spanCount is fixed into the grid manager here, so setModule, which sets it to 3, must
        // run before this to take effect.
        gridLayoutManager = new AutoMeasureGrideLayoutManager(activity, spanCount);

        linearLayoutManager = new AutoMeasureLinearLayoutManager(activity);

        updateAdapter();
    }

    public void refresh() {
        // Any exception, including one from being called before initAdapters, is caught and
        // dropped without a trace.
        try {
            updateAdapter();
            if (ListUtil.isEmptyOrNull(functionList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears mHotList, removes the filtered entries from getlist itself, then copies what is left
     * into mHotList. For example, with entries tagged tuijianren, model and other, a user who
     * already has a referrer and is not verified ends up with only other.
     */
    public void updateFunctions(ArrayList<FunctionItem> mHotList, ArrayList<FunctionItem> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            ArrayList<FunctionItem> remoreList = new ArrayList<>();
            for (int i = 0; i < getlist.size(); i++) {
                FunctionItem fItem = getlist.get(i);
                // The referrer entry is dropped once a referrer is cached, since it cannot be
                // entered twice.
                if ("tuijianren".equals(fItem.tag)) {
                    if (!StringUtil.isEmptyOrNull(UserCache.getInstance().tuijianren)) {
                        remoreList.add(fItem);// 已经输入过推荐人
                    }
                } else if ("release".equals(fItem.tag)) {
                    UserCache userCache = UserCache.getInstance();
                    userCache.isVerified();
                } else if ("price_set".equals(fItem.tag)) {
                    UserCache userCache = UserCache.getInstance();
                    if (!userCache.isVerified()) {
                        remoreList.add(fItem);
                    }
                } else if ("model".equals(fItem.tag)) {
                    UserCache userCache = UserCache.getInstance();
                    if (!userCache.isVerified()) {
                        remoreList.add(fItem);
                    }
                }
            }

            getlist.removeAll(remoreList);
            mHotList.addAll(getlist);
        }

        // Passes false, so no load-more placeholder is added to this list.
        setFunctionData(mHotList, false);
    }

    public void setBgBitmap(Bitmap emptyBadBitmap) {
        this.emptyBadBitmap = emptyBadBitmap;
        // Applies the bitmap at once if the empty adapter exists; otherwise initAdapters picks it
        // up from the field.
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(emptyBadBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setFunctionList(ArrayList<FunctionItem> functionList) {
        this.functionList = functionList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Besides the module, this sets the grid width to 3 and forces list mode, overriding the
     * defaults of 2 and false.
     */
    public void setModule(int module) {
        this.module = module;
        spanCount = 3;
        gridMode = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

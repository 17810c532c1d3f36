/*
 * Drives one RecyclerView that switches among three adapters: an empty-state adapter when there
 * are no horse items, and otherwise a grid adapter or a simple linear adapter chosen by gridMode.
 * Callers set the list, RecyclerView, listeners and module type first, then call setupAdapters,
 * which builds all three adapters and both layout managers and attaches the right one.
 * refreshHorses rebuilds the caller's list in place from groups, adding a header row before each
 * group's first shown item, and notifies the attached adapter. currentState records which adapter
 * is attached, so the grid and linear adapters are only reattached when the state changes.
 */
package com.bratetix.commonapp.zuojia.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.emoticon.preview.HorseListAdapter;
import com.bratetix.commonapp.emoticon.preview.HorseSimpleAdapter;
import com.bratetix.commonapp.emoticon.preview.PreviewListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class HorseListController {
    private EmptyStateAdapter emptyAdapter;
    private HorseListAdapter gridHorseAdapter;
    private HorseSimpleAdapter linearHorseAdapter;
    /**
     * Always holds exactly one EmptyData. A default entry is added at construction, and it is
     * replaced by EmptyData(1) whenever an update yields no items.
     */
    private ArrayList<EmptyData> emptyData;

    private MyRecyclerView recyclerView;

    private Activity activity;
    private View topView;
    private Bitmap backgroundBitmap;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private PreviewListener previewListener;

    /**
     * The adapters are built over whatever list this holds when setupAdapters runs. refreshHorses
     * keeps them in sync only when it is given that same list object, which it clears and refills.
     */
    private ArrayList<HorseItem> horseItems;
    private int moduleType = 11; // moduleType 11: 座驾模块
    /**
     * gridMode starts false, but setModuleType switches it on and resets spanCount to 3.
     */
    private boolean gridMode = false;
    private int spanCount = 3;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private final int stateEmpty = 0;
    private final int stateLinear = 1;
    private final int stateGrid = 2;
    /**
     * Starting at stateEmpty means the first non-empty switch always attaches an adapter.
     */
    private int currentState = stateEmpty;

    /**
     * The placeholder is added here so emptyData already has its single entry when the empty
     * adapter is built over it.
     */
    public HorseListController(Activity act) {
        this.activity = act;
        this.emptyData = new ArrayList<>();
        this.emptyData.add(new EmptyData());
    }

    /**
     * Skips items whose canShowInList is false. Before a group's first shown item it inserts a
     * header copy (isInVisible true) carrying the group's type, name and index, so a group with no
     * shown items gets no header. Each shown item gets the same group data, and isfirstcolumn is
     * set when its index among shown items is a multiple of 3. Example: group 0 with items A, B, C
     * and D gives header, A (first), B, C, D (first).
     */
    private ArrayList<HorseItem> flattenGroups(ArrayList<HorseGroup> groups) {
        ArrayList<HorseItem> flat = new ArrayList<>();
        if (ListUtil.isEmptyOrNull(groups)) {
            return flat;
        }
        int groupIndex = 0;
        for (HorseGroup group : groups) {
            int itemIndex = 0;
            for (HorseItem item : group.horses) {
                if (!item.canShowInList()) {
                    continue;
                }
                if (itemIndex == 0) {
                    HorseItem header = new HorseItem();
                    header.type = group.type;
                    header.typeid = String.valueOf(groupIndex);
                    header.typename = group.name;
                    header.isInVisible = true;
                    header.isfirstcolumn = true;
                    header.p_position = groupIndex;
                    flat.add(header);
                }
                item.type = group.type;
                item.typeid = String.valueOf(groupIndex);
                item.typename = group.name;
                item.isInVisible = false;
                if (itemIndex % 3 == 0) {
                    item.isfirstcolumn = true;
                } else {
                    item.isfirstcolumn = false;
                }
                item.p_position = groupIndex;
                flat.add(item);
                itemIndex++;
            }
            // groupIndex advances for every group, even one with no shown items, so typeid and
            // p_position follow the group's position in the input.
            groupIndex++;
        }
        return flat;
    }

    /**
     * Built once and cached. In the grid, null entries always take all columns, and header rows
     * (isInVisible) take all columns when moduleType is 11; any other row takes one cell. With
     * spanCount 3, a group of four items lays out as the header on its own row, then three items,
     * then one.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(horseItems)) {
                        return 1;
                    }
                    HorseItem item = horseItems.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    if (moduleType == 11 && item.isInVisible) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Needs setupAdapters to have run, since it uses the adapters directly. The adapter is
     * switched first and then only the attached one is notified; an empty result also replaces the
     * placeholder with EmptyData(1).
     */
    private void updateHorseList(ArrayList<HorseItem> list) {
        horseItems = list;
        switchAdapter();
        if (ListUtil.isEmptyOrNull(horseItems)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else if (gridMode) {
            gridHorseAdapter.notifyDataSetChanged();
        } else {
            linearHorseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty case always reattaches, using the linear manager with topView as its header. The
     * grid and linear cases pass the RecyclerView itself as header and reattach only on a state
     * change, so repeated updates in the same mode keep the attached adapter.
     */
    private void switchAdapter() {
        if (ListUtil.isEmptyOrNull(horseItems)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateEmpty;
        } else if (gridMode) {
            if (currentState != stateGrid) {
                gridHorseAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridHorseAdapter);
            }
            currentState = stateGrid;
        } else {
            if (currentState != stateLinear) {
                linearHorseAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(linearHorseAdapter);
            }
            currentState = stateLinear;
        }
    }

    /**
     * Flips the mode and reattaches; the adapter that is now attached is not notified here.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        switchAdapter();
    }

    /**
     * Listeners, background, module and list are read at this moment, so they must be set before
     * the call. Later calls to setPreviewListener and setBackgroundBitmap are forwarded to the
     * adapters; the other setters are not.
     */
    public void setupAdapters() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleType);
        emptyAdapter.setBackgroundBitmap(backgroundBitmap);

        gridHorseAdapter = new HorseListAdapter(activity, horseItems);
        gridHorseAdapter.setColumnCount(spanCount);
        gridHorseAdapter.setLoadMoreListener(loadMoreListener);
        gridHorseAdapter.setActivity(activity);
        gridHorseAdapter.setModule(moduleType);
        gridHorseAdapter.setPreviewListener(previewListener);

        linearHorseAdapter = new HorseSimpleAdapter(activity, horseItems);
        linearHorseAdapter.setLoadMoreListener(loadMoreListener);
        linearHorseAdapter.setActivity(activity);
        linearHorseAdapter.setModule(moduleType);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);

        switchAdapter();
    }

    /**
     * Clears and refills list from groups, then makes it horseItems. Null or empty groups leave it
     * empty and show the empty state.
     */
    public void refreshHorses(ArrayList<HorseItem> list, ArrayList<HorseGroup> groups) {
        list.clear();
        list.addAll(flattenGroups(groups));
        updateHorseList(list);
    }

    public void setBackgroundBitmap(Bitmap bgBitmap) {
        this.backgroundBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setHorseItems(ArrayList<HorseItem> list) {
        this.horseItems = list;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Calling this with any module also forces grid mode with 3 columns.
     */
    public void setModuleType(int module) {
        this.moduleType = module;
        this.spanCount = 3;
        this.gridMode = true;
    }

    /**
     * Only the adapter for the current mode receives the pay types; a later mode switch does not
     * pass them to the other adapter.
     */
    public void setPlatformTypes(String aliPayType, String wxPayType) {
        if (gridMode) {
            gridHorseAdapter.setPayTypes(aliPayType, wxPayType);
        } else {
            linearHorseAdapter.setPayTypes(aliPayType, wxPayType);
        }
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
        if (gridHorseAdapter != null) {
            gridHorseAdapter.setPreviewListener(previewListener);
        }
    }

    public void setTopView(View top) {
        this.topView = top;
    }


}

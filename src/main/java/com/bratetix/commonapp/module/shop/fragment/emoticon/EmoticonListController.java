/*
 * Drives one RecyclerView that shows an emoticon list in one of three forms: a one-row empty
 * placeholder, a linear list or a grid. It swaps the adapter and layout manager as the list
 * contents and the mode change. Setters supply the list, view, header, listeners, background and
 * module type, and init then builds all three adapters and both layout managers from them, so
 * those setters must run before init. setEmoticons, toggleGridMode and setPayAccounts all need
 * init to have run. The emoticon list is shared by reference with both content adapters and is
 * refilled in place rather than replaced.
 */
package com.bratetix.commonapp.module.shop.fragment.emoticon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import com.bratetix.commonapp.emoticon.preview.PreviewListener;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class EmoticonListController {

    private Activity activity;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView recyclerView;
    private View topView;

    private ArrayList<EmptyData> emptyDataList;
    private EmptyStateAdapter emptyAdapter;
    private ArrayList<EmoticonItem> emoticonList;
    private EmoticonAdapter linearAdapter;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private EmoticonHorseAdapter gridAdapter;

    private int moduleType = 11;

    private boolean gridMode = false;
    private int spanCount = 3;
    private Bitmap bgBitmap;//背景
    private PreviewListener previewListener;
    private SpanSizeLookup spanSizeLookup;


    private final int stateEmpty = 0;
    private final int stateLinear = 1;
    private final int stateGrid = 2;

    /**
     * Tracks which adapter is attached so updateLayout re-attaches only on a real change; it
     * starts at stateEmpty so the first non-empty update attaches a content adapter.
     */
    private int state = stateEmpty;

    public EmoticonListController(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        // The empty adapter gets one default placeholder entry so it has a row to draw before any
        // data arrives.
        emptyDataList.add(new EmptyData());
    }

    /**
     * Built once and kept, so the grid layout manager always holds the same lookup. A null entry
     * in the list spans the whole row (spanCount, 3 columns), every other entry takes one column,
     * and an empty list reports one.
     */
    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(emoticonList)) {
                        return 1;
                    }
                    EmoticonItem item = emoticonList.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    if (moduleType == 11) {
                        return 1;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * 适当时候更换布局管理器
     */
    private void updateLayout() {
        // An empty or null list always falls back to the empty adapter on the linear manager, and
        // state is reset so that the next non-empty list re-attaches a content adapter.
        if (ListUtil.isEmptyOrNull(emoticonList)) {//空布局
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            state = stateEmpty;
            return;
        }
        if (gridMode) {
            // Re-attaching only when the state changes leaves the current adapter and its views in
            // place when data refreshes within the same mode.
            if (state != stateGrid) {
                gridAdapter.setView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            state = stateGrid;
        } else {
            if (state != stateLinear) {
                linearAdapter.setView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(linearAdapter);
            }
            state = stateLinear;
        }
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        updateLayout();
    }


    /**
     * Reads the list, listeners, background, module type and span count set earlier, and both
     * content adapters get the same emoticonList reference.
     */
    public void init() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyDataList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleType);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        gridAdapter = new EmoticonHorseAdapter(activity, emoticonList);
        gridAdapter.setSize(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleType);

        linearAdapter = new EmoticonAdapter(activity, emoticonList);
        linearAdapter.setLoadMoreListener(loadMoreListener);
        linearAdapter.setActivity(activity);
        linearAdapter.setModule(moduleType);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    public void setEmoticons(ArrayList<EmoticonItem> list) {
        // Cleared and refilled rather than reassigned so the adapters built in init keep showing
        // this same list object; emoticonList must already be set and list must not be null.
        emoticonList.clear();
        emoticonList.addAll(list);
        // Runs before the notify calls so the adapter matching the new contents is attached; for
        // example, an empty list swaps in the empty adapter, which is then told its placeholder
        // changed.
        updateLayout();
        if (ListUtil.isEmptyOrNull(emoticonList)) {
            // The default placeholder is replaced by one built with 1.
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (gridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                linearAdapter.notifyDataSetChanged();
            }
        }
    }


    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Before init the bitmap is only stored for init to apply; after init it also goes
        // straight to the existing empty adapter.
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    /**
     * Read only in init, so this setter and the other plain setters below take effect only when
     * called before init.
     */
    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setEmoticonList(ArrayList<EmoticonItem> emoticonList) {
        this.emoticonList = emoticonList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Also resets spanCount to 3, and both values reach the adapters and the grid manager only in
     * init.
     */
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
        spanCount = 3;
    }

    public void setPayAccounts(String alipay, String weixin) {
        // Forwards the accounts only to the adapter of the current mode, so init must have run.
        if (gridMode) {
            gridAdapter.setPayAccounts(alipay,weixin);
        } else {
            linearAdapter.setAccounts(alipay, weixin);
        }
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }


    public void setTopView(View topView) {
        this.topView = topView;
    }
}

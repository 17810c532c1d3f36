/*
 * Chooses and refreshes the adapter and layout manager of one RecyclerView for an advert list. It
 * switches between an empty-state adapter, a grid adapter in room mode and a linear adapter
 * otherwise. Callers set the activity, list, recycler view, listeners, module, background and top
 * view first, then call setup, which builds all three adapters and both layout managers.
 * Afterwards updateList or refresh re-run updateLayout, which swaps adapters only when the kind of
 * list changes, and notify the active adapter. The item list is shared by reference with both list
 * adapters, so callers change that same list.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.lequan_adv.adv.view.AdvListAdapter;
import com.bratetix.commonapp.module.lequan_adv.adv.view.AdvManageAdapter;
import com.bratetix.commonapp.module.lequan_adv.adv.view.UserActionListener;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class AdvListController {
    private Activity activity;
    private ArrayList<LQAdvItem> items;
    private Bitmap background;
    private UserActionListener advListener;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View topView;


    /**
     * Defaults to 31 and is passed to all three adapters in setup, so setModule must come before
     * setup to take effect.
     */
    private int module = 31;
    private AdvListAdapter roomAdapter;
    private AdvManageAdapter userAdapter;
    private EmptyStateAdapter emptyAdapter;
    private boolean isRoomMode = false;

    private GridLayoutManager gridManager;
    private LinearLayoutManager linearManager;

    /**
     * Column count for the grid layout manager, also given to the room adapter as its size.
     */
    private int spanCount = 2;

    private final int TYPE_EMPTY = 0;
    private final int TYPE_USER = 1;
    private final int TYPE_ROOM = 2;
    /**
     * Tracks which adapter is installed, so updateLayout does not reinstall the same list adapter;
     * the empty adapter is reinstalled on every call.
     */
    private int currentType = TYPE_EMPTY;

    /**
     * Backing list of the empty-state adapter; it starts with one default EmptyData and is
     * replaced by a single EmptyData(1) whenever the item list shows as empty.
     */
    private ArrayList<EmptyData> emptyItems;

    private MyRecyclerView recyclerView;

    public AdvListController(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    /**
     * With hasMore, a null entry appended at the end marks where more items would follow;
     * updateList always passes false.
     */
    private void showItems(ArrayList<LQAdvItem> items, boolean hasMore) {
        this.items = items;
        updateLayout();
        if (ListUtil.isEmptyOrNull(this.items)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();

        } else {
            if (hasMore) {
                this.items.add(null);
            }
            if (isRoomMode) {
                roomAdapter.setLoadMore(false);
                roomAdapter.notifyDataSetChanged();
            } else {
                userAdapter.setLoadMore(false);
                userAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Needs setup to have run first, since it uses the adapters and layout managers directly.
     */
    private void updateLayout() {

        if (ListUtil.isEmptyOrNull(items)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearManager);
            recyclerView.setAdapter(emptyAdapter);
            currentType = TYPE_EMPTY;
        } else if (isRoomMode) {//房间模式使用网格布局
            if (currentType != TYPE_ROOM) {
                roomAdapter.setHeaderView(recyclerView);

                recyclerView.setLayoutManager(gridManager);
                recyclerView.setAdapter(roomAdapter);
            }
            currentType = TYPE_ROOM;
        } else {
            if (currentType != TYPE_USER) {
                userAdapter.setHeaderView(recyclerView);

                recyclerView.setLayoutManager(linearManager);
                recyclerView.setAdapter(userAdapter);
            }
            currentType = TYPE_USER;
        }
    }

    /**
     * Flipping the mode only swaps the adapter and layout; the item list itself is unchanged.
     */
    public void toggleRoomMode() {
        isRoomMode = !isRoomMode;

        updateLayout();
    }

    /**
     * Reads the fields set before it, so items, listeners or module set later do not reach the
     * adapters; only setBackground also updates an existing empty adapter.
     */
    public void setup() {
        emptyAdapter = new EmptyStateAdapter(activity, emptyItems);
        emptyAdapter.setClickListener(emptyClickListener);

        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(background);


        roomAdapter = new AdvListAdapter(activity, items);
        roomAdapter.setSize(spanCount);
        roomAdapter.setLoadMoreListener(loadMoreListener);
        roomAdapter.setActivity(activity);
        roomAdapter.setModule(module);


        userAdapter = new AdvManageAdapter(activity, items);
        userAdapter.setLoadMoreListener(loadMoreListener);
        userAdapter.setActivity(activity);
        userAdapter.setModule(module);
        userAdapter.setListener(advListener);

        gridManager = new GridLayoutManager(activity, spanCount);
        linearManager = new LinearLayoutManager(activity);


        updateLayout();
    }

    /**
     * Same as showItems without the load-more marker; any exception raised while switching or
     * notifying is caught and dropped.
     */
    public void refresh() {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(items)) {
                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();

            } else if (isRoomMode) {
                roomAdapter.notifyDataSetChanged();
            } else {
                userAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }

    /**
     * mHotList is cleared and refilled rather than replaced, so the adapters holding that list see
     * the new contents; pass the list given to setItems. Both branches show the list, whether
     * empty or not.
     */
    public void updateList(ArrayList<LQAdvItem> mHotList, ArrayList<LQAdvItem> getlist) {
        mHotList.clear();
        if (!ListUtil.isEmptyOrNull(getlist)) {
            mHotList.addAll(getlist);
            showItems(mHotList, false);
        } else {
            showItems(mHotList, false);
        }
    }

    public void setBackground(Bitmap bitmaps) {
        this.background = bitmaps;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bitmaps);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setItems(ArrayList<LQAdvItem> mhotList) {
        this.items = mhotList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView rv) {
        this.recyclerView = rv;
    }

    public void setAdvListener(UserActionListener advListener) {
        this.advListener = advListener;
    }

    /**
     * Also resets to list mode, so a controller reused for another module starts in linear layout.
     */
    public void setModule(int module) {
        this.module = module;
        isRoomMode = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

/*
 * Manages which adapter and layout manager a local-music RecyclerView shows: an empty-state
 * adapter when the item list is null or empty, otherwise a grid adapter or a linear list adapter
 * chosen by a grid flag. Callers pass the activity, recycler view, top view, listeners, background
 * and module through setters, then call init, which builds all three adapters and both layout
 * managers and attaches one. After that, replaceItems and the notify methods each re-run
 * applyLayoutAndAdapter before signalling a change, so the attached adapter matches the current
 * list and mode. A null entry at the end of the item list marks a load-more placeholder.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LocalMusicListManager {

    private Activity activity;
    private ArrayList<MusicPlayItem> playItems;
    /**
     * Backing list of the empty adapter; it always holds exactly one entry, and that entry is
     * replaced with EmptyData(1) whenever the item list turns out empty.
     */
    private ArrayList<EmptyData> emptyData;

    private MusicLocalAdapter musicPlayListAdapter;
    private MusicPlayAdapter musicPlayAdapter;
    private EmptyStateAdapter emptyAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MyRecyclerView recyclerView;
    private View topView;
    private LoadMoreListener loadMoreListener;
    private SpanSizeLookup spanSizeLookup;
    private EmptyClickListener emptyClickListener;
    private Bitmap backgroundBitmap;
    private boolean gridMode = false;
    private int spanCount = 2;
    private int moduleType = 52;

    /**
     * View type codes 0, 1 and 2 record which adapter is attached, so applyLayoutAndAdapter can
     * skip reattaching one that is already in place.
     */
    private final int TYPE_EMPTY = 0;
    private final int TYPE_LIST = TYPE_EMPTY + 1;
    private final int TYPE_GRID = TYPE_LIST + 1;

    private int currentViewType = TYPE_EMPTY;

    public LocalMusicListManager(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());

    }

    /**
     * Built once and then reused. Normal items take one span, while the null load-more placeholder
     * takes a whole row: with spanCount 2 and items [a, b, c, null], a and b share a row, c sits
     * alone, and the placeholder fills the next row.
     */
    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(playItems)) {
                        return 1;
                    }
                    // 加载更多的占位项（null）占满整行
                    MusicPlayItem item = playItems.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * The list is kept by reference, so when haveMore is true the null placeholder is appended to
     * the caller's own list. The loading-more flag is cleared only on the adapter for the current
     * mode.
     */
    private void updateList(ArrayList<MusicPlayItem> list, boolean haveMore) {
        this.playItems = list;

        // Runs before the data checks so the empty adapter, or the grid or list adapter, is
        // attached before it is notified.
        applyLayoutAndAdapter();
        if (ListUtil.isEmptyOrNull(playItems)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (haveMore) {
                // 末尾追加 null 作为加载更多的占位项
                playItems.add(null);
            }
            if (gridMode) {
                musicPlayAdapter.setLoadingMore(false);
                musicPlayAdapter.notifyDataSetChanged();
            } else {
                musicPlayListAdapter.setLoadingMore(false);
                musicPlayListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Needs init and setRecyclerView to have run first, because it uses the adapters and layout
     * managers without null checks. The empty branch reattaches on every call, while the grid and
     * list branches reattach only when currentViewType shows a different adapter.
     */
    private void applyLayoutAndAdapter() {
        if (ListUtil.isEmptyOrNull(playItems)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentViewType = TYPE_EMPTY;
        } else {
            if (gridMode) {
                if (currentViewType != TYPE_GRID) {
                    musicPlayAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(musicPlayAdapter);
                }
                currentViewType = TYPE_GRID;
            } else {
                if (currentViewType != TYPE_LIST) {
                    musicPlayListAdapter.setHeaderView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(musicPlayListAdapter);
                }
                currentViewType = TYPE_LIST;
            }
        }
    }

    /**
     * The flag flips even while the list is empty; the empty view stays, and the chosen mode
     * applies once items arrive.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        applyLayoutAndAdapter();
    }

    /**
     * Reads spanCount, moduleType, backgroundBitmap, emptyClickListener, loadMoreListener and
     * playItems at this point, so their setters must be called first. A listener set later does
     * not reach the adapters, whereas setBackground also updates an existing empty adapter.
     */
    public void init() {

        emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleType);
        emptyAdapter.setBackgroundBitmap(backgroundBitmap);


        musicPlayAdapter = new MusicPlayAdapter(activity, playItems);
        musicPlayAdapter.setCount(spanCount);
        musicPlayAdapter.setLoadMoreListener(loadMoreListener);
        musicPlayAdapter.setActivity(activity);
        musicPlayAdapter.setModule(moduleType);

        musicPlayListAdapter = new MusicLocalAdapter(activity, playItems);
        musicPlayListAdapter.setLoadMoreListener(loadMoreListener);
        musicPlayListAdapter.setActivity(activity);
        musicPlayListAdapter.setModule(moduleType);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);

        applyLayoutAndAdapter();
    }

    public void notifyDataChanged() {
        try {
            applyLayoutAndAdapter();
            if (ListUtil.isEmptyOrNull(playItems)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    musicPlayAdapter.notifyDataSetChanged();
                } else {
                    musicPlayListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    public void notifyItemChanged(int position) {
        try {
            applyLayoutAndAdapter();
            if (ListUtil.isEmptyOrNull(playItems)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    musicPlayAdapter.notifyItemChanged(position);
                } else {
                    musicPlayListAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        try {
            applyLayoutAndAdapter();
            if (ListUtil.isEmptyOrNull(playItems)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    musicPlayAdapter.notifyItemRangeInserted(positionStart, itemCount);
                } else {
                    musicPlayListAdapter.notifyItemRangeInserted(positionStart, itemCount);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties oldList, refills it from newList, and installs oldList itself as the current list. A
     * null or empty newList leads to the empty view, and haveMore is false here, so no placeholder
     * is added.
     */
    public void replaceItems(ArrayList<MusicPlayItem> oldList, ArrayList<MusicPlayItem> newList) {
        oldList.clear();
        if (ListUtil.isEmptyOrNull(newList)) {
            updateList(oldList, false);
        } else {
            oldList.addAll(newList);
            updateList(oldList, false);
        }
    }

    public void setBackground(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setPlayItems(ArrayList<MusicPlayItem> playItems) {
        this.playItems = playItems;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Resets to list mode without reapplying the layout, so the change shows on the next
     * applyLayoutAndAdapter call; moduleType reaches the adapters only when init runs.
     */
    public void setModule(int module) {
        this.moduleType = module;
        gridMode = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}

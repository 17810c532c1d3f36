/*
 * Switches one RecyclerView between an empty-state adapter, a one-column list adapter and a
 * two-span grid adapter, and merges each loaded page into the shared music list. The setters are
 * meant to run before setupViews, which builds both content adapters over the list object it was
 * given, builds the layout managers, and then calls refreshLayout. currentMode records the
 * attached adapter, so refreshLayout swaps list or grid only when the mode changes; the empty
 * state is re-attached on every refresh. A trailing null entry marks the load-more row: the grid
 * gives it full width, and onPageLoaded removes it before appending the next page.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class CloudMusicListHelper {
    private Activity activity;
    private ArrayList<MusicItem> musicList;
    private int module = 53;
    private Bitmap background;
    /**
     * Starts in list mode; toggleGridMode and setModule change it.
     */
    private boolean gridMode = false;
    /**
     * Used both as the grid's column count and as the width of the load-more row; setupViews also
     * hands it to the grid adapter's setPageSize.
     */
    private int spanCount = 2;

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private ArrayList<EmptyData> emptyList;
    private CloudMusicAdapter listAdapter;
    private CloudSearchAdapter gridAdapter;
    private EmptyStateAdapter baseAdapter;
    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MyRecyclerView recyclerView;

    /**
     * currentMode starts as MODE_EMPTY, so the first non-empty refresh always attaches an adapter
     * and a layout manager.
     */
    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;
    private int currentMode = MODE_EMPTY;
    private View topView;

    public CloudMusicListHelper(Activity activity) {
        this.activity = activity;
        // The empty adapter starts with one default EmptyData; once a refresh finds no music, it
        // is replaced with EmptyData(1).
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // With no music, every position gets a single span.
                    if (ListUtil.isEmptyOrNull(musicList)) {
                        return 1;
                    }
                    MusicItem item = musicList.get(i);
                    if (item == null) {//没有item，这个是增加加载更多时的标记
                        // The load-more marker takes all spanCount columns, so it sits alone on
                        // its own row.
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    public void setBackground(Bitmap bg) {
        background = bg;
        // Before setupViews runs, the bitmap is only stored, and setupViews applies it later.
        if (baseAdapter != null) {
            baseAdapter.setBackgroundBitmap(background);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * setupViews hands this reference to both content adapters, so it has to be set before
     * setupViews runs.
     */
    public void setMusicList(ArrayList<MusicItem> musicList) {
        this.musicList = musicList;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setModule(int module) {
        // Changing the module also drops back to list mode.
        this.module = module;
        gridMode = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    private void updateList(ArrayList<MusicItem> list, boolean hasMore) {
        musicList = list;
        // The layout is refreshed first so that the notify below reaches the adapter that is
        // actually attached.
        refreshLayout();
        if (ListUtil.isEmptyOrNull(musicList)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            baseAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                musicList.add(null);//只是为了制造一个加载更多条开始 会被下一次刷新干掉
            }
            if (gridMode) {
                gridAdapter.setLoadingMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setLoadingMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshLayout() {
        if (ListUtil.isEmptyOrNull(musicList)) {
            baseAdapter.setEmptyView(recyclerView);
            baseAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(baseAdapter);
            currentMode = MODE_EMPTY;
        } else if (gridMode) {
            // Skips re-attaching when the grid is already shown, so each page load only notifies
            // it.
            if (currentMode != MODE_GRID) {
                gridAdapter.setWidthReferenceView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentMode = MODE_GRID;
        } else {
            if (currentMode != MODE_LIST) {
                listAdapter.setWidthReferenceView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentMode = MODE_LIST;
        }
    }

    public void toggleGridMode() {
        // If the list is empty, the empty adapter stays attached and the new mode applies at the
        // next non-empty refresh.
        gridMode = !gridMode;
        refreshLayout();
    }

    public void setupViews() {
        baseAdapter = new EmptyStateAdapter(activity, emptyList);
        baseAdapter.setClickListener(emptyClickListener);
        baseAdapter.setModule(module);
        baseAdapter.setBackgroundBitmap(background);

        gridAdapter = new CloudSearchAdapter(activity, musicList);
        gridAdapter.setPageSize(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModuleId(module);

        listAdapter = new CloudMusicAdapter(activity, musicList);
        listAdapter.setLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setModuleId(module);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // This lookup reads musicList by position, so it depends on the adapter and the list
        // having the same length.
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);

        // Attaches the empty state at first, because the list is still empty when the fragment
        // builds the helper.
        refreshLayout();
    }


    public void notifyDataChanged() {
        try {
            refreshLayout();
            if (ListUtil.isEmptyOrNull(musicList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                baseAdapter.notifyDataSetChanged();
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
     * position indexes musicList, and a trailing null marker counts as a position.
     */
    public void notifyItemChanged(int position) {
        try {
            refreshLayout();
            if (ListUtil.isEmptyOrNull(musicList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                baseAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    gridAdapter.notifyItemChanged(position);
                } else {
                    listAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 列表分页加载 每页加载完成后调用此方法更新列表
     *
     * @param pullView    刷新控件
     * @param hotList     原本的列表
     * @param pageNo      当前的页数
     * @param pageNum     一页有多少条数据
     * @param startPage   开始页
     * @param listNewData 新列表中的数据
     */
    public void onPageLoaded(PullLayout pullView, ArrayList<MusicItem> hotList, int pageNo, int pageNum, int startPage, ArrayList<MusicItem> listNewData) {
        // The first page clears everything, including any old marker.
        if (pageNo == startPage) {
            hotList.clear();
        } else { // 移除加载更多要显示的pass item
            // On a later page, the marker, if present, is the last entry: with 100 items plus the
            // marker, index 100 is checked and removed.
            int loadMore = hotList.size() - 1;
            if (hotList.get(loadMore) == null) {
                hotList.remove(loadMore);
            }
        }

        if (!ListUtil.isEmptyOrNull(listNewData)) {
            pullView.setCanPullFoot(false);
            hotList.addAll(listNewData);
            // 100 old plus 100 new gives 200, and 200 % 100 == 0, so a marker is added; 100 plus
            // 37 gives 137, so no marker is added.
            updateList(hotList, CloudMusicLoader.hasMorePages(hotList, pageNum));
        } else {
            // An empty page leaves the list as it was; if it still holds whole pages (say 200),
            // footer pulling is enabled so the user can retry.
            pullView.setCanPullFoot(CloudMusicLoader.hasMorePages(hotList, pageNum));
            updateList(hotList, false);
        }
        // The refresh indicator is stopped after every page, whether it was empty or not.
        pullView.finishRefresh();
    }
}

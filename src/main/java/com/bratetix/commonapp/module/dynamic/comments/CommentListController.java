/*
 * Shows a post's comments in a RecyclerView, either as a one-column list or as a grid. When there
 * are no comments it shows an empty-state adapter with the header view instead. Call setupAdapters
 * after the setters, because it builds all three adapters and both layout managers from the field
 * values at that moment and then applies the layout. onPageLoaded merges a fetched page into the
 * caller's list and passes it to showComments, which picks the adapter through applyLayout and
 * notifies it. A trailing null in the comment list is the load-more row, and the grid's span
 * lookup stretches it across the whole row.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.adapter.CommentListAdapter;
import com.bratetix.commonapp.module.dynamic.adapter.CommentSimpleAdapter;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class CommentListController {
    private Activity activity;
    private ArrayList<CommentItem> comments;
    private View headView;
    /**
     * Data for the empty-state adapter, kept at exactly one element. The constructor seeds a
     * default EmptyData, and showComments and refresh replace it with EmptyData(1) when there are
     * no comments.
     */
    private ArrayList<EmptyData> emptyItems;
    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;
    private EmptyStateAdapter adapter;
    private CommentSimpleAdapter gridAdapter;
    private CommentListAdapter normalAdapter;
    private Bitmap background;
    /**
     * Passed to every adapter in setupAdapters, so a change after that call never reaches the
     * adapters already built.
     */
    private int moduleType = 9;
    private MyRecyclerView recyclerView;
    private boolean gridMode = false;
    /**
     * Number of grid columns. It feeds the grid layout manager, the grid adapter's item width and
     * the full-row width of the load-more marker.
     */
    private int spanCount = 2;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private boolean selfMode;

    public CommentListController(Activity activity) {
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    /**
     * Builds the lookup once and caches it. A comment takes one column and a null entry takes
     * spanCount columns. With spanCount 2 and the list [a, b, c, null], positions 0 to 2 get 1 and
     * position 3 gets 2, so the marker sits alone on its own row. An empty or null list gives 1.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(comments)) {
                        return 1;
                    }

                    CommentItem commentItem = comments.get(position);
                    if (commentItem == null) {
                        return spanCount;// 加载更多的View时，占满一行
                    }
                    return 1;
                }
            };

        }
        return spanSizeLookup;
    }


    /**
     * A nextIndex equal to minIndex means the first page, so the list is rebuilt from scratch. On
     * a later page, allList must be non-empty because its last element is read, and the trailing
     * null marker left by the previous showComments is removed before the new page is appended.
     */
    public void onPageLoaded(PullLayout pullLayout, ArrayList<CommentItem> allList, int nextIndex, int pagerNum, int minIndex, ArrayList<CommentItem> moreList) {
        if (nextIndex == minIndex) {
            allList.clear();
        } else {
            int lastPosition = allList.size() - 1;
            if (allList.get(lastPosition) == null) {
                allList.remove(lastPosition);
            }
        }
        if (!ListUtil.isEmptyOrNull(moreList)) {
            // When a page arrives, paging continues through the null marker row rather than a
            // footer pull. Example with pagerNum 10: 20 items gives 20 % 10 == 0, so a marker is
            // added. 25 items gives no marker.
            pullLayout.setCanPullFoot(false);
            allList.addAll(moreList);
            showComments(allList, DynamicCommentManager.hasMorePages(allList, pagerNum));
        } else {
            // An empty page adds nothing, so the footer pull stays enabled only if the list so far
            // still looks like full pages.
            pullLayout.setCanPullFoot(DynamicCommentManager.hasMorePages(allList, pagerNum));
            showComments(allList, false);
        }
        // The refresh animation ends on both branches.
        pullLayout.finishRefresh();
    }


    /**
     * Replaces the field with the given list, switches the adapter and layout if needed, then
     * notifies only the adapter now in use. An empty list shows the empty state. A non-empty list
     * gets a null appended when hasMore is true, which is the element onPageLoaded strips on the
     * next page.
     */
    private void showComments(ArrayList<CommentItem> list, boolean hasMore) {
        comments = list;
        applyLayout();
        if (ListUtil.isEmptyOrNull(comments)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            adapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                comments.add(null); // 添加一个空，标记为加载更多
            }
            if (gridMode) {
                gridAdapter.setLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                normalAdapter.setLoadMore(false);
                normalAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Records which adapter and layout manager are installed, so applyLayout swaps them only when
     * the mode actually changes.
     */
    private final int TYPE_EMPTY = 0;
    private final int TYPE_TEXT = 1;
    private final int TYPE_GRID = 2;
    private int currentType = TYPE_EMPTY;

    /**
     * Needs setupAdapters to have run, since it uses the adapters and layout managers it creates.
     * An empty list always reinstalls the empty adapter, header and linear manager. A non-empty
     * list calls setAdapter only when the type differs from the installed one, so repeated page
     * loads keep the current adapter.
     */
    private void applyLayout() {
        if (ListUtil.isEmptyOrNull(comments)) {
            adapter.setEmptyView(recyclerView);
            adapter.setHeaderView(headView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            currentType = TYPE_EMPTY;
            return;
        }

        if (gridMode) {
            if (currentType != TYPE_GRID) {
                gridAdapter.setListView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentType = TYPE_GRID;
        } else {
            if (currentType != TYPE_TEXT) {
                normalAdapter.setListView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(normalAdapter);
            }
            currentType = TYPE_TEXT;
        }

    }

    /**
     * When the list is empty only the flag changes and the empty view stays. The new mode takes
     * effect once comments exist.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        applyLayout();
    }


    /**
     * The bitmap is stored for setupAdapters and forwarded at once if the empty-state adapter
     * already exists. Only that adapter receives it.
     */
    public void setBackground(Bitmap background) {
        this.background = background;
        if (adapter != null) {
            adapter.setBackgroundBitmap(background);
        }
    }

    /**
     * Both comment adapters get the current comments reference. The listeners, module and self
     * mode are read here, and the later setters only assign fields, so they do not update adapters
     * already built.
     */
    public void setupAdapters() {
        adapter = new EmptyStateAdapter(activity, emptyItems);
        adapter.setClickListener(emptyClickListener);
        adapter.setModule(moduleType);
        adapter.setBackgroundBitmap(background);

        gridAdapter = new CommentSimpleAdapter(activity, comments);
        gridAdapter.setItemWidth(spanCount);
        gridAdapter.setLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setModule(moduleType);
        gridAdapter.setDynamicSelf(selfMode);

        normalAdapter = new CommentListAdapter(activity, comments);
        normalAdapter.setLoadMoreListener(loadMoreListener);
        normalAdapter.setActivity(activity);
        normalAdapter.setModule(moduleType);
        normalAdapter.setDynamicSelf(selfMode);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // Attaching the lookup is what makes the null marker fill a whole grid row.
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup());
        linearLayoutManager=new LinearLayoutManager(activity);

        applyLayout();
    }

    /**
     * Does the same work as showComments without replacing the list or adding a marker. Any
     * exception, such as calling it before setupAdapters, is swallowed.
     */
    public void refresh() {
        try {
            applyLayout();
            if (ListUtil.isEmptyOrNull(comments)) {
                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                adapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    normalAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }

    }


    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setSelfMode(boolean selfMode) {
        this.selfMode = selfMode;
    }

    /**
     * Only assigns the field. Adapters created earlier keep the list reference they were built
     * with.
     */
    public void setComments(ArrayList<CommentItem> comments) {
        this.comments = comments;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Also returns to list mode. The layout is not reapplied until applyLayout next runs.
     */
    public void setModuleType(int module) {
        this.moduleType = module;
        this.gridMode = false;
    }

    public void setHeadView(View top) {
        this.headView = top;
    }
}

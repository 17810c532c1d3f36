/*
 * Moves one RecyclerView between three adapters: an empty-state adapter, a grid DynamicAdapter,
 * and a linear DynamicListAdapter. The choice depends on whether the items are empty and on
 * projectModule. Callers set the view, listeners and module, then call initAdapters. updatePage
 * then merges each fetched page into the caller's list and refreshes the active adapter. A
 * trailing null item stands for the load-more footer; the span lookup gives that footer a full
 * row, and updatePage strips it before it merges a page.
 */
package com.bratetix.commonapp.module.dynamic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.adapter.DynamicListAdapter;
import com.bratetix.commonapp.module.dynamic.adapter.DynamicAdapter;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class DynamicListController {

    /**
     * The empty adapter's rows. It starts with one default EmptyData and becomes a single
     * EmptyData(1) each time the items come back empty.
     */
    private ArrayList<EmptyData> emptyDataList;
    /**
     * The items on show. A trailing null is the load-more footer, and the span lookup reads this
     * field live.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private EmptyStateAdapter emptyAdapter;
    private DynamicListAdapter dynamicAdapter;
    private DynamicAdapter projectAdapter;
    private DynamicManager dynamicListHelper;

    private LoadMoreListener loadMoreListener;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private MyRecyclerView recyclerView;
    private boolean singleProject;
    /**
     * 7 falls in setModule's linear branch, which agrees with projectModule starting as false.
     */
    private int module = 7;
    private Bitmap backgroundBitmap;
    private EmptyClickListener emptyClickListener;

    private boolean inUserInfo = false;

    private Activity activity;

    /**
     * When there are items, true picks the grid DynamicAdapter and false the linear
     * DynamicListAdapter.
     */
    private boolean projectModule = false;
    private int spanCount = 2;
    private final int modeEmpty = 0;
    private final int modeSingle = 1;
    private final int modeProject = 2;

    /**
     * Tracks the attached adapter. It starts as modeEmpty, so the first applyAdapter with items
     * always attaches an adapter.
     */
    private int layoutType = modeEmpty;
    private View topView;

    public DynamicListController(Activity activity) {
        this.activity = activity;
        this.emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    /**
     * Builds one lookup lazily. It gives a null entry (the footer) spanCount columns and every
     * other item one column. With spanCount 2 and items [a,b,c,null], positions 0 to 2 take 1 and
     * position 3 takes 2.
     */
    private androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With no items every position takes one column, which keeps the code from
                    // indexing into a null list.
                    if (ListUtil.isEmptyOrNull(dynamicItems)) {
                        return 1;
                    }
                    if (dynamicItems.get(position) == null) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Stores the list and attaches the matching adapter. It then resets the empty rows, or adds
     * the footer and notifies the active adapter with loading cleared. No list is handed to the
     * adapters here.
     */
    private void setItemsAndRefresh(ArrayList<DynamicItem> list, boolean canloadmore) {
        dynamicItems = list;
        applyAdapter();
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canloadmore) {
                // The null goes into the caller's own list, which is why updatePage removes it
                // before adding the next page.
                dynamicItems.add(null); // 在末尾加入一个空数据
            }
            if (projectModule) {
                projectAdapter.setLoadingMore(false);
                projectAdapter.notifyDataSetChanged();
            } else {
                dynamicAdapter.setLoadMore(false);
                dynamicAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Needs setRecyclerView and initAdapters to have run first, or the adapters and layout
     * managers are null. The empty case reattaches on every call and sets topView as its header.
     * The grid and linear cases reattach only when layoutType shows a change of mode.
     */
    private void applyAdapter() {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            layoutType = modeEmpty;
        } else if (projectModule) {
            if (layoutType != modeProject) {
                projectAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(projectAdapter);
            }
            layoutType = modeProject;
        } else {
            if (layoutType != modeSingle) {
                dynamicAdapter.setHeaderView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(dynamicAdapter);
            }
            layoutType = modeSingle;
        }
    }

    /**
     * Does not notify anything, and while the list is empty the empty adapter stays attached.
     */
    public void toggleProjectMode() {
        projectModule = !projectModule;
        applyAdapter();
    }

    /**
     * Creates each adapter and layout manager only once, but applies the current settings on every
     * call. Setters called after it, apart from setBackgroundBitmap, therefore take effect only
     * when it is called again.
     */
    public void initAdapters() {
        if (emptyAdapter == null) {
            emptyAdapter = new EmptyStateAdapter(activity, emptyDataList);
        }
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(module);
        emptyAdapter.setBackgroundBitmap(backgroundBitmap);

        if (projectAdapter == null) {
            // The adapter gets dynamicItems as it is now; later reassignments of the field are not
            // passed to it.
            projectAdapter = new DynamicAdapter(activity, dynamicItems);
        }
        projectAdapter.setSpanCount(spanCount);
        projectAdapter.setLoadMoreListener(loadMoreListener);
        projectAdapter.setActivity(activity);
        projectAdapter.setDynamicListHelper(dynamicListHelper);
        projectAdapter.setModule(module);
        projectAdapter.setInUserInfo(inUserInfo);

        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListAdapter(activity, dynamicItems);
        }
        dynamicAdapter.setLoadMoreListener(loadMoreListener);
        dynamicAdapter.setActivity(activity);
        dynamicAdapter.setSingleProject(singleProject);
        dynamicAdapter.setDynamicListHelper(dynamicListHelper);
        dynamicAdapter.setModuleType(module);
        dynamicAdapter.setInUserInfo(inUserInfo);

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
        }
        // The lookup is installed again on each call and reads dynamicItems and spanCount when it
        // runs.
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(activity);
        }
        applyAdapter();

    }

    /**
     * Reattaches and notifies the active adapter without changing the footer or the loading flags.
     * Any exception, such as one from a call before initAdapters, is caught and dropped.
     */
    public void refreshAdapters() {
        try {
            applyAdapter();
            if (ListUtil.isEmptyOrNull(dynamicItems)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else if (projectModule) {
                projectAdapter.notifyDataSetChanged();
            } else {
                dynamicAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {

        }
    }


    /**
     * Same as updatePage with fixsize 0.
     */
    public void appendPage(PullLayout pullView, ArrayList<DynamicItem> mHotList, int pageNo, int pagenum, int STARTPAGE, ArrayList<DynamicItem> getlist) {
        updatePage(pullView, mHotList, pageNo, pagenum, STARTPAGE, getlist, 0);
    }

    /**
     * The start page clears mHotList. A later page first drops the trailing footer null, then adds
     * the new items, and re-adds the footer if hasNextPageWithFix says more pages remain. For
     * example, [a,b,null] plus a page [c,d] gives [a,b,c,d], and then a null if there is a next
     * page. finishPull runs on every path.
     */
    public void updatePage(PullLayout pullView, ArrayList<DynamicItem> mHotList, int pageNo, int pagenum, int STARTPAGE, ArrayList<DynamicItem> getlist, int fixsize) {
        if (pageNo == STARTPAGE) {
            mHotList.clear();
        } else {
            // A later page needs a non-empty mHotList, since get(size - 1) fails on an empty list.
            int i = mHotList.size() - 1;
            if (mHotList.get(i) == null) {
                mHotList.remove(i);
            }
        }
        if (!ListUtil.isEmptyOrNull(getlist)) {
            pullView.setCanPullFoot(false);
            mHotList.addAll(getlist);
            setItemsAndRefresh(mHotList, DynamicManager.hasNextPageWithFix(mHotList, pagenum, fixsize));
        } else {
            // On an empty page no footer is added, and foot pulling follows whether the list so
            // far has a next page.
            pullView.setCanPullFoot(DynamicManager.hasNextPageWithFix(mHotList, pagenum, fixsize));
            setItemsAndRefresh(mHotList, false);
        }

        pullView.finishPull();
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Also pushes the bitmap to an empty adapter that already exists, so it takes effect without
     * another initAdapters call.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setInUserInfo(boolean inUserInfo) {
        this.inUserInfo = inUserInfo;
    }

    public void setSingleProject(boolean singleProject) {
        this.singleProject = singleProject;
    }

    /**
     * Only stores the list, without refreshing. Adapters that initAdapters builds later receive
     * this list.
     */
    public void setDynamicItems(ArrayList<DynamicItem> dynamicItems) {
        this.dynamicItems = dynamicItems;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 8, 67, 38, 68 and 91 pick the grid with two columns; 7 and every other value pick the linear
     * list and leave spanCount as it was. Nothing is reattached here: initAdapters passes module
     * and spanCount to the adapters.
     */
    public void setModule(int module) {
        this.module = module;
        if (module == 7) {
            projectModule = false;
        } else if (module == 8) {
            projectModule = true;
            spanCount = 2;
        } else if (module == 67) {
            projectModule = true;
            spanCount = 2;
        } else if (module == 38) {
            projectModule = true;
            spanCount = 2;
        } else if (module == 68) {
            projectModule = true;
            spanCount = 2;
        } else if (module == 91) {
            projectModule = true;
            spanCount = 2;
        } else {
            projectModule = false;
        }
    }

    /**
     * Used only as the empty adapter's header, set each time applyAdapter attaches the empty
     * state.
     */
    public void setTopView(View topView) {
        this.topView = topView;
    }
}

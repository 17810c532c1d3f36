/*
 * Switches a RecyclerView between an empty-state adapter and a lesson-list adapter, depending on
 * whether the lesson list has entries. It also merges paged results into one list. The setters
 * should run before initViews, because initViews builds both adapters from the stored listeners,
 * module, background, buy flag, lessons and section id. applyAdapter then picks which adapter to
 * attach. setLessons, refresh and toggleState re-run it and notify the adapter in use.
 * currentState records what is attached, so the lesson adapter is not reattached on every refresh.
 * A full page is marked by a trailing null in the list, which appendPageWithOffset strips before
 * adding the next page.
 */
package com.bratetix.commonapp.module.attention;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.course.adapter.LessonListAdapter;
import com.bratetix.commonapp.pojo.course.LessonItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.ListUtil;

public class CourseListController {
    private EmptyStateAdapter emptyAdapter;
    private LessonListAdapter lessonAdapter;
    private LinearLayoutManager linearLayoutManager;

    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private Activity activity;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private MyRecyclerView recyclerView;
    private ArrayList<EmptyData> emptyDataList;
    private ArrayList<LessonItem> lessons;

    private View topView;
    /**
     * Set only by setModule. Value 1 turns on playback mode, and value 10 lets header lessons span
     * a whole grid row.
     */
    private int moduleType = 0;
    private String sectionId;
    private Bitmap background;
    private boolean isPlayback = false;
    /**
     * Column count shared by the grid span lookup and both grid layout managers created in
     * initViews.
     */
    private int spanCount = 2;
    private boolean isBuyed = false;

    private SpanSizeLookup spanSizeLookup;

    public CourseListController(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        // Starts with one default EmptyData so the empty adapter has a row before any data
        // arrives. setLessons and refresh later replace it with EmptyData(1).
        emptyDataList.add(new EmptyData());
    }

    private final int typeEmpty = 0;
    private final int typeNormal = 1;
    private final int typeFooter = 2;
    /**
     * Holds one of the three type constants. Playback mode stores typeFooter, value 2.
     */
    private int currentState = 0; // 0-empty; 1-normal; 2:playback

    /**
     * Created lazily once and reused. A null entry (the full-page marker added by setLessons)
     * fills the whole row. In module 10, a header item also fills the row, e.g. spanCount 2 gives
     * 2, and every other item takes 1 cell.
     */
    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With no lessons, every position reports a single cell, so nothing is indexed
                    // out of range.
                    if (ListUtil.isEmptyOrNull(lessons)) {
                        return 1;
                    }
                    LessonItem item = lessons.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    return moduleType == 10 && item.native_isHead ? spanCount : 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * An empty or null list always attaches the empty adapter with a linear layout and the header
     * view.
     */
    private void applyAdapter() {
        if (ListUtil.isEmptyOrNull(lessons)) {
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = typeEmpty;
        } else {
            // Playback only records the state. Whatever adapter is already attached stays in
            // place.
            if (isPlayback) {
                currentState = typeFooter;
            } else {
                // The lesson adapter and layout manager are set only when arriving from another
                // state. Repeated calls in normal state just refresh the state value.
                if (currentState != typeNormal) {
                    lessonAdapter.setListView(recyclerView);
                    lessonAdapter.setSelectedId(sectionId);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(lessonAdapter);
                }
                currentState = typeNormal;
            }
        }
    }


    /**
     * Flips between playback and normal, then re-picks the adapter. Leaving playback with lessons
     * present reattaches the lesson adapter, because currentState is then typeFooter.
     */
    public void toggleState() {
        isPlayback = !isPlayback;
        applyAdapter();
    }

    /**
     * Needs the recycler view to be set first, since applyAdapter attaches an adapter to it right
     * away.
     */
    public void initViews() {
        // 创建空数据状态适配器
        emptyAdapter = new EmptyStateAdapter(activity, emptyDataList);
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleType);
        emptyAdapter.setBackgroundBitmap(background);
        // 创建课程列表适配器
        lessonAdapter = new LessonListAdapter(activity, lessons);
        lessonAdapter.setLoadMoreListener(loadMoreListener);
        lessonAdapter.setActivity(activity);
        lessonAdapter.setModule(moduleType);
        lessonAdapter.setBuyed(isBuyed);
        lessonAdapter.setSelectedId(sectionId);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        linearLayoutManager = new LinearLayoutManager(activity);
        applyAdapter();
    }

    /**
     * Any exception raised while re-applying or notifying is caught and dropped, so a failed
     * refresh leaves the view as it was.
     */
    public void refresh() {
        try {
            applyAdapter();
            if (ListUtil.isEmptyOrNull(lessons)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (!isPlayback) {
                    lessonAdapter.setSelectedId(sectionId);
                    lessonAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * The list is stored by reference. When onFull is set, a null marker is appended to that same
     * list after the adapter is chosen, so the caller's list gains the null too.
     */
    public void setLessons(ArrayList<LessonItem> items, boolean onFull) {
        lessons = items;
        applyAdapter();
        if (ListUtil.isEmptyOrNull(lessons)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (onFull) {
                // This trailing null is what appendPageWithOffset removes before adding the next
                // page.
                lessons.add(null);
            }
            if (!isPlayback) {
                // Load-more is switched off on every list update; the null marker row then stands
                // for further pages.
                lessonAdapter.setLoadMore(false);
                lessonAdapter.setSelectedId(sectionId);
                lessonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same as appendPageWithOffset with no offset.
     */
    public void appendPage(PullLayout layout, ArrayList<LessonItem> input, int pageno, int pagesize, int startpage, ArrayList<LessonItem> items) {
        appendPageWithOffset(layout, input, pageno, pagesize, startpage, items, 0);
    }

    /**
     * 叠加列表分页显示
     *
     * @param layout
     * @param input
     * @param pageno
     * @param pagesize
     * @param startpage
     * @param items
     * @param fixsize
     */
    public void appendPageWithOffset(PullLayout layout, ArrayList<LessonItem> input, int pageno, int pagesize, int startpage, ArrayList<LessonItem> items, int fixsize) {
        // The first page replaces the list. Later pages first drop the null marker left by a
        // previous full page. This lookup reads the last element, so input must not be empty here.
        if (pageno == startpage) {
            input.clear();
        } else {
            int index = input.size() - 1;
            if (input.get(index) == null) {
                input.remove(index);
            }
        }
        // Example with pagesize 10 and fixsize 0: page two returns 10 items, input grows to 20,
        // and 20 % 10 == 0, so a marker is added. A third page of 5 gives 25 and no marker.
        if (!ListUtil.isEmptyOrNull(items)) {
            if (layout != null) {
                layout.setCanPullFoot(false);
            }
            input.addAll(items);
            setLessons(input, CourseRequestHelper.isPageFullWithOffset(input, pagesize, fixsize));
        } else {
            // An empty page enables foot pulling only when the current count is an exact multiple
            // of pagesize.
            if (layout != null) {
                layout.setCanPullFoot(CourseRequestHelper.isPageFullWithOffset(input, pagesize, fixsize));
            }
            setLessons(input, false);
        }
        // Ends the pull gesture on both branches once the list has been updated.
        if (layout != null) {
            layout.finishPull();
        }
    }

    /**
     * Safe to call before initViews, since the flag is kept and handed to the adapter when it is
     * built. After that, it updates the adapter and redraws.
     */
    public void setBuyed(boolean buyed) {
        this.isBuyed = buyed;
        if (this.lessonAdapter != null) {
            lessonAdapter.setBuyed(buyed);
            lessonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Before initViews the bitmap is only stored. initViews passes it to the new empty adapter.
     */
    public void setBackground(Bitmap background) {
        this.background = background;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(background);
        }
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setLessonItems(ArrayList<LessonItem> list) {
        this.lessons = list;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView rv) {
        this.recyclerView = rv;
    }

    /**
     * Module 1 forces playback and two columns. Any other type clears playback. Must precede
     * initViews for the module to reach both adapters.
     */
    public void setModule(int type) {
        this.moduleType = type;
        if (type == 1) {
            isPlayback = true;
            spanCount = 2;
        } else {
            isPlayback = false;
        }
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setTopView(View view) {
        this.topView = view;
    }


}

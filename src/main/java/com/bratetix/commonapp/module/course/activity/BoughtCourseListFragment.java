/*
 * Shows a pull-to-refresh list of course items from one of two sources: with a non-empty userId it
 * requests that user's list through requestEduTeacher, otherwise the requestEduGuard list.
 * Requests go out through LiveListLoader tagged with this fragment's hashCode, and results come
 * back as LiveItemList events on the EventBus. Only events carrying that tag are passed to
 * HotListController, which pages them into the shared liveItems list shown in the RecyclerView.
 * offset holds the page being requested; it is reset to pageStart on first load or refresh, and
 * recomputed from the items already held on load-more.
 */
package com.bratetix.commonapp.module.course.activity;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoughtCourseListFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private LiveListLoader liveLoader;
    private ArrayList<LiveItem> liveItems;
    private HotListController liveHelper;
    private LoadMoreListener refreshCallback;
    /**
     * Pages are requested 100 items at a time from offset 0, and the same pageStart and pageSize
     * are passed to loadPage along with each result.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    private String userId;

    /**
     * Still read in onAttentionLiveResult, so it must keep the value of the request whose result
     * is arriving.
     */
    private int offset = 0;

    public BoughtCourseListFragment() {
    }

    /**
     * userId also goes into the arguments because a fragment rebuilt by the system comes back
     * through the no-argument constructor, and onCreate then recovers userId from them.
     */
    public BoughtCourseListFragment(String userId) {
        this.userId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        setArguments(args);
    }

    /**
     * Builds the controller once, on the first request, so recyclerView must already have been
     * found by initViews; the controller shares the liveItems list that load-more offsets are
     * computed from.
     */
    private void setupHelper() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveHelper == null) {
            liveHelper = new HotListController(getActivity());
            // A non-empty userId selects a different module id, matching the teacher request
            // chosen in requestLiveList.
            if (!StringUtil.isEmptyOrNull(userId)) {
                liveHelper.setModule(108);
            } else {
                liveHelper.setModule(80);
            }
            liveHelper.setList(liveItems);
            liveHelper.setRecyclerView(recyclerView);
            liveHelper.setLoadMoreListener(getRefreshCallback());
            liveHelper.initAdapters();
        }
    }

    // 加载下一页
    private void refreshLive() {
        // Does nothing until the first request has created the loader; the next offset is derived
        // by getPageCount from the items already held and the page size.
        if (liveLoader == null) {
            return;
        }
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        requestLiveList();
    }

    private LoadMoreListener getRefreshCallback() {
        // Created once so the controller always holds the same listener instance.
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshLive();
                }
            };
        }
        return refreshCallback;
    }

    private void requestLiveList() {
        setupHelper();
        if (liveLoader == null) {
            liveLoader = new LiveListLoader(getActivity().getApplication());
        }
        // The tag is this fragment's hashCode, so results for other screens that use the same
        // event type can be told apart in onAttentionLiveResult.
        liveLoader.setRequestTag(hashCode());
        if (!StringUtil.isEmptyOrNull(userId)) {
            liveLoader.requestEduTeacher(offset, pageSize, userId);
        } else {
            liveLoader.requestEduGuard(offset, pageSize);
        }
    }


    // 从头加载
    private void reloadFromStart() {
        offset = pageStart;
        requestLiveList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_bought_courselist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshLive();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadFromStart();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionLiveResult(LiveItemList result) {
        // result.count is compared with the tag set in requestLiveList; a mismatch means the list
        // belongs to another requester and is dropped.
        if (result.count == hashCode()) {
            liveHelper.loadPage(pullLayout, liveItems, offset, pageSize, pageStart, result.items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load always starts from pageStart.
        reloadFromStart();
    }
}

/*
 * Shows a pull-to-refresh feed of posts for one tag, which is given to the constructor. loadData
 * goes straight to refreshData, which requests page 0 through loadAllDynamics. Replies come back
 * as EventBus events, and onDynamicListResult appends those whose queryMode is 0 and whose tagid
 * equals this fragment's tag. The controller's load-more callback and the pull layout both page
 * through loadMore, while the add, delete, notify and follow events update or reload the same
 * list. EventBus registration spans onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.activity.event.DyListScrollStatusData;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ValidFragment lint flags fragments that have a non-default constructor; this one takes its tag
 * only through the constructor.
 */
@SuppressLint("ValidFragment")
public class DynamicTagListFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private final int startIndex = 0;
    private final int pageSize = 100;
    private int offset = 0; // 当前页

    private DynamicManager dynamicModel;
    private ArrayList<DynamicItem> dynamicList;
    private DynamicListController dynamicAdapter;
    private DyListScrollStatusData scrollStatus;
    private LoadMoreListener refreshCallback;
    /**
     * Sent with every request and compared with each reply's tagid, which keeps instances for
     * different tags from taking each other's pages. equals is called on it, so it must not be
     * null.
     */
    private String tag;

    public DynamicTagListFragment(String tag) {
        super();
        this.tag = tag;
    }

    /**
     * Built once per view with no top view; the manager given to setDynamicListHelper is the one
     * present when the controller was created.
     */
    private void initAdapter() {
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(getHostActivity());
            dynamicAdapter.setModule(7);
            dynamicAdapter.setDynamicItems(dynamicList);
            dynamicAdapter.setRecyclerView(recyclerView);
            dynamicAdapter.setLoadMoreListener(getRefreshCallback());
            dynamicAdapter.setDynamicListHelper(dynamicModel);
            dynamicAdapter.initAdapters();
        }
    }

    /**
     * offset is recomputed from the rows held via countPages. Nothing happens before the first
     * request has created the manager.
     */
    private void loadMore() {
        if (dynamicModel == null) {
            return;
        }
        offset = DynamicManager.countPages(dynamicList, pageSize);
        requestDynamics();
    }

    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return refreshCallback;
    }


    /**
     * The manager is created once and kept across refreshes. Requests are not stamped, so replies
     * are told apart only by queryMode and tagid in onDynamicListResult.
     */
    private void requestDynamics() {
        if (dynamicModel == null) {
            dynamicModel = new DynamicManager(getHostActivity().getApplication());
        }
        initAdapter();
        dynamicModel.loadAllDynamics(offset, pageSize, tag);
    }

    /**
     * Only offset is reset to 0 before the request; nothing else sets the new request apart from
     * earlier ones.
     */
    private void refreshData() {
        offset = 0;
        requestDynamics();
    }

    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Foot pulling starts off. Paging runs through loadMore, either from the controller's
        // callback or from onLoadMore below.
        if(pullLayout!=null) {
            pullLayout.setPullableView(recyclerView);
            pullLayout.setCanPullFoot(false);
            pullLayout.setDelayDist(150);
        }
        if(pullLayout!=null){
               pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
        }

        if(recyclerView!=null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The same status object is reused for every post. Idle posts 0, dragging
                    // posts 1, and the settling state posts nothing.
                    if (scrollStatus == null) {
                        scrollStatus = new DyListScrollStatusData();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滚动
                        scrollStatus.status = 0;
                        EventBus.getDefault().post(scrollStatus);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 拖拽列表开始滚动
                        scrollStatus.status = 1;
                        EventBus.getDefault().post(scrollStatus);
                    }

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_taglist);
    }

    /**
     * Any new post, whatever its tag, sends this list to the top and reloads it from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration outlives the view, so the handlers null-check the list and the controller.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        // Returning right after remove ends the for-each before the iterator advances, which
        // avoids ConcurrentModificationException. Exceptions on an item are swallowed and the next
        // item is tried.
        for (DynamicItem item : dynamicList) {
            try {
                if (item.id.equals(data.id)) {
                    dynamicList.remove(item);
                    if (dynamicAdapter != null) {
                        dynamicAdapter.refreshAdapters();
                    }
                    pullLayout.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Clearing the controller makes replies ignored until initAdapter rebuilds it on the next
        // request; dynamicList is kept.
        if (dynamicAdapter != null) {
            dynamicAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Example: a reply with queryMode 0 and tagid equal to tag is appended at the current
        // offset. A reply for another tag or with any other queryMode is dropped.
        if (status.queryMode != 0) {
            return; // 只处理 queryMode 为 0 的结果
        }
        if (tag.equals(status.tagid) && dynamicAdapter != null){ // tagid相同在继续操作
            dynamicAdapter.appendPage(pullLayout, dynamicList, offset, pageSize, startIndex, status.list);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        for (DynamicItem item : dynamicList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    // Counts are held as strings, so comment_num "5" plus a delta of 2 becomes
                    // "7". A value that fails to parse leaves the item unchanged while the loop
                    // continues, and only the first matching post is updated.
                    int like_count = Integer.valueOf(item.like_num);
                    int commnent_count = Integer.valueOf(item.comment_num);
                    item.like_num = "" + (like_count + data.like_num);
                    item.comment_num = "" + (commnent_count + data.comment_num);
                    if (!StringUtil.isEmptyOrNull(data.islike)) {
                        item.iszan = data.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                        item.is_collect = data.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                        item.is_buy = data.isbuy;
                    }
                    dynamicAdapter.refreshAdapters();
                    return;
                }
            } catch (Exception e) {
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        boolean refresh = false;
        // Every post by the followed user gets the new flag, with a single controller refresh
        // after the loop.
        for (DynamicItem item : dynamicList) {
            try {
                if (item.user.id.equals(data.userid)) {
                    item.user.is_follow = data.isfollow;
                    refresh = true;
                }
            } catch (Exception e) {
            }

        }
        if (refresh && dynamicAdapter != null) {
            dynamicAdapter.refreshAdapters();
        }
    }



    /**
     * There is no tag list to wait for, so the first page is requested as soon as data loading
     * starts.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshData();
    }

}

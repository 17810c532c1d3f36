/*
 * Shows one user's posts in a profile tab, in a layout chosen by a resource flag, and keeps them
 * in step with app-wide events. requestData creates the DynamicManager and the controller on first
 * use and asks for a page at offset. The reply comes back as a UserDyanmicListStatus event, which
 * onDynamicListResult passes to appendPage. The items list is edited in place by the delete and
 * notify handlers, which then call refreshAdapters. setUserId, and setEmptyView if wanted, must
 * come before loadData first runs.
 */
package com.bratetix.commonapp.module.dynamic.profile;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主页
 */
public class UserDynamicGridFragment extends UserDynamicBaseFragment {
    private MyRecyclerView recyclerView;
    private DynamicListController adapter;

    private PullLayout pullLayout;
    private LoadMoreListener loadMoreCallback;
    private final int startIndex = 0;
    private final int pageSize = 100;//越大越不需要加载更多了
    /**
     * appendPage reads this when the reply arrives, so it must still hold the value the request
     * was sent with. refresh resets it to 0.
     */
    private int offset = 0;
    private ArrayList<DynamicItem> items;

    private DynamicManager dynamicListRequest;
    private String userId;
    private View headerView;
    private boolean needShowItem = true;

    @Override
    public void refresh() {
        super.refresh();
        this.offset = 0;
        requestData();
    }

    @Override
    public void setEmptyView(View view) {
        super.setEmptyView(view);
        headerView = view;
    }

    @Override
    public void setNeedShowItem(boolean needShowItem) {
        this.needShowItem = needShowItem;
    }

    @Override
    public void setPullLayout(PullLayout pullView) {
        super.setPullLayout(pullView);
        this.pullLayout = pullView;
    }

    @Override
    public void bindPullableView() {
        super.bindPullableView();
        // Does nothing until both the pull layout is set and initViews has found the list.
        if (pullLayout != null && recyclerView != null) {
            pullLayout.setPullableView(recyclerView);
        }
    }

    @Override
    public void setUserId(String userid) {
        super.setUserId(userid);
        this.userId = userid;
    }

    /**
     * The controller is built only once. It takes recyclerView, the manager and headerView as they
     * are at that moment, so a later setEmptyView does not reach it.
     */
    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new DynamicListController(getHostActivity());
            // The module number given to the controller depends on the boolean resource
            // flav_dynamic_pic_grid.
            if (getResources().getBoolean(R.bool.flav_dynamic_pic_grid)) {
                adapter.setModule(68);
            } else {
                adapter.setModule(64);
            }
            adapter.setDynamicItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.setTopView(headerView);
            adapter.setInUserInfo(true);
            adapter.setLoadMoreListener(getLoadMoreCallback());
            adapter.setDynamicListHelper(dynamicListRequest);
            adapter.initAdapters();
        }
    }

    private void loadMore() {
        // Returns quietly until the first requestData has created the manager. After that, the
        // next offset is worked out from the items held and pageSize.
        if (dynamicListRequest == null) {
            return;
        }
        offset = DynamicManager.countPages(items, pageSize);
        requestData();
    }

    private LoadMoreListener getLoadMoreCallback() {
        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreCallback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    private void requestData() {
        if (dynamicListRequest == null) {
            // The manager must exist before initAdapter, which passes it to the controller as its
            // helper. The last argument is the inverse of needShowItem, so it is false by default.
            dynamicListRequest = new DynamicManager(getHostActivity().getApplication());
        }
        initAdapter();
        dynamicListRequest.loadUserTextDynamicsWithFlag(offset, pageSize, userId, !needShowItem);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_userdynamic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (recyclerView != null) {
            // Only the idle and dragging states reach callBack. Settling is ignored, and nothing
            // is sent when no callBack is set.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (callBack != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止
                            callBack.onIdle();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //开始滚动
                            callBack.onDragStart();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the three subscriber
        // methods receive events for the fragment's whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for (DynamicItem item : items) {
            try {
                // The break matters: continuing the for-each after a removal would throw
                // ConcurrentModificationException. Only the first item with this id is removed. An
                // item whose check throws, such as one with a null id, is skipped.
                if (item.id.equals(event.id)) {
                    items.remove(item);
                    adapter.refreshAdapters();
                    break;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus event) {
        // Both profile fragments, of every open profile, receive this event. This one takes only
        // its user's content_mode 1, and the list one takes 0.
        if (event.content_mode != 1 || !userId.equals(event.userid)) {
            return;
        }
        // Pages that arrive while the fragment is inactive are dropped, not merged.
        if (!active) {
            return;
        }
        adapter.appendPage(pullLayout, items, offset, pageSize, startIndex, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for (DynamicItem item : items) {
            try {
                if (item.id.equals(event.dynamicId)) {
                    // Counts are stored as strings and the event carries deltas. For example,
                    // like_num "12" with an event like_num of 1 becomes "13". A count that is not
                    // a number throws before either field is written, so that item stays
                    // unchanged.
                    int likeNum = Integer.valueOf(item.like_num);
                    int commentNum = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(likeNum + event.like_num);
                    item.comment_num = String.valueOf(commentNum + event.comment_num);
                    // Flags are overwritten only when the event carries a non-empty value. A
                    // counts-only event leaves them as they were.
                    if (!StringUtil.isEmptyOrNull(event.islike)) {
                        item.iszan = event.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(event.iscollect)) {
                        item.is_collect = event.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(event.isbuy)) {
                        item.is_buy = event.isbuy;
                    }
                    adapter.refreshAdapters();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Asks for the first page, and attaches the pull layout here only for the tab marked as
        // selected by default.
        requestData();
        if (defaultSelected) {
            bindPullableView();
        }
    }

}

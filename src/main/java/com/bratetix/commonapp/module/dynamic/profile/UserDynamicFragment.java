/*
 * Shows one user's dynamic items in a RecyclerView, paging them through DynamicManager and filling
 * the list from EventBus events. loadData creates the loader and the DynamicListController once,
 * then requests pageSize items starting at offset. refresh resets offset to zero, while load-more
 * recomputes it from the items already held. List results, deletions and like or comment updates
 * arrive as main-thread events that edit the shared dynamicItems list and then refresh the
 * adapter. Scroll idle and drag start go to the base class callBack, and the fragment stays on the
 * default EventBus from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.profile;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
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
 * 他人动态
 */
public class UserDynamicFragment extends UserDynamicBaseFragment {

    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;
    private DynamicListController adapter;
    /**
     * Handed to the adapter by setDynamicItems, so handlers edit this list in place and call
     * refreshAdapters rather than passing a new list.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Start position for the next request: zero after refresh, otherwise the value of
     * DynamicManager.countPages over the items already held.
     */
    private int offset = 0;
    private DynamicManager dataLoader;
    private String userId;
    private View rootView;
    private LoadMoreListener refreshListener;
    /**
     * Sent negated to loadUserVideosWithFlag, so the default sends false unless setNeedShowItem
     * runs before loading.
     */
    private boolean needShowItem=true;

    /**
     * Builds the adapter only on the first call, so later changes to rootView or recyclerView are
     * never passed to it; setEmptyView must run before the first load for the top view to be used.
     */
    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new DynamicListController(getActivity());
            adapter.setModule(38);
            adapter.setDynamicItems(dynamicItems);
            adapter.setRecyclerView(recyclerView);
            adapter.setTopView(rootView);
            adapter.setInUserInfo(true);
            adapter.setLoadMoreListener(getRefreshListener());
            // Non-null here because loadData creates dataLoader before it calls initAdapter.
            adapter.setDynamicListHelper(dataLoader);
            adapter.initAdapters();
        }
    }

    private void reloadData() {
        // A load-more that fires before any load has run is ignored, because only loadData creates
        // dataLoader.
        if (dataLoader == null) {
            return;
        }
        offset = DynamicManager.countPages(dynamicItems, pageSize);
        loadData();
    }


    private LoadMoreListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadData();
                }
            };
        }
        return refreshListener;
    }

    /**
     * The loader must exist before initAdapter runs, since the adapter is given dataLoader as its
     * helper.
     */
    private void loadData() {
        if (dataLoader == null) {
            dataLoader = new DynamicManager(getActivity().getApplication());
        }
        initAdapter();
        dataLoader.loadUserVideosWithFlag(offset, pageSize, userId,!needShowItem);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Starts again at the first page. appendPage later receives this offset.
        offset = 0;
        loadData();
    }

    @Override
    public void setEmptyView(View view) {
        super.setEmptyView(view);
        this.rootView = view;
    }

    @Override
    public void setNeedShowItem(boolean needShowItem) {
        // Only stored, with no call to super; it affects the next request, not items already
        // shown.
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
        // Either may still be null if this runs before setPullLayout or initViews; nothing is
        // bound then.
        if (pullLayout != null && recyclerView != null) {
            pullLayout.setPullableView(recyclerView);
        }
    }

    @Override
    public void setUserId(String userid) {
        super.setUserId(userid);
        this.userId = userid;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_userdynamic);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (recyclerView != null) {
            // Only idle and drag start reach callBack, a base class field; settling and any other
            // state is not reported.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (callBack != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            callBack.onIdle();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            callBack.onDragStart();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadData();
        // Only the tab flagged defaultSelected takes the pull layout on its first load.
        if (defaultSelected) {
            bindPullableView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so events can arrive before the first page; each
        // handler checks the list first.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        // A non-empty list means initAdapter has run, so adapter is non-null below.
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                // A null id throws here; the catch skips that item and the search goes on.
                if (item.id.equals(event.id)) {
                    // Returning right after the removal keeps the for-each iterator from advancing
                    // over the changed list, which would throw ConcurrentModificationException;
                    // only the first matching id is removed.
                    dynamicItems.remove(item);
                    adapter.refreshAdapters();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus event) {
        // Only this user's list results with content_mode 2 are handled here. All others are ignored.
        if (2!=event.content_mode || !userId.equals(event.userid)){
            return;
        }
        // Results that arrive while inactive are dropped, not queued. The check above calls equals
        // on userId, so setUserId must have run before any result event arrives.
        if (!active) {
            return;
        }
        // Uses whatever offset the latest refresh or load-more set, so a newer request can change
        // it before an older reply is handled.
        adapter.appendPage(this.pullLayout, dynamicItems, offset, pageSize, 0, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(event.dynamicId)) {
                    // Counts are stored as strings and the event carries deltas: like_num "12"
                    // with event.like_num 1 becomes "13". Both counts are parsed before either is
                    // written, so a value that is not a number throws, is caught, and leaves the
                    // item unchanged.
                    int like = Integer.valueOf(item.like_num);
                    int comment = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(like + event.like_num);
                    item.comment_num = String.valueOf(comment + event.comment_num);
                    // Each flag is replaced only when the event supplies a non-empty value; a null
                    // or empty value keeps the current one.
                    if (!StringUtil.isEmptyOrNull(event.islike)) {
                        item.iszan = event.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(event.iscollect)) {
                        item.is_collect = event.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(event.isbuy)) {
                        item.is_buy = event.isbuy;
                    }
                    // Only the first item with a matching id is updated.
                    adapter.refreshAdapters();
                    return;
                }
            } catch (Exception e) {

            }
        }
    }


}

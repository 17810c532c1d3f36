/*
 * Paged list of dynamic items loaded through DynamicManager, with pull-to-refresh and load-more.
 * The request depends on module: 82, the default, loads comments filtered by filterType, and any
 * other module loads class videos for number. Results arrive as AllDyanmicListStatus events on the
 * main thread and are kept only when their hash code matches the one requestData stamps on the
 * request. Add and delete events from elsewhere refresh or prune the list. setModule, setNumber
 * and the filter setters are read when the first request and controller are built, so they take
 * effect only when called before data loads.
 */
package com.bratetix.commonapp.module.tagdynamic.fragment;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagDynamicListFragment extends ClickableSheetFragment {


    private DynamicManager request;
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicListController adapter;

    private LoadMoreListener loadListener;

    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;

    /**
     * startCount, pageSize and offset are passed to appendPage on every result to place the new
     * page in the list.
     */
    private final int startCount = 0;
    private final int pageSize = 100;
    private int offset = 0;
    /**
     * 82 selects the comment request; 78 also turns off pull-down refresh.
     */
    private int module = 82;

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
        // With module 78 the list cannot be refreshed by pulling down.
        if (module==78){
            pullLayout.setCanPullHead(false);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The layout is chosen here, before views are looked up in initViews.
        setLayoutId(R.layout.fragment_bought_courselist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);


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

    private void initAdapter() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        // The controller is built once; later module or filter changes do not reach it.
        if (adapter == null) {
            adapter = new DynamicListController(getActivity());
            adapter.setModule(module);
            adapter.setDynamicItems(dynamicItems);
            adapter.setRecyclerView(recyclerView);
            // requestData creates request before calling initAdapter, so the controller gets a
            // non-null manager.
            adapter.setDynamicListHelper(request);
            adapter.setLoadMoreListener(getLoadListener());
            adapter.initAdapters();
        }
    }

    private void loadMore() {
        // Load-more before any request has run does nothing.
        if (request == null) {
            return;
        }
        // The offset is recomputed from the items already held rather than incremented, so
        // deletions are taken into account.
        offset = DynamicManager.countPages(dynamicItems, pageSize);
        requestData();
    }

    private LoadMoreListener getLoadListener() {
        if (loadListener == null) {
            loadListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadListener;
    }

    private void requestData() {
        if (request == null) {
            request = new DynamicManager(getActivity().getApplication());
        }
        initAdapter();
        // Stamps this instance's hash code so that sibling lists sharing the same event type
        // ignore each other's results.
        request.setListHashCode(this.hashCode());
        if (module == 82) {
            // filterType is still null here if no filter setter was called.
            request.loadMyMingshiComments(offset, pageSize, filterType);
        } else {
            request.loadClassVideos(offset, pageSize, number);
        }
    }

    private void refreshData() {
        // Refresh restarts from offset 0.
        offset = 0;
        requestData();
    }

    /**
     * "" for all, "2" and "1" for the two filtered tabs, as set by the methods below.
     */
    private String filterType;

    public void setAllFilter() {
        filterType = "";
    }

    public void setPositiveFilter() {
        filterType = "2";
    }

    public void setNegativeFilter() {
        filterType = "1";
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllDyanmicListStatus(AllDyanmicListStatus event) {
        // Results stamped for another list instance are dropped.
        if (this.hashCode() != event.mHashCode) {
            return;
        }
        adapter.appendPage(pullLayout, dynamicItems, offset, pageSize, startCount, event.list);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so events posted during creation are not missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (!ListUtil.isEmptyOrNull(dynamicItems)) {
            // Removing during the for-each is followed at once by break, so the iterator is never
            // advanced after the list changes; an exception on one item, such as a null id, is
            // ignored and the scan goes on.
            for (DynamicItem item : dynamicItems) {
                try {
                    if (item.id.equals(event.id)) {
                        dynamicItems.remove(item);
                        adapter.refreshAdapters();
                        // After a deletion the list no longer offers pulling up at the foot.
                        pullLayout.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private String number;


    public void setNumber(String number) {
        this.number = number;
    }


    public void setModule(int module) {
        this.module = module;
    }
}

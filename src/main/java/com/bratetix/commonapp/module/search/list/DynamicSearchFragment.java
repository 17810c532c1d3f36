/*
 * Shows a paged list of dynamic items that match a search keyword, inside a pull-to-refresh
 * layout. A refresh or a load-more sets offset and calls requestData, which lazily builds the list
 * controller and the DynamicManager and asks the manager to search. Results come back as
 * AllDyanmicListStatus events on the main thread. Each request raises pendingRequests and each
 * matching event lowers it. Only the event that brings the count to zero is applied to dataList
 * through the controller, using the offset of the latest request.
 */
package com.bratetix.commonapp.module.search.list;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicSearchFragment extends ClickableSheetFragment {
    private PullLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private String keyword;

    private DynamicListController listAdapter;
    private LoadMoreListener loadMoreListener;
    private DynamicManager dataLoader;

    /**
     * Number of searches sent but not yet answered. When requests overlap, only the answer to the
     * newest one is shown.
     */
    private int pendingRequests = 0;

    private ArrayList<DynamicItem> dataList;

    private final int startOffset = 0;
    private final int pageSize = 100;
    /**
     * Offset of the most recent request, read again when its answer is applied.
     */
    private int offset = 0;

    /**
     * dataList outlives onDestroyView, so a rebuilt controller is handed the same list it had
     * before.
     */
    private void initAdapter() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (listAdapter == null) {
            listAdapter = new DynamicListController(getAttachedActivity());
            listAdapter.setModule(7);
            listAdapter.setDynamicItems(dataList);
            listAdapter.setRecyclerView(recyclerView);
            listAdapter.setLoadMoreListener(getLoadMoreListener());
            listAdapter.initAdapters();
        }
    }

    private void loadMore() {
        // No loader means no search has run yet, so a load-more before the first refresh does
        // nothing.
        if (dataLoader == null) {
            return;
        }
        // DynamicManager derives the next offset from the items already loaded and the page size.
        offset = DynamicManager.countPages(dataList, pageSize);
        requestData();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreListener;
    }


    private void requestData() {
        initAdapter();
        if (dataLoader == null) {
            dataLoader = new DynamicManager(getAttachedActivity().getApplication());
            // The fragment's hash tags the manager's requests, so the reply event can be matched
            // back to this list.
            dataLoader.setListHashCode(hashCode());
        }
        pendingRequests++;
        dataLoader.searchDynamicsByKeyword(offset, pageSize, keyword);
    }

    private void refresh() {
        // Resets to startOffset before requesting, so the reply is applied with offset equal to
        // startOffset.
        offset = startOffset;
        requestData();
    }


    /**
     * Before the views exist, only the keyword is stored; loadData starts the first search later
     * if the keyword is not empty.
     */
    public void setKeyword(String key) {
        this.keyword = key;
        if (recyclerView != null) {
            refresh();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        refreshLayout.setPullableView(recyclerView);
        // Footer pulling is off; the controller's LoadMoreListener also calls loadMore.
        refreshLayout.setCanPullFoot(false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }

    @Override
    protected void restoreState(Bundle savedInstanceStance) {
        // Only the layout id is set here, and no saved state is read back.
        this.setLayoutId(R.layout.fragment_searchuser_userlist);

    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        refreshLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllDyanmicListStatus(AllDyanmicListStatus event) {
        // AllDyanmicListStatus is also posted for other dynamic lists. Only events carrying this
        // fragment's hash are counted and applied.
        if (event.mHashCode != hashCode()) {
            return;
        }
        // The counter is lowered even when listAdapter is null after onDestroyView, so later
        // requests still balance out.
        pendingRequests--;
        if (pendingRequests > 0 || listAdapter == null) {
            return;
        }
        listAdapter.appendPage(refreshLayout, dataList, offset, pageSize, startOffset, event.list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscription spans creation to destruction, which outlasts view teardown; that is
        // why the handler checks for a null controller.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping both lets the next requestData build fresh ones bound to the new recycler view.
        // dataList and pendingRequests are kept.
        if (dataLoader != null) {
            dataLoader = null;
        }
        if (listAdapter != null) {
            listAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void loadData(Bundle savedInstanceStance) {
        if (!StringUtil.isEmptyOrNull(keyword)) {
            refresh();
        }
    }
}

/*
 * Shows one search tab of dynamic items for a keyword, fetched 100 at a time through
 * DynamicManager and displayed by DynamicListController in a pull-to-refresh list. A request
 * starts from refresh, which asks for page 0, or from loadMore, which works out the page from the
 * items already held. The answer arrives later as an AllDyanmicListStatus bus event, which is
 * matched to this fragment by its hashCode and appended to the shared dynamicItems list. The
 * keyword can arrive before the views exist, in which case loadData starts the first search.
 */
package com.bratetix.commonapp.module.search.list;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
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

public class DynamicListFragment extends ClickableSheetFragment {


    /**
     * The controller reads from this list and results are appended to it; onDestroyView does not
     * clear it, so it survives view recreation.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicListController dynamicController;
    private String keyword;
    /**
     * Each request adds one and each matching event removes one. A result is applied only when the
     * count reaches zero, so when requests overlap only the last answer is shown.
     */
    private int pendingRequests = 0;
    private final int startPage = 0;
    private final int pageSize = 100;
    private int page = 0;
    private DynamicManager dynamicLoader;
    private LoadMoreListener loadMoreCallback;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    public DynamicListFragment() {
    }

    /**
     * Runs at the first request, after initViews has bound recyclerView. The controller is wired
     * to the same dynamicItems list and to the cached load-more callback before its adapters are
     * built.
     */
    private void initController() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }
        if (dynamicController == null) {
            dynamicController = new DynamicListController(getHostActivity());
            dynamicController.setModule(91);
            dynamicController.setDynamicItems(dynamicItems);
            dynamicController.setRecyclerView(recyclerView);
            dynamicController.setLoadMoreListener(getLoadMoreCallback());
            dynamicController.initAdapters();
        }
    }

    /**
     * Does nothing until a first request has created dynamicLoader, and again after onDestroyView
     * clears it. The page is recomputed from the items already held rather than incremented.
     */
    private void loadMore() {
        if (dynamicLoader == null) {
            return;
        }
        page = DynamicManager.countPages(dynamicItems, pageSize);
        requestPage();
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

    private void requestPage() {
        initController();
        if (dynamicLoader == null) {
            dynamicLoader = new DynamicManager(getHostActivity().getApplication());
            // The tag is compared with event.mHashCode in onAllDyanmicListStatus, so results meant
            // for other lists are ignored.
            dynamicLoader.setListHashCode(hashCode());
        }
        pendingRequests++;
        dynamicLoader.searchProjectDynamics(page, pageSize, keyword);
    }

    private void refresh() {
        page = 0;
        requestPage();
    }

    /**
     * recyclerView is null until initViews runs, so an early keyword is only stored and loadData
     * starts the search. After that, a new keyword reloads from page 0.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (recyclerView != null) {
            refresh();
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
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_searchuser_userlist);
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
                refresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllDyanmicListStatus(AllDyanmicListStatus event) {
        // Only events carrying this fragment's hash are counted and applied.
        if (event.mHashCode != hashCode()) {
            return;
        }
        pendingRequests--;
        // Example: a refresh followed by loadMore before either answers leaves the count at 2. The
        // first event lowers it to 1 and is dropped; the second lowers it to 0 and is appended
        // with the current page. After onDestroyView the controller is null, so late results still
        // count down but are not shown.
        if (pendingRequests > 0 || dynamicController == null) {
            return;
        }
        dynamicController.appendPage(pullLayout,
                dynamicItems,
                page,
                pageSize,
                startPage,
                event.list);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from creation to destruction, which is longer than the views live, so
        // the handler checks the controller for null.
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
        // Drops the objects tied to the old views. The next requestPage builds them again against
        // the new recyclerView.
        if (dynamicLoader != null) {
            dynamicLoader = null;
        }
        if (dynamicController != null) {
            dynamicController = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without a keyword nothing is requested; setKeyword refreshes later once the views exist.
        if (!StringUtil.isEmptyOrNull(keyword)) {
            refresh();
        }
    }

}

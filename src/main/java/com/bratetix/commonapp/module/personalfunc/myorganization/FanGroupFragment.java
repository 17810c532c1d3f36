/*
 * Shows the user's fan group list with pull-to-refresh and loading of 100 entries per page.
 * loadData or a purchase result event calls refresh, which resets to page 0 and calls requestPage;
 * that lazily builds the list manager and the repository, then asks for a page. The response comes
 * back as an EventBus event filtered by this fragment's hashCode and is merged into fanGroupList
 * by the list manager. Further pages start either from the adapter's footer row or from a pull-up,
 * both through loadMore.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.activity.shouhu.ShouHuBuyResult;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FanGroupFragment extends ClickableSheetFragment {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private ArrayList<FanGroupItem> fanGroupList;
    private FanGroupListManager listManager;
    private int fixSize=0;//固定位置的Item数量
    private final int startPage = 0;
    private int pageNo = 0;
    private final int pageNum = 100;
    private LoadMoreListener loadMoreListener;
    private FanGroupRepository repository;

    public FanGroupFragment() {
    }

    private void initListManager() {
        if (fanGroupList == null) {
            fanGroupList = new ArrayList<>();
        }
        if (listManager == null) {
            listManager = new FanGroupListManager(getActivity());
            listManager.setModuleId(76);
            listManager.setDataList(fanGroupList);
            listManager.setRecyclerView(recyclerView);
            // The manager copies these settings into its adapters in init, so they must be set
            // before init is called.
            listManager.setLoadMoreListener(getLoadMoreListener());
            listManager.init();
        }
    }

    private void loadMore() {
        // With no repository the first page has not been requested yet, so there is nothing to
        // continue from.
        if (repository == null) {
            return;
        }
        // The next page index comes from the current list size, which still includes the trailing
        // null footer; e.g. 100 items plus the footer gives 101 / 100 = 1.
        pageNo = FanGroupRepository.getPageCountWithFix(fanGroupList, pageNum,fixSize);
        requestPage();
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

    private void requestPage() {
        // The manager must exist before the response event arrives, since the event handler calls
        // it.
        initListManager();
        if (repository == null) {
            repository = new FanGroupRepository(getActivity().getApplication());
            // Tags the repository's events with this fragment's hashCode so
            // onOrganizationListEvent can drop responses meant for other instances.
            repository.setRequestCode(hashCode());
        }
        repository.requestFanGroupPage(pageNo, pageNum);
    }

    private void refresh() {
        resetPaging();
    }

    private void resetPaging() {
        pageNo = startPage;
        fixSize = 0;
        requestPage();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Pull-up starts disabled; the list manager turns it on only when a page came back empty
        // while the list still ends on a page boundary.
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150);
        if(recyclerView!=null) {
            pullLayout.setPullableView(recyclerView);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_my_fan_group);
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy, so list and purchase events are received for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationListEvent(FanGroupListEvent event) {
        if (event.hashCode != hashCode()) {
            return;
        }

        // pageNo is the page just requested, which lets the manager tell a first page, which
        // clears the list, from a later one, which appends to it.
        listManager.updateListWithFix(pullLayout, fanGroupList, pageNo, pageNum, startPage, event.list,fixSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuBuyResult(ShouHuBuyResult event) {
        // A purchase result reloads the list from the first page.
        refresh();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refresh();
    }

}

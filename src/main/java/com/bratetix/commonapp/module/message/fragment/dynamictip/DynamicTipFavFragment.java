/*
 * Shows like notices as a paged pull-to-refresh list. A refresh or load-more sets pageNo and calls
 * loadFavNotices on a lazily created MessageManager. DynamicTipListData events with listMode 1 are
 * then merged by DynamicTipListManager into the notices list this fragment shares with it. Module
 * 42 is given to the manager, which makes NoticeListAdapter inflate the fav item layout. Both the
 * pull footer and the adapter's null placeholder row lead to loadNextPage.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点赞列表
 */
public class DynamicTipFavFragment extends ClickableSheetFragment {
    private final int startPage = 0;
    private final int pageSize = 100;
    private int pageNo = 0;
    private ArrayList<NoticeItem> notices;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private DynamicTipListManager listManager;
    private MessageManager noticeLoader;

    /**
     * Needs recyclerView already found by initViews, because setupAdapters attaches adapters to it
     * right away. The same notices list goes to the manager here and later to onPageLoaded, so
     * both edit one list.
     */
    private void initListManager() {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        if (listManager == null) {
            listManager = new DynamicTipListManager(getHostActivity());
            listManager.setModule(42);
            listManager.setNotices(notices);
            listManager.setRecyclerView(recyclerView);
            listManager.setLoadMoreListener(getLoadMoreListener());
            listManager.setupAdapters();
        }
    }

    /**
     * Does nothing until requestPage has created the loader, so a load-more before the first
     * request is ignored. The next page number comes from MessageManager, given pageSize and the
     * current list, which may still end with the null placeholder.
     */
    private void loadNextPage() {
        if (noticeLoader == null) {
            return;
        }
        pageNo = MessageManager.noticePageCount(notices, pageSize);
        requestPage();
    }

    /**
     * Built once and reused, so the adapters created in setupAdapters and later calls share one
     * listener.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * The manager is created before the request goes out because onTagLiveResult calls into it.
     */
    private void requestPage() {
        initListManager();
        if (noticeLoader == null) {
            noticeLoader = new MessageManager(getHostActivity().getApplication());
        }
        noticeLoader.loadFavNotices(pageNo, pageSize);
    }

    /**
     * Setting pageNo to startPage is what makes onPageLoaded clear the list instead of appending.
     */
    private void refreshPage() {
        pageNo = startPage;
        requestPage();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        // Uses pullLayout and recyclerView from initViews. Footer pulling starts off, and only
        // onPageLoaded turns it on, after a page arrives with no items.
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dynamictiplist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshPage();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so events are delivered only between the two.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(DynamicTipListData event) {
        // Only listMode 1 belongs to this list. pageNo is whatever the latest request set, so the
        // event is read as the answer to that request.
        if (event.listMode == 1) {
            listManager.onPageLoaded(pullLayout, notices, pageNo, pageSize, startPage, event.list);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshPage();
    }
}

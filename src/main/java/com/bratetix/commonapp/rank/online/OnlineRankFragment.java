/*
 * Shows the online rank list under a strip of period tabs and keeps it current through EventBus
 * events. loadData asks RankSubTopHelper for the tabs, and they come back as OnlineSubTopData in
 * onGetTopList. That handler binds the tabs, stores the selected one in selectedTop and calls
 * resetAndLoad. The loader for that tab's period then sends its result as OnlineRankData, and the
 * adapter merges it into the shared rankItems list. Pull-to-refresh and tab clicks also restart
 * from the first page, and FollowUserData events change follow flags in place.
 */
package com.bratetix.commonapp.rank.online;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.OnlineRankData;
import com.bratetix.commonapp.module.rank.subtopview.OnlineSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.OnlineSubTopData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineRankFragment extends ClickableSheetFragment {
    private RankSubTopView subTopView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private RankSubTopHelper subTopPresenter;

    /**
     * page is reset to firstPage before every load and never advanced here, and foot pulling is
     * turned off, so each request asks for page 0 with 100 rows.
     */
    private final int firstPage = 0;
    private final int pageSize = 100;
    private int page = firstPage;

    /**
     * Created once and not cleared in onDestroyView, so an adapter rebuilt for a new view is
     * handed the same list that handleResult fills.
     */
    private ArrayList<RankItem> rankItems;
    private RankListManager adapter;

    private RankListLoader rankRequester;
    /**
     * Stays null until the tab list arrives; its type string decides which online loader
     * loadRankList calls.
     */
    private RankTopItem selectedTop;

    public OnlineRankFragment() {

    }

    /**
     * Runs at the start of every load but builds the adapter only when it is null, which is after
     * first use and after each onDestroyView; all setters run before initAdapters.
     */
    private void initAdapter() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new RankListManager(getHostActivity());
            adapter.setModuleAndReset(17);
            adapter.setMode(3);
            adapter.setListStyle(1);
            adapter.setRankItems(rankItems);
            adapter.setRecyclerView(recyclerView);
            adapter.initAdapters();
        }
    }

    private void loadRankList() {
        initAdapter();
        if (rankRequester == null) {
            rankRequester = new RankListLoader(getHostActivity().getApplication());
        }
        // The adapter and loader are still prepared, so when the tabs arrive only the request step
        // is left.
        if (selectedTop == null) {// 类目列表尚未获取
            return;
        }
        // The type string picks the period: "day", "week", "month" and "tatal" go to the day,
        // week, month and total loaders; any other value sends no request.
        if ("day".equals(selectedTop.type)) {
            rankRequester.loadOnlineDayRank(page, pageSize);
        } else if ("week".equals(selectedTop.type)) {
            rankRequester.loadOnlineWeekRank(page, pageSize);
        } else if ("month".equals(selectedTop.type)) {
            rankRequester.loadOnlineMonthRank(page, pageSize);
        } else if ("tatal".equals(selectedTop.type)) {
            rankRequester.loadOnlineTotalRank(page, pageSize);
        }

    }

    private void initSubTopView() {
        if (subTopPresenter == null) {
            subTopPresenter = new RankSubTopHelper(getHostActivity().getApplication(), getHostActivity());
        }
        // The mode is set before loadOnline; the tabs come back asynchronously as an
        // OnlineSubTopData event handled by onGetTopList.
        subTopPresenter.setMode(RankSubTopHelper.MODE_TYPE_1);
        subTopPresenter.loadOnline();

    }

    private void resetAndLoad() {
        page = firstPage;
        loadRankList();
    }

    private void scrollListToTop() {
        // With no rows there is nothing to scroll, so the view is left alone.
        if (!ListUtil.isEmptyOrNull(rankItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        subTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Only a pull from the head refreshes; the listener that reloads is attached in
        // onInitEvents.
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initSubTopView();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndLoad();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration lasts until onDestroy, outliving the view, so handlers can run while
        // the adapter is null.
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
        // Dropping the loader, helper and adapter together with the view lets the lazy null checks
        // rebuild them against the next view.
        if (rankRequester != null) {
            rankRequester = null;
        }
        if (subTopPresenter != null) {
            subTopPresenter = null;
        }
        if (adapter != null) {
            adapter.setBackground(null);
            adapter = null;
        }
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData mFollowUserData) {
        // Each row's rankItem1, rankItem2 and rankItem3 consumers are checked, then the row's own
        // consumer; the first user with a matching id gets the new is_follow, the list is redrawn
        // and the search ends. An exception inside one row is swallowed and the loop moves on to
        // the next row.
        if (ListUtil.isEmptyOrNull(rankItems)) return;
        for (RankItem item : rankItems) {
            try {
                if (selectedTop == null) return;
                if (item.rankItem1 != null) {
                    User userinfo = item.rankItem1.getConsumer();
                    if (userinfo != null && mFollowUserData.userid.equals(userinfo.id)) {
                        userinfo.is_follow = mFollowUserData.isfollow;
                        adapter.refresh();
                        return;
                    }
                }
                if (item.rankItem2 != null) {
                    User userinfo = item.rankItem2.getConsumer();
                    if (userinfo != null && mFollowUserData.userid.equals(userinfo.id)) {
                        userinfo.is_follow = mFollowUserData.isfollow;
                        adapter.refresh();
                        return;
                    }
                }
                if (item.rankItem3 != null) {
                    User userinfo = item.rankItem3.getConsumer();
                    if (userinfo != null && mFollowUserData.userid.equals(userinfo.id)) {
                        userinfo.is_follow = mFollowUserData.isfollow;
                        adapter.refresh();
                        return;
                    }
                }
                User userinfo = item.getConsumer();
                if (mFollowUserData.userid.equals(userinfo.id)) {
                    userinfo.is_follow = mFollowUserData.isfollow;
                    adapter.refresh();
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(OnlineSubTopData mOnlineSubTopData) {
        // After binding, the view's own selected tab is read back and becomes selectedTop before
        // the first page is requested.
        subTopView.setTopMode("online");
        subTopView.bind(getHostActivity(),mOnlineSubTopData.items);
        selectedTop = subTopView.getSelectedTop();
        resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(OnlineRankData event) {
        // A result that arrives after onDestroyView is dropped, because the adapter is null until
        // the next load.
        if (adapter == null) return;
        adapter.handleResult(pullLayout, rankItems, page, pageSize, 0, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(OnlineSubItemSelectData event) {
        // Scrolling to the top before reloading starts the new tab's list at its first row.
        selectedTop = event.item;
        scrollListToTop();
        resetAndLoad();
    }

}

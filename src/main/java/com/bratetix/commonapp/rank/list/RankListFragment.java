/*
 * Shows one rank list whose period is picked from a row of sub tabs, with each step answered
 * through EventBus events. loadData asks RankSubTopHelper for the tabs. onGetTopList binds them,
 * takes the selected one and requests page 0 through RankListLoader, choosing platform or clan
 * methods by whether a clan id was passed in the arguments. onRankListResult passes each reply,
 * together with the shared rankItems list and the page numbers, to RankListManager.handleResult
 * and toggles the empty message. Tab clicks and pull-to-refresh restart from page 0, and follow
 * events patch the matching user in place.
 */
package com.bratetix.commonapp.rank.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.ZhuBoRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.ZhuBoSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.ZhuBoSubTopData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日、周、月、总榜列表页
 */
public class RankListFragment extends ClickableSheetFragment {

    private RankSubTopView subTopView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private RankSubTopHelper subTopController;
    private RankListLoader rankDataLoader;
    private RankListManager rankListController;


    /**
     * The same list instance is given to RankListManager in setRankItems and again on every
     * handleResult call. Assigning a new list here after the manager is built would leave the
     * manager holding the old one.
     */
    private ArrayList<RankItem> rankItems;

    /**
     * Only reloadRankList writes currentPage, and it resets it to initialPage, so each request
     * made here is for page 0 with 100 items.
     */
    private final int initialPage = 0;
    private final int pageSize = 100;
    private int currentPage = 0;

    /**
     * Stays null until the tab list arrives, and loadRankList sends nothing while it is null.
     */
    private RankTopItem selectedTop;
    private View underListView;
    private RelativeLayout emptyTextLayout;
    private ImageView emptyImage;
    /**
     * Read from the CLANID argument. A null or empty id selects platform-wide loads and the full
     * tab set; any other value selects clan loads and the basic tab set.
     */
    private String clanId;//公会Id

    public RankListFragment() {
    }

    /**
     * 初始化列表管理器（控制 RecyclerView + Adapter）
     */
    private void initRankListController() {
        // Both objects are created lazily, so repeated loads reuse one list and one manager. The
        // manager also needs recyclerView, which initViews has already looked up.
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        if (rankListController == null) {
            rankListController = new RankListManager(getActivity());
            rankListController.setModuleAndReset(17);
            rankListController.setMode(0);
            rankListController.setListStyle(1);
            rankListController.setRankItems(rankItems);
            rankListController.setRecyclerView(recyclerView);
            // initAdapters runs last, after the list and the RecyclerView have been handed over.
            rankListController.initAdapters();
        }
    }

    /**
     * 加载榜单数据（按照 period + 是否公会区分）
     */
    private void loadRankList() {
        // Building the manager before any request means a reply always finds one, because
        // onRankListResult drops replies while the manager is null.
        initRankListController();
        if (rankDataLoader == null) {
            rankDataLoader = new RankListLoader(getActivity().getApplication());
        }

        // With no tab chosen yet there is nothing to load. onGetTopList calls back in through
        // reloadRankList once it has set selectedTop.
        if (selectedTop == null) {
            return;
        }

        // Each period type maps to a platform call when clanId is null or empty, and to a clan
        // call that also passes clanId otherwise. A type matching none of the six strings sends no
        // request. For example, type "week" with no clan id calls
        // loadPlatformReceiveWeekAnchorRank(0, 100).
        if ("day".equals(selectedTop.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformReceiveDayAnchorRank(currentPage, pageSize);
            } else {
                rankDataLoader.loadClanMinxingDayAnchorRank(currentPage, pageSize, clanId);
            }
        } else if ("week".equals(selectedTop.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformReceiveWeekAnchorRank(currentPage, pageSize);
            } else {
                rankDataLoader.loadClanMinxingWeekAnchorRank(currentPage, pageSize, clanId);
            }
        } else if ("month".equals(selectedTop.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformReceiveMonthAnchorRank(currentPage, pageSize);
            } else {
                rankDataLoader.loadClanMinxingMonthAnchorRank(currentPage, pageSize, clanId);
            }
        } else if ("this_month".equals(selectedTop.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformReceiveThisMonthAnchorRank(currentPage, pageSize);
            } else {
                rankDataLoader.loadClanMinxingThisMonthAnchorRank(currentPage, pageSize, clanId);
            }
        } else if ("last_month".equals(selectedTop.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformReceiveLastMonthAnchorRank(currentPage, pageSize);
            } else {
                rankDataLoader.loadClanMinxingLastMonthAnchorRank(currentPage, pageSize, clanId);
            }
        } else if ("tatal".equals(selectedTop.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformReceiveTotalAnchorRank(currentPage, pageSize);
            } else {
                rankDataLoader.loadClanMinxingTotalAnchorRank(currentPage, pageSize, clanId);
            }
        }
    }

    /**
     * 初始化顶部子页签管理器
     */
    private void initSubTopController() {
        // The helper is created once, but the mode and the load call run on every call.
        if (subTopController == null) {
            subTopController = new RankSubTopHelper(getActivity().getApplication(), getActivity());
        }

        subTopController.setMode(RankSubTopHelper.MODE_TYPE_5);
        // The platform view loads the tabs with loadZhuBo and the clan view with loadZhuBoBasic.
        // onGetTopList, subscribed to ZhuBoSubTopData, binds the tabs and starts the first list
        // load.
        if (StringUtil.isEmptyOrNull(clanId)) {
            subTopController.loadZhuBo();
        } else {
            subTopController.loadZhuBoBasic();
        }
    }

    /**
     * Shared by tab selection, tab clicks and pull-to-refresh, all of which restart from the first
     * page.
     */
    private void reloadRankList() {
        currentPage = initialPage;
        loadRankList();
    }

    /**
     * 滚动列表回顶部（切换 tab 时使用）
     */
    private void scrollListToTop() {
        // Skipped when there are no rows or no view. stopScroll comes first so that a running
        // fling cannot move the list away from position 0 after the jump.
        if (!ListUtil.isEmptyOrNull(rankItems) && recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        subTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        underListView = findViewById(R.id.v_under_list);
        emptyTextLayout = (RelativeLayout) findViewById(R.id.emptyTxtRL);
        emptyImage = (ImageView) findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Expects a non-null arguments bundle. A missing CLANID leaves clanId null, which selects
        // the platform path.
        clanId = bundle.getString("CLANID");
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Only pull-down refresh is enabled; with foot pull off there is no pull-to-load-more.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        if (underListView != null) {
            // Both views are pushed down by 84% of the screen width. On a 1080 px wide screen the
            // top margin is (int)(1080 * 0.84) = 907 px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underListView.getLayoutParams();
            params.topMargin = (int) (DisplayUtil.getDisplayMetrics(getActivity()).widthPixels * 0.84F);
        }

        if (emptyTextLayout != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) emptyTextLayout.getLayoutParams();
            params2.topMargin = (int) (DisplayUtil.getDisplayMetrics(getActivity()).widthPixels * 0.84F);
        }

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only sets the layout id; the saved bundle is not read.
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // A pull always reloads page 0. pullLayout is then passed to handleResult when the
                // reply arrives.
                reloadRankList();
            }

        });
    }

    /**
     * Walks the rows and, for each row, checks the receivers of rankItem1, rankItem2 and rankItem3
     * and then the row's own receiver. The first user whose id equals the event's userid gets the
     * follow flag, the list is refreshed and the method returns, so at most one user is updated.
     * An exception on a row is swallowed and the walk goes on. With no selected tab, the method
     * returns at the first row without changing anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }
        for (RankItem item : rankItems) {
            try {
                if (selectedTop == null) {
                    return;
                }
                RankItem rankItem1 = item.rankItem1;
                if (rankItem1 != null) {
                    User user = rankItem1.getReceiver();
                    if (user != null) {
                        if (followUserData.userid.equals(user.id)) {
                            user.is_follow = followUserData.isfollow;
                            rankListController.refresh();
                            return;
                        }
                    }
                }
                RankItem rankItem2 = item.rankItem2;
                if (rankItem2 != null) {
                    User user = rankItem2.getReceiver();
                    if (user != null) {
                        if (followUserData.userid.equals(user.id)) {
                            user.is_follow = followUserData.isfollow;
                            rankListController.refresh();
                            return;
                        }
                    }
                }
                RankItem rankItem3 = item.rankItem3;
                if (rankItem3 != null) {
                    User user = rankItem3.getReceiver();
                    if (user != null) {
                        if (followUserData.userid.equals(user.id)) {
                            user.is_follow = followUserData.isfollow;
                            rankListController.refresh();
                            return;
                        }
                    }
                }
                User user = item.getReceiver();
                if (user != null) {
                    if (followUserData.userid.equals(user.id)) {
                        user.is_follow = followUserData.isfollow;
                        rankListController.refresh();
                        return;
                    }
                }

            } catch (Exception e) {
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is registered before super.onCreate and unregistered in onDestroy, so
        // events keep arriving while the view is destroyed. onRankListResult returns early in that
        // case, because the manager is null then.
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
        // The helpers are released together with the view, so the next view builds new ones
        // through the lazy init paths. rankItems and selectedTop are kept and reused.
        if (rankDataLoader != null) {
            rankDataLoader = null;
        }
        if (subTopController != null) {
            subTopController = null;
        }
        if (rankListController != null) {
            rankListController.setBackground(null);
            rankListController = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only the tabs are requested here; the rank list load starts from onGetTopList.
        initSubTopController();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ZhuBoSubTopData zhuBoSubTopData) {
        subTopView.setTopMode("");
        subTopView.bind(getActivity(), zhuBoSubTopData.items);
        // Adopts whichever tab the view reports as selected after binding, then loads its first
        // page.
        selectedTop = subTopView.getSelectedTop();
        reloadRankList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ZhuBoSubItemSelectData zhuBoSubItemSelectData) {
        // The clicked tab replaces the selection. The list is brought back to row 0, then page 0
        // of the new period is requested.
        selectedTop = zhuBoSubItemSelectData.item;
        scrollListToTop();
        reloadRankList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoRankData rankListResultData) {
        if (rankListController == null) {
            return;
        }
        // handleResult receives the shared list, the request's page numbers and pullLayout, and
        // applies the returned rows.
        rankListController.handleResult(pullLayout, rankItems, currentPage, pageSize, initialPage, rankListResultData.list);
        if(underListView!=null){
            underListView.setVisibility(View.VISIBLE);
        }
        if(emptyTextLayout!=null){
            // The empty message depends only on this reply. An empty or null list shows it and
            // loads the rank_empty image; otherwise it is hidden with INVISIBLE, which keeps its
            // space in the layout.
            if(ListUtil.isEmptyOrNull(rankListResultData.list)){
                emptyTextLayout.setVisibility(View.VISIBLE);
                if(emptyImage!=null){
                    GlideImageLoader.loadResourceImage(this,emptyImage,R.drawable.rank_empty);
                }
            }else{
                emptyTextLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}

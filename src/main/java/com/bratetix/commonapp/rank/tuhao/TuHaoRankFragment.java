/*
 * Shows a rich-list ranking screen: a row of sub-top tabs above a pull-to-refresh list, scoped to
 * the whole platform or, when a CLANID argument is present, to one clan. Startup only requests the
 * sub-top items. When they arrive as a TuHaoSubTopData event, the selected tab becomes topItem and
 * the list for its period is requested. The TuHaoRankData result is then handed to the shared
 * RankListManager together with rankItems. Tab clicks and pull-down refreshes rerun the same
 * request from page 0. The fragment stays on the bus from onCreate to onDestroy, longer than its
 * view, and all handlers run on the main thread.
 */
package com.bratetix.commonapp.rank.tuhao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.module.rank.data.TuHaoRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.TuHaoSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.TuHaoSubTopData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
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

public class TuHaoRankFragment extends ClickableSheetFragment {

    private RankSubTopView topView;
    private PullLayout pullLayout;
    private MyRecyclerView listView;
    private View underListView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    /**
     * Created once in initAdapter and cleared in onDestroyView; while it is null, onRankListResult
     * ignores results.
     */
    private RankListManager rankAdapter;
    /**
     * Created lazily in initAdapter and passed both to the adapter and to every handleResult call.
     */
    private ArrayList<RankItem> rankItems;
    private RankSubTopHelper subTopController;
    private RankListLoader rankDataLoader;

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        // pullLayout and listView are used without null checks in onInitListeners and initViews,
        // so these ids must exist in the layout chosen by restoreState.
        topView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        underListView = findViewById(R.id.v_under_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyTxtRL);
        emptyImage = (ImageView) findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The same layout is used by the weekly rank screen.
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // A pull-down always restarts from page 0; pulling the footer is disabled in initViews.
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadRankList();
            }
        });
    }

    private String clanId;

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // A null or empty clanId makes every loader call below platform-wide; any other value
        // scopes the requests to that clan.
        clanId = bundle.getString("CLANID");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout.setPullableView(listView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        // 顶部留出屏幕宽度 0.84 倍的高度
        if (underListView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) underListView.getLayoutParams();
            int width = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
            // Leaves room above the list for the sub-top view: on a 1080-pixel-wide screen the
            // margin is (int)(0.84 × 1080) = 907 pixels, truncated toward zero.
            layoutParams.topMargin = (int) (0.84f * width);
        }
        // The empty-state layout gets the same margin so it sits in the list area below the
        // sub-top view.
        if (emptyLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            int width = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
            layoutParams.topMargin = (int) (0.84f * width);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only the tabs are requested here; the list load waits for onGetTopList, because it needs
        // a selected tab.
        initSubTop();

    }

    /**
     * page and firstPage both start at 0 and are both given to handleResult; pageSize 100 is sent
     * as the request size.
     */
    private final int firstPage = 0;
    private final int pageSize = 100;
    private int page = 0;

    private void loadRankList() {
        // The adapter is built before the topItem check, so the list is attached even when no tab
        // is selected yet.
        initAdapter();
        if (rankDataLoader == null) {
            rankDataLoader = new RankListLoader(getHostActivity().getApplication());
        }
        // With no tab selected nothing is requested until a sub-top event or a tab click sets
        // topItem.
        if (topItem == null) {
            return;
        }
        // The tab type picks the period and clanId picks the scope; an unknown type requests
        // nothing. Example: type "week" with clanId "12" calls loadClanFuhaoWeekRichRank(0, 100,
        // "12").
        if ("day".equals(topItem.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformDayRichRank(page, pageSize);
            } else {
                rankDataLoader.loadClanFuhaoDayRichRank(page, pageSize,clanId);
            }
        } else if ("week".equals(topItem.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformWeekRichRank(page, pageSize);
            } else {
                rankDataLoader.loadClanFuhaoWeekRichRank(page, pageSize,clanId);
            }
        } else if ("month".equals(topItem.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformMonthRichRank(page, pageSize);
            } else {
                rankDataLoader.loadClanFuhaoMonthRichRank(page, pageSize,clanId);
            }
        } else if ("tatal".equals(topItem.type)) {
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankDataLoader.loadPlatformTotalRichRank(page, pageSize);
            } else {
                rankDataLoader.loadClanFuhaoTotalRichRank(page, pageSize,clanId);
            }
        }

    }

    private void initAdapter() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        // Configured only once, so mode 1 and list style 1 stay fixed for this screen across tab
        // changes.
        if (rankAdapter == null) {
            rankAdapter = new RankListManager(getHostActivity());
            rankAdapter.setModuleAndReset(17);
            // 这里需要使用不同的item
            rankAdapter.setMode(1);
            rankAdapter.setListStyle(1);//这里需要不同背景
            rankAdapter.setRankItems(rankItems);
            rankAdapter.setRecyclerView(listView);
            rankAdapter.initAdapters();
        }
    }

    private void initSubTop() {

        if (subTopController == null) {
            subTopController = new RankSubTopHelper(getHostActivity().getApplication(), getHostActivity());
        }
        // The sub-top mode is the same for both scopes; only the load call depends on clanId.
        subTopController.setMode(RankSubTopHelper.MODE_TYPE_6);//显示土豪二级置顶
        if (StringUtil.isEmptyOrNull(clanId)) {
            subTopController.loadTuHao();
        } else {
            subTopController.loadTuHaoBasic();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and kept until onDestroy, so events can still arrive
        // after onDestroyView has cleared the adapter.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void reloadRankList() {
        // Every reload asks for page 0, which is the only page this screen requests.
        page = 0;
        loadRankList();
    }

    private RankTopItem topItem;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(TuHaoSubTopData event) {
        // The tabs are bound first and topItem is read back from the view, so the loaded list
        // matches the highlighted tab.
        topView.setTopMode("tuhao");
        topView.bind(getHostActivity(), event.items);
        topItem = topView.getSelectedTop();
        reloadRankList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(TuHaoSubItemSelectData event) {

        topItem = event.item;
        // Scrolls before reloading so new results start at the top; scrollListToTop does nothing
        // while rankItems is empty.
        scrollListToTop();
        reloadRankList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(TuHaoRankData event) {
        if (rankAdapter == null) {
            return;
        }
        // The adapter receives the result, the paging values and pullLayout, and decides how
        // rankItems is filled and how the pull state ends.
        rankAdapter.handleResult(pullLayout, rankItems, page, pageSize, firstPage, event.list);
        if (underListView != null) {
            underListView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            // A null or empty result shows the empty layout and loads its image; otherwise the
            // layout becomes INVISIBLE, which hides it but keeps its space.
            if (ListUtil.isEmptyOrNull(event.list)) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (emptyImage != null) {
                    GlideImageLoader.loadResourceImage(TuHaoRankFragment.this, emptyImage, R.drawable.rank_empty);
                }
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes loadRankList, initSubTop and initAdapter build new ones if the view
        // is created again; rankItems is kept.
        if (rankDataLoader != null) {
            rankDataLoader = null;
        }
        if (subTopController != null) {
            subTopController = null;
        }
        if (rankAdapter != null) {
            rankAdapter.setBackground(null);
            rankAdapter = null;
        }
        super.onDestroyView();
    }

    private void scrollListToTop() {
        if (!ListUtil.isEmptyOrNull(rankItems) && listView != null) {
            listView.stopScroll();
            listView.scrollToPosition(0);
        }
    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------关注
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onFollowUser(FollowUserData event) {
        // Sets is_follow on the first user in rankItems whose id matches the event and refreshes
        // the adapter once. Within each item, rankItem1 to rankItem3 are checked before the item's
        // own consumer.
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }

        for (RankItem rankItem : rankItems) {
            // An exception while checking one item is caught and ignored, and the loop goes on to
            // the next item.
            try {
                // With no selected tab, no user is updated.
                if (topItem == null) {
                    return;
                }
                if (rankItem.rankItem1 != null) {
                    User user = null;
                    user = rankItem.rankItem1.getConsumer();
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        rankAdapter.refresh();
                        return;
                    }
                }

                if (rankItem.rankItem2 != null) {
                    User user = null;
                    user = rankItem.rankItem2.getConsumer();


                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        rankAdapter.refresh();
                        return;
                    }
                }

                if (rankItem.rankItem3 != null) {
                    User user = null;
                    user = rankItem.rankItem3.getConsumer();

                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        rankAdapter.refresh();
                        return;
                    }
                }

                User user = null;
                user = rankItem.getConsumer();

                if (event.userid.equals(user.id)) {
                    user.is_follow = event.isfollow;
                    rankAdapter.refresh();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }


}

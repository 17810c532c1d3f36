/*
 * Shows a pull-to-refresh total rank list with tabs that choose between the "zhubo" and "tuhao"
 * ranks. The ranks are taken from the whole platform or, when the arguments carry a clan id, from
 * that clan. loadData asks RankSubTopHelper for the tabs; tab lists, tab clicks and rank pages
 * then arrive as EventBus events on the main thread. Each tab change or pull resets to page 0 and
 * calls requestRankData. That method sets the list manager mode for the tab and sends one of four
 * requests. onFollowUser keeps follow flags in the loaded rows in step with follow events.
 */
package com.bratetix.commonapp.rank.total;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.TotalRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.TotalSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.TotalSubTopData;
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

public class TotalRankFragment extends ClickableSheetFragment {
    private RankSubTopView subTopView;
    private PullLayout pullLayout;
    private MyRecyclerView rankRecyclerView;
    private View underListView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private RankSubTopHelper subTopHelper;
    private RankListLoader dataLoader;
    private RankListManager rankAdapter;
    private ArrayList<RankItem> rankItems;
    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * Only resetAndRequest assigns it, so requests never go past page 0.
     */
    private int pageIndex = 0;      //初始页从0开始
    private RankTopItem topItem;
    /**
     * Null or empty selects the platform-wide requests.
     */
    private String clanId;//家族id

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // A missing "CLANID" leaves clanId null, which selects the platform rank requests.
        clanId = arguments.getString("CLANID");
    }

    /**
     * Builds the row list and manager once per view; the kept rankItems feed a recreated manager.
     * Mode 0 here is only a starting value, since requestRankData sets the mode again before every
     * request.
     */
    private void ensureRankAdapter() {
        if (rankItems == null) {
            rankItems = new ArrayList();
        }
        if (rankAdapter == null) {
            rankAdapter = new RankListManager(getHostActivity());
            rankAdapter.setModuleAndReset(17);
            rankAdapter.setMode(0);
            rankAdapter.setListStyle(1);
            rankAdapter.setRankItems(rankItems);
            rankAdapter.setRecyclerView(rankRecyclerView);
            rankAdapter.initAdapters();
        }
    }

    /**
     * "zhubo" tabs use mode 0 and "tuhao" tabs use mode 1, and the mode is set before the request
     * is sent. Any other type sends nothing. For example, a "tuhao" tab with clanId "12" calls
     * loadClanFuhaoTotalRank(0, 100, "12"), and with no clan id it calls loadPlatformTotalRank(0,
     * 100).
     */
    private void requestRankData() {
        ensureRankAdapter();
        if (dataLoader == null) {
            dataLoader = new RankListLoader(getHostActivity().getApplication());
        }
        if (topItem == null) {
            return;
        }
        if ("zhubo".equals(topItem.type)) {
            rankAdapter.setMode(0);
            if (StringUtil.isEmptyOrNull(clanId)) {
                dataLoader.loadPlatformReceiveTotalRank(pageIndex, pageSize);
            }else {
                dataLoader.loadClanMinxingTotalRank(pageIndex,pageSize,clanId);
            }
            return;
        } else if ("tuhao".equals(topItem.type)) {
            rankAdapter.setMode(1);
            if (StringUtil.isEmptyOrNull(clanId)) {
                dataLoader.loadPlatformTotalRank(pageIndex, pageSize);
            }else {
                dataLoader.loadClanFuhaoTotalRank(pageIndex,pageSize,clanId);
            }
            return;
        }

    }

    /**
     * MODE_TYPE_0 is set before loadTotal; the tab list that comes back is handled in
     * onGetTopList.
     */
    private void initSubTopView() {
        if (subTopHelper == null) {
            subTopHelper = new RankSubTopHelper(getHostActivity().getApplication(), getHostActivity());
        }
        subTopHelper.setMode(RankSubTopHelper.MODE_TYPE_0);
        subTopHelper.loadTotal();
    }


    private void resetAndRequest() {
        pageIndex = 0;
        requestRankData();
    }

    /**
     * Does nothing for an empty list or a missing view. stopScroll comes first so that a running
     * fling cannot move the list off position 0.
     */
    private void scrollListToTop() {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }
        if (rankRecyclerView == null) {
            return;
        }
        rankRecyclerView.stopScroll();
        rankRecyclerView.scrollToPosition(0);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        subTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        rankRecyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        underListView = findViewById(R.id.v_under_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyTxtRL);
        emptyImage = (ImageView) findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(rankRecyclerView);
        // With the footer pull off, only a header pull triggers onRefresh.
        pullLayout.setCanPullFoot(false);

        pullLayout.setDelayDist(150);
        // Offsets both views by 0.84 of the screen width; a 720 px screen gives 604.8, stored as
        // 604. The cast needs a RelativeLayout parent.
        if (underListView != null) {
            ((RelativeLayout.LayoutParams) underListView.getLayoutParams()).topMargin = (int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels * 0.84f);
        }
        if (emptyLayout != null) {
            ((RelativeLayout.LayoutParams) emptyLayout.getLayoutParams()).topMargin = (int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels * 0.84f);
        }

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Sets the layout whose ids initViews looks up.
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndRequest();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No saved state is read here; clanId comes from the arguments instead.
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
        // Drops the loader, helper and manager so that a new view builds its own; rankItems,
        // topItem and clanId are kept.
        if (dataLoader != null) {
            dataLoader = null;
        }
        if (subTopHelper != null) {
            subTopHelper = null;
        }
        if (rankAdapter != null) {
            rankAdapter.setBackground(null);
            rankAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }
        for (RankItem item : rankItems) {
            // An exception inside a row ends only that row's checks, and the scan goes on with the
            // next row.
            try {
                if (topItem == null) {
                    return;
                }
                if (item.rankItem1 != null) {
                    User user = null;
                    if ("zhubo".equals(topItem.type)) {
                        user = item.rankItem1.getReceiver();
                    } else if ("tuhao".equals(topItem.type)) {
                        user = item.rankItem1.getConsumer();
                    }
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        rankAdapter.refresh();
                        return;
                    }
                }
                if (item.rankItem2 != null) {
                    User user = null;
                    if ("zhubo".equals(topItem.type)) {
                        user = item.rankItem2.getReceiver();
                    } else if ("tuhao".equals(topItem.type)) {
                        user = item.rankItem2.getConsumer();
                    }
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        rankAdapter.refresh();
                        return;
                    }
                }
                if (item.rankItem3 != null) {
                    User user = null;
                    if ("zhubo".equals(topItem.type)) {
                        user = item.rankItem3.getReceiver();
                    } else if ("tuhao".equals(topItem.type)) {
                        user = item.rankItem3.getConsumer();
                    }
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        rankAdapter.refresh();
                        return;
                    }
                }
                User user = null;
                if ("zhubo".equals(topItem.type)) {
                    user = item.getReceiver();
                } else if ("tuhao".equals(topItem.type)) {
                    user = item.getConsumer();
                }
                if (event.userid.equals(user.id)) {
                    user.is_follow = event.isfollow;
                    rankAdapter.refresh();
                    return;
                }
            } catch (Exception e) {

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(TotalSubTopData event) {
        subTopView.setTopMode("tatal");
        subTopView.bind(getHostActivity(), event.items);
        topItem = subTopView.getSelectedTop();
        resetAndRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(TotalRankData event) {
        if (rankAdapter == null) {
            return;
        }
        rankAdapter.handleResult(pullLayout, rankItems, pageIndex, pageSize, 0, event.list);
        if (underListView != null) {
            underListView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            // A null or empty page shows the empty picture. A filled page hides the layout with
            // INVISIBLE, which keeps its space.
            if (ListUtil.isEmptyOrNull(event.list)) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (emptyImage != null) {
                    GlideImageLoader.loadResourceImage(this, emptyImage, R.drawable.rank_empty);
                }
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(TotalSubItemSelectData event) {
        topItem = event.item;
        scrollListToTop();
        resetAndRequest();

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initSubTopView();
    }
}

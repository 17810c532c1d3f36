/*
 * Shows a monthly leaderboard for the selected sub-tab, "zhubo" or "tuhao". Each tab covers the
 * whole platform, or one clan when a clan id is given. Loading starts with the sub-tab list: its
 * MonthSubTopData reply binds the tabs, takes the selected one and requests page 0, and a
 * MonthSubItemSelectData tab event does the same for the clicked tab. The MonthRankData reply goes
 * to the shared RankListManager and switches an empty-state block on or off. The handlers share
 * selectedTop and rankList, and the fragment listens on the default EventBus from onCreate to
 * onDestroy.
 */
package com.bratetix.commonapp.rank.month;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.MonthRankData;
import com.bratetix.commonapp.module.rank.subtopview.MonthSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.MonthSubTopData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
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

public class MonthRankFragment extends ClickableSheetFragment {

    private RankSubTopView subTopView;
    private PullLayout pullLayout;
    private MyRecyclerView listView;
    private View underListView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;


    private RankListManager adapter;
    private ArrayList<RankItem> rankList;

    private RankListLoader rankApi;
    /**
     * The current sub-tab. Its type chooses the request, the adapter mode and whether a row's
     * receiver or consumer is matched against follow events.
     */
    private RankTopItem selectedTop;

    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * Stays at pageStart because refreshData resets it and footer pulls are off, so only page 0
     * with up to 100 rows is requested.
     */
    private int pageNo = pageStart;
    private RankSubTopHelper subTopLoader;
    /**
     * Read from the "CLANID" argument. An empty or null value selects the platform-wide rankings.
     */
    private String clanId;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadSubTopData();
    }

    private void loadSubTopData() {
        if (subTopLoader == null) {
            subTopLoader = new RankSubTopHelper(getActivity().getApplication(), getActivity());
        }
        subTopLoader.setMode(RankSubTopHelper.MODE_TYPE_0);
        subTopLoader.loadMonth();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        subTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        underListView = findViewById(R.id.v_under_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyTxtRL);
        emptyImage = (ImageView) findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // getString has no default here, so a missing key leaves clanId null, which loadRankList
        // treats the same as an empty id.
        clanId = arguments.getString("CLANID");
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(listView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);

        // Pushes the view down by 84% of the screen width. Example: on a 1080 px wide screen the
        // top margin is 907 px, because the int cast truncates 907.2. The cast requires the view's
        // parent to be a RelativeLayout.
        if (underListView != null) {
            RelativeLayout.LayoutParams underLp = (RelativeLayout.LayoutParams) underListView.getLayoutParams();
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            underLp.topMargin = (int) (dm.widthPixels * 0.84f);
        }
        // Uses the same width-based margin as above, so the empty block starts where the
        // under-list view does.
        if (emptyLayout != null) {
            RelativeLayout.LayoutParams emptyLayoutLp = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            emptyLayoutLp.topMargin = (int) (dm.widthPixels * 0.84f);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // A pull-down reloads page 0 of the current tab without scrolling to the top.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        // Drops the loader objects and the adapter along with the view. loadRankList recreates the
        // loader and adapter, and onRankListResult ignores replies until then. rankList is kept,
        // so a new adapter reuses it.
        if (rankApi != null) {
            rankApi = null;
        }
        if (subTopLoader != null) {
            subTopLoader = null;
        }
        if (adapter != null) {
            adapter.setBackground(null);
            adapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MonthSubTopData event) {
        // setTopMode is called before bind, and selectedTop is read back from the view after
        // binding instead of being taken from the event items.
        subTopView.setTopMode("month");
        subTopView.bind(getActivity(), event.items);
        selectedTop = subTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(MonthSubItemSelectData event) {
        // The event's item replaces selectedTop directly, and the list jumps to its top before the
        // new tab is loaded.
        selectedTop = event.item;
        scrollToTop();
        refreshData();
    }

    /**
     * Finds the first user whose id matches the event, checking each row's nested entries 1 to 3
     * before the row itself. It sets that user's follow flag and redraws once. With no tab
     * selected it stops at the first row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(rankList)) {
            return;
        }
        for (RankItem signList : rankList) {
            try {
                if (selectedTop == null) {
                    return;
                }
                // the row's nested top entries are checked before the row's own user
                if (signList.rankItem1 != null) {
                    // A type other than "zhubo" or "tuhao" leaves anchor null, and no user is
                    // updated.
                    User anchor = null;
                    if ("zhubo".equals(selectedTop.type)) {
                        anchor = signList.rankItem1.getReceiver();
                    } else if ("tuhao".equals(selectedTop.type)) {
                        anchor = signList.rankItem1.getConsumer();
                    }

                    if (anchor != null && followUserData.userid.equals(anchor.id)) {
                        anchor.is_follow = followUserData.isfollow;
                        adapter.refresh();
                        return;
                    }
                }

                if (signList.rankItem2 != null) {
                    User anchor = null;
                    if ("zhubo".equals(selectedTop.type)) {
                        anchor = signList.rankItem2.getReceiver();
                    } else if ("tuhao".equals(selectedTop.type)) {
                        anchor = signList.rankItem2.getConsumer();
                    }

                    if (anchor != null && followUserData.userid.equals(anchor.id)) {
                        anchor.is_follow = followUserData.isfollow;
                        adapter.refresh();
                        return;
                    }
                }

                if (signList.rankItem3 != null) {
                    User anchor = null;
                    if ("zhubo".equals(selectedTop.type)) {
                        anchor = signList.rankItem3.getReceiver();
                    } else if ("tuhao".equals(selectedTop.type)) {
                        anchor = signList.rankItem3.getConsumer();
                    }

                    if (anchor != null && followUserData.userid.equals(anchor.id)) {
                        anchor.is_follow = followUserData.isfollow;
                        adapter.refresh();
                        return;
                    }
                }

                User anchor = null;
                if ("zhubo".equals(selectedTop.type)) {
                    anchor = signList.getReceiver();
                } else if ("tuhao".equals(selectedTop.type)) {
                    anchor = signList.getConsumer();
                }

                if (followUserData.userid.equals(anchor.id)) {
                    anchor.is_follow = followUserData.isfollow;
                    adapter.refresh();
                    return;
                }

            } catch (Exception e) {
                // A null event id or row user moves on to the next row.
                continue;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(MonthRankData event) {
        // Replies that arrive while no adapter exists, after onDestroyView or before the first
        // request, are dropped.
        if (adapter == null) {
            return;
        }
        adapter.handleResult(pullLayout, rankList, pageNo, pageSize, 0, event.list);
        // Once the first reply arrives the under-list view is shown, and nothing here hides it
        // again.
        if (underListView != null) {
            underListView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            // Emptiness is judged from the reply, not from rankList. An empty or null page shows
            // the empty block and loads its image through Glide; otherwise the block turns
            // INVISIBLE, which hides it but keeps its space.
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

    /**
     * Does nothing while rankList is empty or the list view is gone.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(rankList)) {
            if (listView != null) {
                listView.stopScroll();
                listView.scrollToPosition(0);
            }
        }

    }

    private void refreshData() {
        pageNo = pageStart;
        loadRankList();
    }

    private void loadRankList() {
        initAdapter();
        if (rankApi == null) {
            rankApi = new RankListLoader(getActivity().getApplication());
        }

        // With no tab selected, or for any type other than the two below, no request is sent. No
        // MonthRankData reply follows, so the list keeps its current rows.
        if (selectedTop == null) {
            return;
        }
        if ("zhubo".equals(selectedTop.type)) {
            // Adapter mode 0 goes with the "zhubo" requests and mode 1 with the "tuhao" ones, the
            // same split onFollowUser uses to read the receiver or the consumer. An empty or null
            // clanId picks the platform ranking; any other value picks that clan's.
            adapter.setMode(0);
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankApi.loadPlatformReceiveMonthRank(pageNo, pageSize);
            } else {
                rankApi.loadClanMinxingMonthRank(pageNo, pageSize, clanId);
            }
        } else if ("tuhao".equals(selectedTop.type)) {
            adapter.setMode(1);
            if (StringUtil.isEmptyOrNull(clanId)) {
                rankApi.loadPlatformMonthRank(pageNo, pageSize);
            } else {
                rankApi.loadClanFuhaoMonthRank(pageNo, pageSize, clanId);
            }
        }
    }

    /**
     * Creates rankList and the adapter only when they are missing, so refreshes reuse them. After
     * onDestroyView the adapter is rebuilt on the new list view around the kept rankList.
     */
    private void initAdapter() {
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new RankListManager(getActivity());
            adapter.setModuleAndReset(17);
            adapter.setMode(0);
            adapter.setListStyle(1);
            adapter.setRankItems(rankList);
            adapter.setRecyclerView(listView);
            adapter.initAdapters();
        }
    }
}

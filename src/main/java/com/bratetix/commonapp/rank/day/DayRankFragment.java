/*
 * Shows a day leaderboard under a row of top-level rank choices, with a pull-to-refresh list and
 * an empty-state view. loadData asks RankSubTopHelper for the day choices. The DaySubTopData event
 * that comes back binds the top view, takes its selected choice and starts a list load.
 * loadRankList picks one of four RankListLoader requests from the choice type and whether a clan
 * ID was passed. The DayRankData event then hands the entries to a RankListManager that shares the
 * rankItems list, and FollowUserData events update the matching user in place.
 */
package com.bratetix.commonapp.rank.day;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.DayRankData;
import com.bratetix.commonapp.module.rank.subtopview.DaySubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.DaySubTopData;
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

/**
 * 日榜
 */
public class DayRankFragment extends ClickableSheetFragment {

    /**
     * Read from the CLANID argument; when null or empty, platform-wide ranks load instead of clan
     * ranks.
     */
    private String clanId;    //家族ID

    /**
     * Its type, "zhubo" or "tuhao", decides both the request sent and which user of a row counts
     * for follow updates; while null, nothing is requested.
     */
    private RankTopItem currentTop;

    private RankSubTopView topView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private View emptyUnderView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;

    /**
     * Created once and kept when the view is destroyed; each new adapter is given this same list.
     */
    private ArrayList<RankItem> rankItems;
    private RankListManager rankAdapter;

    private RankSubTopHelper subTopHelper;
    private RankListLoader dataRequester;

    private final int startOffset = 0;
    /**
     * Each request asks for at most 100 entries starting at currentOffset.
     */
    private final int pageSize = 100;
    private int currentOffset = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        topView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        emptyUnderView = findViewById(R.id.v_under_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyTxtRL);
        emptyImage = (ImageView) findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // A missing key leaves clanId null, which loadRankList treats the same as empty.
        clanId = bundle.getString("CLANID");
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // 列表
        pullLayout.setPullableView(recyclerView);
        // Only pull-down refresh is enabled; the footer cannot be pulled.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0f);
        if (emptyUnderView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyUnderView.getLayoutParams();
            // Places the under-list and empty-state views 84% of the screen width down, e.g. 1080
            // px wide gives a 907 px top margin; the existing params object is changed in place.
            params.topMargin = (int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels * 0.84f);
        }
        if (emptyLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            params.topMargin = (int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels * 0.84f);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Chooses the layout whose view IDs initViews looks up.
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // 下拉
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // A pull reloads the first page for the current choice.
                resetAndLoad();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, longer than the view, so handlers can run
        // after onDestroyView; onRankListResult then returns early because the adapter is null.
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
        // Dropping these makes the next load build a new loader and a new adapter bound to the
        // current RecyclerView; rankItems is kept and handed to that adapter.
        if (dataRequester != null) {
            dataRequester = null;
        }
        if (subTopHelper != null) {
            subTopHelper = null;
        }
        if (rankAdapter != null) {
            rankAdapter.setLoadMoreListener(null);
            rankAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initSubTopView();
    }

    private void initSubTopView() {
        if (subTopHelper == null) {
            subTopHelper = new RankSubTopHelper(getHostActivity().getApplication(), getHostActivity());
        }
        subTopHelper.setMode(RankSubTopHelper.MODE_TYPE_0);
        // The reply comes back as a DaySubTopData event, handled by onGetTopList on the main
        // thread.
        subTopHelper.loadDay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(DaySubTopData data) {
        topView.setTopMode("day");
        topView.bind(getHostActivity(), data.items);
        // The top view decides which choice starts selected; if it returns null, loadRankList
        // returns without a request.
        currentTop = topView.getSelectedTop();
        resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(DaySubItemSelectData data) {
        currentTop = data.item;
        // Scrolls before reloading so the new first page is seen from its start.
        scrollListToTop();
        resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(DayRankData data) {
        // No adapter means the view was torn down after the request was sent, so the result is
        // dropped.
        if (rankAdapter == null) {
            return;
        }
        // Passes the shared list, the offset the request was sent with and the page size of 100,
        // so the result is matched to the page that was asked for.
        rankAdapter.handleResult(pullLayout, rankItems, currentOffset, pageSize, 0, data.list);
        if (emptyUnderView != null) {
            emptyUnderView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            // A null or empty list shows the empty layout with the rank_empty image; otherwise it
            // becomes INVISIBLE, which keeps its space.
            if (ListUtil.isEmptyOrNull(data.list)) {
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
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }
        // Searches rows in order: in each row rankItem1 to rankItem3 are checked before the row's
        // own user, and the first match gets is_follow set and its row refreshed, ending the
        // search. For "zhubo" the receiver counts, for "tuhao" the consumer, and for any other
        // type no user is picked. Example: if row 4's rankItem2 consumer matches under "tuhao",
        // only row 4 is refreshed.
        for (int i = 0; i < rankItems.size(); i++) {
            User receiver = null;
            RankItem item = rankItems.get(i);
            try {
                if (currentTop == null) {
                    // Without a choice the type is unknown, so the whole search stops.
                    return;
                }
                if (item.rankItem1 != null) {
                    if ("zhubo".equals(currentTop.type)) {
                        receiver = item.rankItem1.getReceiver();
                    } else if ("tuhao".equals(currentTop.type)) {
                        receiver = item.rankItem1.getConsumer();
                    }
                    if (receiver != null && data.userid.equals(receiver.id)) {
                        receiver.is_follow = data.isfollow;
                        rankAdapter.refreshItem(i);
                        return;
                    }
                }
                if (item.rankItem2 != null) {
                    if ("zhubo".equals(currentTop.type)) {
                        receiver = item.rankItem2.getReceiver();
                    } else if ("tuhao".equals(currentTop.type)) {
                        receiver = item.rankItem2.getConsumer();
                    }
                    if (receiver != null && data.userid.equals(receiver.id)) {
                        receiver.is_follow = data.isfollow;
                        rankAdapter.refreshItem(i);
                        return;
                    }
                }
                if (item.rankItem3 != null) {

                    if ("zhubo".equals(currentTop.type)) {
                        receiver = item.rankItem3.getReceiver();
                    } else if ("tuhao".equals(currentTop.type)) {
                        receiver = item.rankItem3.getConsumer();
                    }
                    if (receiver != null && data.userid.equals(receiver.id)) {
                        receiver.is_follow = data.isfollow;
                        rankAdapter.refreshItem(i);
                        return;
                    }
                }
                if ("zhubo".equals(currentTop.type)) {
                    receiver = item.getReceiver();
                } else if ("tuhao".equals(currentTop.type)) {
                    receiver = item.getConsumer();
                }
                // A row whose own user is null throws here, and the catch moves on to the next
                // row.
                if (data.userid.equals(receiver.id)) {
                    receiver.is_follow = data.isfollow;
                    rankAdapter.refreshItem(i);
                    return;
                }
            } catch (Exception e) {
                // An exception in one row, such as a null userid in the event, skips only that
                // row.
                continue;
            }
        }
    }

    private void resetAndLoad() {

        // Offset goes back to startOffset, so handleResult treats the result as a fresh first
        // page.
        currentOffset = startOffset;
        loadRankList();
    }

    private void loadRankList() {
        // Runs before the choice check, so the adapter and list exist even when nothing is
        // requested.
        ensureAdapter();
        if (dataRequester == null) {
            dataRequester = new RankListLoader(getHostActivity().getApplication());
        }
        if (currentTop == null) {
            return;
        }
        if ("zhubo".equals(currentTop.type)) {
            // Mode 0 goes with receiver-based "zhubo" rows and mode 1 with consumer-based "tuhao"
            // rows; any other type changes neither mode nor request.
            rankAdapter.setMode(0);
            // An empty or null clanId selects the platform day rank; otherwise the clan's day rank
            // of the same type is loaded.
            if (StringUtil.isEmptyOrNull(clanId)) {
                dataRequester.loadPlatformReceiveDayRank(currentOffset, pageSize);
            } else {
                dataRequester.loadClanMinxingDayRank(currentOffset, pageSize, clanId);
            }
        } else if ("tuhao".equals(currentTop.type)) {
            rankAdapter.setMode(1);
            if (StringUtil.isEmptyOrNull(clanId)) {
                dataRequester.loadPlatformDayRank(currentOffset, pageSize);
            } else {
                dataRequester.loadClanFuhaoDayRank(currentOffset, pageSize, clanId);
            }
        }
    }

    private void ensureAdapter() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        if (rankAdapter == null) {
            rankAdapter = new RankListManager(getHostActivity());
            rankAdapter.setModuleAndReset(17);
            // The mode starts at 0 here; loadRankList sets it again for each choice before
            // requesting.
            rankAdapter.setMode(0);
            rankAdapter.setListStyle(1);
            // The adapter keeps rankItems as its data list, and handleResult later fills that
            // same list.
            rankAdapter.setRankItems(rankItems);
            rankAdapter.setRecyclerView(recyclerView);
            rankAdapter.initAdapters();
        }
    }

    private void scrollListToTop() {
        // Does nothing on an empty list; stopScroll halts a running fling so it cannot carry the
        // list away from position 0.
        if (!ListUtil.isEmptyOrNull(rankItems) && recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }
}

/*
 * Shows a pull-to-refresh charm rank list for one user id, with a row of tabs above it whose type
 * is matched against "day", "week", "month" and "tatal". Loading starts in loadData, which asks
 * RankSubTopHelper for the tabs. From then on the tab list, tab clicks and rank pages arrive as
 * EventBus events handled on the main thread. Each tab change or pull resets to page 0 and calls
 * requestRankData, which builds the list manager on first use and sends the request matching the
 * selected tab. The shared rankItems list is handed to the list manager once and passed again with
 * every result.
 */
package com.bratetix.commonapp.rank.meili;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.MeiLiRankData;
import com.bratetix.commonapp.module.rank.subtopview.MeiLiSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.MeiLiSubTopData;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user id is given when the fragment is created, kept across recreation, and is sent with
 * every charm rank request.
 */
@SuppressLint("ValidFragment")
public class MeiLiRankFragment
        extends ClickableSheetFragment {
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
     * Only resetAndRequest assigns this, so every request and every handleResult call uses page 0.
     */
    private int pageIndex = 0;
    private RankTopItem topItem;
    /**
     * Set by the one-argument constructor or, after recreation through the no-argument
     * constructor, restored in onCreate; a null value is passed to the loader as it is.
     */
    public String userId;

    /**
     * Android recreates fragments through a public no-argument constructor; userId then comes back
     * from the saved state instead.
     */
    public MeiLiRankFragment() {
    }

    public MeiLiRankFragment(String userid) {
        this.userId = userid;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("userId", this.userId);
    }

    /**
     * Creates the row list and the list manager at most once per view. rankItems survives
     * onDestroyView, so a recreated manager is handed the rows already loaded. rankRecyclerView
     * must already be set by initViews, because it is bound here.
     */
    private void ensureRankAdapter() {
        if (this.rankItems == null) {
            this.rankItems = new ArrayList();
        }
        if (this.rankAdapter == null) {
            this.rankAdapter = new RankListManager(getHostActivity());
            this.rankAdapter.setModuleAndReset(17);
            this.rankAdapter.setMode(0);
            this.rankAdapter.setListStyle(1);
            this.rankAdapter.setRankItems(this.rankItems);
            this.rankAdapter.setRecyclerView(this.rankRecyclerView);
            this.rankAdapter.initAdapters();
        }
    }

    /**
     * Sends nothing while no tab is selected, or when the tab type matches none of the four
     * strings. Each request asks for 100 rows of the current page for userId. The loader is
     * created lazily here and dropped again in onDestroyView.
     */
    private void requestRankData() {
        ensureRankAdapter();
        if (this.dataLoader == null) {
            this.dataLoader = new RankListLoader(getHostActivity().getApplication());
        }
        if (this.topItem == null) {
            return;
        }
        if ("day".equals(this.topItem.type)) {
            this.dataLoader.loadCharmDayRank(this.pageIndex, 100, this.userId);
            return;
        }
        if ("week".equals(this.topItem.type)) {
            this.dataLoader.loadCharmWeekRank(this.pageIndex, 100, this.userId);
            return;
        }
        if ("month".equals(this.topItem.type)) {
            this.dataLoader.loadCharmMonthRank(this.pageIndex, 100, this.userId);
            return;
        }
        if ("tatal".equals(this.topItem.type)) {
            this.dataLoader.loadCharmTotalRank(this.pageIndex, 100, this.userId);
            return;
        }
    }

    /**
     * Sets the helper mode before asking it to load; the resulting tab list is handled in
     * onGetTopList, not here.
     */
    private void initSubTopView() {
        if (this.subTopHelper == null) {
            this.subTopHelper = new RankSubTopHelper(getHostActivity().getApplication(), getHostActivity());
        }
        this.subTopHelper.setMode(RankSubTopHelper.MODE_TYPE_4);

        this.subTopHelper.loadMeiLi();
    }

    private void resetAndRequest() {
        this.pageIndex = 0;
        requestRankData();
    }

    /**
     * Skips an empty list and a missing view. stopScroll runs first so that a fling still in
     * progress does not carry the list away from position 0 again.
     */
    private void scrollListToTop() {
        if (ListUtil.isEmptyOrNull(this.rankItems)) {
            return;
        }
        if (this.rankRecyclerView == null) {
            return;
        }
        this.rankRecyclerView.stopScroll();
        this.rankRecyclerView.scrollToPosition(0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.subTopView = ((RankSubTopView) findViewById(R.id.rankSubTopView));
        this.pullLayout = ((PullLayout) findViewById(R.id.pullView));
        this.rankRecyclerView = ((MyRecyclerView) findViewById(R.id.rv_list));
        this.underListView = findViewById(R.id.v_under_list);
        this.emptyLayout = ((RelativeLayout) findViewById(R.id.emptyTxtRL));
        this.emptyImage = ((ImageView) findViewById(R.id.iv_rank_empty));
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        this.pullLayout.setPullableView(this.rankRecyclerView);
        // With the footer pull off, only a header pull reaches onRefresh.
        this.pullLayout.setCanPullFoot(false);

        this.pullLayout.setDelayDist(150.0F);
        // Both views are pushed down by 0.84 of the screen width; for example, a 1080 px wide
        // screen gives 907.2, cut to a 907 px top margin. The casts need a RelativeLayout parent.
        if (this.underListView != null) {
            ((RelativeLayout.LayoutParams) this.underListView.getLayoutParams()).topMargin = ((int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels * 0.84F));
        }
        if (this.emptyLayout != null) {
            ((RelativeLayout.LayoutParams) this.emptyLayout.getLayoutParams()).topMargin = ((int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels * 0.84F));
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The layout id is set here, and the ids looked up in initViews are read from this layout.
        setLayoutId(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        this.pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                MeiLiRankFragment.this.resetAndRequest();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved id is used only when no constructor argument supplied one, and it is read
        // before super.onCreate runs.
        if (savedInstanceState != null && this.userId == null) {
            this.userId = savedInstanceState.getString("userId");
        }
        // The subscription lasts until onDestroy, longer than the view does, which is why
        // onRankListResult checks that the list manager still exists.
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
        // Drops the loader, tab helper and list manager so that the next view gets fresh ones
        // bound to its own widgets; rankItems and topItem are kept.
        if (this.dataLoader != null) {
            this.dataLoader = null;
        }
        if (this.subTopHelper != null) {
            this.subTopHelper = null;
        }
        if (this.rankAdapter != null) {
            this.rankAdapter.setBackground(null);
            this.rankAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        if (ListUtil.isEmptyOrNull(this.rankItems)) {
            return;
        }
        for (RankItem item : this.rankItems) {
            // An exception while checking a row is swallowed, and the scan moves on to the next
            // row.
            try {
                if (this.topItem == null) {
                    return;
                }
                // The first, second and third slots and the row itself are matched on their
                // receiver.
                if (item.rankItem1 != null) {
                    User user = null;
                    user = item.rankItem1.getReceiver();
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        this.rankAdapter.refresh();
                        return;
                    }
                }
                if (item.rankItem2 != null) {
                    User user = null;
                    user = item.rankItem2.getReceiver();
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        this.rankAdapter.refresh();
                        return;
                    }
                }
                if (item.rankItem3 != null) {
                    User user = null;
                    user = item.rankItem3.getReceiver();
                    if (user != null && event.userid.equals(user.id)) {
                        user.is_follow = event.isfollow;
                        this.rankAdapter.refresh();
                        return;
                    }
                }
                User user = null;
                user = item.getReceiver();
                if (event.userid.equals(user.id)) {
                    user.is_follow = event.isfollow;
                    this.rankAdapter.refresh();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onGetTopList(MeiLiSubTopData event) {
        this.subTopView.setTopMode("room_meili");
        this.subTopView.bind(getHostActivity(), event.items);
        this.topItem = this.subTopView.getSelectedTop();
        resetAndRequest();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onRankListResult(MeiLiRankData event) {
        if (this.rankAdapter == null) {
            return;
        }
        this.rankAdapter.handleResult(this.pullLayout, this.rankItems, this.pageIndex, 100, 0, event.list);
        if (this.underListView != null) {
            this.underListView.setVisibility(View.VISIBLE);
        }
        if (this.emptyLayout != null) {
            // A null or empty page shows the empty layout with its picture. Otherwise the layout
            // is hidden with INVISIBLE, which keeps its space in the layout.
            if (ListUtil.isEmptyOrNull(event.list)) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                if (this.emptyImage != null) {
                    GlideImageLoader.loadResourceImage(this, this.emptyImage, R.drawable.rank_empty);
                }
            } else {
                this.emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onTopItemClick(MeiLiSubItemSelectData event) {
        this.topItem = event.item;
        scrollListToTop();
        resetAndRequest();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initSubTopView();
    }
}

/*
 * Shows one user's contribution ranking under period tabs; the user is given through the
 * constructor and the rows arrive through EventBus. loadData asks RankSubTopHelper for the room
 * tabs, and RoomCoSubTopData returns them to onGetTopList. That handler can drop the total tab,
 * binds the rest and starts a load for the selected period. isAudioNewRank chooses between two
 * families of loaders, each called with userId. UserContributionData results are accepted only
 * when tagged with this instance's hashCode. They fill rankItems and switch an empty-state layout
 * on or off.
 */
package com.bratetix.commonapp.rank.roomco;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RoomCoSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.RoomCoSubTopData;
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
 * The lint check on fragment constructors is silenced because of the userId constructor; after
 * recreation through the no-argument one, the fields come back from the state bundle in onCreate.
 */
@SuppressLint("ValidFragment")
public class RoomCoRankFragment extends ClickableSheetFragment {
    private boolean hideTotalRank;// 是否隐藏总榜
    private RankSubTopView subTopView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private View emptyView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;

    private RankSubTopHelper subTopPresenter;

    private final int firstPage = 0;
    private final int pageSize = 100;
    private int page = firstPage;

    private ArrayList<RankItem> rankItems;
    private RankListManager adapter;

    private RankListLoader rankRequester;
    private RankTopItem selectedTop;
    private String userId;
    /**
     * Read on every load: true uses the room-person rank loaders, false the person-contribution
     * loaders, for each of the four periods.
     */
    private boolean isAudioNewRank;


    /**
     * Only read when the tab list arrives in onGetTopList, so it must be set before then for the
     * total tab to be removed.
     */
    public void setHideTotalRank(boolean b) {
        this.hideTotalRank = b;
    }

    public RoomCoRankFragment() {
    }

    /**
     * userId is set here, kept across recreation, and is passed to every rank request.
     */
    public RoomCoRankFragment(String userid) {
        userId = userid;
    }

    /**
     * userId, hideTotalRank and isAudioNewRank are saved because recreation through the
     * no-argument constructor would otherwise lose them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putBoolean("hideTotalRank", hideTotalRank);
        outState.putBoolean("isAudioNewRank", isAudioNewRank);
    }

    /**
     * Built lazily at the start of each load and rebuilt after onDestroyView; all setters run
     * before initAdapters.
     */
    private void initAdapter() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new RankListManager(getHostActivity());
            adapter.setModuleAndReset(17);
            adapter.setMode(4);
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
            // Results are tagged with this fragment's hashCode, so the other tab's list is told apart.
            rankRequester.setSortCode(hashCode());
        }
        if (selectedTop == null) {// 类目列表尚未获取
            return;
        }
        // The period comes from the tab type ("day", "week", "month" or "tatal"), and
        // isAudioNewRank then picks the loader; any other type sends no request.
        if ("day".equals(selectedTop.type)) {
            if (isAudioNewRank) {
                rankRequester.loadRoomPersonDayRank(page, pageSize,userId);
            }else{
                rankRequester.loadPersonDayContribution(page, pageSize,userId);
            }
        } else if ("week".equals(selectedTop.type)) {
            if (isAudioNewRank) {
                rankRequester.loadRoomPersonWeekRank(page, pageSize,userId);
            }else{
                rankRequester.loadPersonWeekContribution(page, pageSize,userId);
            }
        } else if ("month".equals(selectedTop.type)) {
            if (isAudioNewRank) {
                rankRequester.loadRoomPersonMonthRank(page, pageSize,userId);
            }else{
                rankRequester.loadPersonMonthContribution(page, pageSize,userId);
            }
        } else if ("tatal".equals(selectedTop.type)) {
            if (isAudioNewRank) {
                rankRequester.loadRoomPersonTotalRank(page, pageSize,userId);
            }else{
                rankRequester.loadPersonTotalContribution(page, pageSize,userId);
            }
        }

    }

    private void initSubTopView() {
        if (subTopPresenter == null) {
            subTopPresenter = new RankSubTopHelper(getHostActivity().getApplication(), getHostActivity());
        }
        // The mode is set before loadRoomCo; the tabs come back asynchronously as a
        // RoomCoSubTopData event.
        subTopPresenter.setMode(RankSubTopHelper.MODE_TYPE_3);
        subTopPresenter.loadRoomCo();

    }

    private void resetAndLoad() {
        page = firstPage;
        loadRankList();
    }

    private void scrollListToTop() {
        if (!ListUtil.isEmptyOrNull(rankItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Takes effect on the next loadRankList, since each load reads the flag again.
     */
    public void setAudioNewRank(boolean audioNewRank) {
        isAudioNewRank = audioNewRank;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        subTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.v_under_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyTxtRL);
        emptyImage = (ImageView) findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        // Both empty-state views are pushed down by 84% of screen width; on a 1080-pixel-wide
        // screen, 0.84 × 1080 = 907.2, cast to 907 pixels.
        if (emptyView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            params.topMargin = (int) (0.84f * DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (emptyLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            params.topMargin = (int) (0.84f * DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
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
        // Restores from the bundle only when userId is still null, the case where the system
        // recreated the fragment through the no-argument constructor; an instance built with a
        // userId keeps its own values.
        if (savedInstanceState != null && userId == null) {
            userId = savedInstanceState.getString("userId");
            hideTotalRank = savedInstanceState.getBoolean("hideTotalRank");
            isAudioNewRank = savedInstanceState.getBoolean("isAudioNewRank");
        }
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
        // Dropping the loader, helper and adapter with the view makes the lazy checks rebuild
        // them; the new loader gets the same sort code because hashCode does not change.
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
        // Checks each row's three nested consumers and then the row's own consumer, updates
        // is_follow on the first id match, redraws and stops. An exception in one row is swallowed
        // and the search continues with the next row.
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
    public void onGetTopList(RoomCoSubTopData mRoomCoSubTopData) {
        // The first "tatal" tab is removed before binding, and the break ends the for-each right
        // after the removal so the list is not iterated again after being changed.
        if (hideTotalRank && !ListUtil.isEmptyOrNull(mRoomCoSubTopData.items)) {
            for (RankTopItem item : mRoomCoSubTopData.items) {
                if (item.type.equals("tatal")) {
                    mRoomCoSubTopData.items.remove(item);
                    break;
                }
            }
        }
        subTopView.setTopMode("room_co");
        subTopView.bind(getHostActivity(),mRoomCoSubTopData.items);
        // The selected tab is read back from the bound view, so with the total tab removed the
        // selection is made only among the remaining tabs.
        selectedTop = subTopView.getSelectedTop();
        resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(UserContributionData mUserContributionData) {
        // Other instances also receive UserContributionData, so only results tagged with this
        // fragment's hashCode are used; results that arrive after onDestroyView are dropped
        // because the adapter is null.
        if (hashCode() != mUserContributionData.hashCode || adapter == null) {
            return;
        }
        adapter.handleResult(pullLayout, rankItems, page, pageSize, 0, mUserContributionData.list);
        // The view under the list is shown after every accepted result, whether or not it has
        // rows.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            // A null or empty page shows the empty layout and loads its image again each time. Any
            // rows set it INVISIBLE, which still keeps its space in the layout.
            if (ListUtil.isEmptyOrNull(mUserContributionData.list)) {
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
    public void onTopItemClick(RoomCoSubItemSelectData event) {
        // Scrolling to the top before reloading starts the new tab's list at its first row.
        selectedTop = event.item;
        scrollListToTop();
        resetAndLoad();
    }

}

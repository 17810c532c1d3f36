/*
 * Shows a per-game leaderboard that can be switched between day, week, month and all-time periods
 * and between games. loadData asks GameListLoader for the game list, and the RankGameListData
 * event selects the first game and starts a load. Each pull, period change or game change restarts
 * from offset 0 through loadByMode, which picks one of four RankListLoader requests from sortMode
 * and the selected game's gameid. The GameRankData event hands the entries to a RankListManager
 * sharing the rankItems list. Events arrive over EventBus on the main thread, and two lazily
 * created popups feed period and game choices back in.
 */
package com.bratetix.commonapp.rank.game;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.game.GameListLoader;
import com.bratetix.commonapp.module.game.RankGameListData;
import com.bratetix.commonapp.module.rank.data.GameRankData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.rank2.GameRankPopup;
import com.bratetix.commonapp.rank2.RankPeriodPopup;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏榜单
 */
public class GameRankFragment extends ClickableSheetFragment {

    private TextView typeText;
    private TextView tagText;
    private LinearLayout typeLayout;
    private LinearLayout tagLayout;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private ArrayList<RankItem> rankItems;
    private RankListManager rankAdapter;

    private GameListLoader gameRankLoader;
    private RankListLoader dataRequester;

    private RankPeriodPopup typePopup;
    private GameRankPopup gamePopup;
    /**
     * The list from the latest game event; game popup positions index into it.
     */
    private ArrayList<GameItem> games;

    /**
     * Period codes stored in sortMode.
     */
    private final int modeDay = 0;
    private final int modeWeek = 1;
    private final int modeMonth = 2;
    private final int modeTotal = 3;

    /**
     * Starts on the day period.
     */
    private int sortMode = modeDay;
    /**
     * Null until a game list with at least one game arrives; while null, no rank request is sent.
     */
    private GameItem selectedGame;

    private final int startOffset = 0;
    private final int pageSize = 100;
    private int currentOffset = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        typeText = (TextView) findViewById(R.id.tv_type);
        tagText = (TextView) findViewById(R.id.tv_tag);
        tagLayout = (LinearLayout) findViewById(R.id.tagLL);
        typeLayout = (LinearLayout) findViewById(R.id.typeLL);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // 列表
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0f);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_gamerank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Both click targets go to onClick, which opens the matching popup.
        typeLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        // 下拉
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndLoad();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, longer than the view; onRankListResult
        // returns early when the adapter has been dropped.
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
        // The loaders and adapter are rebuilt on demand; games, selectedGame, sortMode and
        // rankItems keep their values.
        if (gameRankLoader != null) {
            gameRankLoader = null;
        }
        if (dataRequester != null) {
            dataRequester = null;
        }
        if (rankAdapter != null) {
            rankAdapter.setLoadMoreListener(null);
            rankAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The reply comes back as a RankGameListData event.
        initGameRankLoader();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tagLL) {
            showGamePopup();
        } else if (id == R.id.typeLL) {
            showTypePopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamesResult(RankGameListData data) {
        games = data.list;
        // An empty or null list leaves selectedGame as it was, so resetAndLoad still runs, with
        // the previous game or, the first time, with none.
        if (!ListUtil.isEmptyOrNull(games)) {
            selectedGame = games.get(0);
            tagText.setText(selectedGame.name);
        }
        resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(GameRankData data) {
        if (rankAdapter == null) {
            return;
        }
        // Uses the offset the request was sent with and the page size of 100, so the result is
        // matched to the page that was asked for.
        rankAdapter.handleResult(pullLayout, rankItems, currentOffset, pageSize, 0, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }
        // Only each row's consumer is compared; the first match gets is_follow set and the whole
        // list refreshed, then the search ends. A null selectedGame stops the search, and an
        // exception in one row, such as a null consumer, skips to the next row.
        for (RankItem item : rankItems) {
            try {
                if (selectedGame == null) {
                    return;
                }
                User receiver = item.getConsumer();
                if (data.userid.equals(receiver.id)) {
                    receiver.is_follow = data.isfollow;
                    rankAdapter.refresh();
                    return;
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

    private void resetAndLoad() {
        // Every trigger restarts at offset 0.
        currentOffset = startOffset;
        loadByMode();
    }

    private void initGameRankLoader() {
        if (gameRankLoader == null) {
            gameRankLoader = new GameListLoader(getHostActivity().getApplication());
        }
        gameRankLoader.loadRankList();
    }

    private void loadRankList() {
        // Sends no request; it only passes a null list to handleResult at the current offset.
        rankAdapter.handleResult(pullLayout, rankItems, currentOffset, pageSize, 0, null);
    }

    private void loadByMode() {
        ensureAdapter();
        if (dataRequester == null) {
            dataRequester = new RankListLoader(getHostActivity().getApplication());
        }
        // With no game selected, e.g. after an empty game list, the adapter gets a null result
        // instead of a request.
        if (selectedGame == null) {
            loadRankList();
            return;
        }
        // Each period has its own request, all keyed by the game's gameid with the same offset and
        // a page size of 100.
        if (sortMode == modeDay) {
            dataRequester.loadHeroDayRank(currentOffset, pageSize, selectedGame.gameid);
        } else if (sortMode == modeWeek) {
            dataRequester.loadHeroWeekRank(currentOffset, pageSize, selectedGame.gameid);
        } else if (sortMode == modeMonth) {
            dataRequester.loadHeroMonthRank(currentOffset, pageSize, selectedGame.gameid);
        } else if (sortMode == modeTotal) {
            dataRequester.loadHeroAllRank(currentOffset, pageSize, selectedGame.gameid);
        }
    }

    private void ensureAdapter() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        if (rankAdapter == null) {
            rankAdapter = new RankListManager(getHostActivity());
            rankAdapter.setModuleAndReset(17);
            // Mode 2 is set only here and is not changed later in this class.
            rankAdapter.setMode(2);
            rankAdapter.setListStyle(1);
            rankAdapter.setRankItems(rankItems);
            rankAdapter.setRecyclerView(recyclerView);
            rankAdapter.initAdapters();
        }
    }

    private void scrollListToTop() {
        // Does nothing on an empty list; stopScroll halts a running fling before the jump to
        // position 0.
        if (!ListUtil.isEmptyOrNull(rankItems) && recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    private void showTypePopup() {
        // Created once and reused, so its listener stays attached across shows.
        if (typePopup == null) {
            typePopup = new RankPeriodPopup(getHostActivity());
            typePopup.setPeriodListener(new RankPeriodPopup.OnPeriodSelectedListener() {

                @Override
                public void onPeriodSelected(int position, String itemName) {
                    // Positions 0 to 2 map to day, week and month; any other position means total.
                    if (position == 0) {
                        sortMode = modeDay;
                    } else if (position == 1) {
                        sortMode = modeWeek;
                    } else if (position == 2) {
                        sortMode = modeMonth;
                    } else {
                        sortMode = modeTotal;
                    }
                    // The label shows the chosen item's name, and the list goes back to the top
                    // before the first page for the new period loads.
                    typeText.setText(itemName);
                    scrollListToTop();
                    resetAndLoad();
                }
            });
        }
        typePopup.showAsDropDown(typeText);
    }

    private void showGamePopup() {
        if (gamePopup == null) {
            gamePopup = new GameRankPopup(getHostActivity());
            // Games are handed to the popup each time it is shown. Later selections index
            // the games field by position.
            gamePopup.setGameSelectedListener(new GameRankPopup.OnGameSelectedListener() {
                @Override
                public void onGameSelected(int position) {
                    // The position refers to the list last given to setGames, which is the games
                    // field at the time of showing.
                    selectedGame = games.get(position);
                    tagText.setText(selectedGame.name);
                    scrollListToTop();
                    resetAndLoad();
                }
            });
        }
        gamePopup.setGames(games);
        // Anchored under the period label, the same as the period popup.
        gamePopup.showAsDropDown(typeText);
    }
}

/*
 * Screen for signing into one chat group and viewing that group's sign ranking. parseIntent reads
 * the group id and an initial signed flag. afterOnCreate closes the screen when there is no group
 * id; otherwise it restores the per-group sign-time cache, decides whether today is signed,
 * updates the button, and requests the top tabs and the first rank page. Results arrive as
 * EventBus events handled on the main thread: RankTopData fills the tab view, SignRankData feeds
 * the list manager, and ChatGroupSignData from a sign request marks the day signed, saves the time
 * and reloads the ranking.
 */
package com.bratetix.commonapp.module.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.module.rank.data.SignRankData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.module.sign.newsign.ChatGroupSignData;
import com.bratetix.commonapp.module.sign.newsign.SignRequester;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.pulllayout.PullLayout;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankSignActivity extends BaseTitleActivity {

    private ImageView backButton;
    private RankTopView rankTopView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private View bottomBackground;
    private RankTopListHelper rankTopHelper;
    /**
     * Maps a group id to the time of its last successful sign in milliseconds, persisted through
     * SaveCache.
     */
    private HashMap<String, Long> signCache;
    private String groupId;
    private boolean signedToday;
    private TextView signButton;
    private SignRequester signHelper;
    private final int START_INDEX = 0;
    private final int PAGE_SIZE = 100;
    /**
     * Reset to START_INDEX by refresh and never advanced here, so every request asks for the first
     * page of up to 100 entries.
     */
    private int page = START_INDEX;
    private RankListLoader signRankRequester;
    private ArrayList<RankItem> rankItems;
    private RankListManager rankListView;

    private void loadSignState() {
        // A true flag from the intent or from an earlier sign skips the cache check.
        if (signedToday) {
            return;
        }
        // A null cache or a missing entry gives 0, which counts as not signed.
        long saveTime = signCache != null && signCache.get(groupId) != null ? signCache.get(groupId).longValue() : 0L;
        if (saveTime > 0) {
            // Signed only if the saved time and now fall on the same day per DateUtil.isSameDay.
            if (DateUtil.isSameDay(System.currentTimeMillis(), saveTime)) {
                signedToday = true;
            } else {
                signedToday = false;
            }
        } else {
            signedToday = false;
        }
    }

    private void updateSignButton() {
        if (signedToday) {
            signButton.setEnabled(false);
            signButton.setText(getString(R.string.sign_group_txt_2));
        } else {
            signButton.setEnabled(true);
            signButton.setText(getString(R.string.sign_group_txt_1));
        }
    }

    private void initRankListView() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        // Created once; it shares rankItems with handleResult and drives the recyclerView.
        if (rankListView == null) {
            rankListView = new RankListManager(this);
            rankListView.setModuleAndReset(17);
            rankListView.setMode(6);
            rankListView.setListStyle(1);
            rankListView.setRankItems(rankItems);
            rankListView.setRecyclerView(recyclerView);
            rankListView.initAdapters();
        }
    }

    private void requestSignRank() {
        initRankListView();
        if (signRankRequester == null) {
            signRankRequester = new RankListLoader(getApplication());
        }
        // The answer is handled in onSignRankData.
        signRankRequester.loadSignRank(page, PAGE_SIZE, groupId);
    }

    private void loadRankTop() {
        if (rankTopHelper == null) {
            rankTopHelper = new RankTopListHelper(getApplication(), this);
        }
        rankTopHelper.loadTabsA();
    }

    private void refresh() {
        // Restarts from the first page on pull-to-refresh, after signing and on startup.
        page = START_INDEX;
        requestSignRank();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_sign);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so this activity stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData topData) {
        rankTopView.setItems(this, topData.items);
    }

    public void clickSign(View view) {
        if (signHelper == null) {
            signHelper = new SignRequester(getApplication());
        }
        // The reply is handled in onChatGroupSignData.
        signHelper.sendChatGroupSign(this, groupId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatGroupSignData(ChatGroupSignData data) {
        // A missing or empty message is ignored and leaves the button unchanged.
        if (data == null || StringUtil.isEmptyOrNull(data.msg)) {
            return;
        }
        String msg = data.msg;
        // The outcome is read from the message text. It counts as success if it contains
        // sign_group_txt_3, or as already signed if it contains both sign_group_txt_4 and
        // sign_group_txt_1.
        boolean successful = msg.contains(getString(R.string.sign_group_txt_3));
        boolean alreadySign = msg.contains(getString(R.string.sign_group_txt_4)) && msg.contains(getString(R.string.sign_group_txt_1));

        if (successful || alreadySign) {
            this.signedToday = true;
            signCache.remove(groupId);
            // Stores the current time so a later visit on the same day starts with the button
            // disabled.
            signCache.put(groupId, System.currentTimeMillis());
            // Persists the whole map, covering every group.
            SaveCache.saveGroupSignCache(getApplication(), signCache);
            updateSignButton();
            refresh();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (StringUtil.isEmptyOrNull(groupId)) {
            finish();
            return;
        }
        // loadSignState copes with a null cache itself, and the empty map created after it lets
        // onChatGroupSignData store into it.
        signCache = SaveCache.getGroupSignCache(getApplication());
        loadSignState();
        if (signCache == null) {
            signCache = new HashMap<>();
        }
        updateSignButton();
        loadRankTop();
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignRankData(SignRankData data) {
        // rankListView exists here because requestSignRank creates it before asking for data; the
        // manager merges data.list into rankItems using the page values.
        rankListView.handleResult(pullLayout, rankItems, page, PAGE_SIZE, START_INDEX, data.list);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        bottomBackground = findViewById(R.id.v_below_list_bg);
        signButton = (TextView) findViewById(R.id.tv_sign);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        groupId = intent.getStringExtra("GROUPID");
        // Defaults to false, so the cached time decides unless the caller passes true.
        signedToday = intent.getBooleanExtra("group_sign", false);
    }
}

/*
 * Shows one clan: a header with its details, a horizontal strip of leaders, and a paged list of
 * the clan's live streams, with a button to join or leave. reloadAll resets paging and sends two
 * requests, one for the clan detail and one for the first page of streams. Each answer arrives as
 * an EventBus event. JiaZuDetailStatus fills the leader list and the header, ClanListStatus feeds
 * the stream list controller, and a successful JoinExitStatus for this clan triggers reloadAll
 * again. Detail events for any other clan id are ignored, and the join/exit dialog is offered only
 * after a detail has arrived.
 */
package com.bratetix.commonapp.module.clan.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.clan.detail.dialog.JiaZuJoinExitDialog;
import com.bratetix.commonapp.module.clan.detail.zuzhang.ZuZhangAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.clan.ClanListStatus;
import com.bratetix.commonapp.clan.ClanApiClient;
import com.bratetix.commonapp.pojo.clan.JiaZuDetail;
import com.bratetix.commonapp.pojo.clan.JiaZuInfo;
import com.bratetix.commonapp.pojo.clan.ZuZhangInfo;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.clan.ClanTypeView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaZuDetailActivity extends BaseTitleActivity {
    private String clanId;

    private ImageView backView;
    private ImageView coverView;
    private ClanTypeView clanTypeView;
    private TextView clanNameView;
    private TextView actorNumView;
    private TextView memberNumView;
    private TextView timeView;
    private PullLayout pullLayout;
    private MyRecyclerView zhuboRecycler;
    private MyRecyclerView zuZhangRecycler;
    private TextView statusView;
    private LinearLayout rankLayout;
    private AppBarLayout appBarLayout;

    private ClanApiClient clanApi;
    /**
     * clanInfo stays null until the first matching detail event has been bound; tryShowJoinDialog
     * depends on this to refuse to open too early.
     */
    private JiaZuInfo clanInfo;
    private JiaZuDetail detail;
    private ZuZhangAdapter zuZhangAdapter;
    private ArrayList<ZuZhangInfo> zuZhangList;

    private JiaZuJoinExitDialog joinExitDialog;

    private LiveListLoader liveListLoader;
    private ArrayList<LiveItem> liveItems;
    private HotListController liveListHelper;
    private LoadMoreListener loadMoreListener;
    private final int pageStart = 0;
    private final int pageSize = 100;
    private int offset = pageStart;

    private void tryShowJoinDialog() {
        if (clanInfo == null) {
            return;
        }
        showJoinDialog();
    }

    /**
     * clanApi is created lazily and shared by the join, quit and detail requests; the join or quit
     * outcome comes back as a JoinExitStatus.
     */
    private void exitClan() {
        if (clanApi == null) {
            clanApi = new ClanApiClient(getApplication());
        }
        clanApi.quitClan(this, clanId);
    }

    /**
     * Built once, on the first stream request. The app bar is given to the controller as its top
     * view, and liveItems must be filled in place because the same instance is passed again in
     * onHotLiveResult.
     */
    private void setupLiveHelper() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveListHelper == null) {
            liveListHelper = new HotListController(this);
            liveListHelper.setModule(36);
            liveListHelper.setList(liveItems);
            liveListHelper.setRecyclerView(zhuboRecycler);
            liveListHelper.setTopView(appBarLayout);
            liveListHelper.setLoadMoreListener(getLoadMoreListener());
            liveListHelper.initAdapters();
        }
    }

    /**
     * Must run before reloadAll: onJiaZuDetailResult clears and refills zuZhangList, the same list
     * the adapter was built with, and then notifies the adapter.
     */
    private void setupZuZhangList() {
        zuZhangList = new ArrayList<>();
        zuZhangAdapter = new ZuZhangAdapter(this, zuZhangList);
        zuZhangAdapter.setActivity(this);
        // horizontal, not reversed
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        zuZhangRecycler.setLayoutManager(llm);
        zuZhangRecycler.setAdapter(zuZhangAdapter);
    }

    private void joinClan() {
        if (clanApi == null) {
            clanApi = new ClanApiClient(getApplication());
        }
        clanApi.joinClan(this, clanId);
    }

    /**
     * Does nothing until the loader exists; otherwise the offset is recomputed from the items
     * already held before the next page is requested.
     */
    private void loadMore() {
        if (liveListLoader == null) {
            return;
        }
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadLiveList();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreListener;
    }

    private void loadClanDetail() {
        if (clanApi == null) {
            clanApi = new ClanApiClient(getApplication());
        }
        clanApi.loadClanDetail(this, clanId);
    }

    private void loadLiveList() {
        setupLiveHelper();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getApplication());
        }
        liveListLoader.requestClanLive(offset, pageSize, clanId);
    }

    /**
     * Pull-to-refresh, the first load and any successful join or exit all start here, so the
     * header and the stream list are refreshed together from the first page.
     */
    private void reloadAll() {
        offset = pageStart;
        loadClanDetail();
        loadLiveList();
    }

    /**
     * Must run only after detail has been set, since it reads detail.claninfo and caches it in
     * clanInfo.
     */
    private void bindClanInfo() {
        clanInfo = detail.claninfo;
        GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(clanInfo.img));
        clanNameView.setText(clanInfo.clanname);
        actorNumView.setText(clanInfo.actor_num);
        memberNumView.setText(clanInfo.member_num);
        // If either the medal name or the type is empty, the badge is hidden with INVISIBLE, which
        // keeps its space in the layout. Otherwise its background is chosen by isHuangJin, then
        // isBaiYin, and falls back to a third drawable.
        if (StringUtil.isEmptyOrNull(clanInfo.medalname) || StringUtil.isEmptyOrNull(clanInfo.clantype)) {
            clanTypeView.setVisibility(View.INVISIBLE);
        } else {
            clanTypeView.setVisibility(View.VISIBLE);
            clanTypeView.setText(clanInfo.medalname);
            if (clanInfo.isHuangJin()) {
                clanTypeView.setBackgroundResource(R.drawable.jiazu_hj);
            } else if (clanInfo.isBaiYin()) {
                clanTypeView.setBackgroundResource(R.drawable.jiazu_by);
            } else {
                clanTypeView.setBackgroundResource(R.drawable.jiazu_qt);
            }
        }
        timeView.setText(clanInfo.addtime);
        // The button label reflects membership, and a tap on it opens the dialog in the matching
        // mode.
        if (clanInfo.isInClan()) {
            statusView.setText(getResources().getString(R.string.jiazu_detail_exit));
        } else {
            statusView.setText(getResources().getString(R.string.jiazu_detail_join));
        }
    }

    /**
     * The dialog and its listener are created once. The listener checks clanInfo only at confirm
     * time, so it follows the most recently bound detail. The mode is set again on every show for
     * the same reason.
     */
    private void showJoinDialog() {
        if (joinExitDialog == null) {
            joinExitDialog = new JiaZuJoinExitDialog(this);
            joinExitDialog.setConfirmListener(new JiaZuJoinExitDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (clanInfo.isInClan()) {
                        exitClan();
                    } else {
                        joinClan();
                    }
                }
            });
        }
        // 1: exit, 0: join
        if (clanInfo.isInClan()) {
            joinExitDialog.setMode(JiaZuJoinExitDialog.MODE_EXIT);
        } else {
            joinExitDialog.setMode(JiaZuJoinExitDialog.MODE_JOIN);
        }
        joinExitDialog.show();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiazu_detail);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). At an
        // offset of, say, -120 the header is partly collapsed, so a downward drag scrolls the
        // header instead of starting a refresh.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                pullLayout.setCanPullHead(verticalOffset == 0);
            }
        });

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadAll();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupZuZhangList();
        reloadAll();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_status:
                tryShowJoinDialog();
                break;
            case R.id.rankLL:
                // The rank screen receives this clan's id under the CLANID key.
                Intent intent = new Intent();
                intent.putExtra("CLANID", clanId);
                ActivityRegistry.createActivity("JIAZURANKACTIVITY").startActivity(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(ClanListStatus status) {
        liveListHelper.loadPage(pullLayout, liveItems, offset, pageSize, 0, status.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJiaZuDetailResult(JiaZuDetailStatus status) {
        // A detail for a different clan can arrive, and in that case nothing changes.
        if (!clanId.equals(status.clanid)) {
            return;
        }
        this.detail = status.detail;

        // The leader (clanzz) always comes first, followed by any clanfzz entries; the list is
        // cleared first so that a reload does not add entries twice.
        zuZhangList.clear();
        zuZhangList.add(detail.clanzz);
        if (!ListUtil.isEmptyOrNull(detail.clanfzz)) {
            zuZhangList.addAll(detail.clanfzz);
        }
        bindClanInfo();
        zuZhangAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinExitStatusChange(JoinExitStatus status) {
        // Failed attempts and events for other clans leave the screen unchanged. On success, the
        // reload fetches a fresh detail, which updates the status label.
        if (clanId.equals(status.clanid) && status.success) {
            reloadAll();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        backView = (ImageView) findViewById(R.id.iv_back);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        clanTypeView = (ClanTypeView) findViewById(R.id.tv_type);
        clanNameView = (TextView) findViewById(R.id.tv_clanname);
        actorNumView = (TextView) findViewById(R.id.tv_zhubonum);
        memberNumView = (TextView) findViewById(R.id.tv_membernum);
        timeView = (TextView) findViewById(R.id.tv_time);
        zuZhangRecycler = (MyRecyclerView) findViewById(R.id.rv_zuzhang);
        zhuboRecycler = (MyRecyclerView) findViewById(R.id.rv_zhubo);
        statusView = (TextView) findViewById(R.id.tv_status);
        rankLayout = (LinearLayout) findViewById(R.id.rankLL);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        clanId = intent.getStringExtra("CLANID");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Pull gestures follow the stream list, not the leader strip.
        pullLayout.setPullableView(zhuboRecycler);
    }

}

/*
 * Shows the home-page list of skill users under two tabs, recommended and newest, with
 * pull-to-refresh and paged loading. Tab taps, pulls and load-more callbacks all lead to
 * requestList, which asks SkillUserApi for page loadedCount of pageSize items. The answer arrives
 * on the main thread as an EventBus event, and SkillUserListManager merges it into userList. The
 * fragment stays registered with EventBus from onCreate to onDestroy, and a separate
 * AllSkillTypeData event fills the skill type view.
 */
package com.bratetix.commonapp.module.skilluser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListListener2;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页技能用户页
 */
public class SkillUserFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, HotListListener2 {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private SkillUserListManager userListManager;
    private LoadMoreListener loadMoreListener;
    private ArrayList<SkillUserItem> userList;
    private AppBarLayout appBar;
    private SkillTypesView skillTypesView;

    // TAB
    private int tabType = 0; // 0=推荐hot, 1=最新new
    private TextView hotTab;
    private TextView newTab;
    private ImageView hotUnderline;
    private ImageView newUnderline;

    // API
    private SkillUserApi skillUserApi;
    private SkillDataLoader skillManager;

    /**
     * Page number that means a fresh list; applyPageResult clears userList when the requested page
     * equals it.
     */
    private final int startPage = 0;
    /**
     * Items asked for per request and the divisor of the page math, so a last page that is exactly
     * full implies more may follow.
     */
    private final int pageSize = 100;
    /**
     * Page number of the next request, not an item count: resetAndRequest sets it to startPage and
     * loadMore recomputes it from the list size.
     */
    private int loadedCount = 0;
    /**
     * Offset added to the list size in the page math; it is reset to 0 with each fresh list.
     */
    private int fixSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration lasts until onDestroy; without it neither list results nor skill type
        // results reach this fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        skillTypesView = (SkillTypesView) findViewById(R.id.skillTypesView);

        hotTab = (TextView) findViewById(R.id.tv_hot);
        newTab = (TextView) findViewById(R.id.tv_new);
        hotUnderline = (ImageView) findViewById(R.id.iv_underline_hot);
        newUnderline = (ImageView) findViewById(R.id.iv_underline_new);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Footer pulling starts off; applyPageResult turns it on only when an empty page follows a
        // full one.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0F);
        hotTab.setSelected(true);
        showHotUnderline();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_skilluser_main);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
        appBar.addOnOffsetChangedListener(this);
        hotTab.setOnClickListener(this);
        newTab.setOnClickListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_hot) {
            selectHotTab();
        } else if (id == R.id.tv_new) {
            selectNewTab();
        }
    }

    private void selectHotTab() {
        // Does nothing while the list is empty; otherwise the newly selected tab's first page is
        // shown from the top.
        scrollListToTop();
        hotTab.setSelected(true);
        newTab.setSelected(false);
        showHotUnderline();
        // Set before the request so the type check in onHotLiveResult accepts only the newly
        // selected list.
        tabType = 0;
        resetAndRequest();
    }

    private void selectNewTab() {
        scrollListToTop();
        hotTab.setSelected(false);
        newTab.setSelected(true);
        showNewUnderline();
        tabType = 1;
        resetAndRequest();
    }

    /**
     * Skipped until a first request has created the API. The next page is the count of whole pages
     * already held: 100 items plus the trailing null placeholder gives 101 / 100 = 1.
     */
    private void loadMore() {
        if (skillUserApi == null) {
            return;
        }
        loadedCount = SkillUserApi.pageCountWithOffset(userList, pageSize, fixSize);
        requestList();
    }

    /**
     * Builds the list and its manager once. The setters run before initAdapters because the
     * adapters take the list and load-more listener when they are built, and applyLayout needs the
     * recycler and top views. The manager then keeps the same userList object that applyPageResult
     * fills in place.
     */
    private void ensureListManager() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        if (userListManager == null) {
            userListManager = new SkillUserListManager(getHostActivity());
            // setModule also switches the manager back to the linear list layout.
            userListManager.setModule(51);
            userListManager.setUserList(userList);
            userListManager.setRecyclerView(recyclerView);
            userListManager.setTopView(appBar);
            userListManager.setLoadMoreListener(getLoadMoreListener());
            userListManager.initAdapters();
        }
    }

    /**
     * Cached so the manager's adapters share one listener; both this listener and the pull footer
     * end in loadMore.
     */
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

    private void initSkillManager() {
        if (skillManager == null) {
            skillManager = new SkillDataLoader(getHostActivity().getApplication());
        }
        skillManager.loadAllSkillTypes();
        skillTypesView.setActivity(getHostActivity());
    }

    private void requestList() {
        ensureListManager();

        if (skillUserApi == null) {
            skillUserApi = new SkillUserApi(getHostActivity().getApplication());
        }

        // Tab 0 asks for the hot list and tab 1 for the new list; any other value sends nothing.
        if (tabType == 0) {
            skillUserApi.requestHotList(loadedCount, pageSize);
        } else if (tabType == 1) {
            skillUserApi.requestNewList(loadedCount, pageSize);
        }
    }

    private void refresh() {
        resetAndRequest();
    }

    /**
     * Starting again at startPage makes applyPageResult clear the old items when the answer
     * arrives, instead of appending to them.
     */
    private void resetAndRequest() {
        loadedCount = startPage;
        fixSize = 0;
        requestList();
    }

    private void scrollListToTop() {
        if (!ListUtil.isEmptyOrNull(userList) && recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    private void showHotUnderline() {
        hotUnderline.setVisibility(View.VISIBLE);
        newUnderline.setVisibility(View.INVISIBLE);
    }

    private void showNewUnderline() {
        newUnderline.setVisibility(View.VISIBLE);
        hotUnderline.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(SkillUserListData result) {
        // Drops results whose type differs from the current tab, such as a late hot page after a
        // switch to the new tab; near results (type 2) never match here. loadedCount and fixSize
        // are read at delivery time, and the manager handles the null list of a failed request.
        if (tabType != result.type) {
            return;
        }
        userListManager.applyPageResult(pullLayout, userList, loadedCount, pageSize, startPage, result.list, fixSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(AllSkillTypeData result) {
        skillTypesView.setData(result.list);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Skill types start loading first, then refresh requests page 0 of the current tab.
        initSkillManager();
        refresh();
    }
}

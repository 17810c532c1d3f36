/*
 * Shows a chosen user's contribution ranking, split into tabs such as day, week, month and total,
 * in a pull-to-refresh list. The user id, a flag to hide the total tab and a title come from the
 * intent; initData leaves at once without a user id, otherwise it decides whether the viewed user
 * is the logged-in one and starts loading the tabs. Tabs, list pages, tab clicks, follow changes
 * and total-switch changes all arrive as EventBus events on the main thread. Each refresh goes
 * back to the first page and picks a loader call from the selected tab's type. The result is
 * handed to RankListManager, which shares the rankItems list with this class.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.UserContributionSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.UserContributionSubTopData;
import com.bratetix.commonapp.module.setting.switchhelper.RankTotalToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserContributionActivity extends BaseTitleActivity {

    /**
     * pageStart is reset to 0 before every request and the foot pull is turned off, so at most one
     * page of up to 100 entries is asked for; firstPage and pageSize are only passed along to
     * handleResult.
     */
    private final int firstPage = 0;
    private final int pageSize = 100;
    private int pageStart = 0;
    /**
     * The same list instance is given to RankListManager via setRankItems and passed again to
     * handleResult, so the manager fills it and onFollowUser later walks the entries it holds.
     */
    private ArrayList<RankItem> rankItems;

    private ImageView emptyImage;
    private RelativeLayout emptyTextLayout;
    private View underListView;

    private RankListManager rankListHelper;
    private RankListLoader userRankRequester;

    private PullLayout pullLayout;
    private RankSubTopView rankSubTopView;// 子榜单
    private RankSubTopHelper rankSubTopHelper;
    /**
     * Null until onGetTopList binds the tabs; while it is null, requestRankList sends nothing and
     * onFollowUser does nothing.
     */
    private RankTopItem selectedTop;
    /**
     * Read from the intent, but it is only applied when the viewed user is not the logged-in user.
     */
    private boolean hideTotalRank;
    private RelativeLayout settingLayout;
    private SwitchButton totalRankSwitch;
    private SwitchHelper switchHelper;

    private MyRecyclerView listView;

    private boolean isSelfUser = false;//判断访问的用户是否是自己，自己不隐藏总榜

    private ImageView backImage;
    private TextView titleView;

    private String userId;
    private String title;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_contribution);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backImage.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshList();
            }
        });
        // findViewById returns null when the layout has no such view, so the listener is only
        // attached if the switch exists.
        if (totalRankSwitch != null) {
            totalRankSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    toggleTotalRank(isChecked);
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stops here so that the later code, which calls userId.equals, never runs with a missing
        // id.
        if (StringUtil.isEmptyOrNull(userId)) {
            finish();
            return;
        }
        refreshSettingVisibility();
        initSubTopHelper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so any event posted during the base class's creation
        // work already reaches the subscribers here.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (userRankRequester != null) {
            userRankRequester = null;
        }

        if (rankSubTopHelper != null) {
            rankSubTopHelper = null;
        }

        if (rankListHelper != null) {
            rankListHelper.setBackground(null);
            rankListHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the first entry whose consumer id matches the followed user, updates its follow flag
     * and redraws the whole list. An exception for one entry, such as a null consumer, is caught
     * and the loop moves on to the next one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {//监听关注
        if (ListUtil.isEmptyOrNull(rankItems)) {
            return;
        }
        for (RankItem rankItem : rankItems) {
            try {
                if (selectedTop == null) {
                    return;
                }
                User user = rankItem.getConsumer();
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    rankListHelper.refresh();
                    break;
                }
            } catch (Exception e) {

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(UserContributionSubTopData data) {
        // Events that come in while isActive is false are dropped, so no tabs are bound and no
        // request is started.
        if (!isActive) {
            return;
        }

        // Only for another user's page that asked to hide the total: the first item of type
        // "tatal" is removed, and the loop breaks straight after removal instead of going on over
        // the list it just changed.
        if (!isSelfUser) {
            if (hideTotalRank) {//去点总榜
                if (!ListUtil.isEmptyOrNull(data.items)) {
                    for (RankTopItem item : data.items) {
                        if (item.type.equals("tatal")) {
                            data.items.remove(item);
                            break;
                        }
                    }
                }
            }
        }

        rankSubTopView.setTopMode("user");
        rankSubTopView.bind(this, data.items);
        // The selection is read only after bind, so that refreshList requests the tab that the
        // view has just chosen.
        selectedTop = rankSubTopView.getSelectedTop();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushToggle(RankTotalToggleData data) {
        totalRankSwitch.setCheckedNoEvent(data.isOn);
        UserCache userCache = UserCache.getInstance().getCache();
        userCache.totalrank_show = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(UserContributionData result) {//结果
        if (!isActive) {
            return;
        }
        rankListHelper.handleResult(pullLayout, rankItems, pageStart, pageSize, firstPage, result.list);

        if (underListView != null) {
            underListView.setVisibility(View.VISIBLE);
        }
        if (emptyTextLayout != null) {
            if (ListUtil.isEmptyOrNull(result.list)) {
                emptyTextLayout.setVisibility(View.VISIBLE);
                if (emptyImage != null) {
                    GlideImageLoader.loadResourceImage(this, emptyImage, R.drawable.rank_empty);
                }
            } else {
                emptyTextLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(UserContributionSubItemSelectData data) {//选择顶部换类型
        if (!isActive) {
            return;
        }
        selectedTop = data.item;
        scrollListToTop();
        refreshList();

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backImage = (ImageView) findViewById(R.id.iv_back);
        rankSubTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        underListView = findViewById(R.id.v_under_list);
        emptyTextLayout = findViewById(R.id.emptyTxtRL);
        settingLayout = findViewById(R.id.settingRL);
        totalRankSwitch = findViewById(R.id.sb_total_on);
        emptyImage = findViewById(R.id.iv_rank_empty);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        userId = intent.getStringExtra("USERID");
        // Defaults to false, so the total tab is kept unless the caller asks to hide it.
        hideTotalRank = intent.getBooleanExtra("HIDETOTALRANK", false);
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Only the header pull is enabled, which matches the one-page loading in refreshList.
        pullLayout.setPullableView(listView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        // Both views get a top margin of 0.84 times the screen width; for example, a 1080 px wide
        // screen gives (int) 907.2 = 907 px.
        if (underListView != null) {
            ViewGroup.LayoutParams layoutParams = underListView.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) (DisplayUtil.getDisplayMetrics(this).widthPixels * 0.84F);
        }

        if (emptyTextLayout != null) {
            ViewGroup.LayoutParams layoutParams = emptyTextLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) (DisplayUtil.getDisplayMetrics(this).widthPixels * 0.84F);
        }
    }

    private void refreshSettingVisibility() {
        // Compares with the cached logged-in user id. For the user's own page, the settings row
        // shows and the switch takes the cached total-rank value without firing its listener; for
        // others it is hidden.
        if (userId.equals(UserCache.getInstance().getCache().userid)) {
            isSelfUser = true;
            if (settingLayout != null) {
                settingLayout.setVisibility(View.VISIBLE);
            }
            if (totalRankSwitch != null) {
                totalRankSwitch.setCheckedNoEvent(UserCache.getInstance().getCache().totalrank_show);
            }
        } else {
            isSelfUser = false;
            if (settingLayout != null) {
                settingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds and configures the list manager only once, on the first request, and attaches it to
     * the recycler view with the shared rankItems list.
     */
    private void initRankListHelper() {
        if (rankItems == null) {
            rankItems = new ArrayList<>();
        }
        if (rankListHelper == null) {
            rankListHelper = new RankListManager(this);
            rankListHelper.setModuleAndReset(17);
            rankListHelper.setMode(4);
            rankListHelper.setListStyle(1);
            rankListHelper.setRankItems(rankItems);
            rankListHelper.setRecyclerView(listView);
            rankListHelper.initAdapters();
        }
    }

    /**
     * 请求用户详情贡献榜
     */
    private void requestRankList() {
        // Makes sure the list helper and the loader exist, then maps the tab type to a loader call
        // for this user; a type other than the four listed sends no request.
        initRankListHelper();
        if (userRankRequester == null) {
            userRankRequester = new RankListLoader(getApplication());
        }
        if (selectedTop == null) {
            return;
        }
        if ("day".equals(selectedTop.type)) {
            userRankRequester.loadPersonDayContribution(pageStart, pageSize, userId);
        } else if ("week".equals(selectedTop.type)) {
            userRankRequester.loadPersonWeekContribution(pageStart, pageSize, userId);

        } else if ("month".equals(selectedTop.type)) {
            userRankRequester.loadPersonMonthContribution(pageStart, pageSize, userId);
        } else if ("tatal".equals(selectedTop.type)) {
            userRankRequester.loadPersonTotalContribution(pageStart, pageSize, userId);
        }
    }

    /**
     * Sets the helper's mode before loadUserContribution, which starts the tab request; the tabs
     * are handled in onGetTopList when a UserContributionSubTopData event arrives.
     */
    private void initSubTopHelper() {
        if (rankSubTopHelper == null) {
            rankSubTopHelper = new RankSubTopHelper(getApplication(), this);
        }
        rankSubTopHelper.setMode(RankSubTopHelper.MODE_TYPE_2);
        rankSubTopHelper.loadUserContribution();
    }


    private void refreshList() {
        pageStart = 0;
        requestRankList();
    }

    /**
     * 列表滚动到顶部
     */
    private void scrollListToTop() {
        // Only scrolls when there are entries; stopScroll first halts any fling in progress, so
        // the list does not drift away from position 0 after the jump.
        if (!ListUtil.isEmptyOrNull(rankItems)) {
            if (listView != null) {
                listView.stopScroll();
                listView.scrollToPosition(0);
            }
        }
    }

    /**
     * The SwitchHelper is created on first use and then reused for later toggles.
     */
    private void toggleTotalRank(boolean isOn) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        switchHelper.saveRankTotal(this, isOn);
    }

}

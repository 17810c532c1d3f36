/*
 * Shows rankings as swipeable fragment pages in a ConvenientBanner, with a RankTopView tab strip
 * kept in step. readIntent takes an optional RANKINDEX extra, and initData asks RankTopListHelper
 * for the tab list through loadTabsB. A RankTopData event handled on the main thread then rebuilds
 * the pages in setupViewPager, one fragment per recognised type. The requested rank type chooses
 * the opening page; when none is requested, the server's selected item does. Swiping updates the
 * strip, strip clicks arrive as ItemSelectData and move the banner, and the EventBus registration
 * made in onCreate is removed in onDestroy.
 */
package com.bratetix.commonapp.module.rank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.rank.topview.ItemSelectData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.rank.day.DayRankFragment;
import com.bratetix.commonapp.rank.game.GameRankFragment;
import com.bratetix.commonapp.rank.gift.GiftRankFragment;
import com.bratetix.commonapp.rank.month.MonthRankFragment;
import com.bratetix.commonapp.rank.online.OnlineRankFragment;
import com.bratetix.commonapp.rank.total.TotalRankFragment;
import com.bratetix.commonapp.rank.tuhao.TuHaoRankFragment;
import com.bratetix.commonapp.rank.week.WeekRankFragment;
import com.bratetix.commonapp.rank.list.RankListFragment;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankSingleActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    /**
     * Default when RANKINDEX is absent; the opening page then follows the item marked selected.
     */
    public static final int RANK_NONE=-1;
    /**
     * Opens on the "zhubo" page.
     */
    public static final int RANK_ANCHOR=1;
    /**
     * Opens on the "tuhao" page.
     */
    public static final int RANK_TUHAO=2;

    private RankTopView rankTopView;
    private RankTopListHelper topViewPresenter;

    private ConvenientBanner banner;

    private ArrayList<ClickableSheetFragment> fragments;
    private FragmentAdapter pagerAdapter;
    private ImageView backView;
    /**
     * Page to open; it keeps its previous value (0 at first) when neither the requested type nor a
     * selected item sets it.
     */
    private int currentIndex;

    // page requested via the RANKINDEX extra; RANK_NONE falls back to the server-selected item
    private int rankType;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        rankTopView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class FragmentAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public FragmentAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> imageItemList) {
            super(context, fm, imageItemList);
        }
    }

    /**
     * Rebuilds the fragment list in place and installs a fresh adapter, so each RankTopData event
     * replaces every page.
     */
    private void setupViewPager(ArrayList<RankTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        ArrayList<RankTopItem> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RankTopItem item = items.get(i);
            // Index this item's page will get if one is created. Unrecognised types add no page:
            // for [unknown, zhubo], zhubo has i = 1 but page 0.
            int page = fragments.size();
            // The selected flag counts only when no page was requested, and the last selected item
            // wins. With RANK_ANCHOR and no "zhubo" item, neither rule fires and the index stays
            // where it was.
            if (rankType==RANK_NONE&&item.selected) {
                currentIndex = page;
            }
            if ("day".equals(item.type)) {
                DayRankFragment dayRankFragment = new DayRankFragment();
                fragments.add(dayRankFragment);
            } else if ("week".equals(item.type)) {
                WeekRankFragment weekRankFragment = new WeekRankFragment();
                fragments.add(weekRankFragment);
            } else if ("month".equals(item.type)) {
                MonthRankFragment monthRankFragment = new MonthRankFragment();
                fragments.add(monthRankFragment);
            } else if ("tatal".equals(item.type)) {
                TotalRankFragment totalRankFragment = new TotalRankFragment();
                fragments.add(totalRankFragment);
            } else if ("zhubo".equals(item.type)) {
                RankListFragment rankListFragment = new RankListFragment();
                fragments.add(rankListFragment);
                // RANK_ANCHOR opens on the "zhubo" page at its page position.
                if (rankType == RANK_ANCHOR) {
                    currentIndex = page;
                }
            } else if ("tuhao".equals(item.type)) {
                TuHaoRankFragment tuHaoRankFragment = new TuHaoRankFragment();
                fragments.add(tuHaoRankFragment);
                // RANK_TUHAO opens on the "tuhao" page at its page position.
                if (rankType == RANK_TUHAO) {
                    currentIndex = page;
                }
            }else if ("game".equals(item.type)) {
                GameRankFragment gameRankFragment = new GameRankFragment();
                fragments.add(gameRankFragment);
            }else if ("gift".equals(item.type)) {
                GiftRankFragment giftRankFragment = new GiftRankFragment();
                fragments.add(giftRankFragment);
            }else if ("online".equals(item.type)) {
                OnlineRankFragment onlineRankFragment = new OnlineRankFragment();
                fragments.add(onlineRankFragment);
            }
            // Only items that produced a page go to the strip, which keeps strip and page indices
            // identical.
            if (fragments.size() > page) {
                shown.add(item);
            }
        }
        rankTopView.setItems(this, shown);
        pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        banner.getViewPager().setOffscreenPageLimit(1);
        // Applied after the adapter is set so the index refers to the new page list.
        banner.setCurrentItem(currentIndex);
    }

    @Override
    protected void initContentView(Bundle arg0) {
        setContentView(R.layout.activity_rank_single);
    }

    @Override
    protected void findViews(Bundle arg0) {
        backView = findViewById(R.id.iv_back);
        rankTopView = findViewById(R.id.rankTopView);
        banner = findViewById(R.id.cb_rank);
    }

    @Override
    protected void initListeners(Bundle arg0) {
        super.initListeners(arg0);
        backView.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle argo0) {
        // Registers before super.onCreate so the subscriber is already in place during any work
        // the base setup starts.
        EventBus.getDefault().register(this);
        super.onCreate(argo0);
    }

    @Override
    protected void initData(Bundle arg0) {
        initTopView();
    }

    @Override
    protected void readIntent(Intent arg0) {
        super.readIntent(arg0);
        // Values other than the three constants set no page, so only a previous value or 0
        // applies.
        rankType = arg0.getIntExtra("RANKINDEX", RANK_NONE);
    }

    private void initTopView() {
        if (topViewPresenter == null) {
            topViewPresenter = new RankTopListHelper(getApplication(), this);
        }
        // Same helper as the clan ranking screen but a different tab set; the result is handled in
        // onGetTopList.
        topViewPresenter.loadTabsB();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        // The strip is filled in setupViewPager from the items that get a page, so strip and page
        // positions match.
        setupViewPager(data.items);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches the destroyed activity's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // The strip position is used directly as the page index; this works because setupViewPager
        // only puts items that have a page into the strip.
        banner.setCurrentItem(data.position);
    }

}

/*
 * Shows a clan's rankings as swipeable fragment pages in a ConvenientBanner, with a RankTopView
 * tab strip kept in step. readIntent stores the clan id, and initData asks RankTopListHelper for
 * the tab list through loadTabsA. A RankTopData event handled on the main thread then rebuilds the
 * pages in setupViewPager, one fragment per recognised tab type, each given the clan id. Swiping
 * updates the strip through onPageSelected, and an ItemSelectData event from the strip moves the
 * banner. The EventBus registration made in onCreate is removed in onDestroy.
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
import com.bratetix.commonapp.rank.month.MonthRankFragment;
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

public class JiaZuRankActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private RankTopView rankTopView;
    private RankTopListHelper topViewPresenter;

    private ConvenientBanner banner;

    private ArrayList<ClickableSheetFragment> fragments;
    private FragmentAdapter pagerAdapter;
    private ImageView backView;
    /**
     * Page to open after a rebuild; it keeps its previous value (0 at first) when no item is
     * marked selected.
     */
    private int currentIndex;

    /**
     * Clan id from the CLANID extra, or null when the extra is absent; copied into every page's
     * arguments.
     */
    private String clanId;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the strip highlight on the page reached by swiping.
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
     * Rebuilds the fragment list in place and installs a fresh adapter, so a later RankTopData
     * event replaces every page.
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
            // Index this item's page will get if one is created. Unrecognised types add no page,
            // so this can lag i: for [day, unknown, week], week has i = 2 but page 1.
            int page = fragments.size();
            if (item.selected) {
                // If several items are selected, the last one wins.
                currentIndex = page;
            }
            // every page receives the clan id
            Bundle bundle = new Bundle();
            bundle.putString("CLANID",clanId);
            if ("day".equals(item.type)) {
                DayRankFragment dayRankFragment = new DayRankFragment();
                dayRankFragment.setArguments(bundle);
                fragments.add(dayRankFragment);
            } else if ("week".equals(item.type)) {
                WeekRankFragment weekRankFragment = new WeekRankFragment();
                weekRankFragment.setArguments(bundle);
                fragments.add(weekRankFragment);
            } else if ("month".equals(item.type)) {
                MonthRankFragment monthRankFragment = new MonthRankFragment();
                monthRankFragment.setArguments(bundle);
                fragments.add(monthRankFragment);
            } else if ("tatal".equals(item.type)) {
                TotalRankFragment totalRankFragment = new TotalRankFragment();
                totalRankFragment.setArguments(bundle);
                fragments.add(totalRankFragment);
            } else if ("zhubo".equals(item.type)) {
                RankListFragment rankListFragment = new RankListFragment();
                rankListFragment.setArguments(bundle);
                fragments.add(rankListFragment);
            } else if ("tuhao".equals(item.type)) {
                TuHaoRankFragment tuHaoRankFragment = new TuHaoRankFragment();
                tuHaoRankFragment.setArguments(bundle);
                fragments.add(tuHaoRankFragment);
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
        // Keeps one page on each side of the current page alive.
        banner.getViewPager().setOffscreenPageLimit(1);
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
        // Read here so it is set before setupViewPager copies it into the page arguments.
        clanId = arg0.getStringExtra("CLANID");
    }

    private void initTopView() {
        if (topViewPresenter == null) {
            topViewPresenter = new RankTopListHelper(getApplication(), this);
        }
        // The result is handled when a RankTopData event reaches onGetTopList.
        topViewPresenter.loadTabsA();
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
        // The strip position is used directly as a page index; every strip item has a page.
        banner.setCurrentItem(data.position);
    }

}

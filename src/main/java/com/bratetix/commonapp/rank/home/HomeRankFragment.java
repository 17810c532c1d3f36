/*
 * Hosts the ranking pages in a swipeable banner with a tab strip above it. Loading asks for the
 * tab list, and the RankTopData reply becomes one page fragment for each recognised type. The
 * strip shows only those items, so strip positions and page indices match. The two stay in step in
 * both directions: a swipe selects the strip item, and an ItemSelectData event moves the pager.
 * The fragment listens on the default EventBus between onCreate and onDestroy.
 */
package com.bratetix.commonapp.rank.home;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.topview.ItemSelectData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.rank.day.DayRankFragment;
import com.bratetix.commonapp.rank.game.GameRankFragment;
import com.bratetix.commonapp.rank.gift.GiftRankFragment;
import com.bratetix.commonapp.rank.list.RankListFragment;
import com.bratetix.commonapp.rank.month.MonthRankFragment;
import com.bratetix.commonapp.rank.online.OnlineRankFragment;
import com.bratetix.commonapp.rank.total.TotalRankFragment;
import com.bratetix.commonapp.rank.tuhao.TuHaoRankFragment;
import com.bratetix.commonapp.rank.week.WeekRankFragment;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRankFragment extends ClickableSheetFragment implements ViewPager.OnPageChangeListener {

    private RankTopListHelper rankTopLoader;
    private RankTopView rankTopView;
    private ConvenientBanner bannerView;
    private RankPagerAdapter pagerAdapter;
    private ArrayList<ClickableSheetFragment> fragments;
    /**
     * The page index shown after a rebuild. It keeps its last value when no incoming item is
     * marked selected, and if several are marked the last one wins.
     */
    private int selectedIndex = 0;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadTopData();
    }

    private void loadTopData() {
        if (rankTopLoader == null) {
            rankTopLoader = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        rankTopLoader.loadTabsA();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        bannerView = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_homerank);
    }


    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        bannerView.setOnPageChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData event) {
        buildTabs(event.items);
    }

    /**
     * Pages replace the existing ones; the strip gets only the items that have a page.
     */
    private void buildTabs(ArrayList<RankTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        ArrayList<RankTopItem> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RankTopItem item = items.get(i);
            // page is the index the item's fragment will get, read before it is added. Example:
            // for the types day, xyz, week with week selected, the pages are 0 and 1 and
            // selectedIndex is 1. If xyz were the selected one instead, selectedIndex would also
            // be 1, the index of the next page added.
            int page = fragments.size();
            if (item.selected) {
                selectedIndex = page;
            }
            // Types are matched exactly as sent, "tatal" included. An unrecognised type adds no
            // page and no strip item.
            if ("day".equals(item.type)) {
                DayRankFragment f = new DayRankFragment();
                fragments.add(f);
            } else if ("week".equals(item.type)) {
                WeekRankFragment f = new WeekRankFragment();
                fragments.add(f);
            } else if ("month".equals(item.type)) {
                MonthRankFragment f = new MonthRankFragment();
                fragments.add(f);
            } else if ("tatal".equals(item.type)) {
                TotalRankFragment f = new TotalRankFragment();
                fragments.add(f);
            } else if ("zhubo".equals(item.type)) {
                RankListFragment f = new RankListFragment();
                fragments.add(f);
            } else if ("tuhao".equals(item.type)) {
                TuHaoRankFragment f = new TuHaoRankFragment();
                fragments.add(f);
            } else if ("game".equals(item.type)) {
                GameRankFragment f = new GameRankFragment();
                fragments.add(f);
            } else if ("gift".equals(item.type)) {
                GiftRankFragment f = new GiftRankFragment();
                fragments.add(f);
            } else if ("online".equals(item.type)) {
                OnlineRankFragment f = new OnlineRankFragment();
                fragments.add(f);
            }
            // The list grew only if this item produced a page, which keeps the strip in the same
            // order as the pages.
            if (fragments.size() > page) {
                shown.add(item);
            }
        }
        rankTopView.setItems(getActivity(), shown);

        // A new adapter is built on every rebuild, using the child fragment manager, so the pages
        // belong to this fragment.
        pagerAdapter = new RankPagerAdapter(getActivity(), getChildFragmentManager(), fragments);
        bannerView.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so neighbours are not rebuilt on
        // every swipe.
        bannerView.getViewPager().setOffscreenPageLimit(1);
        // Applied after the new adapter is set, so the index refers to the new pages.
        bannerView.setCurrentItem(selectedIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the strip, using the page index as the strip position.
        rankTopView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        // The event's position is used directly as the page index. This holds because the strip
        // was only given items that have a page.
        bannerView.setCurrentItem(event.position);
    }

    /**
     * Adds nothing to FragmentBannerAdapter beyond fixing the page type to ClickableSheetFragment.
     */
    private class RankPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public RankPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> items) {
            super(context, fm, items);
        }
    }
}

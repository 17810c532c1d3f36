package com.bratetix.commonapp.module.rank.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Ranking screen shown as a main tab. Unlike the clan screen, its pages get no arguments, and it
 * also offers game, gift and online rankings.
 */
public class RankMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    private MainBottomView bottomView;
    private RankTopView topView;
    private RankTopListHelper topViewPresenter;
    private ConvenientBanner banner;

    private ArrayList<ClickableSheetFragment> fragments;
    private FragmentAdapter pagerAdapter;

    private int currentIndex;

    @Override
    protected void initContentView(Bundle arg0) {
        setContentView(R.layout.activity_rank_main);
    }

    @Override
    protected void findViews(Bundle arg0) {
        bottomView = (MainBottomView) findViewById(R.id.mainBottom);
        topView = (RankTopView) findViewById(R.id.rankTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Override
    protected void initViews(Bundle arg0) {
        super.initViews(arg0);
        bottomView.init(getApplication(), this);
        bottomView.setCurrentTab(1);
    }

    @Override
    protected void initListeners(Bundle arg0) {
        super.initListeners(arg0);
        bottomView.setListeners();
        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        // The new count comes back as TotalUnReadData to onTotalUnReadChanged.
        MessageManager.postUnreadQuery();
    }

    @Override
    protected void initData(Bundle arg0) {
        initTopView();
    }

    private class FragmentAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public FragmentAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> imageItemList) {
            super(context, fm, imageItemList);
        }
    }

    /**
     * Builds pages in item order, one per recognised type; unmatched types get no page. The
     * selected item sets the starting page, and the last one wins if several are selected. An
     * empty list leaves currentIndex where it was.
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
            int page = fragments.size();
            if (item.selected) {
                currentIndex = page;
            }
            // Types are matched exactly and case-sensitively against the literal, so a null type
            // just falls through.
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
            } else if ("tuhao".equals(item.type)) {
                TuHaoRankFragment tuHaoRankFragment = new TuHaoRankFragment();
                fragments.add(tuHaoRankFragment);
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
            if (fragments.size() > page) {
                shown.add(item);
            }
        }
        topView.setItems(this, shown);
        pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Only the pages adjacent to the current one stay alive offscreen.
        banner.getViewPager().setOffscreenPageLimit(1);
        // Runs after the adapter is attached, so the index points into the pages just built.
        banner.setCurrentItem(currentIndex);
    }

    private void initTopView() {
        if (topViewPresenter == null) {
            topViewPresenter = new RankTopListHelper(getApplication(), this);
        }
        // Loads the general tab list, not the clan one. The result arrives in onGetTopList.
        topViewPresenter.loadTabsB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        // The strip is filled in setupViewPager from the items that get a page, so strip and page
        // positions match.
        setupViewPager(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Uses the strip position as the page index, assuming each item produced a page.
        banner.setCurrentItem(data.position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the strip highlight following swipes. Taps go the other way through
        // onTopItemClick.
        topView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        // Passes the unread total from MessageManager to the bottom bar's badge.
        bottomView.setMsgUnRead(data.unread);
    }
}

/*
 * Shows room rank pages in a swipeable banner with a tab bar above it. initData asks
 * RankTopListHelper for the tab list. The RankTopData result fills the tab bar and builds one page
 * per recognised type. Tab clicks arrive as ItemSelectData events and move the pager; page swipes
 * select the matching tab. The user id, room number and hide-total flag come from intent extras,
 * which the pages read when they are created.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.rank.meili.MeiLiRankFragment;
import com.bratetix.commonapp.rank.roomco.RoomCoRankFragment;
import com.bratetix.commonapp.module.rank.topview.ItemSelectData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomRankActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private ImageView backButton;
    private RankTopView topView;
    private ConvenientBanner banner;

    private RoomRankPagerAdapter pagerAdapter;
    private ArrayList<ClickableSheetFragment> fragments;
    /**
     * Page to show first: the last selected item that produced a page, or 0.
     */
    private int currentIndex = 0;

    private String userId;//哪个用户的贡献榜
    private String roomNumber;//哪个房间的贡献榜
	private boolean hideTotalRank;//是否隐藏总榜，默认否
    private RankTopListHelper rankTopHelper;
	
    /**
     * Maps each item type to a page. room_co and room_meili use userId. room_co_new uses
     * roomNumber and the new audio rank. Other types add no page. pageCount is taken before each
     * item, so a selected item only moves currentIndex if it added a page. For example, [room_co,
     * other(selected), room_meili(selected)] gives two pages with currentIndex 1.
     */
    private void setupFragments(ArrayList<RankTopItem> topItems) {
		if(fragments==null){
			fragments = new ArrayList<>();
        }
        for (int i = 0; i < topItems.size(); i++) {
            RankTopItem item = topItems.get(i);
            int pageCount = fragments.size();
            if("room_co".equals(item.type)){
                RoomCoRankFragment fragment = new RoomCoRankFragment(userId);
                fragment.setHideTotalRank(hideTotalRank);
                fragments.add(fragment);
            }else if("room_co_new".equals(item.type)){
                RoomCoRankFragment fragment = new RoomCoRankFragment(roomNumber);
                fragment.setHideTotalRank(hideTotalRank);
                fragment.setAudioNewRank(true);
                fragments.add(fragment);
            }else if("room_meili".equals(item.type)){
                MeiLiRankFragment fragment = new MeiLiRankFragment(userId);
                fragments.add(fragment);
            }
            if (item.selected && fragments.size() > pageCount) {
                currentIndex = fragments.size() - 1;
            }
        }
        pagerAdapter = new RoomRankPagerAdapter(this,getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        banner.getViewPager().setOffscreenPageLimit(1);
        banner.setCurrentItem(currentIndex);
    }

    private void requestTopList(){
        if (rankTopHelper == null) {
            rankTopHelper = new RankTopListHelper(getApplication(), this);
        }
        rankTopHelper.loadTabsC();
    }

	@Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_rank);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
    }

    @Override
    public void finish() {
		super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestTopList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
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
    public void onGetTopList(RankTopData event) {
        // The tab bar is filled before the pages are built, so setCurrentItem's page change can
        // select an existing tab.
        topView.setItemsWithExtra(this, event.items, true);
        setupFragments(event.items);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab bar in step when the user swipes pages.
     */
    @Override
    public void onPageSelected(int position) {
        topView.selectPosition(position);
    }

    /**
     * Tab clicks come as events; the clicked position moves the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        banner.setCurrentItem(event.position);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        topView = findViewById(R.id.rankTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    /**
     * Missing string extras leave userId or roomNumber null; hideTotalRank defaults to false.
     */
    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        userId = intent.getStringExtra("USERID");
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        hideTotalRank=intent.getBooleanExtra("HIDETOTALRANK",false);
    }

    /**
     * Adds nothing to the base adapter; it only fixes the fragment type.
     */
    private class RoomRankPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public RoomRankPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}

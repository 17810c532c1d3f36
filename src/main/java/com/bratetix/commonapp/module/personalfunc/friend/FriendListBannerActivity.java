/*
 * Shows a user's social lists in one of two modes chosen by the FRIENDINDEX extra: -1 gives a
 * single pull-to-refresh list, while 0 and 1 give a tab strip above a swipeable pager of list
 * fragments. In list mode, initData starts a paged load and results arrive as FriendListData
 * events, which the list presenter merges into fanFavItems; reaching the end asks for the next
 * page through the load-more callback. In tab mode, FriendTopListHelper supplies the tab items as
 * a FriendTopData event, which builds both the tab strip and the fragments, and page changes and
 * tab taps keep the two selections in step. The activity stays subscribed to EventBus from
 * onCreate to onDestroy, and FollowUserData events update follow flags in the loaded list.
 */
package com.bratetix.commonapp.module.personalfunc.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListFragment;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListFragment;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.module.user.friend.contacts.RecommendContactsFragment;
import com.bratetix.commonapp.module.user.friend.guard.FriendListFragment;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopData;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopListHelper;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopView;
import com.bratetix.commonapp.module.user.friend.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心 粉丝 关注 列表
 * 带滑动的
 */
public class FriendListBannerActivity extends BaseTitleActivity {

    /**
     * Whose lists are shown; passed to the fan and follow fragments and to every list load.
     */
    private String userId;
    private String nickname;
    /**
     * Passed only to the fragment created for "shouhu" tab items.
     */
    private String roomNumber;
    /**
     * -1 selects the single-list mode and layout; 0 and 1 select tabbed mode and also choose the
     * title, the presenter module and which loader call runs. Defaults to 0 when the extra is
     * missing.
     */
    private int friendIndex = 0;
    /**
     * Position of the last tab item flagged as selected; the pager opens on it.
     */
    private int selectedIndex = 0;
    private ImageView backButton;
    private TextView titleView;
    private FriendTopView topView;
    private ConvenientBanner bannerView;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private FriendTopListHelper topPresenter;

    /**
     * Pager pages in the order of the recognised tab items; item types other than the four handled
     * ones add no page.
     */
    private ArrayList<ClickableSheetFragment> fragments;
    private FriendPagerAdapter pagerAdapter;


    private FanFavListView listPresenter;
    private LoadMoreListener refreshCallback;

    /**
     * Single backing list shared with the presenter; onPageLoaded receives this same instance, so
     * it must not be replaced once the presenter holds it.
     */
    private ArrayList<FanFavItem> fanFavItems;
    private FanFavListLoader friendLoader;
    /**
     * pageOffset is reset to startOffset for a fresh load and advanced from the held item count
     * for load-more; pageSize is the requested page length.
     */
    private final int startOffset = 0;
    private int pageSize = 1000;
    private int pageOffset = 0;


    private class FriendPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public FriendPagerAdapter(Context c, FragmentManager fm, ArrayList<ClickableSheetFragment> items) {
            super(c, fm, items);
        }
    }

    /**
     * Builds one fragment per recognised tab item, attaches them to the banner and opens the
     * selected one. If several items are flagged selected the last one wins; if none is, position
     * 0 opens.
     */
    private void setupFragments(ArrayList<FriendTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            FriendTopItem item = items.get(i);
            if (item.selected) {
                selectedIndex = i;
            }
            if ("fan".equals(item.type)) {
                FanListFragment fanListFragment = new FanListFragment(userId);
                fragments.add(fanListFragment);
            } else if ("fav".equals(item.type)) {
                FavListFragment favListFragment = new FavListFragment(userId);
                fragments.add(favListFragment);
            } else if ("shouhu".equals(item.type)) {
                FriendListFragment friendListFragment = new FriendListFragment(roomNumber);
                fragments.add(friendListFragment);
            } else if ("tuijian".equals(item.type)) {
                RecommendContactsFragment fragment = new RecommendContactsFragment();
                fragments.add(fragment);
            }
        }
        pagerAdapter = new FriendPagerAdapter(FriendListBannerActivity.this, getSupportFragmentManager(), fragments);
        bannerView.setAdapter(pagerAdapter);
        // Keeping every page alive means swiping between tabs does not tear down and rebuild the
        // list fragments.
        bannerView.getViewPager().setOffscreenPageLimit(fragments.size());
        bannerView.setCurrentItem(selectedIndex);
    }

    private void initListPresenter() {
        if (fanFavItems == null) {
            fanFavItems = new ArrayList<>();
        }
        if (listPresenter == null) {
            listPresenter = new FanFavListView(FriendListBannerActivity.this);
            // The module code follows friendIndex; any other value leaves the presenter's module
            // unset.
            if (friendIndex == -1) {
                listPresenter.setModule(34);
            } else if (friendIndex == 0) {
                listPresenter.setModule(14);
            } else if (friendIndex == 1) {
                listPresenter.setModule(30);
            }
            listPresenter.setItemList(fanFavItems);
            listPresenter.setRecyclerView(recyclerView);
            listPresenter.setLoadMoreListener(createRefreshCallback());
            listPresenter.init();
        }
    }

    /**
     * 加载数据
     */
    private void refreshOffset() {
        // While the loader is null nothing has been requested yet, so a load-more before the first
        // request is ignored.
        if (friendLoader == null) {
            return;
        }
        // The next offset is derived from how many items are already held, through
        // FanFavListLoader.pageCount with the current page size.
        pageOffset = FanFavListLoader.pageCount(fanFavItems, pageSize);
        requestList();
    }

    private LoadMoreListener createRefreshCallback() {
        // One listener instance is created and reused, so every presenter setup receives the same
        // callback.
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshOffset();
                }
            };
        }
        return refreshCallback;
    }

    private void initTopView() {
        if (topPresenter == null) {
            topPresenter = new FriendTopListHelper(getApplication(), FriendListBannerActivity.this);
        }
        // Fans use the default tab data and follows use the cached tab data; other indices request
        // no tabs.
        if (friendIndex == 0) {
            topPresenter.loadDefault();
        } else if (friendIndex == 1) {
            topPresenter.loadCached();
        }
    }

    private void requestList() {
        // The presenter must exist before any load starts, because onUserResult calls it without a
        // null check.
        initListPresenter();
        if (friendLoader == null) {
            friendLoader = new FanFavListLoader(getApplication());
        }
        // -1 loads friends, 0 loads fans and 1 loads follows, each from the current pageOffset.
        if (friendIndex == -1) {
            friendLoader.loadFriends(pageOffset, pageSize, userId);
        } else if (friendIndex == 0) {
            friendLoader.loadFans(pageOffset, pageSize, userId);
        } else if (friendIndex == 1) {
            friendLoader.loadFollows(pageOffset, pageSize, userId);
        }
    }

    /**
     * Starts over from startOffset (0) rather than continuing from the items already held.
     */
    private void resetAndRequest() {
        pageOffset = startOffset;
        requestList();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        // friendIndex must already hold the intent value here, since it picks which layout is
        // inflated.
        if (friendIndex == -1) {
            setContentView(R.layout.activity_friendlist_single);
        } else {
            setContentView(R.layout.activity_friendlist_banner);
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        topView = findViewById(R.id.friendTopView);
        bannerView = findViewById(R.id.cb_banner);

        // findViewById returns null for ids the inflated layout lacks, which is why later uses
        // check for null or run only in the matching mode.
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        userId = intent.getStringExtra("USERID");
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        nickname = intent.getStringExtra("NICKNAME");
        friendIndex = intent.getIntExtra("FRIENDINDEX", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        String title = "";
        if (friendIndex == -1) {
            // Only the single list is wired to the pull layout, and pulling from the foot is
            // turned off.
            if (pullLayout != null && recyclerView != null) {
                pullLayout.setPullableView(recyclerView);
                pullLayout.setCanPullFoot(false);
            }
            title = getResources().getString(R.string.friend_activity_title);
        } else if (friendIndex == 0) {
            title = getResources().getString(R.string.fan_activity_title);
        } else if (friendIndex == 1) {
            title = getResources().getString(R.string.fav_activity_title);
        }

        // A non-empty nickname replaces the mode title, so the bar shows whose list this is.
        if (!StringUtil.isEmptyOrNull(nickname)) {
            title = nickname;
        }


        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);

        // The banner exists only in the tabbed layout, hence the null check.
        if (bannerView != null) {
            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping the pager moves the tab highlight; tab taps come back as
                    // ItemSelectData and move the pager, so the two stay in step.
                    topView.selectPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The single list loads directly with a page size of 1000; tabbed mode only requests the
        // tab data here.
        if (friendIndex == -1) {
            pageSize = 1000;
            resetAndRequest();
        } else {
            initTopView();
        }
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
        // Subscribing before super.onCreate means the activity already receives events while the
        // base class's setup steps run and start loads.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(FriendTopData data) {
        // isActive comes from the base activity; events arriving while it is false are dropped.
        if (!isActive) {
            return;
        }
        // Tab strip and pager are built from the same item list, so a tab position matches a page
        // position.
        topView.setItems(this, data.items);
        setupFragments(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (!isActive) {
            return;
        }
        bannerView.setCurrentItem(data.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FriendListData data) {
        if (!isActive) {
            return;
        }
        // The presenter merges data.list into fanFavItems using the offset and page size the
        // request was made with.
        listPresenter.onPageLoaded(pullLayout, fanFavItems, pageOffset, pageSize, 0, data.list);
    }

    /**
     * 刷新关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event){
        // Updates the first loaded entry whose user id matches the event, redraws the list once
        // and stops. Entries that throw, for example because no user is attached, are skipped and
        // the search continues.
        if(ListUtil.isEmptyOrNull(fanFavItems)){
            return;
        }
        for(FanFavItem item: fanFavItems){
            try {
                User user = item.getUser();
                if(event.userid.equals(user.id)){
                    user.is_follow = event.isfollow;
                    listPresenter.refresh();
                    return;
                }
            }catch (Exception e){

            }
        }
    }
}

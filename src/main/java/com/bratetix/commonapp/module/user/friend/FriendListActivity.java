/*
 * Screen that lists a user's fans and followed users as swipeable pages, with a search box shown
 * only when the lists belong to the signed-in user. Intent extras give the user id, an optional
 * nickname for the title and a starting page. initData asks FriendTopListHelper for the tab list,
 * which arrives as a FriendTopData event and builds both the top tab view and the pager's
 * fragments. Tab taps, delivered as ItemSelectData events, move the pager, and pager swipes move
 * the tab highlight. Typing is debounced through a Handler message and shows a
 * SearchFriendFragment; clearing the box removes it.
 */
package com.bratetix.commonapp.module.user.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListFragment;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListFragment;
import com.bratetix.commonapp.module.user.friend.search.SearchFriendFragment;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopData;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopListHelper;
import com.bratetix.commonapp.module.user.friend.topview.FriendTopView;
import com.bratetix.commonapp.module.user.friend.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友列表
 */
public class FriendListActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView titleText;

    private LinearLayout searchLayout;
    private EditText searchEdit;

    private FragmentSwitcher fragmentSwitcher;

    private SearchFriendFragment searchFragment;
    private String userId;
    private String nickname;
    private int friendIndex;
    /**
     * Milliseconds of quiet typing before a search runs.
     */
    private long searchDelay = 1000;

    private ConvenientBanner banner;
    private FriendPagerAdapter pagerAdapter;

    /**
     * Pages for the banner, in the order of the fan and fav items in the top list. The list is
     * never cleared, so each build appends to it.
     */
    private ArrayList<ClickableSheetFragment> fragments;

    private FriendTopView topView;
    private FriendTopListHelper topViewPresenter;


    /**
     * Page used when the intent asks for -1.
     */
    private final int defaultIndex = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friendlist);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEdit);
                    // The search key runs the search at once, without waiting out the typing
                    // delay.
                    searchFriends();
                }
                // Returning false leaves the default IME handling in place.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels the pending search and, unless the box is empty,
                // schedules a new one. Typing "abc" quickly therefore gives a single search one
                // second after the last key.
                handler.removeMessages(0);
                if (StringUtil.isEmptyOrNull(searchEdit.getText().toString())) {
                    // An empty box hides the search results instead of searching.
                    removeFriendFragment();
                } else {
                    handler.sendEmptyMessageDelayed(0, searchDelay);
                }
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes.
                topView.selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber is already in place for any event
        // posted while the base class sets up the screen.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed search so it cannot run after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(FriendTopData result) {
        // visible comes from the base activity. Events that arrive while it is false are dropped,
        // not queued.
        if (!visible) {
            return;
        }
        topView.setItems(FriendListActivity.this, result.items);
        initViewPager(result.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData result) {
        if (!visible) {
            return;
        }
        // The tab position is used directly as the pager index.
        banner.setCurrentItem(result.position);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        searchLayout = findViewById(R.id.searchLL);
        backButton = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.et_search);
        titleText = findViewById(R.id.tv_title);
        topView = findViewById(R.id.friendTopView);
        banner = findViewById(R.id.cb_banner);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // USERID is expected to be present, since onPreInitData calls equals on it.
        userId = intent.getStringExtra("USERID");
        nickname = intent.getStringExtra("NICKNAME");
        // -1 asks for the combined friend title and the default page, 0 is fans and 1 is follows.
        // Any other value leaves the title empty unless a nickname is given.
        friendIndex = intent.getIntExtra("FRIENDINDEX", 0);
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
        UserCache userCache = UserCache.getInstance();
        UserCache cache = userCache.getCache();
        // The search box is shown only for the signed-in user's own lists.
        if (!userId.equals(cache.userid)) {
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }

        String title = "";
        if (friendIndex == -1) {
            title = getResources().getString(R.string.friend_activity_title);
        } else if (friendIndex == 0) {
            title = getResources().getString(R.string.fan_activity_title);
        } else if (friendIndex == 1) {
            title = getResources().getString(R.string.fav_activity_title);
        }

        // A nickname replaces whatever title friendIndex selected.
        if (!StringUtil.isEmptyOrNull(nickname)) {
            title = nickname;
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleText.setText(title);
        }

    }


    /**
     * Only message 0, the debounced search, is handled; other codes are ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                searchFriends();
                break;

        }
    }

    private void removeFriendFragment() {
        // nothing to remove before the first search
        if (fragmentSwitcher != null) {
            fragmentSwitcher.removeFragment(searchFragment);
        }
    }

    private void initViewPager(ArrayList<FriendTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Only items of type fan or fav get a page; any other type adds none.
        for (int i = 0; i < items.size(); i++) {
            FriendTopItem item = items.get(i);
            if ("fan".equals(item.type)) {
                FanListFragment fragment = new FanListFragment(userId);
                fragments.add(fragment);
            } else if ("fav".equals(item.type)) {
                FavListFragment fragment = new FavListFragment(userId);
                fragments.add(fragment);
            }
        }
        pagerAdapter = new FriendPagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeping every page in memory means swiping back never recreates a list fragment.
        banner.getViewPager().setOffscreenPageLimit(fragments.size());
        // -1 becomes the default page here, after onPreInitData has already used it to choose the
        // title.
        if (friendIndex == -1) {
            friendIndex = defaultIndex;
        }
        banner.setCurrentItem(friendIndex);
    }

    private void initTopView() {
        // The helper is created once and reused; each call reloads the default top list.
        if (topViewPresenter == null) {
            topViewPresenter = new FriendTopListHelper(getApplication(), this);
        }
        topViewPresenter.loadDefault();
    }


    private class FriendPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {
        public FriendPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    private void searchFriends() {
        if (fragmentSwitcher == null) {
            // Created lazily on the first search, which is why removeFriendFragment null-checks
            // it.
            fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
        }
        if (searchFragment == null) {
            searchFragment = new SearchFriendFragment();
        }
        // The same fragment instance is reused; each search only updates its key before showing
        // it.
        searchFragment.setSearchKey(searchEdit.getText().toString());
        fragmentSwitcher.showFragment(searchFragment);
    }

    /**
     * Delivers messages through a weak reference. Once the activity has been collected, messages
     * are dropped.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<FriendListActivity> activityRef;

        public ActivityHandler(FriendListActivity activity) {
            activityRef = new WeakReference<FriendListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                FriendListActivity activity = activityRef.get();
                if (activity != null) {
                    activity.dispatchMessage(msg);
                }
            }
        }
    }

    /**
     * Shared by the text watcher, which posts and cancels message 0, and by onDestroy, which
     * clears it.
     */
    private ActivityHandler handler = new ActivityHandler(this);
}

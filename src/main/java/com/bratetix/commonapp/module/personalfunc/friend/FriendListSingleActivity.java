/*
 * Shows one pull-to-refresh list of a user's friends, fans or follows, chosen by the FRIENDINDEX
 * extra (-1, 0 or 1). initViews sets the title and page size for that mode, then initData starts a
 * load from offset 0. Results arrive as FanListData, FavListData or FriendListData events, and the
 * presenter merges all of them into the same fanFavItems list. Reaching the end of the list asks
 * for the next page through the load-more callback, and FollowUserData events update follow flags
 * in place. The activity is subscribed to EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.personalfunc.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListData;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心 关注粉丝
 */
public class FriendListSingleActivity extends BaseTitleActivity {

    private String userId;
    private String nickname;
    /**
     * -1 means friends, 0 fans and 1 follows; it selects the title, page size, presenter module
     * and loader call. Defaults to 0 when the extra is missing.
     */
    private int friendIndex;
    private ImageView backButton;
    private TextView titleView;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private FanFavListView listPresenter;
    private LoadMoreListener refreshCallback;

    /**
     * Backing list handed to the presenter and to every onPageLoaded call; it must stay the same
     * instance.
     */
    private ArrayList<FanFavItem> fanFavItems;
    private FanFavListLoader friendLoader;
    private final int startOffset = 0;
    private int pageSize = 1000;
    private int pageOffset = 0;

    private void initListPresenter() {
        if (fanFavItems == null) {
            fanFavItems = new ArrayList<>();
        }
        if (listPresenter == null) {
            listPresenter = new FanFavListView(FriendListSingleActivity.this);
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
    private void reloadPage() {
        // Before the first load the loader is null, so load-more requests are ignored until then.
        if (friendLoader == null) {
            return;
        }
        // The next offset comes from the number of held items, through FanFavListLoader.pageCount
        // with the current page size.
        pageOffset = FanFavListLoader.pageCount(fanFavItems, pageSize);
        loadData();
    }

    private LoadMoreListener createRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadPage();
                }
            };
        }
        return refreshCallback;
    }

    private void loadData() {
        // Created first because every result handler calls the presenter without a null check.
        initListPresenter();
        if (friendLoader == null) {
            friendLoader = new FanFavListLoader(getApplication());
        }
        if (friendIndex == -1) {
            friendLoader.loadFriends(pageOffset, pageSize, userId);
        } else if (friendIndex == 0) {
            friendLoader.loadFans(pageOffset, pageSize, userId);
        } else if (friendIndex == 1) {
            friendLoader.loadFollows(pageOffset, pageSize, userId);
        }
    }

    /**
     * Used for the initial load and always starts from startOffset, which is 0.
     */
    private void resetOffsetAndLoad() {
        pageOffset = startOffset;
        loadData();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friendlist_single);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);

        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        userId = intent.getStringExtra("USERID");
        nickname = intent.getStringExtra("NICKNAME");
        friendIndex = intent.getIntExtra("FRIENDINDEX", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        String title = "";
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        // Friends are requested 1000 per page, fans and follows 100; pageSize must be set here
        // before initData issues the first load.
        if (friendIndex == -1) {
            title = getResources().getString(R.string.friend_activity_title);
            pageSize = 1000;
        } else if (friendIndex == 0) {
            title = getResources().getString(R.string.fan_activity_title);
            pageSize = 100;
        } else if (friendIndex == 1) {
            title = getResources().getString(R.string.fav_activity_title);
            pageSize = 100;
        }

        // The nickname replaces the title only when viewing someone else's list; a null userId
        // never equals the current user's id, so the nickname is used in that case too.
        if (!StringUtil.isEmptyOrNull(nickname) && !UserCache.getInstance().getCache().userid.equals(userId)) {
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
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        resetOffsetAndLoad();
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
        // Registered before super.onCreate, so the subscription exists while the base setup runs
        // and starts the first load.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each result type goes through the same merge, using the offset and page size of the last
     * request; events arriving while the activity is inactive are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FanListData data) {
        if (!isActive) {
            return;
        }
        listPresenter.onPageLoaded(pullLayout, fanFavItems, pageOffset, pageSize, 0, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FavListData data) {
        if (!isActive) {
            return;
        }
        listPresenter.onPageLoaded(pullLayout, fanFavItems, pageOffset, pageSize, 0, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FriendListData data) {
        if (!isActive) {
            return;
        }
        listPresenter.onPageLoaded(pullLayout, fanFavItems, pageOffset, pageSize, 0, data.list);
    }

    /**
     * 刷新关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event){
        // Updates the first loaded entry whose user id matches the event, redraws the list once
        // and stops; entries that throw, such as ones with no user, are skipped.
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

/*
 * Shows the users who liked one dynamic post, whose id comes from the "DYNAMICID" intent extra.
 * afterOnCreate starts a request at page 0. requestLikers lazily builds the UserListController
 * over the shared users list, plus a DynamicManager, and asks the manager for likers. Replies
 * arrive as LikersData events on the main thread, and only those for this post are passed to the
 * controller with the current page and page size. The controller's load-more callback works out
 * the next page from the number of users already held, then requests again.
 */
package com.bratetix.commonapp.module.dynamic.likers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.LikersData;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点赞的人
 */
public class DynamicLikersActivity extends BaseRouterActivity {

    private String dynamicId;
    private ImageView backButton;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private UserListController likersLoader;
    private LoadMoreListener adapter;
    private int page;
    private final int initialPage = 0;
    /**
     * Each request asks for up to 1000 likers. The same value is used to work out the next page,
     * so both must stay in step.
     */
    private int pageSize = 1000;
    private DynamicManager dynamicListLoader;
    private ArrayList<User> users;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dy_likers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so LikersData events are only received
        // while this activity exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        reloadFromStart();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 动态点赞列表返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikersResult(LikersData event) {
        // Results that arrive while the activity is not active are dropped without touching the
        // list.
        if (!isActive) {
            return;
        }
        // Results for any other dynamic id are ignored. If the intent had no "DYNAMICID" extra,
        // dynamicId is null, this check never matches, and the list stays empty.
        if (event.dynamicid.equals(dynamicId)) {
            likersLoader.handleLoadResult(pullLayout, users, page, pageSize, 0, event.likers);
        }
    }

    private void initLikersLoader() {
        // This list is created once and shared with the controller. The controller's results and
        // the page count in loadNewPage therefore read the same users.
        if (users == null) {
            users = new ArrayList<>();
        }
        if (likersLoader == null) {
            likersLoader = new UserListController(this);
            likersLoader.setModule(60);
            likersLoader.setUsers(users);
            likersLoader.setRecyclerView(recyclerView);
            likersLoader.setLoadMoreListener(createRefreshCallback());
            likersLoader.init();
        }

    }

    private void loadNewPage() {
        // Load-more that fires before the first request has created the manager does nothing.
        if (dynamicListLoader == null) {
            return;
        }
        // The next page is derived from how many users are already loaded at this page size.
        page = UserListLoader.userPageCount(users, pageSize);
        requestLikers();
    }

    private LoadMoreListener createRefreshCallback() {
        // The listener is cached, so every call hands the controller the same instance.
        if (adapter == null) {
            adapter = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNewPage();
                }
            };
        }
        return adapter;
    }

    private void requestLikers() {
        // The controller must exist before the request goes out, so that the result event has
        // something to update.
        initLikersLoader();
        if (dynamicListLoader == null) {
            dynamicListLoader = new DynamicManager(getApplication());
        }
        dynamicListLoader.loadLikers(page, pageSize, dynamicId);
    }

    private void reloadFromStart() {
        // Starts over from the first page.
        page = 0;
        requestLikers();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        dynamicId = intent.getStringExtra("DYNAMICID");
    }
}

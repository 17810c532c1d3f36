/*
 * Shows the logged-in user's adverts in a list. initData builds an AdvListController around an
 * empty list and asks AdvListLoader for the user's adverts by the cached user id. The result
 * arrives as a UserLQAdvListData event on the main thread and is copied into that same list
 * through the controller. The activity stays registered with EventBus from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 我的广告
 */
public class MyAdvListActivity extends BaseTitleActivity {


    private AdvListLoader loader;

    private ImageView backView;
    private MyRecyclerView listView;
    /**
     * Shared with the controller; updateList refills it in place, so the adapters see the new
     * items.
     */
    private ArrayList<LQAdvItem> advItems;
    private AdvListController controller;

    /**
     * Needs listView to be found already, since setup installs adapters on it; module 31 is set
     * before setup so the adapters receive it.
     */
    private void initController() {
        if (advItems == null) {
            advItems = new ArrayList<>();
        }
        if (controller == null) {
            controller = new AdvListController(this);
            controller.setModule(31);
            controller.setItems(advItems);
            controller.setRecyclerView(listView);
            controller.setup();
        }
    }

    private void loadAdvList() {
        initController();
        if (loader == null) {
            loader = new AdvListLoader(getApplication());
        }
        UserCache userCache = UserCache.getInstance();
        UserCache cache = userCache.getCache();
        // The request is sent without waiting, so the list stays empty until the event arrives.
        loader.loadUserAdv(cache.userid);

    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_adlist);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        loadAdvList();
    }

    /**
     * Uses controller, which loadAdvList creates before the request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvListResult(UserLQAdvListData event) {
        controller.updateList(advItems, event.list);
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
        // Registered before super.onCreate, so the subscriber exists before any request the base
        // class's setup may start.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);

    }
}

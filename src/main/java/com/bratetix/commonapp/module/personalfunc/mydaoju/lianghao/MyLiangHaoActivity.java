/*
 * Shows the user's LiangHao items in a list run by MyLiangHaoListManager, and the plus button
 * renews the active one. MyLiangHaoRequester loads the list and posts a MyLiangHaoListData event,
 * which the handler here copies into items before the manager redraws. ActiveLiangHaoData events
 * only move the active flag. The activity is registered on the default EventBus from onCreate to
 * onDestroy.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的靓号 页面
 */
public class MyLiangHaoActivity extends BaseTitleActivity {
    private MyLiangHaoListManager listManager;
    private MyLiangHaoRequester requester;
    private ArrayList<MyLiangHaoItem> items;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private ImageView backButton;
    private TextView plusButton;

    /**
     * Only sets the layout. The view fields are looked up in onViewsReady, and onAfterData
     * dereferences them, so they must be found before it runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylianghao);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(final PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
    }

    private void renewLiangHao(String horseid) {
        if (requester == null) {
            requester = new MyLiangHaoRequester(getApplication());
        }
        requester.renewNumber(this, horseid);
    }

    /**
     * Returns the first non-null item whose active flag is 1, or null if none is.
     */
    private MyLiangHaoItem findActiveItem() {
        for (MyLiangHaoItem uu : items) {
            if (uu != null && uu.active == 1) {
                return uu;
            }
        }
        return null;
    }

    /**
     * Creates items and the manager once, and the manager keeps this same items list. The manager
     * receives requester as it is at this moment, so loadList creates the requester first.
     * setGridModule(12) switches the manager to a three-column grid.
     */
    private void initListManager() {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (listManager == null) {
            listManager = new MyLiangHaoListManager(this);
            listManager.setGridModule(12);
            listManager.setItems(items);
            listManager.setRecyclerView(recyclerView);
            listManager.setDataHelper(requester);
            listManager.setup();
        }
    }

    private void loadList() {
        if (requester == null) {
            requester = new MyLiangHaoRequester(getApplication());
        }
        initListManager();

        requester.requestList();
    }

    /**
     * Disables the footer pull and starts the first load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        pullLayout.setNeedFooter(false);
        refresh();

    }

    /**
     * 刷新列表
     */
    private void refresh() {
        loadList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Renews only the active item; with none active the tap does nothing.
            case R.id.tv_plus:
                MyLiangHaoItem item = findActiveItem();
                if (item != null) {
                    renewLiangHao(item.id);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * items is cleared and refilled here, then refreshData clears it again and copies event.list
     * back in. items therefore ends equal to event.list, or empty when the request failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)// 在ui线程执行
    public void onListDataChange(MyLiangHaoListData event) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        items.clear();
        if (!ListUtil.isEmptyOrNull(event.list)) {
            items.addAll(event.list);
        }
        listManager.refreshData(pullLayout, items, event.list);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        plusButton = (TextView) findViewById(R.id.tv_plus);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_lianghaolist);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
    }

    /**
     * Sets active to 1 on the item with the matching id and 0 on all others, then redraws. An
     * empty list is left alone, and event.lianghaoid must not be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onListDataChange(ActiveLiangHaoData event) {
        if (!ListUtil.isEmptyOrNull(items)) {
            for (MyLiangHaoItem item : items) {
                if (event.lianghaoid.equals(item.id)) {
                    item.active = 1;
                } else {
                    item.active = 0;
                }
            }
            listManager.refresh();
        }
    }
}

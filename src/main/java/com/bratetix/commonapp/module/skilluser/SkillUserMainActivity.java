/*
 * Lists skill users under three tabs, hot, new and near, with a skill type row, pull-to-refresh
 * and the shared bottom bar. Choosing a tab or refreshing resets offset and pageIndex and calls
 * loadSkills, which asks SkillUserApi for the list matching skillType. Pages arrive as
 * SkillUserListData events, and only the one for the current tab is merged by
 * SkillUserListManager. The near tab first needs a city code: loadSkills asks for location
 * permission, and the location result stores the city and loads again.
 */
package com.bratetix.commonapp.module.skilluser;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 技能人
 */

public class SkillUserMainActivity extends BaseMainWithTitleActivity implements AppBarLayout.OnOffsetChangedListener {

    private MainBottomView mainBottom;
    private MainBottomView_B mainBottomB;
    private SkillTypesView skillTypesView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private SkillUserListManager skillListManager;
    private TextView tabHot;
    private TextView tabNew;
    private TextView tabNear;
    private SkillDataLoader skillDataLoader;

    private int skillType = 0;//0表示热门 1表示最新 2表示附近
    private ArrayList<SkillUserItem> skillList;
    private SkillUserApi skillUserApi;
    private final int firstPage = 0;
    /**
     * One request asks for up to 100 users.
     */
    private final int pageSize = 100;
    /**
     * Start position sent with each request; 0 on a reset, otherwise derived in loadList from the
     * users already held.
     */
    private int offset = 0;
    private int pageIndex = firstPage;
    private LoadMoreListener loadMoreListener;
    private String cityName; // 城市
    private String cityCode; //区号
    private RxPermissions permissionHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skilluser_main);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottom = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomB = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        skillTypesView = findViewById(R.id.skillTypesView);
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
        appBar = findViewById(R.id.appbar);
        tabHot = findViewById(R.id.tv_hot);
        tabNew = findViewById(R.id.tv_new);
        tabNear = findViewById(R.id.tv_near);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadSkillTypes();
        refresh();
    }

    /**
     * Each tab handler scrolls to the top, marks only its own tab as selected, sets skillType and
     * reloads from the start. skillType must be set before resetAndLoad, because loadSkills
     * branches on it and onHotLiveResult filters on it.
     */
    private void selectHot() {
        scrollToTop();
        tabHot.setSelected(true);
        tabNew.setSelected(false);
        tabNear.setSelected(false);
        skillType = 0;
        resetAndLoad();
    }

    private void selectNear() {
        scrollToTop();
        tabHot.setSelected(false);
        tabNew.setSelected(false);
        tabNear.setSelected(true);
        skillType = 2;
        resetAndLoad();
    }

    private void selectNew() {
        scrollToTop();
        tabHot.setSelected(false);
        tabNew.setSelected(true);
        tabNear.setSelected(false);
        skillType = 1;
        resetAndLoad();
    }

    /**
     * Builds the list manager once, over the skillList instance that later replies are merged
     * into; module 51 and the app bar as top view are passed to it.
     */
    private void initAdapter() {
        if (skillList == null) {
            skillList = new ArrayList<>();
        }
        if (skillListManager == null) {
            skillListManager = new SkillUserListManager(this);
            skillListManager.setModule(51);
            skillListManager.setUserList(skillList);
            skillListManager.setRecyclerView(recyclerView);
            skillListManager.setTopView(appBar);
            skillListManager.setLoadMoreListener(createLoadMoreListener());
            skillListManager.initAdapters();
        }
    }

    /**
     * Does nothing until a first load has created skillUserApi. Otherwise it computes the next
     * offset from the current list, page size and page index, then loads.
     */
    private void loadList() {
        if (skillUserApi == null) {
            return;
        }
        offset = SkillUserApi.pageCountWithOffset(skillList, pageSize, pageIndex);
        loadSkills();
    }

    private LoadMoreListener createLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadList();
                }
            };
        }
        return loadMoreListener;
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        MessageManager.postUnreadQuery();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.init(getApplication(), this);
            mainBottom.setCurrentTab(4);
        }
        if (mainBottomB != null) {

            mainBottomB.init(getApplication(), this);
            mainBottomB.setCurrentTab(4);
        }

        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        // Matches the default skillType of 0, so the hot tab shows as selected before any click.
        tabHot.setSelected(true);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.setListeners();
        }
        if (mainBottomB != null) {
            mainBottomB.setListeners();
        }
        // Pulling up loads more, pulling down reloads, and the app bar offset gates the pull head
        // as in onOffsetChanged.
        appBar.addOnOffsetChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
        tabHot.setOnClickListener(this);
        tabNew.setOnClickListener(this);
        tabNear.setOnClickListener(this);
    }


    /**
     * Routes the three tab views to their handlers; other ids are left to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_hot) {
            selectHot();
        } else if (id == R.id.tv_new) {
            selectNew();
        } else if (id == R.id.tv_near) {
            selectNear();
        }
    }

    private void refresh() {
        resetAndLoad();
    }

    /**
     * Sets both the offset and the page index back to the start, so the reply replaces the list
     * rather than extending it.
     */
    private void resetAndLoad() {
        offset = 0;
        pageIndex = firstPage;
        loadSkills();
    }

    /**
     * Only scrolls when users are shown; the running fling is stopped so the list stays at
     * position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(skillList)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * A reply for a tab other than the current one is ignored, so switching tabs mid-request does
     * not mix the lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(SkillUserListData data) {
        if (skillType != data.type) {
            return;
        }
        skillListManager.applyPageResult(pullLayout, skillList, offset, pageSize, 0, data.list, pageIndex);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (mainBottom != null) {
            mainBottom.setMsgUnRead(data.unread);
        }
        if (mainBottomB != null) {
            mainBottomB.setMsgUnRead(data.unread);
        }
    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded, at offset 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        boolean result = verticalOffset == 0;
        pullLayout.setCanPullHead(result);
    }

    /**
     * The loaded types arrive in onSkillResult and are passed to skillTypesView.
     */
    private void loadSkillTypes() {
        if (skillDataLoader == null) {
            skillDataLoader = new SkillDataLoader(getApplication());
        }
        skillDataLoader.loadAllSkillTypes();
        skillTypesView.setActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(AllSkillTypeData data) {
        skillTypesView.setData(data.list);
    }

    /**
     * Ensures that the adapter and API exist, then sends the request for the current tab. Hot and
     * new need only offset and size.
     */
    private void loadSkills() {
        initAdapter();
        if (skillUserApi == null) {
            skillUserApi = new SkillUserApi(getApplication());
        }
        if (skillType == 0) {
            skillUserApi.requestHotList(offset, pageSize);
        } else if (skillType == 1) {
            skillUserApi.requestNewList(offset, pageSize);
        } else if (skillType == 2) {
            if (StringUtil.isEmptyOrNull(cityCode)) {
                // With no city code the near list cannot be requested yet. All tabs stay disabled
                // until a permission denial or onLocationResult re-enables them; onLocationResult
                // also calls loadSkills again.
                tabHot.setEnabled(false);
                tabNew.setEnabled(false);
                tabNear.setEnabled(false);
                requestLocation();
            } else {
                // The request sends the city name; the city code only decides whether location
                // must be fetched first.
                skillUserApi.requestNearList(offset, pageSize, cityName);
            }
        }
    }


    /**
     * Any location result stores the city, or clears it on failure, re-enables the tabs and
     * reloads whichever tab is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult data) {
        if (data.isSuccess) {
            this.cityCode = data.cityCode;
            //需要把市去掉
            this.cityName = data.cityName;
            // A trailing "市" is dropped from the name before it is sent with near requests.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
        } else {
            clearLocation();
        }
        tabHot.setEnabled(true);
        tabNew.setEnabled(true);
        tabNear.setEnabled(true);
        loadSkills();
    }

    /**
     * Sets the code to "0" rather than empty, so later near loads skip the location request and
     * send a null city name.
     */
    private void clearLocation() {
        this.cityCode = "0";
        this.cityName = null;
    }

    /**
     * Requests both location permissions. The observer's results go to onNext, and errors and
     * completion are ignored.
     */
    private void requestLocation() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // With permission granted, AmapLocator.reset is called, and the tabs stay disabled
                // until onLocationResult runs.
                if (aBoolean) {//说明地址可以获取了
                    AmapLocator.reset();
                } else {
                    clearLocation();
                    tabHot.setEnabled(true);
                    tabNew.setEnabled(true);
                    tabNear.setEnabled(true);
                    showToast(getResources().getString(R.string.Permission_tip_location_failure));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {


            }
        });

    }
}

/*
 * Shows the live list for one city in a pull-to-refresh recycler and fetches it page by page. The
 * city code and name come from the launching intent. resetAndLoad sets the offset back to zero and
 * calls requestLiveList, which makes sure the list controller exists and then asks LiveListLoader
 * for a page. The answer comes back through EventBus as a CityLiveStatus and is passed to the
 * controller together with the current offset. Picking another city in the chooser posts a
 * ChooseCityData event, which swaps the city and starts again from the first page.
 */
package com.bratetix.commonapp.module.citylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityLiveActivity extends BaseTitleActivity {

    private String cityCode;
    private String cityName;

    private ImageView backView;
    private TextView titleView;
    private TextView changeCityView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private LiveListLoader liveListLoader;
    private ArrayList<LiveItem> liveItems;
    private HotListController liveListHelper;
    private LoadMoreListener loadMoreListener;

    /**
     * offset is the start index sent with each request; pageStart is where every reset goes back
     * to, and pageSize (100) is sent both with the request and when the result is loaded into the
     * list.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    private int offset = pageStart;

    /**
     * Each piece is built only once, however many requests follow. The same liveItems instance
     * goes to the controller here and again in onCityLiveResult, so the field must be filled in
     * place and never reassigned.
     */
    private void setupListHelper() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveListHelper == null) {
            liveListHelper = new HotListController(this);
            liveListHelper.setModule(4);
            liveListHelper.setList(liveItems);
            liveListHelper.setRecyclerView(recyclerView);
            liveListHelper.setLoadMoreListener(getLoadMoreListener());
            liveListHelper.initAdapters();
        }
    }

    /**
     * Before the first request the loader is null, so a load-more that fires early does nothing.
     * Otherwise the offset is recomputed from the items already held and replaces any earlier
     * offset.
     */
    private void loadMore() {
        if (liveListLoader == null) {
            return;
        }
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        requestLiveList();
    }

    /**
     * One listener is cached so that repeated calls return the same object.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * The controller is set up before the request so it already exists when onCityLiveResult uses
     * it.
     */
    private void requestLiveList() {
        setupListHelper();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getApplication());
        }
        liveListLoader.requestCityLive(offset, pageSize, cityCode);
    }

    /**
     * Used for the first load, for pull-to-refresh and after a city change, so each of these
     * starts from the first page.
     */
    private void resetAndLoad() {
        offset = pageStart;
        requestLiveList();
    }


    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citylive);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        changeCityView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndLoad();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        if (data.isChoosed) {
            this.cityCode = data.cityCode;
            this.cityName = data.cityName;
            titleView.setText(cityName);
            resetAndLoad();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityLiveResult(CityLiveStatus status) {
        liveListHelper.loadPage(pullLayout, liveItems, offset, pageSize, 0, status.livelist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_changecity:
                // The chosen city is not returned here; it arrives later as a ChooseCityData event
                // handled by onCityChooseResult.
                ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(this, null);
                break;
            case R.id.tv_title:
                // A tap on the title scrolls back to the top, but only when there are items;
                // stopScroll first halts any fling in progress.
                if (!ListUtil.isEmptyOrNull(liveItems) && null != recyclerView) {
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so events reach
        // this activity for its whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        changeCityView = (TextView) findViewById(R.id.tv_changecity);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // If an extra is missing, the value stays null and is still used for the title and the
        // request.
        cityCode = intent.getStringExtra("CITYCODE");
        cityName = intent.getStringExtra("CITYNAME");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        titleView.setText(cityName);
        pullLayout.setPullableView(recyclerView);
        // Pulling up at the footer is switched off; later pages are asked for through the
        // LoadMoreListener given to the controller.
        pullLayout.setCanPullFoot(false);
    }

}

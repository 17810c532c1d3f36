/*
 * Shows live shows in a two-column grid with pull-to-refresh and automatic paging. refreshData
 * resets to the first page, rebuilds the adapter and sends a request through a new LiveListLoader
 * tagged with a new requestId. HotLiveStatus results arrive on the main thread and are ignored
 * unless their tag matches. A matching result replaces or extends the list and marks load-more as
 * complete or ended. Reaching the list's end loads the next page, whose index comes from the
 * number of items held. A purchase event marks matching shows as paid and redraws them. Tapping a
 * show opens its live room.
 */
package com.bratetix.commonapp.module.livelist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.util.ThrottledClickListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JLLiveCenterActivity extends BaseTitleActivity {

    /**
     * When pageIndex equals this value, a result replaces the list instead of being appended.
     */
    private static final int START_PAGE = 0;
    private ArrayList<LiveItem> liveItems;
    private LiveCenterAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private LiveListLoader liveListHelper;
    /**
     * Seeded from hashCode in onInitData and incremented before each request.
     */
    private int requestId;
    /**
     * A result with at least this many items means more pages may follow.
     */
    private int pageSize = 10;
    private int pageIndex;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jl_live_center);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.rvList);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more stays off while refreshing and is turned back on when a matching
                // result arrives.
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                refreshData();
            }
        });
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        requestId = this.hashCode();
        initRecycler();
        refreshData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
    }

    private void requestList() {
        // A new loader is made for each request, carrying a new requestId tag so that only the
        // latest request's result is accepted.
        requestId++;
        liveListHelper = new LiveListLoader();
        liveListHelper.setRequestTag(requestId);
        liveListHelper.requestHotLive(pageIndex, pageSize);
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
    public void onHotLiveStatus(HotLiveStatus status) {
        // Results from an earlier or unrelated request are ignored.
        if (requestId != status.hashCode) {
            return;
        }
        refreshLayout.setRefreshing(false);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        if (pageIndex == START_PAGE) {
            // The first page replaces the adapter's data; later pages are appended.
            adapter.setList(status.livelist);
        } else {
            adapter.addData(status.livelist);
        }
        // With pageSize 10, a result of 10 items allows another load, while 7 items ends paging.
        if (status.livelist.size() >= pageSize) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void initRecycler() {
        liveItems = new ArrayList<>();
        adapter = new LiveCenterAdapter(this, liveItems);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // This layout is shown when the adapter has no data.
        adapter.setEmptyView(R.layout.item_common_list_empty);
        initLoadMore();
    }

    /**
     * Uses integer division, so 20 items give 2 and 25 items also give 2.
     */
    public int getLoadedPageCount() {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return 0;
        }
        return liveItems.size() / pageSize;
    }


    protected void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

        });
        // The next page loads automatically when the end of the list is reached, even if the first
        // page does not fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);

    }

    private void loadNextPage() {
        // With 20 items held the next request uses page index 2.
        pageIndex = getLoadedPageCount();
        requestList();
    }

    public void refreshData() {
        pageIndex = START_PAGE;
        // Each refresh builds a new adapter over a new empty list before requesting page 0.
        initRecycler();
        requestList();
    }

    private ArrayList<LiveItem> buildSampleList() {
        // Builds a one-item list with a fixed title and avatar.
        ArrayList<LiveItem> list = new ArrayList<>();
        LiveItem live = new LiveItem();
        live.avatar = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01aa175a26186ea801216e8dc22fcd.jpg%402o.jpg&refer=http%3A%2F%2Fimg.zcool.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1670485701&t=65b2fd5361f62f609d7452d97cb7fdc3";
        live.showtitle = "开心课程直播";
        list.add(live);
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyShowSuccessEvent(BuyShowSuccessEvent event) {
        // Every item whose id matches is marked paid and its row redrawn.
        for (LiveItem item : liveItems) {
            if (item.id.equals(event.showid)) {
                item.setHavePayTrue();
                adapter.notifyItemChanged(liveItems.indexOf(item));
            }
        }
    }

    /**
     * Implementing LoadMoreModule lets getLoadMoreModule return the module built in
     * addLoadMoreModule.
     */
    private class LiveCenterAdapter extends BaseQuickAdapter<LiveItem, BaseViewHolder> implements LoadMoreModule {
        public LiveCenterAdapter(Context context, ArrayList<LiveItem> items) {
            super(R.layout.item_live_center_grid, items);
        }

        @Override
        @NotNull
        public BaseLoadMoreModule addLoadMoreModule(@NotNull BaseQuickAdapter<?, ?> adapter) {
            return new BaseLoadMoreModule(adapter);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, LiveItem item) {
            ImageView ivCover = (ImageView) holder.findView(R.id.ivCover);
            TextView tvName = (TextView) holder.findView(R.id.tvName);
            TextView tvPay = (TextView) holder.findView(R.id.tvPay);
            ImageView ivHavePay = (ImageView) holder.findView(R.id.ivHavePay);
            // 10dp converted to pixels is used as both the corner radius and the shadow radius,
            // with a vertical offset of 4.
            int radius = DisplayUtil.dip2px(10.0F, getContext());
            com.sxu.shadowdrawable.ShadowDrawable.setShadowDrawable(holder.itemView, radius, getContext().getResources().getColor(R.color.black_10), radius, 0,
                    4);
            GlideImageLoader.loadImage(getContext(), ivCover, item.getCover());
            tvName.setText(item.showtitle);
            ivHavePay.setVisibility(item.havePay() ? View.VISIBLE : View.GONE);
            // A pay-mode show displays its fee followed by the currency name from TxtCache; any
            // other show displays a fixed free-to-watch label.
            tvPay.setText(item.isPayMode() ? item.getShouFei() + TxtCache.getCache().money_name5 : "免费观看");

            // The listener is set on every bind and captures the item bound at that moment.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    LiveListLoader.openLiveRoom(JLLiveCenterActivity.this, item);
                }
            });
        }
    }
}

/*
 * Shows one server list of dynamic posts in a two-column staggered grid with pull-to-refresh and
 * automatic paging. loadData tags the fragment with its own hash and calls refresh, which rebuilds
 * the adapter and asks for page 0. requestList runs the HTTP call and posts every outcome on
 * EventBus as a MyListResponse carrying that tag. onMyListResponse, on the main thread, drops
 * responses with another tag, then replaces or appends rows and tells the load-more module whether
 * more pages may follow. Like and comment changes arrive as NotifyDynamicData events and are
 * patched into the matching row in place.
 */
package com.bratetix.commonapp.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HomeDynamicListFragment extends ClickableSheetFragment {
    /**
     * Pages are counted from zero, and a response is shown with setList only while page equals
     * this value.
     */
    private static final int FIRST_PAGE = 0;
    int itemWidth;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String listUrl;
    private DynamicGridAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private HomeActivity.Refreshable refreshCallback;
    private ArrayList<DynamicItem> items;
    /**
     * Sent as "num". It is also the threshold for deciding whether another page may exist, and the
     * divisor in getLoadedPages.
     */
    private int pageSize = 10;
    /**
     * Page index of the latest request. onMyListResponse reads it to choose between replacing and
     * appending rows.
     */
    private int page;
    /**
     * Set to this fragment's hashCode in loadData and stamped on each posted response, so each
     * instance ignores responses posted for other instances on the shared EventBus.
     */
    private int requestTag;
    private DynamicManager dynamicLikeManager;

    /**
     * Comma-joined ids of the video rows in the adapter data. It is rebuilt after each successful
     * page and passed to the detail preview.
     */
    private String vodIds;

    public HomeDynamicListFragment(HomeActivity.Refreshable callBack, String mUrl) {
        this.listUrl = mUrl;
        this.refreshCallback = callBack;
    }

    private int screenWidth;

    private void requestList() {
        RequestParam mParams = new HttpManager.ActionParams();
        mParams.addParam("page", String.valueOf(page));
        mParams.addParam("num", String.valueOf(pageSize));

        // listUrl can already carry a query string (the recommend list uses "?orderby=recommend"),
        // and "&" is appended after it.
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + listUrl+"&", mParams, new HttpCallback() {
            @Override
            public void onError(CallMessage mCall, Throwable mError) {
                // Load-more is switched back on here because a pull-to-refresh turns it off before
                // requesting.
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                // A response without data marks the failure for onMyListResponse on the main thread.
                MyListResponse response = new MyListResponse();
                response.hashCode = requestTag;
                EventBus.getDefault().post(response);
            }

            @Override
            public void onSuccess(CallMessage mCall, String mStr) {
                // The result is not applied here. It is posted on EventBus so that
                // onMyListResponse handles it on the main thread. A reply that can't be read fails
                // like a refused one.
                try {
                    Gson gson = new Gson();
                    MyListResponse response = gson.fromJson(mStr, MyListResponse.class);
                    // Only an api_code of "200" counts as success. Any other code goes through
                    // onError with no throwable.
                    if (response.getApi_code().equals("200")) {
                        response.hashCode = requestTag;
                        EventBus.getDefault().post(response);
                    } else {
                        onError(mCall, null);
                    }
                    // A non-empty api_msg is toasted whether or not the code was "200".
                    if (!StringUtil.isEmptyOrNull(response.getApi_msg())) {
                        showToastShort(response.getApi_msg());
                    }

                } catch (Exception e) {
                    onError(mCall, e);
                }
            }
        });
    }

    private void setupAdapter() {
        // Each call builds a fresh list and adapter, so rows from an earlier load are dropped
        // before the new page 0 arrives.
        items = new ArrayList<>();
        adapter = new DynamicGridAdapter(items);
        // Two columns; each row's height follows the layout chosen through getDefItemViewType.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.item_common_list_empty);
        initLoadMore();
    }

    /**
     * A row opens as video only when app_open is "normal" and vod_id is set. The video badge in
     * convert checks vod_id alone.
     */
    private boolean isVodItem(DynamicItem item){
        return "normal".equals(item.app_open) && !StringUtil.isEmptyOrNull(item.vod_id);
    }

    /**
     * The manager is created on first use and then reused. The host activity must be a
     * BaseActivity or the cast throws.
     */
    private void toggleLike(boolean isLike, String dynamicId) {
        if(dynamicLikeManager==null){
            dynamicLikeManager=new DynamicManager();
        }
        if(isLike){
            dynamicLikeManager.likeDynamic((BaseActivity)getHostActivity(),dynamicId);
        }else{
            dynamicLikeManager.unlikeDynamic((BaseActivity)getHostActivity(),dynamicId);
        }
    }

    /**
     * Grid adapter with three row layouts. It mixes in LoadMoreModule so that getLoadMoreModule is
     * available.
     */
    private class DynamicGridAdapter extends BaseQuickAdapter<DynamicItem, BaseViewHolder> implements LoadMoreModule {

        /**
         * Scratch references that are reassigned on every convert call. They hold no state between
         * rows.
         */
        private ImageView picView;
        private ImageView videoIcon;
        private TextView titleView;
        private ImageView avatarView;
        private TextView nameView;
        private ImageView likeView;
        private TextView likeCountView;

        public DynamicGridAdapter(@Nullable List<DynamicItem> data) {
            super(R.layout.item_home_dynamic_grid, data);
        }

        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // View types 2 and 3 come from getDefItemViewType and must stay in step with it. Any
            // other type uses the default item_home_dynamic_grid layout.
            if (viewType == 2) {
                View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_dynamic_grid_3_4, parent, false);
                return new BaseViewHolder(customView);
            }
            if (viewType == 3) {
                View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_dynamic_grid_4_3, parent, false);
                return new BaseViewHolder(customView);
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, DynamicItem item) {
            if (item == null) {
                return;
            }
            picView = helper.findView(R.id.ivPic);
            videoIcon = helper.findView(R.id.ivVideo);
            titleView = helper.findView(R.id.tvTitle);
            avatarView = helper.findView(R.id.ivAvatar);
            nameView = helper.findView(R.id.tvName);
            likeView = helper.findView(R.id.ivLike);
            likeCountView = helper.findView(R.id.tvLikeNum);


            // Expects at least one entry in imgs and a non-null user. The first image is used as
            // the cover.
            GlideImageLoader.loadUrlPlaceholder(getContext(), picView, item.imgs.get(0));
            videoIcon.setVisibility(StringUtil.isEmptyOrNull(item.vod_id) ? View.INVISIBLE : View.VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, item.user.avatar);
            titleView.setText(item.title);
            nameView.setText(item.user.nickname);
            likeView.setSelected(item.isZan());
            likeCountView.setText(item.like_num);

            // Asks for the opposite of the current like state. The row itself is not changed here.
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLike(!item.isZan(), item.id);
                }
            });

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes vodIds, so the preview gets the ids of all video rows loaded so far.
                    FlutterNavigator.openDetailPreview(getHostActivity(), isVodItem(item), item.id, vodIds);
                }
            });
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Only the first img_prop entry matters. Example: a list starting with "3" gives type
            // 3 and the 4:3 layout, while an empty list or "1" falls back to the default type.
            if (!ListUtil.isEmptyOrNull(getData().get(position).img_prop)) {
                String prop = getData().get(position).img_prop.get(0);
                switch (prop) {
                    case "2":
                        return 2;
                    case "3":
                        return 3;
                    default:
                        break;
                }
            }
            return super.getDefItemViewType(position);
        }

        @NotNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NotNull BaseQuickAdapter<?, ?> adapter) {
            return new BaseLoadMoreModule(adapter);
        }
    }


    /**
     * Requests the page that follows those already loaded, counted from items.
     */
    private void loadNextPage() {
        page = getLoadedPages();
        requestList();
    }

    public int getLoadedPages() {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        // Integer division of the row count by pageSize. Example: 20 rows with pageSize 10 gives
        // 2, so the next request is page 2 (pages 0 and 1 are loaded). 25 rows also gives 2.
        return items.size() / pageSize;
    }

    protected void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载下一页
                loadNextPage();
            }
        });
        // Auto-load fires the listener near the end of the list, even when the first page does not
        // fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
    }

    public void refresh() {
        page = FIRST_PAGE;
        // setupAdapter must run before requestList so that the response lands in the new adapter.
        setupAdapter();
        requestList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Sets the layout that holds the swipeRefreshLayout and rvList views looked up in
        // initViews.
        setLayoutId(R.layout.fragment_home_tag);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshCallback != null) {
                    refreshCallback.refresh();
                }
                // Load-more is paused so it cannot request a later page while page is reset to 0.
                // A response or an error turns it back on.
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                refresh();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy and covers both subscriber methods.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData mData) {
        // There is nothing to patch before the first page has been stored.
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }

        String dynamicId = mData.dynamicId;

        boolean isZan = false;
        int itemPos = -1;
        for(DynamicItem item: items){
            try {
            	if(item.id.equals(dynamicId)){
            		// Counts are stored as strings, and each delta is added to the parsed value.
            		// Example: like_num "5" with a delta of 1 becomes "6". A count that does not
            		// parse throws, and the catch moves on to the next item.
            		int like_num=Integer.valueOf(item.like_num);
            		int comment_num=Integer.valueOf(item.comment_num);
            		like_num+=mData.like_num;
            		comment_num+=mData.comment_num;
            		
            		item.like_num=String.valueOf(like_num);
            		item.comment_num=String.valueOf(comment_num);

            		// Flags are copied only when the event carries a non-empty value, so empty
            		// event fields leave the item's value as it was.
            		if(!StringUtil.isEmptyOrNull(mData.islike)){
            		    item.iszan = mData.islike;
                    }
            		if(!StringUtil.isEmptyOrNull(mData.iscollect)){
            		    item.is_collect = mData.iscollect;
                    }
            		if(!StringUtil.isEmptyOrNull(mData.isbuy)){
            		    item.is_buy = mData.isbuy;
                    }
                    itemPos = items.indexOf(item);
                    isZan =  item.isZan();
            		break;
            	}
			} catch (Exception e) {
			}
        }
        // Only a matched row is redrawn, and the toast reports the resulting like state.
        if(itemPos>-1){
            adapter.notifyItemChanged(itemPos);
		    if(isZan){
                showToastShort("点赞成功");
            }else{
                showToastShort("已取消点赞");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyListResponse(MyListResponse response) {
        if (requestTag != response.hashCode) {
            return;
        }
        // A failed request stops the spinner and lets load-more offer a retry; the list stays.
        if (response.data == null) {
            refreshLayout.setRefreshing(false);
            adapter.getLoadMoreModule().loadMoreFail();
            return;
        }
        // The id list is rebuilt from all adapter data, not just the new page. Example: rows A
        // (video), B and C (video) give "A,C".
        vodIds = "";
        refreshLayout.setRefreshing(false);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // Page 0 goes through setList and later pages through addData.
        if (page == FIRST_PAGE) {
            adapter.setList(response.data);
        } else {
            adapter.addData(response.data);
        }

        for(DynamicItem item: adapter.getData()){
            if(isVodItem(item)){
                if(StringUtil.isEmptyOrNull(vodIds)){
                    vodIds = item.id;
                }else{
                    vodIds += ","+item.id;
                }
            }
        }

        // A full page means more may follow. Example: with pageSize 10, a reply of 10 rows calls
        // loadMoreComplete, while 7 rows call loadMoreEnd, which stops further loading.
        if (response.data.size() >= pageSize) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
        // The page size is logged only for the recommend list.
        if ("/v1/post/list/0?orderby=recommend".equals(listUrl)) {
            LogUtil.log("热门列表..." + response.data.size());
        }


    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The tag must be set before refresh so that the first response passes the check in
        // onMyListResponse.
        requestTag = hashCode();
        screenWidth = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
        itemWidth = screenWidth - DisplayUtil.dip2px(35.0F,getContext())/2;

        refresh();
    }

    /**
     * Gson fills data and the ResponseResult fields from the reply. hashCode here is not
     * Object.hashCode but the tag copied from requestTag after parsing. A null data field marks a
     * failure.
     */
    public class MyListResponse extends ResponseResult {
        public ArrayList<DynamicItem> data;
        public int hashCode;
    }
}

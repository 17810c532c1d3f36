/*
 * Runs the shop home screen: a collapsing header with an ad banner, a hot-products block and a
 * horizontal category strip sits above a paged product list inside a pull-to-refresh layout. Each
 * load is started through AdvManager or YuShangDataManager. Its result comes back as an EventBus
 * event handled on the main thread, so the subscriber methods, not the load calls, update the
 * views. refreshAll drives both the first load from initData and each pull-down refresh, while
 * loadNextPage appends pages. pageIndex, cursor, loadingMore and staleResponses are the state
 * these paths share with onHotLiveResult.
 */
package com.bratetix.commonapp.module.yushang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.common.collect.Lists;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.ShopAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.module.yushang.view.cateview.CateListData;
import com.bratetix.commonapp.module.yushang.view.extraview.YSHotData;
import com.bratetix.commonapp.module.yushang.view.extraview.YuShangHotView;
import com.bratetix.commonapp.module.yushang.view.product.ProductListController;
import com.bratetix.commonapp.pojo.dynamic.YxtNewDynamicEvent;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens to app bar offsets, so that pull-to-refresh can only start while the header is
 * fully expanded.
 */
public class YuShangMainActivity extends BaseMainNoTitleActivity implements AppBarLayout.OnOffsetChangedListener {


    /**
     * Two bottom navigation variants. Every use checks each for null, so either one may be missing
     * from the layout.
     */
    private MainBottomView mainBottom;
    private MainBottomView_B mainBottomB;

    private PullLayout pullLayout;
    private MyRecyclerView productRecycler;
    private AppBarLayout appBarLayout;
    private HotBannerView hotBanner;
    private YuShangHotView hotView;
    private ImageView searchIcon, shopCarIcon;

    /**
     * Handed to ProductListController through setProducts, and read by loadNextPage to work out
     * the next page number.
     */
    private ArrayList<ProductItem> productList;//列表数据集合
    private ProductListController productView;//列表视图控制器
    private LoadMoreListener loadMoreListener;
    private AdvManager advHelper;
    private YuShangDataManager yuShangHelper;
    private DynamicManager dynamicHelper;

    private final int startPage = 0;
    private final int pageSize = 10;
    /**
     * Page asked for by the latest request. onHotLiveResult reads it when the reply arrives, so it
     * must still describe that request.
     */
    private int pageIndex = 0;
    /**
     * Reset to 0 on refresh, and passed with pageIndex to both the page calculation and the result
     * handler.
     */
    private int cursor = 0;
    private boolean loadingMore = false;//下一页请求进行中
    /**
     * Set to 1 by resetAndLoad only when a next-page request was still in flight at refresh time.
     */
    private int staleResponses = 0;//刷新前发出的下一页请求, 其结果需丢弃

    private RecyclerView cateRecycler;
    private ArrayList<YSCateItem> cateList;
    private CateAdapter cateAdapter;


    public YuShangMainActivity() {
    }

    /**
     * Builds the strip empty; onYSCateListResult later fills this same list. Needs cateRecycler
     * from findViews.
     */
    private void initCateList() {
        cateList = new ArrayList<>();
        cateAdapter = new CateAdapter(cateList);
        cateRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        cateRecycler.setAdapter(cateAdapter);
    }


    //初始化列表视图
    private void initProductView() {
        // Lazy, so repeated refreshes reuse one list and one controller. The controller holds a
        // reference to productList, so the field must not be replaced afterwards.
        if (productList == null) {
            productList = new ArrayList<>();
        }
        if (productView == null) {
            productView = new ProductListController(this);
            productView.setModule(54);
            productView.setProducts(productList);
            productView.setRecyclerView(productRecycler);
            productView.setTopView(appBarLayout);
            productView.setLoadMoreListener(getLoadMoreListener());
            productView.init();
        }
    }

    /**
     * Shared by the pull footer and the list controller's load-more callback. Works out the page
     * number from the products already held instead of incrementing a counter. Then marks a
     * request in flight, so a refresh started before the reply can flag that reply as stale.
     */
    private void loadNextPage() {
        if (yuShangHelper == null) {//防止未初始化
            return;
        }
        pageIndex = YuShangDataManager.getProductPageCountWithFix(productList, pageSize, cursor);
        loadingMore = true;
        requestProducts();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Returns early when the banner view is absent. The banner gets the helper before
     * loadShopBanner runs, and the result arrives later as a ShopAdvStatus event in
     * onHotAdvResult.
     */
    private void initAdvBanner() {
        if (hotBanner == null) {
            return;
        }
        hotBanner.setActivity(this);
        if (advHelper == null) {
            advHelper = new AdvManager(getApplication());
        }
        hotBanner.setAdvHelper(advHelper);
        advHelper.loadShopBanner();

    }

    /**
     * The result arrives as CateListData in onYSCateListResult.
     */
    private void initYuShangHelper() {
        if (yuShangHelper == null) {
            yuShangHelper = new YuShangDataManager(getApplication());
        }
        yuShangHelper.loadCateListForGoods(true);
    }

    /**
     * initProductView runs first, so the controller exists before any ProductListData event can
     * arrive. The helper is created here if no earlier step did it.
     */
    private void requestProducts() {
        initProductView();
        if (yuShangHelper == null) {
            yuShangHelper = new YuShangDataManager(getApplication());
        }

        yuShangHelper.loadFeaturedProducts(pageIndex, pageSize);
    }

    /**
     * resetAndLoad comes last because it clears paging state just before its own request.
     */
    private void refreshAll() {
        if (hotBanner != null && !hotBanner.isShowingAdv()) {
            initAdvBanner();//广告不为空就不再加载
        }
        initYuShangHelper();
        initHotView();
        resetAndLoad();
    }

    private void placeholder() {

    }

    /**
     * Returns when the hot view is absent. Otherwise the result comes back as YSHotData in
     * onHotDataResult.
     */
    private void initHotView() {
        if (hotView == null) {
            return;
        }
        hotView.setActivity(this);
        if (yuShangHelper == null) {
            yuShangHelper = new YuShangDataManager(getApplication());
        }
        yuShangHelper.loadHotIndex();
    }

    /**
     * Example: a next page was requested, and a pull refresh happens before its reply. loadingMore
     * is then true, so staleResponses becomes 1 and the first ProductListData after this is
     * dropped as the older reply. The page-0 reply that follows is applied.
     */
    private void resetAndLoad() {
        pageIndex = startPage;
        cursor = 0;
        staleResponses = loadingMore ? 1 : 0;
        loadingMore = false;
        requestProducts();
    }

    /**
     * Asks for the unread count each time the screen returns, with the answer arriving as
     * TotalUnReadData. Banner autoplay restarts here and stops in onPause.
     */
    @Override
    protected void afterOnResume() {
        super.afterOnResume();
        MessageManager.postUnreadQuery();
        placeholder();
        if (hotBanner != null) {
            hotBanner.startAutoPlay();
        }
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yushang_main);
    }

    /**
     * searchIcon, shopCarIcon and pullLayout are used without null checks, so findViews must have
     * found them. Refresh and footer load-more reuse the same paths as the first load.
     */
    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.setListeners();
        }
        if (mainBottomB != null) {
            mainBottomB.setListeners();
        }
        searchIcon.setOnClickListener(this);
        shopCarIcon.setOnClickListener(this);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });

    }

    /**
     * Binds each category into a fixed-width cell so three fit across the screen. A tap opens the
     * category screen with the whole strip.
     */
    private class CateAdapter extends BaseQuickAdapter<YSCateItem, BaseViewHolder> {

        public CateAdapter(List<YSCateItem> data) {
            super(R.layout.item_product_cate_list, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, YSCateItem item) {
            int itemSlideH = DisplayUtil.dip2px(10.0F, getContext());
            int itemSlideW = DisplayUtil.dip2px(15.0F, getContext());
            // Each cell gets a third of the width left after 10dp on both sides and 15dp on both
            // sides. At density 2 with 1080 from ScreenUtils.getScreenWidth(): (1080 - 20*2 - 30*2) / 3 = 326 px.
            int width = (ScreenUtils.getScreenWidth() - itemSlideH * 2 - itemSlideW * 2) / 3;

            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();//设置条目宽度
            params.width = width;
            helper.itemView.setLayoutParams(params);
            View cateView = helper.findView(R.id.vBg);
            TextView cateName = (TextView) helper.findView(R.id.tvName);
            ImageView cateIcon = (ImageView) helper.findView(R.id.ivPic);

            //加载封面
            GlideImageLoader.loadUrlPlaceholder(getContext(), cateIcon, ApiUrls.imgUrl(item.ico_url));
            //显示分类名称
            cateName.setText(item.catename);
            cateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the adapter data into a new ArrayList, which putExtra accepts. The
                    // copy does not change if the strip is refilled later.
                    openCateList(Lists.newArrayList(CateAdapter.this.getData()), item);
                }
            });
        }
    }

    /**
     * Launches by registry key rather than by class. The receiver gets the title, the tapped item
     * under TAG and the full list under TAGLIST.
     */
    public void openCateList(ArrayList<YSCateItem> realList, YSCateItem item) {
        Intent intent = new Intent();
        intent.putExtra("TITLE", getString(R.string.activity_product_cate_title_3));
        intent.putExtra("TAG", item);
        intent.putExtra("TAGLIST", realList);
        ActivityRegistry.createActivity("CATESPRODUCTACTIVITY").launch(YuShangMainActivity.this, intent);
    }

    /**
     * The strip is set up before refreshAll, so its list exists when the category result event
     * arrives.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initCateList();
        refreshAll();
    }

    /**
     * super.onClick runs first for clicks the base class handles. The cart page gets the cached
     * user token built into its URL.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                ActivityRegistry.createActivity("PRODUCTSEARCHACTIVITY").launch(this, null);
                break;
            case R.id.iv_shopcar:
                Intent intent = new Intent();
                intent.putExtra("URL", YuShangDataManager.getShoppingCartUrl(UserCache.getInstance().getCache().token));
                YXTH5Activity.start(YuShangMainActivity.this, intent);
                break;
        }
    }

    /**
     * Registering before super.onCreate means the subscribers are live for any load started during
     * base setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters first, so no event handler touches views being torn down. The list controller is
     * released after that.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (productView != null) {
            productView.release();
        }
    }

    /**
     * Only the banner's ad changes; a null banner means the layout has none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(ShopAdvStatus event) {
        if (hotBanner == null) {
            return;
        }
        hotBanner.setAdv(event.advResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotDataResult(YSHotData event) {
        hotView.bindData(event.products, event.malls);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(ProductListData event) {
        // productView is never null here if requestProducts ran first, because requestProducts
        // calls initProductView before starting the load. pageIndex and cursor are read when the
        // response arrives, not when the request was made, so a next-page result that was still
        // pending when a refresh reset them is dropped.
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        // Clearing this tells the next refresh that no next-page reply is pending.
        loadingMore = false;
        productView.setPageResultWithSize(pullLayout, productList, pageIndex, pageSize, 0, event.list, cursor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYxtNewDynamicEvent(YxtNewDynamicEvent event) {

    }

    /**
     * verticalOffset is 0 only when the app bar is fully expanded. Pull-down refresh is allowed
     * only then, so it does not compete with collapsing the header.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hotBanner != null) {
            hotBanner.stopAutoPlay();
        }
    }

    /**
     * Updates whichever bottom bar is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData event) {
        if (mainBottom != null) {
            mainBottom.setMsgUnRead(event.unread);
        }
        if (mainBottomB != null) {
            mainBottomB.setMsgUnRead(event.unread);
        }
    }

    /**
     * A null list leaves the strip unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYSCateListResult(CateListData event) {
        if (event.list == null) {
            return;
        }
        // Clearing and refilling keeps the same list instance the adapter was built with;
        // assigning a new list would leave the adapter showing stale data. An empty list empties
        // the strip.
        cateList.clear();
        cateList.addAll(event.list);
        cateAdapter.notifyDataSetChanged();
    }


    /**
     * Each cast assumes its id maps to that view type in activity_yushang_main.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottom = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomB = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        productRecycler = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        hotBanner = (HotBannerView) findViewById(R.id.advbanner);
        hotView = (YuShangHotView) findViewById(R.id.yushangHotView);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        shopCarIcon = (ImageView) findViewById(R.id.iv_shopcar);
        cateRecycler = (RecyclerView) findViewById(R.id.rvCate);
    }

    /**
     * Both bottom bars select tab 1. Banner height is derived from the screen width in pixels, and
     * foot pulling on the pull layout is turned off.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.init(getApplication(), this);
            mainBottom.setCurrentTab(1);
        }
        if (mainBottomB != null) {
            mainBottomB.init(getApplication(), this);
            mainBottomB.setCurrentTab(1);
        }
        if (hotBanner != null) {
            hotBanner.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(this).widthPixels);
        }
        pullLayout.setPullableView(productRecycler);
        pullLayout.setCanPullFoot(false);
    }

}

/*
 * Shows a category's products under an ad banner, with three sort tabs and pull-to-refresh. A tab
 * tap or a pull sets sortKey and offset, and requestProducts asks YuShangDataManager for a page.
 * The answer comes back on the main thread as a CatesProductListData event, which onTagLiveResult
 * hands to ProductListController together with the shared products list. Banner ads work the same
 * way: AdvManager.loadShower is called with tagId, and a LiveAdvStatus event delivers the result.
 * setTags must be called before loading starts, because both event handlers compare incoming ids
 * against tagId.
 */
package com.bratetix.commonapp.module.yushang.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.LiveAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.view.product.ProductListController;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatesProductFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {
    private String tagId;
    private String cateId;
    private AppBarLayout appBar;
    private HotBannerView bannerView;
    private PullLayout pullLayout;
    private ArrayList<ProductItem> products;
    private RecyclerView listView;
    private RelativeLayout priceLayout;
    private RelativeLayout sellLayout;
    private RelativeLayout autoLayout;
    private ImageView priceArrow;
    private AdvManager advHelper;

    private final int startIndex = 0;
    /**
     * Every request asks for this many items, whether it is the first page or a later one.
     */
    private final int pageSize = 100;
    private int offset = 0;
    private boolean loadingMore = false;//下一页请求进行中
    private int staleResponses = 0;//刷新前发出的下一页请求, 其结果需丢弃
    /**
     * Holds the last price direction chosen. Unlike sortKey, it survives a switch to another tab,
     * so returning to the price tab flips from this value.
     */
    private String sortType;
    private String sortKey = null;// price/sell
    private YuShangDataManager productLoader;
    private ProductListController productView;
    private LoadMoreListener loadMoreListener;

    /**
     * Builds the list controller once and gives it the same products list, so loadMore counts the
     * list that the controller displays.
     */
    private void initProductView() {
        if (products == null) {
            products = new ArrayList<>();
        }
        if (productView == null) {
            productView = new ProductListController(getHostActivity());
            productView.setModule(54);
            productView.setProducts(products);
            productView.setRecyclerView(listView);
            productView.setLoadMoreListener(getLoadMoreListener());
            productView.setTopView(appBar);
            productView.init();
        }
    }

    private void loadMore() {
        if (productLoader == null) {
            return;
        }
        // The next offset is worked out by YuShangDataManager from the items already held, rather
        // than kept as a running counter.
        offset = YuShangDataManager.getProductPageCount(products, pageSize);
        // Set before the request goes out, so that a refresh made while this page is pending knows
        // to discard its result.
        loadingMore = true;
        requestProducts();
    }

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
     * 初始化顶部view
     */
    private void initBanner() {
        if (bannerView == null) {
            return;
        }
        bannerView.setActivity(getHostActivity());

        if (advHelper == null) {
            advHelper = new AdvManager(getHostActivity().getApplication());
        }

        bannerView.setAdvHelper(advHelper);
        advHelper.loadShower(tagId);
    }

    /**
     * The first argument is cateId when one is set and tagId otherwise; tagId is always passed
     * last. Sorting follows the current sortKey, where null means the default order.
     */
    private void requestProducts() {
        initProductView();
        if (productLoader == null) {
            productLoader = new YuShangDataManager(getHostActivity().getApplication());
        }
        if (!StringUtil.isEmptyOrNull(cateId)) {
            productLoader.loadProductList(cateId, offset, pageSize, sortKey, tagId);
        } else {
            productLoader.loadProductList(tagId, offset, pageSize, sortKey, tagId);
        }
    }

    private void refresh() {
        if (bannerView != null) {
            // The banner is reloaded only when it is not already showing an ad.
            if (!bannerView.isShowingAdv()) {
                initBanner();
            }
        }
        // Paging restarts at 0. A next-page request that is still out would answer after this
        // reset, so one response is marked to be dropped.
        offset = 0;
        staleResponses = loadingMore ? 1 : 0;
        loadingMore = false;
        requestProducts();
    }

    public void setTags(String tagId, String cateId) {
        this.tagId = tagId;
        this.cateId = cateId;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        appBar = (AppBarLayout) findView(R.id.appbar);
        pullLayout = (PullLayout) findView(R.id.pullView);
        bannerView = (HotBannerView) findView(R.id.advbanner);
        listView = (RecyclerView) findView(R.id.rv_list);
        priceArrow = (ImageView) findView(R.id.iv_price_arrow);
        priceLayout = (RelativeLayout) findView(R.id.priceRL);
        sellLayout = (RelativeLayout) findView(R.id.sellRL);
        autoLayout = (RelativeLayout) findView(R.id.autoRL);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (bannerView != null) {
            // The banner height follows the screen width.
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getHostActivity());
            bannerView.adjustHeightByWidth(dm.widthPixels);
        }

        pullLayout.setDelayDist(150);
        pullLayout.setPullableView(listView);
        // Only the header pull is used. Further pages come through onLoadMore of the list
        // controller's load-more listener.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only the layout id is set here; nothing is read back from the saved state.
        setLayoutId(R.layout.fragment_catesproduct);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Offset changes gate pull-to-refresh; see onOffsetChanged.
        appBar.addOnOffsetChangedListener(this);
        priceLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
    }

    private void selectAutoTab() {
        priceLayout.setSelected(false);
        sellLayout.setSelected(false);
        autoLayout.setSelected(true);
        sortKey = null;
        priceArrow.setVisibility(View.INVISIBLE);
        refresh();
    }

    private void selectPriceTab() {
        priceLayout.setSelected(true);
        sellLayout.setSelected(false);
        autoLayout.setSelected(false);
        // Each price tap flips the direction: the first tap, or a tap after pricedown, gives
        // priceup; any other value gives pricedown. Example: tap price (priceup, arrow at 180),
        // tap sell, tap price again (pricedown, arrow at 0).
        if (StringUtil.isEmptyOrNull(sortType)) {
            sortType = "priceup";
        } else if ("pricedown".equals(sortType)) {
            sortType = "priceup";
        } else {
            sortType = "pricedown";
        }
        sortKey = sortType;
        if("pricedown".equals(sortKey)){
            priceArrow.setRotation(0);
        }else{
            priceArrow.setRotation(180);
        }
        priceArrow.setVisibility(View.VISIBLE);
        refresh();

    }

    private void selectSellTab() {
        priceLayout.setSelected(false);
        sellLayout.setSelected(true);
        autoLayout.setSelected(false);
        sortKey = "sell";
        priceArrow.setVisibility(View.INVISIBLE);
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.autoRL:
                selectAutoTab();
                break;
            case R.id.priceRL:
                selectPriceTab();
                break;
            case R.id.sellRL:
                selectSellTab();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load is a refresh in default order through the auto tab, which also marks that
        // tab as selected.
        selectAutoTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from before super.onCreate until onDestroy, so product events can
        // arrive after the view is gone; onTagLiveResult skips them once productView is null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes the next requestProducts and initBanner build fresh instances for
        // the new view. The products list itself is kept.
        productLoader = null;
        advHelper = null;
        if (productView != null) {
            productView.release();
        }
        productView = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(LiveAdvStatus event) {
        if (bannerView == null) {
            return;
        }
        // Only ads loaded for this fragment's tag are applied.
        if (tagId.equals(event.tag)) {
            AdvResponse advResponse = event.advResponse;
            bannerView.setAdv(advResponse);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded, that is, when
        // verticalOffset is 0.
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(CatesProductListData event) {
        // The event's cateid is matched against this fragment's tagId, not cateId; results for
        // other ids are ignored.
        if (productView != null && tagId.equals(event.cateid)) {
            // A next-page result still pending when a refresh reset offset is dropped.
            if (staleResponses > 0) {
                staleResponses--;
                return;
            }
            loadingMore = false;
            // The page is passed along with the offset it was requested at: 0 after a refresh, or
            // the count from loadMore for a next page.
            productView.setPageResult(pullLayout, products, offset, pageSize, 0, event.list);
        }
    }
}

/*
 * Runs a paged product search for the typed text with three sort modes: default, price up or down,
 * and sales. Every new search, sort change or pull-to-refresh goes through reloadFromStart, and
 * load-more callbacks from the list controller or the pull layout go through loadNextPage. Both
 * paths end in requestProducts, which sends the query through YuShangDataManager. Results come
 * back as SearchProductListData events on the main thread, and ProductListController merges them
 * into productList. Together, loadingMore and staleResponses let a reload discard a next-page
 * reply that was already in flight.
 */
package com.bratetix.commonapp.module.yushang.activity.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.view.product.ProductListController;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductSearchActivity extends BaseRouterActivity implements TextWatcher {
    private ImageView backButton;
    private TextView cancelButton;
    private TextView searchButton;
    private EditText searchInput;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private ImageView priceArrow;
    private RelativeLayout priceLayout;
    private RelativeLayout sellLayout;
    private RelativeLayout autoLayout;

    private ArrayList<ProductItem> productList;
    private ProductListController listController;
    private LoadMoreListener loadMoreListener;
    private YuShangDataManager productLoader;
    private String sortOrder;
    /**
     * Each reload sets pageOffset back to pageStart. Otherwise loadNextPage recomputes it with
     * getProductPageCount from the items already in productList, using a pageSize of 100.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    private int pageOffset = 0;
    private boolean loadingMore = false;//下一页请求进行中
    private int staleResponses = 0;//刷新前发出的下一页请求, 其结果需丢弃
    /**
     * Sort key passed to searchProducts: null for default order, "sell", or the current price
     * direction.
     */
    private String sortType = null;

    /**
     * Creates the list and the controller only once and reuses them after that. The same
     * productList object is therefore shared by the controller and every setPageResult call.
     */
    private void initListController() {
        if (productList == null) {
            productList = new ArrayList<>();
        }
        if (listController == null) {
            listController = new ProductListController(this);
            listController.setModule(54);
            listController.setProducts(productList);
            listController.setRecyclerView(recyclerView);
            listController.setLoadMoreListener(getLoadMoreListener());
            listController.init();
        }
    }

    /**
     * Does nothing until requestProducts has run at least once, because that call creates
     * productLoader. After that, the next offset is derived from how many items productList holds.
     */
    private void loadNextPage() {
        if (productLoader == null) {
            return;
        }
        int newOffset = YuShangDataManager.getProductPageCount(productList, pageSize);
        pageOffset = newOffset;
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
     * Blank input sends nothing and leaves loadingMore as it was. It still creates the controller
     * and the loader, which turns on loadNextPage.
     */
    private void requestProducts() {
        initListController();
        if (productLoader == null) {
            productLoader = new YuShangDataManager(getApplication());
        }
        String searchString = searchInput.getText().toString();
        if (!StringUtil.isEmptyOrNull(searchString)) {
            // Only requests past the first page count as load-more, and reloadFromStart checks
            // this flag to decide whether a pending reply must be dropped.
            loadingMore = pageOffset != pageStart;
            productLoader.searchProducts(searchString, pageOffset, pageSize, sortType);
        }
    }

    /**
     * Example: a next-page request is pending (loadingMore is true) when the user taps the sales
     * sort. staleResponses becomes 1, loadingMore becomes false, and a first-page request goes
     * out. The next result delivered to onTagLiveResult is then discarded, whichever request it
     * answers, and the one after it is applied. At most one reply is marked stale, because
     * loadingMore is cleared here.
     */
    private void reloadFromStart() {
        pageOffset = pageStart;
        staleResponses = loadingMore ? 1 : 0;
        loadingMore = false;
        requestProducts();
    }

    private void sortByAuto() {
        priceLayout.setSelected(false);
        sellLayout.setSelected(false);
        autoLayout.setSelected(true);
        sortType = null;
        priceArrow.setVisibility(View.INVISIBLE);
        reloadFromStart();
    }

    /**
     * sortOrder survives switches to the other sorts, because they reset only sortType. For
     * example, tapping price gives priceup, then sales, then price again gives pricedown.
     */
    private void sortByPrice() {
        priceLayout.setSelected(true);
        sellLayout.setSelected(false);
        autoLayout.setSelected(false);
        // toggles between ascending and descending price
        if (StringUtil.isEmptyOrNull(sortOrder)) {
            sortOrder = "priceup";
        } else {
            if ("pricedown".equals(sortOrder)) {
                sortOrder = "priceup";
            } else {
                sortOrder = "pricedown";
            }
        }
        sortType = sortOrder;
        // Rotation 0 marks descending price and 180 marks ascending.
        if ("pricedown".equals(sortType)) {
            priceArrow.setRotation(0);
        } else {
            priceArrow.setRotation(180);
        }
        priceArrow.setVisibility(View.VISIBLE);
        reloadFromStart();
    }

    private void sortBySell() {
        priceLayout.setSelected(false);
        sellLayout.setSelected(true);
        autoLayout.setSelected(false);
        sortType = "sell";
        priceArrow.setVisibility(View.INVISIBLE);
        reloadFromStart();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_search);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        priceLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadFromStart();
            }
        });
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty input shows Cancel and any text shows Search, so after each edit exactly one of the
     * two is visible.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String searchString = searchInput.getText().toString();
        if (StringUtil.isEmptyOrNull(searchString)) {
            cancelButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back and Cancel both close the screen, while Search restarts from the first page with
        // the current sort.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_search:
                reloadFromStart();
                break;
            case R.id.autoRL:
                sortByAuto();
                break;
            case R.id.priceRL:
                sortByPrice();
                break;
            case R.id.sellRL:
                sortBySell();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before the base class
        // setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the controller is released means no search result reaches
        // onTagLiveResult after release.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (listController != null) {
            listController.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SearchProductListData event) {
        // listController is non-null here because requestProducts creates it before any search is
        // sent. A next-page result still pending when a reload reset pageOffset is dropped.
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        // Applying a result ends any pending load-more, so the next reload marks nothing as stale.
        loadingMore = false;
        // The reply is merged using pageOffset as it is when the reply arrives, which is the
        // offset of the most recently requested page.
        listController.setPageResult(pullLayout, productList, pageOffset, pageSize, pageStart, event.list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        cancelButton = findViewById(R.id.tv_cancel);
        searchButton = findViewById(R.id.tv_search);
        searchInput = findViewById(R.id.et_search);
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
        priceArrow = findViewById(R.id.iv_price_arrow);
        priceLayout = findViewById(R.id.priceRL);
        sellLayout = findViewById(R.id.sellRL);
        autoLayout = findViewById(R.id.autoRL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Pulling up on the footer is turned off here. The PullListener's onLoadMore still leads
        // to loadNextPage, as does the list controller's LoadMoreListener.
        pullLayout.setCanPullFoot(false);
    }
}

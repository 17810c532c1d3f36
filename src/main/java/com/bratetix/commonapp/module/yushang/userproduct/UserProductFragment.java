/*
 * Lists one user's products inside a profile page. It pages through
 * YuShangDataManager.loadUserProducts and merges replies into productList through
 * ProductListController. The host supplies the user id, pull layout and empty view through the
 * setter overrides; loadData sends the first request and refresh restarts from the first page.
 * Replies arrive as UserProductListData events on the main thread and are filtered by user and by
 * the active flag. Each one reports an item count to callBack before it is merged, and scroll idle
 * and drag events are also passed to callBack.
 */
package com.bratetix.commonapp.module.yushang.userproduct;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicBaseFragment;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.user.event.UserProductListData;
import com.bratetix.commonapp.module.yushang.view.product.ProductListController;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProductFragment extends UserDynamicBaseFragment {
    private MyRecyclerView recyclerView;

    private String userId;
    private boolean showItem = true;
    private PullLayout pullLayout;
    /**
     * Holds whatever setEmptyView supplied. It reaches the list only if it was set before
     * initListController first ran, because the controller is built once.
     */
    private View headerView;
    private ArrayList<ProductItem> productList;
    private ProductListController listController;
    private LoadMoreListener loadMoreListener;
    private YuShangDataManager productLoader;
    private final int pageStart = 0;
    private final int pageSize = 100;
    /**
     * refresh resets it to pageStart and loadMoreProducts recomputes it. onDynamicListResult
     * passes its value at delivery time to setPageResult.
     */
    private int pageOffset = 0;

    private void initListController() {
        if (productList == null) {
            productList = new ArrayList<>();
        }
        if (listController == null) {
            listController = new ProductListController(getActivity());
            listController.setModule(56);
            listController.setProducts(productList);
            listController.setRecyclerView(recyclerView);
            listController.setTopView(headerView);
            listController.setLoadMoreListener(getLoadMoreListener());
            listController.init();
        }
    }

    /**
     * Does nothing until requestProducts has created productLoader. After that, the next offset is
     * derived from the items in productList and the pageSize of 100.
     */
    private void loadMoreProducts() {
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
                    loadMoreProducts();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Creates the loader and the controller on first use, then always requests userId's products
     * at the current pageOffset.
     */
    private void requestProducts() {
        if (productLoader == null) {
            productLoader = new YuShangDataManager(getActivity().getApplication());
        }
        initListController();
        productLoader.loadUserProducts(userId, pageOffset, pageSize);
    }

    /**
     * The base refresh runs first, then loading restarts from the first page.
     */
    @Override
    public void refresh() {
        super.refresh();
        pageOffset = pageStart;
        requestProducts();
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        headerView = emptyView;
    }

    @Override
    public void setNeedShowItem(boolean needShowItem) {
        this.showItem = needShowItem;
    }

    @Override
    public void setPullLayout(PullLayout pullLayout) {
        super.setPullLayout(pullLayout);
        this.pullLayout = pullLayout;
    }

    /**
     * Binding needs both the pull layout from setPullLayout and the list found in initViews; if
     * either is missing, the call does nothing.
     */
    @Override
    public void bindPullableView() {
        super.bindPullableView();
        if (pullLayout != null && recyclerView != null) {
            pullLayout.setPullableView(recyclerView);
        }
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        this.userId = userId;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    /**
     * Only chooses the layout resource; the saved state is not read.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_userproduct);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (recyclerView != null) {
            // Only the idle and dragging states are forwarded to callBack; the settling state is
            // ignored.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (callBack != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            callBack.onIdle();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            callBack.onDragStart();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replies for other users are ignored, as are replies that arrive while active is false. In
     * that case the list and the reported count stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserProductListData event) {
        if (!userId.equals(event.userid)) {
            return;
        }
        if (!active) {
            return;
        }
        // The count reported is the size of this one reply's list. For example, a page of 12 items
        // reports "12", and an empty or null list reports "0".
        if (ListUtil.isEmptyOrNull(event.list)) {
            if (callBack != null) {
                callBack.onNumChanged("0");
            }
        } else {
            if (callBack != null) {
                callBack.onNumChanged(String.valueOf(event.list.size()));
            }
        }
        // listController exists here because requestProducts builds it before sending, and an
        // empty reply is passed on to it as well.
        listController.setPageResult(pullLayout, productList, pageOffset, pageSize, pageStart, event.list);
    }

    /**
     * Requests the first page at pageOffset 0; only a fragment marked defaultSelected binds the
     * pull layout to its list right away.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestProducts();
        if (defaultSelected) {
            bindPullableView();
        }
    }
}

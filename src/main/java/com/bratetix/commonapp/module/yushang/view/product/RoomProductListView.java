/*
 * Overlay panel that lists one user's cart products. showForUser registers the view on the default
 * EventBus, animates the content panel in and requests the first page from YuShangDataManager. The
 * page comes back as a UserProductListData event and is handed to a ProductListController that is
 * created once, on first load. A successful AddToCartEvent or any RoomCarActEvent reloads from
 * startPage, and H5ProductChooseEvent adds the chosen ids to the cart. Tapping the parent layout
 * or pressing back slides the panel down; the animation's end or cancel unregisters from EventBus,
 * hides the view and notifies the VisibilityListener. setActivity must be called before any load,
 * since the manager and the controller are built from baseActivity.
 */
package com.bratetix.commonapp.module.yushang.view.product;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.module.yushang.user.event.AddToCartEvent;
import com.bratetix.commonapp.module.yushang.user.event.H5ProductChooseEvent;
import com.bratetix.commonapp.module.yushang.user.event.RoomCarActEvent;
import com.bratetix.commonapp.module.yushang.user.event.UserProductListData;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomProductListView extends ConstraintLayout implements View.OnClickListener {
    private ConstraintLayout parentLayout;
    private TextView titleView;
    private MyRecyclerView recyclerView;

    /**
     * Public, and also assignable through setListener.
     */
    public RoomProductListView.VisibilityListener listener;
    private BaseActivity baseActivity;
    private String useId;
    /**
     * Used only as the max parameter of the product library URL.
     */
    private int pageSize = 20;
    private ArrayList<ProductItem> productItems;
    private ProductListController listController;
    private LoadMoreListener loadMoreListener;
    private Animator.AnimatorListener animatorListener;
    private boolean isShowing = false;
    /**
     * Milliseconds, used for both the show and the hide animation.
     */
    private long animDuration = 250;
    private LinearLayout goodsOrderLayout;
    private LinearLayout contentLayout;
    private LinearLayout addProductLayout;

    /**
     * totalCount is the page number sent to loadUserCarProducts and passed to the controller as
     * pageNo. Setting it to startPage makes the controller clear the accumulated list. maxItems is
     * the page size.
     */
    private final int startPage = 0;
    private final int maxItems = 100;
    private int totalCount = 0;
    /**
     * Defaults to 59, which the controller treats as list mode, since only 54 selects grid.
     */
    private int moduleId = 59;
    private String roomShowId;
    private YuShangDataManager shopManager;

    public RoomProductListView(Context context) {
        super(context);
        initViews();
    }

    public RoomProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public RoomProductListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * The view starts INVISIBLE until showForUser. Only the parent layout gets a click listener
     * here; the header entries get theirs in setNowModule.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_room_productlist, this, true);

        parentLayout = view.findViewById(R.id.parentCL);
        titleView = view.findViewById(R.id.tv_title);
        goodsOrderLayout = view.findViewById(R.id.ll_goods_order);
        addProductLayout = view.findViewById(R.id.ll_add_product);
        recyclerView = view.findViewById(R.id.rv_list);
        contentLayout = view.findViewById(R.id.contentLL);

        setVisibility(INVISIBLE);
        parentLayout.setOnClickListener(this);
    }


    public void setRoomShowId(String roomid) {
        this.roomShowId = roomid;
    }


    /**
     * 94 shows the add-product entry and 95 shows the order entry; any other value leaves both
     * unchanged. Click listeners are attached only in these branches. Call this before the first
     * load, because moduleId reaches the controller only when it is created.
     */
    public void setNowModule(int moduleid) {
        this.moduleId = moduleid;
        if (moduleId == 94) {
            if (goodsOrderLayout != null) {
                goodsOrderLayout.setVisibility(View.GONE);
            }
            if (addProductLayout != null) {
                addProductLayout.setVisibility(VISIBLE);
                addProductLayout.setOnClickListener(this);
            }
        } else if (moduleId == 95) {
            if (goodsOrderLayout != null) {
                goodsOrderLayout.setVisibility(View.VISIBLE);
                goodsOrderLayout.setOnClickListener(this);
            }
            if (addProductLayout != null) {
                addProductLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs its setup only once, so moduleId or roomShowId changed after the first load are not
     * applied. productItems is the same list object the controller accumulates pages into.
     */
    private void initListController() {
        if (productItems == null) {
            productItems = new ArrayList<>();
        }
        if (listController == null) {
            listController = new ProductListController(baseActivity);
            listController.setModule(moduleId);
            listController.setShowId(roomShowId);
            listController.setProducts(productItems);
            listController.setRecyclerView(recyclerView);
            listController.setLoadMoreListener(getLoadMoreListener());
            listController.init();
        }
    }


    /**
     * Does nothing before the first load has created shopManager. The next page number is derived
     * from the current items, which at this point may still end with the controller's null footer.
     */
    private void loadMore() {
        if (shopManager == null) {
            return;
        }
        totalCount = YuShangDataManager.getProductPageCount(productItems, maxItems);
        loadProducts();
    }


    public void hide() {
        hideContentAnimated();
    }


    /**
     * Opens the H5 product library with max set to pageSize and the user's token appended to the
     * URL.
     */
    public void openProductLibrary() {
        Intent intent = new Intent();
        String url = ApiUrls.baseUrl + "iumobile/h5/templates/mall/product_library.html?&platform=android&max=" + pageSize;
        url = UrlBuilder.appendToken(url, UserCache.getInstance().getCache().token);
        intent.putExtra("URL", url);
        YXTH5Activity.start(baseActivity, intent);
    }

    public void openOrderPage() {
        Intent intent = new Intent();
        String url = YuShangDataManager.getBuyerOrdersUrl(UserCache.getInstance().getCache().token);
        intent.putExtra("URL", url);
        YXTH5Activity.start(baseActivity, intent);
    }

    /**
     * Clicks on views other than the two header entries (only the parent layout has this listener)
     * hide the panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_goods_order) {
            openOrderPage();
        } else if (id == R.id.ll_add_product) {
            openProductLibrary();
        } else {
            hide();
        }
    }

    /**
     * End and cancel both call hideSelf, so an interrupted hide animation still hides the view.
     */
    private Animator.AnimatorListener getAnimatorListener() {
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    hideSelf();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    hideSelf();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            };
        }
        return animatorListener;
    }

    /**
     * Routes the adapter's load-more request to loadMore.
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
     * totalCount is reset so the response replaces the list. showSelf registers on EventBus before
     * loadProducts sends the request, so the UserProductListData reply can be received.
     */
    public void showForUser(String userid) {
        useId = userid;
        totalCount = startPage;
        showSelf();
        isShowing = true;
        loadProducts();
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * The title shows the size of the page just received, or 0 for null or empty. Example: with
     * totalCount 0, which equals startPage, the controller clears productItems and the page
     * becomes the whole list.
     */
    private void showProductList(ArrayList<ProductItem> list) {
        if (ListUtil.isEmptyOrNull(list)) {
            setTitleCount("0");
        } else {
            setTitleCount(String.valueOf(list.size()));
        }
        listController.setPageResult(null, productItems, totalCount, maxItems, startPage, list);
    }

    /**
     * The format string takes the count as its single argument.
     */
    private void setTitleCount(String count) {
        if (titleView != null) {
            String title = getResources().getString(R.string.yxt_product_list_title_format);
            titleView.setText(String.format(title, count));
        }
    }

    /**
     * The controller must exist before the request goes out, because the reply is passed straight
     * to it.
     */
    private void loadProducts() {
        if (shopManager == null) {
            shopManager = new YuShangDataManager(baseActivity.getApplication());
        }
        initListController();
        // Loads started by show or cart events reset totalCount to startPage first, so they ask
        // for the first page.
        shopManager.loadUserCarProducts(useId, totalCount, maxItems);
    }

    /**
     * Creates the manager lazily like loadProducts, but does not create the list controller.
     */
    private void addChosenProducts(String productIds) {
        if (shopManager == null) {
            shopManager = new YuShangDataManager(baseActivity.getApplication());
        }
        shopManager.addToCart(baseActivity, productIds);
    }

    /**
     * Builds six sample items: names end in 0 to 5, prices run from 100 to 105 and sell_num from
     * 10 to 15.
     */
    private ArrayList<ProductItem> getLocalTestItems() {
        ArrayList<ProductItem> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ProductItem productItem = new ProductItem();
            productItem.name = "商品" + i;
            productItem.price = "" + (100 + i);
            productItem.title = "title";
            productItem.sell_num = "" + (10 + i);
            productItem.image = "https://www.easyicon.net/api/resizeApi.php?id=1283633&size=96";
            list.add(productItem);
        }
        return list;
    }

    /**
     * Slides the panel down by its own height and fades it to half alpha; hiding the view itself
     * happens in the listener.
     */
    private void hideContentAnimated() {
        contentLayout.animate()
                .alpha(0.5f)
                .translationY(contentLayout.getHeight())
                .setDuration(animDuration)
                .setListener(getAnimatorListener());
    }

    /**
     * Clearing the listener first stops a hide animation that is still running from calling
     * hideSelf after the panel is shown again.
     */
    private void showSelf() {
        contentLayout.animate().setListener(null);
        // The panel starts 1.5 times its height below its resting place at half alpha, then
        // animates to 0 and full alpha.
        contentLayout.setTranslationY(contentLayout.getHeight() * 1.5f);
        contentLayout.setAlpha(0.5f);
        try {
            // EventBus throws if this object is already registered, as after a second show with no
            // hide in between; the catch ignores that.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        setVisibility(VISIBLE);
        contentLayout.animate()
                .alpha(1.0f)
                .translationY(0)
                .setDuration(animDuration)
                .setListener(null);
    }

    /**
     * Runs from the hide animation's end or cancel callback and undoes everything showSelf set up.
     */
    private void hideSelf() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        setVisibility(INVISIBLE);
        isShowing = false;
        if (listener != null) {
            listener.onHidden();
        }
    }

    /**
     * Unregisters without hiding or notifying the listener.
     */
    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(RoomProductListView.this);
        } catch (Exception e) {

        }
    }

    /**
     * The return value is inverted: false means back was consumed by starting the hide, and true
     * means the caller should handle it. The view stays VISIBLE during the hide animation, so a
     * second press restarts that animation.
     */
    public boolean handleBackPressed() {
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void setListener(RoomProductListView.VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks are no-ops, so a subclass overrides only the one it needs.
     */
    public static class VisibilityListener {
        public void onShown() {

        }

        public void onHidden() {

        }
    }

    /**
     * 添加到购物车成功事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddToCartEvent(AddToCartEvent event) {
        if (!event.isOk) {
            return;
        }
        totalCount = startPage;
        loadProducts();
    }

    /**
     * 会员的商品购物车数据返回事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProductListData(UserProductListData event) {
        // Ignores data for other users. useId is set before showSelf registers, so it is non-null
        // when events start arriving.
        if (!useId.equals(event.userid)) {
            return;
        }
        showProductList(event.list);
    }

    /**
     * h5页面选择了商品
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ProductChooseEvent(H5ProductChooseEvent event) {
        // Passes the id string through unchanged.
        addChosenProducts(event.product_ids);
    }

    /**
     * 购物车发生了变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomCarActEvent(RoomCarActEvent event) {
        // Any cart change triggers a full reload from the first page.
        totalCount = startPage;
        loadProducts();
    }
}

/*
 * Shows up to six hot products and up to six shops as two fixed grids of two rows with three slots
 * each. bindData fills slot k from list item k, shows the second row only for more than three
 * items, and hides whole sections, or the whole view, when lists are empty. A click maps the
 * slot's id back to its index, then opens either the shop's user-info screen or the product's
 * detail page in a web screen. setActivity must be called before clicks can open anything, since
 * both openers start from that activity.
 */
package com.bratetix.commonapp.module.yushang.view.extraview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.pojo.yushang.ShopItem;
import com.bratetix.commonapp.util.GlideImageLoader;

import java.util.ArrayList;

import lib.util.ListUtil;

/**
 * 热门商品与店铺
 */
public class YuShangHotView extends LinearLayout implements View.OnClickListener {

    /**
     * Context passed to both screen starters; it stays null until setActivity is called.
     */
    private Activity activity;
    /**
     * Stored by reference; the click handlers index into these lists at click time, so changing a
     * list after binding changes what a slot opens.
     */
    private ArrayList<ShopItem> shopList;
    private ArrayList<ProductItem> productList;
    private LinearLayout productTitleLayout;
    private LinearLayout mallTitleLayout;
    private LinearLayout productsLayout;
    private LinearLayout mallsLayout;
    private LinearLayout mallsRow1Layout;
    private LinearLayout mall11Layout;
    private ImageView mall11Cover;
    private TextView mall11Title;
    private LinearLayout mall12Layout;
    private ImageView mall12Cover;
    private TextView mall12Title;
    private LinearLayout mall13Layout;
    private ImageView mall13Cover;
    private TextView mall13Title;
    /**
     * Second row of shop slots, shown only when there are more than three shops.
     */
    private LinearLayout mallsRow2Layout;
    private LinearLayout mall21Layout;
    private ImageView mall21Cover;
    private TextView mall21Title;
    private LinearLayout mall22Layout;
    private ImageView mall22Cover;
    private TextView mall22Title;
    private LinearLayout mall23Layout;
    private ImageView mall23Cover;
    private TextView mall23Title;
    private LinearLayout products1Layout;
    private LinearLayout product11Layout;
    private ImageView product11Cover;
    private TextView product11Title;
    private TextView product11Price;
    private LinearLayout product12Layout;
    private ImageView product12Cover;
    private TextView product12Title;
    private TextView product12Price;
    private LinearLayout product13Layout;
    private ImageView product13Cover;
    private TextView product13Title;
    private TextView product13Price;
    /**
     * Second row of product slots, shown only when there are more than three products.
     */
    private LinearLayout products2Layout;
    private LinearLayout product21Layout;
    private ImageView product21Cover;
    private TextView product21Title;
    private TextView product21Price;
    private LinearLayout product22Layout;
    private ImageView product22Cover;
    private TextView product22Title;
    private TextView product22Price;
    private LinearLayout product23Layout;
    private ImageView product23Cover;
    private TextView product23Title;
    private TextView product23Price;

    /**
     * Dividers below each section, hidden together with their section.
     */
    private View shopDivider;
    private View productDivider;

    public YuShangHotView(Context context) {
        super(context);
        initViews();
    }

    public YuShangHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public YuShangHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public YuShangHotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children are added under this LinearLayout and the
        // returned view is this view itself; the lookups below search its own subtree.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_yushang_hot_view, this, true);
        productTitleLayout = rootView.findViewById(R.id.producttitleLL);
        mallTitleLayout = rootView.findViewById(R.id.malltitleLL);
        productsLayout = rootView.findViewById(R.id.productsLL);
        mallsLayout = rootView.findViewById(R.id.mallsLL);
        mallsRow1Layout = rootView.findViewById(R.id.malls1LL);
        mall11Layout = rootView.findViewById(R.id.mall11LL);
        mall11Cover = rootView.findViewById(R.id.iv_cover_mall_11);
        mall11Title = rootView.findViewById(R.id.tv_title_mall_11);
        mall12Layout = rootView.findViewById(R.id.mall12LL);
        mall12Cover = rootView.findViewById(R.id.iv_cover_mall_12);
        mall12Title = rootView.findViewById(R.id.tv_title_mall_12);
        mall13Layout = rootView.findViewById(R.id.mall13LL);
        mall13Cover = rootView.findViewById(R.id.iv_cover_mall_13);
        mall13Title = rootView.findViewById(R.id.tv_title_mall_13);
        mallsRow2Layout = rootView.findViewById(R.id.malls2LL);
        mall21Layout = rootView.findViewById(R.id.mall21LL);
        mall21Cover = rootView.findViewById(R.id.iv_cover_mall_21);
        mall21Title = rootView.findViewById(R.id.tv_title_mall_21);
        mall22Layout = rootView.findViewById(R.id.mall22LL);
        mall22Cover = rootView.findViewById(R.id.iv_cover_mall_22);
        mall22Title = rootView.findViewById(R.id.tv_title_mall_22);
        mall23Layout = rootView.findViewById(R.id.mall23LL);
        mall23Cover = rootView.findViewById(R.id.iv_cover_mall_23);
        mall23Title = rootView.findViewById(R.id.tv_title_mall_23);
        products1Layout = rootView.findViewById(R.id.products1LL);
        product11Layout = rootView.findViewById(R.id.product11LL);
        product11Cover = rootView.findViewById(R.id.iv_cover_11);
        product11Title = rootView.findViewById(R.id.tv_title_11);
        product11Price = rootView.findViewById(R.id.tv_price_11);
        product12Layout = rootView.findViewById(R.id.product12LL);
        product12Cover = rootView.findViewById(R.id.iv_cover_12);
        product12Title = rootView.findViewById(R.id.tv_title_12);
        product12Price = rootView.findViewById(R.id.tv_price_12);
        product13Layout = rootView.findViewById(R.id.product13LL);
        product13Cover = rootView.findViewById(R.id.iv_cover_13);
        product13Title = rootView.findViewById(R.id.tv_title_13);
        product13Price = rootView.findViewById(R.id.tv_price_13);
        products2Layout = rootView.findViewById(R.id.products2LL);
        product21Layout = rootView.findViewById(R.id.product21LL);
        product21Cover = rootView.findViewById(R.id.iv_cover_21);
        product21Title = rootView.findViewById(R.id.tv_title_21);
        product21Price = rootView.findViewById(R.id.tv_price_21);
        product22Layout = rootView.findViewById(R.id.product22LL);
        product22Cover = rootView.findViewById(R.id.iv_cover_22);
        product22Title = rootView.findViewById(R.id.tv_title_22);
        product22Price = rootView.findViewById(R.id.tv_price_22);
        product23Layout = rootView.findViewById(R.id.product23LL);
        product23Cover = rootView.findViewById(R.id.iv_cover_23);
        product23Title = rootView.findViewById(R.id.tv_title_23);
        product23Price = rootView.findViewById(R.id.tv_price_23);
        shopDivider = rootView.findViewById(R.id.shopBtm);
        productDivider = rootView.findViewById(R.id.productBtm);

        // Every slot sends clicks to onClick, which turns the slot's id into a list index.
        mall11Layout.setOnClickListener(this);
        mall12Layout.setOnClickListener(this);
        mall13Layout.setOnClickListener(this);
        mall21Layout.setOnClickListener(this);
        mall22Layout.setOnClickListener(this);
        mall23Layout.setOnClickListener(this);

        product11Layout.setOnClickListener(this);
        product12Layout.setOnClickListener(this);
        product13Layout.setOnClickListener(this);
        product21Layout.setOnClickListener(this);
        product22Layout.setOnClickListener(this);
        product23Layout.setOnClickListener(this);
        // Starts hidden; bindData shows it once it receives at least one non-empty list.
        setVisibility(GONE);
    }

    /**
     * Starts the screen registered as "USERINFOACTIVITY" with the shop's userid under "USERID".
     * Any exception, such as a null list, an index past the end or a failed start, is caught and
     * ignored, so the tap does nothing.
     */
    private void openShopAt(int index) {
        try {
            ShopItem shopItem = shopList.get(index);
            Intent intent = new Intent();
            intent.putExtra("USERID", shopItem.userid);
            ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the detail address from the product id and the cached user's token, and opens it in
     * the web screen under the "URL" extra. As with shops, any exception thrown while looking up
     * or starting is caught and ignored.
     */
    private void openProductAt(int index) {
        try {
            ProductItem item = productList.get(index);
            Intent intent = new Intent();
            UserCache cache = UserCache.getInstance().getCache();
            intent.putExtra("URL", YuShangDataManager.getProductDetailUrl(item.id, cache.token));
            YXTH5Activity.start(activity, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Stores both lists, sets the outer visibility, then fills the product grid and the shop grid
     * independently of each other.
     */
    public void bindData(ArrayList<ProductItem> products, ArrayList<ShopItem> shops) {
        this.shopList = shops;
        this.productList = products;
        // The whole view hides only when both lists are empty or null; if either has items, it
        // stays shown and only the empty section is hidden below.
        if (ListUtil.isEmptyOrNull(products) && ListUtil.isEmptyOrNull(shopList)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        if (ListUtil.isEmptyOrNull(productList)) {
            productTitleLayout.setVisibility(View.GONE);
            productsLayout.setVisibility(View.GONE);
            productDivider.setVisibility(View.GONE);
        } else {
            productTitleLayout.setVisibility(View.VISIBLE);
            productsLayout.setVisibility(View.VISIBLE);
            productDivider.setVisibility(View.VISIBLE);
            int size = productList.size();
            // Example: 4 products shows the second row, fills slots 0 to 3, and makes slots 4 and
            // 5 invisible; 3 or fewer hides the second row entirely.
            if (size > 3) {
                products2Layout.setVisibility(View.VISIBLE);
            } else {
                products2Layout.setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                // Only the first six items are shown; with 10 products, items 6 to 9 are skipped.
                if (i >= 6) {
                    break;
                }
                ProductItem productItem = productList.get(i);
                // Price shown as a range built from the minimum and maximum price, for example min
                // 10 and max 20 gives "￥10～￥20".
                CharSequence sequence = TextUtils.concat("￥", productItem.min_price, "～￥", productItem.max_price);
                String pricetext = sequence.toString();
                if (i == 0) {
                    // Set visible again because an earlier bind with fewer items may have made
                    // this slot invisible.
                    product11Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), product11Cover, ApiUrls.imgUrl(productItem.image));
                    product11Title.setText(productItem.name);
                    product11Price.setText(pricetext);
                } else if (i == 1) {
                    product12Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), product12Cover, ApiUrls.imgUrl(productItem.image));
                    product12Title.setText(productItem.name);
                    product12Price.setText(pricetext);
                } else if (i == 2) {
                    product13Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), product13Cover, ApiUrls.imgUrl(productItem.image));
                    product13Title.setText(productItem.name);
                    product13Price.setText(pricetext);
                } else if (i == 3) {
                    product21Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), product21Cover, ApiUrls.imgUrl(productItem.image));
                    product21Title.setText(productItem.name);
                    product21Price.setText(pricetext);
                } else if (i == 4) {
                    product22Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), product22Cover, ApiUrls.imgUrl(productItem.image));
                    product22Title.setText(productItem.name);
                    product22Price.setText(pricetext);
                } else if (i == 5) {
                    product23Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), product23Cover, ApiUrls.imgUrl(productItem.image));
                    product23Title.setText(productItem.name);
                    product23Price.setText(pricetext);
                }
            }

            // Slots past the list size become INVISIBLE rather than GONE, so the filled slots keep
            // their places in the row. With 2 products, slot 2 leaves a blank gap in the first row
            // and slots 3 to 5 are hidden as well, though their row is already GONE. Hidden slots
            // keep their old content from earlier binds.
            for (int i = size; i < 6; i++) {
                if (i == 0) {
                    product11Layout.setVisibility(View.INVISIBLE);
                } else if (i == 1) {
                    product12Layout.setVisibility(View.INVISIBLE);
                } else if (i == 2) {
                    product13Layout.setVisibility(View.INVISIBLE);
                } else if (i == 3) {
                    product21Layout.setVisibility(View.INVISIBLE);
                } else if (i == 4) {
                    product22Layout.setVisibility(View.INVISIBLE);
                } else if (i == 5) {
                    product23Layout.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (ListUtil.isEmptyOrNull(shopList)) {
            mallTitleLayout.setVisibility(View.GONE);
            mallsLayout.setVisibility(View.GONE);
            shopDivider.setVisibility(View.GONE);
        } else {
            mallTitleLayout.setVisibility(View.VISIBLE);
            mallsLayout.setVisibility(View.VISIBLE);
            shopDivider.setVisibility(View.VISIBLE);
            int size = shopList.size();
            // Same rule as products: more than three shops shows the second row.
            if (size > 3) {
                mallsRow2Layout.setVisibility(View.VISIBLE);
            } else {
                mallsRow2Layout.setVisibility(View.GONE);
            }
            // Same slot mapping as products, using the shop's cover image and mall name, with no
            // price line.
            for (int i = 0; i < size; i++) {
                if (i >= 6) {
                    break;
                }
                ShopItem shopItem = shopList.get(i);
                if (i == 0) {
                    mall11Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), mall11Cover, ApiUrls.imgUrl(shopItem.upload_cover));
                    mall11Title.setText(shopItem.mall_name);
                } else if (i == 1) {
                    mall12Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), mall12Cover, ApiUrls.imgUrl(shopItem.upload_cover));
                    mall12Title.setText(shopItem.mall_name);
                } else if (i == 2) {
                    mall13Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), mall13Cover, ApiUrls.imgUrl(shopItem.upload_cover));
                    mall13Title.setText(shopItem.mall_name);
                } else if (i == 3) {
                    mall21Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), mall21Cover, ApiUrls.imgUrl(shopItem.upload_cover));
                    mall21Title.setText(shopItem.mall_name);
                } else if (i == 4) {
                    mall22Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), mall22Cover, ApiUrls.imgUrl(shopItem.upload_cover));
                    mall22Title.setText(shopItem.mall_name);
                } else if (i == 5) {
                    mall23Layout.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), mall23Cover, ApiUrls.imgUrl(shopItem.upload_cover));
                    mall23Title.setText(shopItem.mall_name);
                }
            }

            // Unused shop slots turn invisible in the same way, keeping the filled ones in place.
            for (int i = size; i < 6; i++) {
                if (i == 0) {
                    mall11Layout.setVisibility(View.INVISIBLE);
                } else if (i == 1) {
                    mall12Layout.setVisibility(View.INVISIBLE);
                } else if (i == 2) {
                    mall13Layout.setVisibility(View.INVISIBLE);
                } else if (i == 3) {
                    mall21Layout.setVisibility(View.INVISIBLE);
                } else if (i == 4) {
                    mall22Layout.setVisibility(View.INVISIBLE);
                } else if (i == 5) {
                    mall23Layout.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Slot ids map to indexes row by row: the first row gives 0 to 2 and the second row gives
        // 3 to 5. Ids not listed are ignored.
        int vid = v.getId();
        switch (vid) {
            case R.id.mall11LL:
                openShopAt(0);
                break;
            case R.id.mall12LL:
                openShopAt(1);
                break;
            case R.id.mall13LL:
                openShopAt(2);
                break;
            case R.id.mall21LL:
                openShopAt(3);
                break;
            case R.id.mall22LL:
                openShopAt(4);
                break;
            case R.id.mall23LL:
                openShopAt(5);
                break;
            case R.id.product11LL:
                openProductAt(0);
                break;
            case R.id.product12LL:
                openProductAt(1);
                break;
            case R.id.product13LL:
                openProductAt(2);
                break;
            case R.id.product21LL:
                openProductAt(3);
                break;
            case R.id.product22LL:
                openProductAt(4);
                break;
            case R.id.product23LL:
                openProductAt(5);
                break;
        }
    }

    /**
     * Must be set before any slot is clicked, since both openers start their screens from this
     * activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

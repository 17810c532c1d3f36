/*
 * Fetches mall products, categories, hot items, boat and certificate lists from the HTTP API and
 * hands the results to the UI through EventBus. It also builds H5 page URLs and works out paging
 * figures for the screens. Each loader lazily creates one reusable event object, records its
 * request keys on it, and fires an async request through HttpManager. The callback parses the JSON
 * with Gson, fills the event's list or flag, and posts that same object. A call counts as
 * successful only when api_code equals the string "200"; in the list loaders any other code,
 * network error or parse exception leaves the list null. The static helpers need no instance.
 */
package com.bratetix.commonapp.module.yushang;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.yushang.activity.product.ProductDetailData;
import com.bratetix.commonapp.module.yushang.activity.product.ProductFBData;
import com.bratetix.commonapp.module.yushang.activity.product.ProductParams;
import com.bratetix.commonapp.module.yushang.activity.search.SearchProductListData;
import com.bratetix.commonapp.module.yushang.fragment.CatesProductListData;
import com.bratetix.commonapp.module.yushang.user.event.AddToCartEvent;
import com.bratetix.commonapp.module.yushang.user.event.RoomCarActEvent;
import com.bratetix.commonapp.module.yushang.user.event.UserProductListData;
import com.bratetix.commonapp.module.yushang.user.event.UserYuChuanListData;
import com.bratetix.commonapp.module.yushang.user.event.UserZhengShuListData;
import com.bratetix.commonapp.module.yushang.view.cateview.CateListData;
import com.bratetix.commonapp.module.yushang.view.extraview.YSHotData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.yushang.ProduceListResponse;
import com.bratetix.commonapp.pojo.yushang.ProductDetailResponse;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.pojo.yushang.YSCateListResponse;
import com.bratetix.commonapp.pojo.yushang.YXTZhengShuItem;
import com.bratetix.commonapp.pojo.yushang.YXTZhengShuListResponse;
import com.bratetix.commonapp.pojo.yushang.YuChuanItem;
import com.bratetix.commonapp.pojo.yushang.YuChuanListResponse;
import com.bratetix.commonapp.pojo.yushang.YuShangExtraResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one event object per request kind, and callbacks mutate that shared instance before
 * posting it. A subscriber that keeps a reference may later see it overwritten by a newer request
 * of the same kind.
 */
public class YuShangDataManager {
    /**
     * Sort keys for product lists. A non-empty orderby is forwarded unchanged as the orderby query
     * parameter by loadProductList and searchProducts.
     */
    public static final String ORDER_PRICE_UP = "priceup";
    public static final String ORDER_PRICE_DOWN = "pricedown";
    public static final String ORDER_SELL = "sell";
    /**
     * Each event holder below stays null until the first call that needs it, then is reused for
     * every later request of that kind rather than recreated.
     */
    private YSHotData hotData;
    private CateListData cateListData;
    private UserYuChuanListData userYuChuanListData;
    /**
     * Shared by loadUserCarProducts and loadUserProducts, so both post the same object, and its
     * userid reflects whichever of them was called last.
     */
    private UserProductListData userProductListData;
    private AddToCartEvent addToCartEvent;
    private RoomCarActEvent roomCarActEvent;
    /**
     * Shared by loadProductList and loadCateProducts. The first sets cateid and the second sets
     * cate1; neither clears the field the other sets.
     */
    private CatesProductListData catesProductListData;
    private SearchProductListData searchProductListData;
    private ProductDetailData productDetailData;
    private UserZhengShuListData userZhengShuListData;
    private ProductListData productListData;
    private ProductFBData productFBData;

    /**
     * Passed to HttpManager.getInstance for every request and every parse-error log.
     */
    private Application application;

    /**
     * Activity-bound feedback does not come through this constructor; it comes only through the
     * BaseActivity arguments of roomCarAct, addToCart and saveProduct.
     */
    public YuShangDataManager(Application application) {
        this.application = application;
    }

    /**
     * Builds the user's boats page URL on ApiUrls.baseUrl. The token and id are concatenated as
     * given, with no escaping.
     */
    public static String getMyBoatsUrl(String token, String id) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/boats/myboats.html?token=" + token + "&platform=android&userid=" + id;
    }

    /**
     * Same query shape as getMyBoatsUrl (token, platform, userid), pointing at the boats report
     * list page.
     */
    public static String getBoatsReportUrl(String token, String id) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/boats/boats_reportlist.html?token=" + token + "&platform=android&userid=" + id;
    }

    /**
     * Certificate page URL. It sits in a different template directory from the other boat pages,
     * so isMallUrl does not match it.
     */
    public static String getCertificateUrl(String token, String id) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/boatman/certificate.html?token=" + token + "&userid=" + id + "&platform=android";
    }

    /**
     * Delegates with fix 0. For example, 25 items with pagesize 10 gives 25/10 = 2.
     */
    public static int getProductPageCount(ArrayList<ProductItem> items, int pagesize) {
        return getProductPageCountWithFix(items, pagesize, 0);
    }

    /**
     * Counts complete pages by integer division, so a partial trailing page is dropped. For
     * example, 25 items, pagesize 10 and fix 5 give (25+5)/10 = 3. A null or empty list returns 0
     * before any division. A pagesize of zero on a non-empty list throws ArithmeticException.
     */
    public static int getProductPageCountWithFix(ArrayList<ProductItem> items, int pagesize, int fix) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return (items.size() + fix) / pagesize;
    }

    /**
     * Delegates with fix 0, using the same arithmetic as getProductPageCount but for YuChuanItem
     * lists.
     */
    public static int getYuChuanPageCount(ArrayList<YuChuanItem> items, int pagesize) {
        return getYuChuanPageCountWithFix(items, pagesize, 0);
    }

    /**
     * Identical to getProductPageCountWithFix apart from the element type. An empty or null list
     * gives 0, and pagesize must be non-zero.
     */
    public static int getYuChuanPageCountWithFix(ArrayList<YuChuanItem> items, int pagesize, int fix) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return (items.size() + fix) / pagesize;
    }

    /**
     * Delegates with fix 0 for YXTZhengShuItem lists.
     */
    public static int getZhengShuPageCount(ArrayList<YXTZhengShuItem> items, int pagesize) {
        return getZhengShuPageCountWithFix(items, pagesize, 0);
    }

    /**
     * Same integer-division page count as the other WithFix variants. For example, 9 items,
     * pagesize 10 and fix 1 give 1.
     */
    public static int getZhengShuPageCountWithFix(ArrayList<YXTZhengShuItem> items, int pagesize, int fix) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return (items.size() + fix) / pagesize;
    }

    /**
     * Product detail page URL carrying product_id, token and the android platform flag.
     * isProductDetailUrl recognises URLs built here.
     */
    public static String getProductDetailUrl(String id, String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/product_detail.html?product_id=" + id + "&token=" + token + "&platform=android";
    }

    /**
     * Same page and parameters as getProductDetailUrl, plus a showid parameter holding user_id.
     */
    public static String getProductDetailShowUrl(String id, String token, String user_id) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/product_detail.html?product_id=" + id + "&token=" + token + "&platform=android&showid=" + user_id;
    }

    /**
     * Audit report page URL, carrying only the token and platform.
     */
    public static String getAuditReportUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/official/audit_report.html?token=" + token + "&platform=android";
    }

    /**
     * Shopping cart page URL, carrying only the token and platform.
     */
    public static String getShoppingCartUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/buyer_shoppingCart.html?token=" + token + "&platform=android";
    }

    /**
     * Boat info page URL. The boat id goes in boat_id, between token and platform.
     */
    public static String getBoatInfoUrl(String token, String id) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/boats/boats_info.html?token=" + token + "&boat_id=" + id + "&platform=android";
    }

    /**
     * Product assess page URL. Unlike the detail builders, product_id is appended last, after
     * platform.
     */
    public static String getProductAssessUrl(String product_id,String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/product_assess.html?token=" + token + "&platform=android&product_id="+product_id;
    }

    /**
     * Seller product management page URL, which isProductsManageUrl recognises.
     */
    public static String getProductsManageUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/seller_productsManage.html?token=" + token + "&platform=android";
    }

    /**
     * Seller orders page URL, carrying only the token and platform.
     */
    public static String getSellerOrdersUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/seller_orders.html?token=" + token + "&platform=android";
    }

    /**
     * Audit tran page URL in the same template directory as the other audit pages.
     */
    public static String getAuditTranUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/official/audit_tran.html?token=" + token + "&platform=android";
    }

    /**
     * Plain substring test anywhere in the string, so any URL containing the page name matches
     * regardless of host or query. A null or empty input returns false.
     */
    public static boolean isProductDetailUrl(String url) {
        return !StringUtil.isEmptyOrNull(url) && url.contains("product_detail.html");
    }

    /**
     * Substring test like isProductDetailUrl. A null or empty input returns false.
     */
    public static boolean isProductsManageUrl(String url) {
        return !StringUtil.isEmptyOrNull(url) && url.contains("seller_productsManage.html");
    }

    /**
     * Delegates with fix 0.
     */
    public static boolean isProductPageFull(ArrayList<ProductItem> items, int pagesize) {
        return isProductPageFullWithFix(items, pagesize, 0);
    }

    /**
     * True when the count plus fix is an exact multiple of pagesize. For example, 20 items with
     * pagesize 10 give true and 25 give false. A null or empty list returns false even though 0 %
     * pagesize would be 0. On a non-empty list, a pagesize of zero throws ArithmeticException.
     */
    public static boolean isProductPageFullWithFix(ArrayList<ProductItem> items, int pagesize, int fix) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        return (items.size() + fix) % pagesize == 0;
    }

    /**
     * Delegates with fix 0 for YuChuanItem lists.
     */
    public static boolean isYuChuanPageFull(ArrayList<YuChuanItem> items, int pagesize) {
        return isYuChuanPageFullWithFix(items, pagesize, 0);
    }

    /**
     * Same modulo rule as isProductPageFullWithFix. For example, 30 items with pagesize 10 give
     * true, and an empty list gives false.
     */
    public static boolean isYuChuanPageFullWithFix(ArrayList<YuChuanItem> items, int pagesize, int fix) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        return (items.size() + fix) % pagesize == 0;
    }

    /**
     * Delegates with fix 0 for YXTZhengShuItem lists.
     */
    public static boolean isZhengShuPageFull(ArrayList<YXTZhengShuItem> items, int pagesize) {
        return isZhengShuPageFullWithFix(items, pagesize, 0);
    }

    /**
     * Same modulo rule. For example, 7 items, pagesize 4 and fix 1 give 8 % 4 == 0, which is true.
     */
    public static boolean isZhengShuPageFullWithFix(ArrayList<YXTZhengShuItem> items, int pagesize, int fix) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        return (items.size() + fix) % pagesize == 0;
    }

    /**
     * True when the URL contains any one of the three template directory fragments tested. A null
     * or empty input returns false.
     */
    public static boolean isMallUrl(String url) {
        return !StringUtil.isEmptyOrNull(url) && (url.contains("templates/mall") || url.contains("templates/official")||url.contains("templates/boats"));
    }

    /**
     * Audit boat page URL, carrying only the token and platform.
     */
    public static String getAuditBoatUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/official/audit_boat.html?token=" + token + "&platform=android";
    }

    /**
     * Buyer orders page URL, carrying only the token and platform.
     */
    public static String getBuyerOrdersUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/buyer_orders.html?token=" + token + "&platform=android";
    }

    /**
     * Address page URL in the mall template directory, carrying only the token and platform.
     */
    public static String getAddressUrl(String token) {
        return ApiUrls.baseUrl + "/iumobile/h5/templates/mall/address.html?token=" + token + "&platform=android";
    }

    /**
     * Requests one page of products for a category pair and posts catesProductListData. The
     * event's cateid is set from cate2, not from the cateid argument, and this happens before the
     * request starts, so the value is present even when the call fails. page and num are sent as
     * decimal strings, and orderby is left out when it is null or empty.
     */
    public void loadProductList(String cateid, int page, int pagenum, String orderby,String cate2) {
        if(catesProductListData==null){
            catesProductListData = new CatesProductListData();
        }
        catesProductListData.cateid = cate2;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmptyOrNull(orderby)) {
            requestParam.addParam("orderby", orderby);
        }
        requestParam.addParam("cateid", cateid);
        requestParam.addParam("cate2", cate2);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/productlist?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // A network failure still posts the event with list null, so the subscriber is not
                // left waiting.
                catesProductListData.list = null;
                EventBus.getDefault().post(catesProductListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProduceListResponse response = gson.fromJson(result, ProduceListResponse.class);
                    // Putting the literal first means a null api_code takes the failure branch
                    // instead of throwing.
                    if ("200".equals(response.getApi_code())) {
                        catesProductListData.list = response.data;
                    } else {
                        catesProductListData.list = null;
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON, and also when Gson returns null for an empty body
                    // and the getApi_code call then throws. The raw text is logged and the list
                    // cleared.
                    catesProductListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // Posted after every completed response, whichever branch ran, so a subscriber has
                // to check list for null.
                EventBus.getDefault().post(catesProductListData);
            }
        });
    }

    /**
     * Fetches products for top-level category cate1 from the class endpoint. The result is posted
     * through the same catesProductListData object that loadProductList uses, so the event type
     * alone does not tell the two apart.
     */
    public void loadCateProducts(String cate1) {
        if (catesProductListData == null) {
            catesProductListData = new CatesProductListData();
        }
        catesProductListData.cate1 = cate1;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("cate1", cate1);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/class/cate", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                catesProductListData.list = null;
                EventBus.getDefault().post(catesProductListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProduceListResponse response = gson.fromJson(result, ProduceListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        catesProductListData.list = response.data;
                    } else {
                        catesProductListData.list = null;
                    }
                } catch (Exception e) {
                    catesProductListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(catesProductListData);
            }
        });
    }

    /**
     * Loads hot products and hot shops in one request with no parameters. On success both fields
     * are set from the same response; on any failure both are cleared together.
     */
    public void loadHotIndex() {
        if (hotData == null) {
            hotData = new YSHotData();
        }

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/hotindex?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                hotData.malls = null;
                hotData.products = null;
                EventBus.getDefault().post(hotData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    YuShangExtraResponse response = gson.fromJson(result, YuShangExtraResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        // hot_product maps to products and hot_shop maps to malls.
                        hotData.products = response.hot_product;
                        hotData.malls = response.hot_shop;
                    } else {
                        hotData.malls = null;
                        hotData.products = null;
                    }
                } catch (Exception e) {
                    hotData.malls = null;
                    hotData.products = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(hotData);
            }
        });

    }

    /**
     * productid is recorded on the event before the request, so a subscriber can match the posted
     * info to the product it asked for. info is null on any failure.
     */
    public void loadProductDetail(String productid) {
        if (productDetailData == null) {
            productDetailData = new ProductDetailData();
        }
        productDetailData.productid = productid;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("id", productid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/product?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                productDetailData.info = null;
                EventBus.getDefault().post(productDetailData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProductDetailResponse response = gson.fromJson(result, ProductDetailResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        productDetailData.info = response.data;
                    } else {
                        productDetailData.info = null;
                    }
                } catch (Exception e) {
                    productDetailData.info = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(productDetailData);
            }
        });
    }

    /**
     * Pages through the productlist endpoint filtered by the fixed parent_id that
     * loadCateListForGoods(true) also sends. The event carries only the list and records no page
     * number.
     */
    public void loadFeaturedProducts(int page, int pagenum) {
        if (productListData == null) {
            productListData = new ProductListData();
        }
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        requestParam.addParam("parent_id", "63");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/productlist?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                productListData.list = null;
                EventBus.getDefault().post(productListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProduceListResponse response = gson.fromJson(result, ProduceListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        productListData.list = response.data;
                    } else {
                        productListData.list = null;
                    }
                } catch (Exception e) {
                    productListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(productListData);
            }
        });
    }

    /**
     * Loads one page of the roomCar list for uid userid. It shares userProductListData with
     * loadUserProducts, so a subscriber cannot tell from the event which of the two requests
     * produced a post.
     */
    public void loadUserCarProducts(String userid, int page, int pagenum) {
        if (userProductListData == null) {
            userProductListData = new UserProductListData();
        }
        userProductListData.userid = userid;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        requestParam.addParam("uid", userid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/roomCar?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                userProductListData.list = null;
                EventBus.getDefault().post(userProductListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProduceListResponse response = gson.fromJson(result, ProduceListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        userProductListData.list = response.data;
                    } else {
                        userProductListData.list = null;
                    }
                } catch (Exception e) {
                    userProductListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(userProductListData);
            }
        });
    }


    /**
     * Takes prepared params so the caller chooses the filter; loadCateListForGoods is the caller
     * in this class. The category list lands on cateListData.list, or null on any failure.
     */
    public void loadCateList(HttpManager.ActionParams requestParam) {
        if (cateListData == null) {
            cateListData = new CateListData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/catelist?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                cateListData.list = null;
                EventBus.getDefault().post(cateListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    YSCateListResponse response = gson.fromJson(result, YSCateListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        cateListData.list = response.data;
                    } else {
                        cateListData.list = null;
                    }
                } catch (Exception e) {
                    cateListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(cateListData);
            }
        });
    }


    /**
     * With isGoods true the request adds the same parent_id that loadFeaturedProducts sends. With
     * false, no filter parameter is added.
     */
    public void loadCateListForGoods(boolean isGoods){
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        if (isGoods) {
            requestParam.addParam("parent_id", "63");
        }
        loadCateList(requestParam);

    }

    /**
     * Same page, num and uid parameters as loadUserCarProducts, but sent to the productlist
     * endpoint, with the result on the same shared event.
     */
    public void loadUserProducts(String userid, int page, int pagenum) {
        if (userProductListData == null) {
            userProductListData = new UserProductListData();
        }
        userProductListData.userid = userid;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        requestParam.addParam("uid", userid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/productlist?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                userProductListData.list = null;
                EventBus.getDefault().post(userProductListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProduceListResponse response = gson.fromJson(result, ProduceListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        userProductListData.list = response.data;
                    } else {
                        userProductListData.list = null;
                    }
                } catch (Exception e) {
                    userProductListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(userProductListData);
            }
        });
    }

    /**
     * Loads one page of YuChuanItem records from the apply/boat endpoint. The owner goes in a
     * parameter named userid here, whereas the product loaders send uid.
     */
    public void loadUserYuChuanList(String userid, int page, int pagenum) {
        if (userYuChuanListData == null) {
            userYuChuanListData = new UserYuChuanListData();
        }
        userYuChuanListData.userid = userid;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        requestParam.addParam("userid", userid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/apply/boat?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                userYuChuanListData.list = null;
                EventBus.getDefault().post(userYuChuanListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    YuChuanListResponse response = gson.fromJson(result, YuChuanListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        userYuChuanListData.list = response.data;
                    } else {
                        userYuChuanListData.list = null;
                    }
                } catch (Exception e) {
                    userYuChuanListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(userYuChuanListData);
            }
        });
    }

    /**
     * Loads one page of YXTZhengShuItem records from the apply/tran endpoint. userid is stored on
     * the event first, and the list is null on any failure.
     */
    public void loadUserZhengShuList(String userid, int page, int pagenum) {
        if (userZhengShuListData == null) {
            userZhengShuListData = new UserZhengShuListData();
        }
        userZhengShuListData.userid = userid;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        requestParam.addParam("userid", userid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/apply/tran?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                userZhengShuListData.list = null;
                EventBus.getDefault().post(userZhengShuListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    YXTZhengShuListResponse response = gson.fromJson(result, YXTZhengShuListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        userZhengShuListData.list = response.data;
                    } else {
                        userZhengShuListData.list = null;
                    }
                } catch (Exception e) {
                    userZhengShuListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(userZhengShuListData);
            }
        });
    }

    /**
     * Sends the act command for productid to the roomCarAct endpoint. Unlike the loaders, it posts
     * roomCarActEvent only when api_code is "200", so subscribers receive no event after a network
     * error, a non-200 code or a parse failure.
     */
    public void roomCarAct(final BaseActivity activity, String productid, String act) {
        // The callbacks report their toast or error to the activity passed to this call.
        if (roomCarActEvent == null) {
            roomCarActEvent = new RoomCarActEvent();
        }
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("product_id", productid);
        requestParam.addParam("act", act);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/roomCarAct?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ResponseResult responseResult = gson.fromJson(result, ResponseResult.class);
                    // equals is called on the code itself, so a response without api_code throws
                    // here; the catch below then treats it as a JSON error.
                    if (responseResult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(roomCarActEvent);
                    } else {
                        activity.showToastShort(responseResult.getApi_msg());
                    }

                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, "clan_detail?", result);
                    activity.showJsonError();
                }
            }
        });
    }

    /**
     * Product search over the productlist endpoint. search is added without an emptiness check,
     * while orderby is added only when non-empty. The event records no query, only the resulting
     * list.
     */
    public void searchProducts(String search, int page, int pagenum, String orderby) {
        if (searchProductListData == null) {
            searchProductListData = new SearchProductListData();
        }
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmptyOrNull(orderby)) {
            requestParam.addParam("orderby", orderby);
        }
        requestParam.addParam("search", search);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/productlist?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                searchProductListData.list = null;
                EventBus.getDefault().post(searchProductListData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ProduceListResponse response = gson.fromJson(result, ProduceListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        searchProductListData.list = response.data;
                    } else {
                        searchProductListData.list = null;
                    }
                } catch (Exception e) {
                    searchProductListData.list = null;
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                EventBus.getDefault().post(searchProductListData);
            }
        });
    }

    /**
     * Sends productids as the single product_ids parameter. isOk is assigned, and the event
     * posted, on every path including a network error, so a listener always gets an outcome.
     */
    public void addToCart(final BaseActivity activity, String productids) {
        if (addToCartEvent == null) {
            addToCartEvent = new AddToCartEvent();
        }
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("product_ids", productids);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/mall/showerCar?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                activity.showNetError();
                // isOk has to be reset before posting, because the reused object may still hold
                // true from an earlier success.
                addToCartEvent.isOk = false;
                EventBus.getDefault().post(addToCartEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ResponseResult responseResult = gson.fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        addToCartEvent.isOk = true;
                    } else {
                        addToCartEvent.isOk = false;
                        // A non-200 code both shows api_msg as a toast and posts isOk false.
                        activity.showToastShort(responseResult.getApi_msg());
                    }

                } catch (Exception e) {
                    addToCartEvent.isOk = false;
                    HttpManager.getInstance(application).logParseError(call, "clan_detail?", result);
                    activity.showJsonError();
                }
                EventBus.getDefault().post(addToCartEvent);
            }
        });
    }

    /**
     * Creates a product when productid is null or empty and edits it otherwise, sending the
     * request as a POST. Each ProductParams field is added only when non-empty, so blank fields
     * are absent from the request. A null productParams sends only product_id for an edit, or no
     * parameters for a create.
     */
    public void saveProduct(final BaseActivity activity, ProductParams productParams, String productid) {
        if (productFBData == null) {
            productFBData = new ProductFBData();
        }

        RequestParam requestParam = new HttpManager.ActionParams();
        if (productParams != null) {
            if (!StringUtil.isEmptyOrNull(productParams.name)) {
                requestParam.addParam("name", productParams.name);
            }
            if (!StringUtil.isEmptyOrNull(productParams.profile)) {
                // Several form fields go out under different keys: profile as title, cate as
                // cateid, detail as intro, unit as sku and cover as images.
                requestParam.addParam("title", productParams.profile);
            }
            if (!StringUtil.isEmptyOrNull(productParams.price)) {
                requestParam.addParam("price", productParams.price);
            }
            if (!StringUtil.isEmptyOrNull(productParams.cate)) {
                requestParam.addParam("cateid", productParams.cate);
            }
            if (!StringUtil.isEmptyOrNull(productParams.act_price)) {
                requestParam.addParam("act_price", productParams.act_price);
            }
            if (!StringUtil.isEmptyOrNull(productParams.act_endtime)) {
                requestParam.addParam("act_endtime", productParams.act_endtime);
            }
            if (!StringUtil.isEmptyOrNull(productParams.num)) {
                requestParam.addParam("num", productParams.num);
            }
            if (!StringUtil.isEmptyOrNull(productParams.outside_link)) {
                requestParam.addParam("outside_link", productParams.outside_link);
            }
            if (!StringUtil.isEmptyOrNull(productParams.detail)) {
                requestParam.addParam("intro", productParams.detail);
            }
            if (!StringUtil.isEmptyOrNull(productParams.unit)) {
                requestParam.addParam("sku", productParams.unit);
            }
            if (!StringUtil.isEmptyOrNull(productParams.cover)) {
                requestParam.addParam("images", productParams.cover);
            }
            if (!ListUtil.isEmptyOrNull(productParams.imgs)) {
                // comma-separated list of intro images
                String img = "";
                for (String imgsrc : productParams.imgs) {
                    img = img + imgsrc + ",";
                }
                // Drops the trailing comma the loop adds. The non-empty check guarantees the
                // string is at least one character long, so substring cannot go negative. For
                // example, [a.jpg, b.jpg] builds "a.jpg,b.jpg," and this line turns it into
                // "a.jpg,b.jpg".
                img = img.substring(0, img.length() - 1);
                requestParam.addParam("intro_images", img);
            }
        }
        // The relative path selects add or edit, and product_id is sent only with the edit path.
        String url = "mall/addproduct?";
        if (!StringUtil.isEmptyOrNull(productid)) {
            requestParam.addParam("product_id", productid);
            url = "mall/editproduct?";
        }
        // Uses postAsync, where every other request in this class uses getAsync.
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/" + url, requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                productFBData.success = false;
                EventBus.getDefault().post(productFBData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                Gson gson = new Gson();
                try {
                    ResponseResult responseResult = gson.fromJson(result, ResponseResult.class);
                    if ("200".equals(responseResult.getApi_code())) {
                        productFBData.success = true;
                    } else {
                        productFBData.success = false;
                        // Shows getMsg() on failure, where roomCarAct and addToCart show
                        // getApi_msg().
                        activity.showToastShort(responseResult.getMsg());
                    }
                } catch (Exception e) {
                    productFBData.success = false;
                    activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // Posted after every completed response. onError posts the same object with
                // success false.
                EventBus.getDefault().post(productFBData);
            }
        });
    }


}

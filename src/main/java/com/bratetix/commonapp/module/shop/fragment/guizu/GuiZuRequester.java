/*
 * Sends the item list, VIP info and purchase requests through HttpManager and reports results only
 * by posting events on EventBus. List and VIP results share one lazily created GuiZuListData that
 * is reused for every post, with cacheKey copied into its hashCode field before each of those
 * requests. Purchases post one reused BuyGuiZuResult and report errors through the BaseActivity
 * passed to the latest buyGuiZu call.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.DefaultTeQuanProvider;
import com.bratetix.commonapp.flavors.FlavorTeQuanProvider;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;
import com.bratetix.commonapp.pojo.shop.vip.VipInfoResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class GuiZuRequester {
    public Application application;
    private GuiZuListData listData;

    private BaseActivity activity;
    private BuyGuiZuResult buyResult;
    private int cacheKey;

    public GuiZuRequester(Application application) {
        this.application = application;
    }

    private void postListResult(GuiZuBuyListResponse result, int type) {
        // listData is created by requestGuiZuList and loadVipInfo before their requests, so this
        // skips only when neither has run; each post mutates and resends the same object.
        if (listData != null) {
            listData.guizuInfo = result;
            listData.type = type;
            EventBus.getDefault().post(listData);
        }
    }

    public void buyGuiZu(BaseActivity activity, String roomnumber, String guizuid) {
        if (buyResult == null) {
            buyResult = new BuyGuiZuResult();
        }
        // Kept in a field for the callbacks, so overlapping purchases all report to the activity
        // of the most recent call.
        this.activity = activity;
        RequestParam params = new ActionParams();
        params.addParam("id", guizuid);
        params.addParam("roomnumber", roomnumber);

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/buy_guizhu.php?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String responseString) {
                try {
                    ResponseResult rs = new Gson().fromJson(responseString, ResponseResult.class);
                    // The api message is shown and buyResult is posted whatever api code the
                    // response carries; only a parse failure or a network error skips the post.
                    GuiZuRequester.this.activity.showApiError(rs.getApi_msg());
                    EventBus.getDefault().post(buyResult);
                } catch (Exception e) {
                    GuiZuRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, responseString);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable exception) {
                GuiZuRequester.this.activity.showNetError();
            }
        });
    }

    public void loadGuiZuList(final int type) {
        requestGuiZuList(type, false);

    }

    public void requestGuiZuList(final int type, boolean getFlavorTeQuan) {
        if (listData == null) {
            listData = new GuiZuListData();
        }
        listData.hashCode = cacheKey;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/guizhulist?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String responseString) {
                try {
                    GuiZuBuyListResponse result = new Gson().fromJson(responseString, GuiZuBuyListResponse.class);
                    // A missing api code throws inside the try and is handled like a parse
                    // failure, which posts null.
                    if (result.getApi_code().equals("200")) {
                        ArrayList<GuiZuBuyItem> items = result.data;
                        if (!ListUtil.isEmptyOrNull(items)) {
                            // Items are sorted by ascending numeric level and the first is marked
                            // selected; for example, levels 3, 1, 2 become 1, 2, 3 with the level
                            // 1 item selected.
                            Collections.sort(items, new GuiZuLevelComparator());
                            GuiZuBuyItem guiZuBuyItem = items.get(0);
                            guiZuBuyItem.selected = true;
                            result.data = items;
                            // An empty TeQuan list from the server is replaced by the flavor or
                            // the default provider's list, chosen by getFlavorTeQuan, and this
                            // happens only when there are items.
                            if (ListUtil.isEmptyOrNull(result.tequan)) {
                                if (getFlavorTeQuan) {
                                    result.tequan = FlavorTeQuanProvider.getTeQuanList();
                                } else {
                                    result.tequan = DefaultTeQuanProvider.getTeQuanList();
                                }
                            }

                        }
                        postListResult(result, type);
                    } else {
                        // Every failure path posts null guizuInfo with the same type, which the
                        // fragment's handler ignores.
                        postListResult(null, type);
                    }
                } catch (Exception e) {
                    postListResult(null, type);
                    HttpManager.getInstance(application).logParseError(call, responseString);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable exception) {
                postListResult(null, type);
            }
        });
    }


    public void loadVipInfo() {
        if (listData == null) {
            listData = new GuiZuListData();
        }
        listData.hashCode = cacheKey;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/vip/info?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String responseString) {
                try {
                    VipInfoResponse result = new Gson().fromJson(responseString, VipInfoResponse.class);
                    if (result.getApi_code().equals("200")) {
                        // VIP info always falls back to the flavor provider's TeQuan list.
                        if (ListUtil.isEmptyOrNull(result.tequan)) {
                            result.tequan = FlavorTeQuanProvider.getTeQuanList();
                        }
                        // Only a 200 response posts, and the posted object still carries any
                        // guizuInfo and type from an earlier list result; failures post nothing.
                        listData.vipInfo = result;

                        EventBus.getDefault().post(listData);
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, responseString);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable exception) {

            }
        });
    }

    public void setCacheKey(int cacheKey) {
        // Takes effect on the next list or VIP request.
        this.cacheKey = cacheKey;
    }
}

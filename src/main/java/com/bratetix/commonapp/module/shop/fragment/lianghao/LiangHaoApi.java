/*
 * Wraps the number-shop HTTP calls: buying a number and fetching pages of numbers, either by
 * filters or by free-text search. Each call goes through HttpManager's async GET. Results are not
 * returned but posted on the default EventBus: a LiangHaoBuyResult after a successful buy, and one
 * reused LiangHaoListData after every list request. That list object holds the parsed page and the
 * pay-type flags, and its list is null when the request or parse fails. Two static helpers turn a
 * loaded item count into page figures for paging.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.lianghao.buy.LiangHaoBuyResult;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LiangHaoApi {
    private Application application;
    /**
     * Set by each buyNumber call; the callbacks read this field when they fire, so a reply reports
     * its errors to the activity passed by the most recent call.
     */
    private BaseActivity activity;

    /**
     * Created by the first list request and reused for every later post, so subscribers receive
     * the same object each time, with its list and pay types overwritten.
     */
    private LiangHaoListData listData;
    /**
     * The code here sets no fields on it; posting it serves as the signal that a purchase
     * succeeded.
     */
    private LiangHaoBuyResult buyResult;

    public LiangHaoApi(Application application) {
        this.application = application;
    }

    public void buyNumber(final BaseActivity activity, String usernumber, String lianghaoid) {
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new LiangHaoBuyResult();
        }

        RequestParam param = new HttpManager.ActionParams();
        // The user's number goes in the bb_id query parameter, while the number being bought
        // becomes part of the URL path built below.
        param.addParam("bb_id", usernumber);

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                LiangHaoApi.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(result, ResponseResult.class);
                    // A reply that is not JSON or has no api_code throws here and lands in the
                    // catch, which reports a JSON error rather than an API error.
                    if (response.getApi_code().equals("200")) {
                        EventBus.getDefault().post(buyResult);
                        UserRemoteManager.requestUserQuery();
                    } else {
                        LiangHaoApi.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    LiangHaoApi.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, result);
                }
            }
        };
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/haoma/buy/" + lianghaoid + "?", param, callback);
    }

    public void loadList(int pageNum, int pageSize, String size, String price, String sort, String searchCondition) {
        // A non-empty search text takes priority, and the size, price and sort filters are then
        // ignored entirely.
        if (StringUtil.isEmptyOrNull(searchCondition)) {
            requestListByFilters(pageNum, pageSize, size, price, sort);
        } else {
            requestSearch(pageNum, pageSize, searchCondition);
        }
    }

    private void requestSearch(int pageNum, int pageSize, String searchCondition) {
        if (listData == null) {
            listData = new LiangHaoListData();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("page", pageNum + "");
        param.addParam("num", pageSize + "");
        param.addParam("condition", searchCondition);
        // Paging uses the same page and num keys as the filtered list, and the type is fixed to
        // haoma.
        param.addParam("type", "haoma");
        String requrl = ApiUrls.baseUrl + "v7/search?";
        enqueueRequest(requrl, param);
    }

    private void requestListByFilters(int pageNum, int pageSize, String size, String price, String sort) {
        if (listData == null) {
            listData = new LiangHaoListData();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("page", pageNum + "");
        param.addParam("num", pageSize + "");

        // Each filter is sent only when non-empty, so null or "" means no restriction on that
        // field; the size value goes out under the digit key.
        if (!StringUtil.isEmptyOrNull(size)) {
            param.addParam("digit", size);
        }

        if (!StringUtil.isEmptyOrNull(price)) {
            param.addParam("price", price);
        }

        if (!StringUtil.isEmptyOrNull(sort)) {
            param.addParam("sort", sort);
        }

        String requrl = ApiUrls.baseUrl + "v7/haoma/list?";
        enqueueRequest(requrl, param);
    }

    private void enqueueRequest(String requrl, HttpManager.ActionParams param) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                // A network failure is posted as a list event with a null list rather than as an
                // error, so the subscriber handles failure and empty pages the same way.
                dispatchResult(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                ArrayList<LianghaoItem> rlist = parseList(callMessage, result);
                dispatchResult(rlist);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callback);
    }

    private void dispatchResult(ArrayList<LianghaoItem> rlist) {
        if (listData != null) {
            // listData is normally non-null here because both request methods create it before
            // enqueueing.
            listData.list = rlist;
            EventBus.getDefault().post(listData);
        }
    }

    /**
     * True when a non-empty list is an exact multiple of pageSize: 204 items with pageSize 102
     * leave remainder 0 and give true, while 150 leave 48 and give false. A pageSize of 0 throws
     * ArithmeticException.
     */
    public static boolean hasFullPage(ArrayList<LianghaoItem> items, int pageSize) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        int remainder = items.size() % pageSize;
        return remainder == 0;
    }

    /**
     * Counts complete pages by integer division: 150 items with pageSize 102 give 1, 204 give 2,
     * and null or empty gives 0. The fragment uses this as the next page index.
     */
    public static int countPages(ArrayList<LianghaoItem> items, int pageSize) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return items.size() / pageSize;
    }

    private ArrayList<LianghaoItem> parseList(CallMessage callMessage, String result) {
        // Stays null unless the reply parses and api_code is 200, so callers see null for API
        // errors and parse failures alike.
        ArrayList<LianghaoItem> rlist = null;
        try {
            Gson gson = new Gson();
            LianghaoListResponse response = gson.fromJson(result, LianghaoListResponse.class);
            if (response.getApi_code().equals("200")) {
                rlist = response.data;
                if (listData != null) {
                    // The pay-type flags are copied into the shared listData here, before
                    // dispatchResult posts it; failed replies leave the previous values in place.
                    listData.androidalitype = response.androidalitype;
                    listData.androidwxtype = response.androidwxtype;
                }
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, result);
        }
        return rlist;
    }
}

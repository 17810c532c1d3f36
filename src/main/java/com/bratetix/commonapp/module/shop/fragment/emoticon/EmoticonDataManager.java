/*
 * Loads the shop or personal emoticon list and buys an emoticon over HTTP, publishing the outcomes
 * on EventBus. Both list loads reuse one EmoticonListEvent. Each load stamps the event with
 * requestHash so that subscribers can drop events meant for another requester, which means
 * setRequestHash should come before loadShopList or loadMyList. A purchase reports failures to the
 * given activity; on a "200" code it posts a shared EmoticonBuyResult and requests a user data
 * refresh.
 */
package com.bratetix.commonapp.module.shop.fragment.emoticon;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.shop.activity.emoticon.EmoticonBuyResult;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.pojo.emoticon.EmoticonResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class EmoticonDataManager {
    /**
     * loadShopList and loadMyList create this. loadList assumes it exists, so it must only be
     * reached through those two methods.
     */
    private EmoticonListEvent listEvent;
    private EmoticonBuyResult buyResult;
    private Application application;
    private BaseActivity activity;

    /**
     * Stays 0 until setRequestHash is called.
     */
    private int requestHash;

    public EmoticonDataManager(Application application) {
        this.application = application;
    }

    /**
     * Every outcome posts listEvent. The list is null after a network error, a non-"200" code or a
     * parse failure, so null means failure, while a list the server returns empty is passed
     * through unchanged.
     */
    private void loadList(String surl, HttpManager.ActionParams addParams) {
        HttpManager.getInstance(application).getAsync(surl, addParams, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                listEvent.list = null;
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    EmoticonResponse pojo = new Gson().fromJson(result, EmoticonResponse.class);
                    if (pojo.getApi_code().equals("200")) {
                        ArrayList<EmoticonItem> list = pojo.data;
                        listEvent.list = list;
                    } else {
                        listEvent.list = null;
                    }
                } catch (Exception e) {
                    listEvent.list = null;
                }
                EventBus.getDefault().post(listEvent);
            }
        });
    }

    public void buyEmoticon(BaseActivity baseActivity, String tousernumber, String giftid) {
        // The callbacks read this field when they run, so a later purchase call redirects error
        // reporting for any request still pending.
        activity = baseActivity;
        if (buyResult == null) {
            buyResult = new EmoticonBuyResult();
        }
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("tousernumber", tousernumber);
        param.addParam("giftid", giftid);
        // No progress indicator or success message appears here; success shows up only as the
        // posted event.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/emoticon/buy?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    ResponseResult pojo = new Gson().fromJson(result, ResponseResult.class);
                    if (pojo.getApi_code().equals("200")) {
                        // The event is posted before the user refresh is requested.
                        EventBus.getDefault().post(buyResult);
                        UserRemoteManager.requestUserQuery();
                    } else {
                        activity.showApiError(pojo.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }
        });
    }

    public void loadShopList() {
        if (listEvent == null) {
            listEvent = new EmoticonListEvent();
        }
        // The hash is copied when the call is made. Because the event object is shared, starting a
        // second load before the first completes overwrites hashCode and the list on the object
        // the first post carries.
        listEvent.hashCode = requestHash;
        // A null parameter set means the request carries only the query already in the URL.
        loadList(ApiUrls.baseUrl + "v7/emoticon/shopList?", null);
    }

    public void loadMyList() {
        if (listEvent == null) {
            listEvent = new EmoticonListEvent();
        }
        listEvent.hashCode = requestHash;
        loadList(ApiUrls.baseUrl + "v7/emoticon/myList?", null);
    }

    public void setRequestHash(int hashCode) {
        this.requestHash = hashCode;
    }

}

/*
 * Sends the HTTP requests for the user's LiangHao items: the list, either asynchronously or
 * returned directly by fetchList, plus activation and renewal. Asynchronous results come back as
 * EventBus posts instead of return values: the list as MyLiangHaoListData, a successful activation
 * as ActiveLiangHaoData. Both event objects are created once and reused, so every post carries the
 * same instance with updated fields. The activity field holds the most recent caller, whose
 * progress and message methods the callbacks use.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class MyLiangHaoRequester {
    private Application application;

    private MyLiangHaoListData listData;
    private ActiveLiangHaoData activeData;
    private BaseActivity activity;

    public MyLiangHaoRequester(Application application) {
        this.application = application;
    }

    /**
     * True when the list size is a multiple of pageSize: 20 items with pageSize 10 give true, 15
     * items give false. An empty or null list gives false, and a pageSize of 0 with a non-empty
     * list throws ArithmeticException.
     */
    public static boolean isPageFull(ArrayList<MyLiangHaoItem> moduleItems, int pageSize) {
        if (ListUtil.isEmptyOrNull(moduleItems)) {
            return false;
        }
        return moduleItems.size() % pageSize == 0;
    }

    /**
     * Uses integer division, so 25 items with pageSize 10 count as 2 pages; an empty or null list
     * gives 0.
     */
    public static int countPages(ArrayList<MyLiangHaoItem> moduleItems, int pageSize) {
        if (ListUtil.isEmptyOrNull(moduleItems)) {
            return 0;
        }
        return moduleItems.size() / pageSize;
    }

    /**
     * The id is stored in activeData before the request, so the posted event names the item that
     * was activated. A progress indicator is shown here and dismissed in both callbacks.
     */
    public void activateNumber(BaseActivity activity, String lianghaoid) {
        if (activeData == null) {
            activeData = new ActiveLiangHaoData();
        }
        activeData.lianghaoid = lianghaoid;
        this.activity = activity;
        activity.showProgressDefault();
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/users/haoma/active/" + lianghaoid + "?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                MyLiangHaoRequester.this.activity.dismissProgress();
                MyLiangHaoRequester.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    ResponseResult result = new Gson().fromJson(string, ResponseResult.class);
                    // The code is compared as a string. A missing code or a malformed body throws,
                    // and the catch turns that into a JSON error message and a logged parse
                    // failure.
                    if (result.getApi_code().equals("200")) {
                        MyLiangHaoRequester.this.activity.showApiSuccess(result.getApi_msg());
                        EventBus.getDefault().post(activeData);
                    } else {
                        MyLiangHaoRequester.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    MyLiangHaoRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                MyLiangHaoRequester.this.activity.dismissProgress();
            }
        });
    }

    /**
     * listData is always posted. Its list is null after a network error, a non-200 code or a parse
     * failure, and subscribers treat that as an empty list.
     */
    public void requestList() {
        if (listData == null) {
            listData = new MyLiangHaoListData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/users/haoma?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    MyLiangHaoResponse response = new Gson().fromJson(string, MyLiangHaoResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<MyLiangHaoItem> data = response.data;
                        listData.list = data;
                    } else {
                        listData.list= null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                }
                EventBus.getDefault().post(listData);

            }
        });
    }

    /**
     * Returns the list directly instead of posting it. A missing response, an unreadable body, a
     * non-200 code or unparsable JSON all yield null. A null body string makes Gson return null,
     * and the exception that follows is caught.
     */
    public ArrayList<MyLiangHaoItem> fetchList() {
        ExecuteResponse executeResponse = HttpManager.getInstance(application).executeGet(ApiUrls.baseUrl + "v7/users/haoma?", null, null);
        if (executeResponse != null) {
            String str = null;
            try {
                str = executeResponse.body().string();
            } catch (IOException e) {
            }
            try {
                MyLiangHaoResponse response = new Gson().fromJson(str, MyLiangHaoResponse.class);
                if (response.getApi_code().equals("200")) {
                    ArrayList<MyLiangHaoItem> data = response.data;
                    return data;
                }
            } catch (Exception e) {
            }

        }
        return null;
    }


    /**
     * On success the list is requested again, so the screen updates through the MyLiangHaoListData
     * handler rather than from this call's result.
     */
    public void renewNumber(BaseActivity activity, String lianghaoid) {
        this.activity = activity;
        activity.showProgressDefault();
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/haoma/renew/" + lianghaoid + "?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                MyLiangHaoRequester.this.activity.showNetError();
                MyLiangHaoRequester.this.activity.dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    ResponseResult result = new Gson().fromJson(string, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        MyLiangHaoRequester.this.activity.showApiSuccess(result.getApi_msg());
                        requestList();
                    } else {
                        MyLiangHaoRequester.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    MyLiangHaoRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                MyLiangHaoRequester.this.activity.dismissProgress();
            }
        });
    }
}

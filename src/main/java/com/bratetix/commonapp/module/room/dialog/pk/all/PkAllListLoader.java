/*
 * Sends the two PK waiting requests and routes their outcomes. matchPk calls the wait/pk endpoint
 * with wait_time set to 60 and reports the result through the given activity's success, error,
 * network or JSON messages. fetchList calls the wait/list endpoint and always posts the single
 * reused PkAllListData on EventBus. Its list is set to the response data on a "200" code and to
 * null on any failure.
 */
package com.bratetix.commonapp.module.room.dialog.pk.all;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.pk.PkUserListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class PkAllListLoader {
    private Application application;
    /**
     * This is overwritten on each matchPk call, so callbacks report to the activity of the latest
     * request.
     */
    private BaseActivity activity;
    /**
     * This is created on the first fetch and reused, so each post carries the same object with its
     * list overwritten.
     */
    private PkAllListData data;

    public PkAllListLoader(Application application) {
        this.application = application;
    }

    public void matchPk(BaseActivity activity) {
        this.activity = activity;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("wait_time", "60");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/wait/pk?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                PkAllListLoader.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    ResponseResult responseResult = new Gson().fromJson(string, ResponseResult.class);
                    // A missing api_code throws inside the try and is handled like unparsable
                    // JSON.
                    if (responseResult.getApi_code().equals("200")) {
                        PkAllListLoader.this.activity.showApiSuccess(responseResult.getMsg());
                    } else {
                        PkAllListLoader.this.activity.showApiError(responseResult.getMsg());
                    }
                } catch (Exception e) {
                    // Parse failures are logged with the raw body before the user sees a JSON
                    // error.
                    HttpManager.getInstance(application).logParseError(call, string);
                    PkAllListLoader.this.activity.showJsonError();
                }

            }
        });
    }

    public void fetchList() {
        if (data == null) {
            data = new PkAllListData();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/wait/list?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // A null list marks the failure, and the post still happens on network errors.
                data.list = null;
                EventBus.getDefault().post(data);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    PkUserListResponse pkUserListResponse = new Gson().fromJson(string, PkUserListResponse.class);
                    if (pkUserListResponse.getApi_code().equals("200")) {
                        data.list = pkUserListResponse.data;
                    } else {
                        data.list = null;
                    }
                } catch (Exception e) {
                    data.list = null;
                    HttpManager.getInstance(application).logParseError(call, string);

                }
                // This sits outside the try, so non-200 codes and parse failures are posted too,
                // each with a null list.
                EventBus.getDefault().post(data);

            }
        });
    }
}

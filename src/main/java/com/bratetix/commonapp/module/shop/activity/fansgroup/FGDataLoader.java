/*
 * Fetches fan-group data for a room over HTTP and reports each outcome on the default EventBus
 * instead of returning it. requestFanCard parses the card reply into an FGInfoResponse and posts
 * it inside an FGResponseData wrapper. requestFanList parses a user list and posts an
 * FGUserListData. Both methods post on a network error, on a non-"200" api_code and on a parse
 * failure as well as on success, with the payload set to null in every failure case, so
 * subscribers must treat null as "no data".
 */
package com.bratetix.commonapp.module.shop.activity.fansgroup;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.userlist.fgusers.FGUserListData;
import com.bratetix.commonapp.pojo.shop.fansgroup.FGInfoResponse;
import com.bratetix.commonapp.pojo.user.fgusers.FGUserListResponse;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class FGDataLoader {

    /**
     * One wrapper is reused by every requestFanCard call, so overlapping requests post the same
     * object and its fgResponse holds whichever reply was written last.
     */
    private FGResponseData fgResponseData;
    private Application application;
    private FGUserListData fanUserListData;

    public FGDataLoader(Application application) {
        this.application = application;
    }

    public void requestFanCard(String roomnumber) {
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        // Created lazily on the first card request; later calls only overwrite its fgResponse.
        if (fgResponseData == null) {
            fgResponseData = new FGResponseData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/fan/fancard?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                fgResponseData.fgResponse = null;
                EventBus.getDefault().post(fgResponseData);
            }

            @Override
            public void onSuccess(CallMessage call, String msg) {
                super.onSuccess(call, msg);
                try {
                    Gson gson = new Gson();
                    final FGInfoResponse response = gson.fromJson(msg, FGInfoResponse.class);
                    // Only "200" keeps the parsed response; "502" and any other code both leave
                    // fgResponse null.
                    if ("200".equals(response.getApi_code())) {
                        fgResponseData.fgResponse = response;
                    } else if ("502".equals(response.getApi_code())) {
                        fgResponseData.fgResponse = null;
                    } else {
                        fgResponseData.fgResponse = null;
                    }
                } catch (Exception e) {
                    // A parse error ends here, and so does a null parse result, whose getApi_code
                    // call throws; the raw body is logged and subscribers still get a post with a
                    // null payload.
                    HttpManager.getInstance(application).logParseError(call, msg);
                    fgResponseData.fgResponse = null;
                }
                EventBus.getDefault().post(fgResponseData);
            }
        });
    }

    public void requestFanList(String roomnumber) {
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        // Unlike the card wrapper, each call gets a fresh FGUserListData that carries its room
        // number, letting a subscriber match the reply to its room; only the latest one is kept in
        // fanUserListData.
        final FGUserListData listData = new FGUserListData();
        listData.roomnumber = roomnumber;
        fanUserListData = listData;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/fan/list?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String msg) {
                super.onSuccess(call, msg);
                try {
                    Gson gson = new Gson();
                    final FGUserListResponse response = gson.fromJson(msg, FGUserListResponse.class);
                    // On "200" the list is response.data as parsed; any other code posts a null
                    // list.
                    if ("200".equals(response.getApi_code())) {
                        listData.list = response.data;
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, msg);
                    listData.list = null;
                }
                EventBus.getDefault().post(listData);
            }
        });
    }

}

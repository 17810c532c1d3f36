/*
 * Produces the home top item list from HomeTopFactory.getHomeTopList and passes it through Gson
 * into a HomeTopListResponse. Each item is marked selected when it is default-on, and the one
 * HomeTopData instance is posted on the default EventBus. A response code other than "200", a null
 * or empty item list, or any exception while parsing makes fallbackRequest run requestTopList
 * again, which serializes the factory list anew.
 */
package com.bratetix.commonapp.module.home.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.HomeTopFactory;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.home.top.HomeTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeTopListHelper {
    private Application application;
    private Activity activity;
    /**
     * A single holder is reused for every post, so subscribers receive the same object each time
     * with its items replaced.
     */
    private HomeTopData data;

    public static final String TAG = "HomeTopListHelper";

    public HomeTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        this.data = new HomeTopData();
    }

    private String buildRequestJson() {
        Object homeTopList = HomeTopFactory.getHomeTopList();
        Gson gson = new Gson();
        return gson.toJson(homeTopList);
    }

    private void fallbackRequest() {
        requestTopList();
    }

    private void handleResponse(String json) {
        try {
            Log.d(TAG, json);
            HomeTopListResponse response = new Gson().fromJson(json, HomeTopListResponse.class);
            // A null api code throws here and is caught below, so that case also ends in
            // fallbackRequest.
            if (response.getApi_code().equals("200")) {// 结果码验证
                final ArrayList<HomeTopItem> items = response.data;

                if (ListUtil.isEmptyOrNull(items)) {
                    fallbackRequest();// 回滚请求，重试
                } else {

                    for (HomeTopItem item : items) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }

                    }
                    data.items = items;
                    EventBus.getDefault().post(data);
                }
            } else {
                fallbackRequest();// 回滚请求，重试
            }
        } catch (Exception e) {
            fallbackRequest();// 回滚请求，重试
        }
    }

    public void requestTopList() {
        String json = buildRequestJson();
        handleResponse(json);
    }
}

/*
 * Builds the shop top tab list from bundled sample data and announces it over EventBus. load()
 * turns the sample response from SampleDataProvider into JSON with Gson, and parseResponse reads
 * that JSON back. It then marks each item selected or not from isDefaultOn and posts the shared
 * ShopTopData with the current topType. A parse failure, a non-"200" code or an empty list ends in
 * fallback, which only logs. setTopType has to be called before load for the posted type to carry
 * it.
 */
package com.bratetix.commonapp.module.shop.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.SampleDataProvider;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.pojo.shop.top.ShopTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class ShopTopListHelper {

    public static final String TAG = "ShopTopListHelper";
    private Application application;
    /**
     * One instance is kept for the helper's lifetime, and every successful load reposts it with
     * its items and type replaced.
     */
    private ShopTopData data;
    private int topType = 0;
    private Activity activity;

    public ShopTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new ShopTopData();
    }

    public void load() {
        String sampleJson = buildJson(); // 使用本地数据生成json，无需联网即可执行后续的parseResponse
        // parseResponse runs synchronously, so any post has already been made by the time load
        // returns.
        parseResponse(sampleJson);
    }

    private String buildJson() {
        Gson gson = new Gson();
        // Needs a non-null activity, since its Resources are passed to the sample provider.
        ShopTopListResponse topListResponse = SampleDataProvider.getSampleData(activity.getResources());
        return gson.toJson(topListResponse);
    }

    /**
     * Reached when the sample does not parse, carry api_code "200" or hold a non-empty list;
     * nothing is posted then.
     */
    private void fallback() {
        Log.w(TAG, "shop top list unavailable");
    }

    private void parseResponse(String s) {
        try {
            Log.d(TAG, s);
            Gson gson = new Gson();

            ShopTopListResponse shopTopResponse = gson.fromJson(s, ShopTopListResponse.class);
            // A null response or null api code throws NullPointerException here, which the catch
            // below turns into fallback.
            if (shopTopResponse.getApi_code().equals("200")) {
                ArrayList<ShopTopItem> list = shopTopResponse.data;
                if (!ListUtil.isEmptyOrNull(list)) {
                    // 初始化默认选中的Item
                    for (ShopTopItem item : list) {
                        // Every item's flag is overwritten, so several items can end up selected
                        // if several are default-on, or none if none is.
                        if (item.isDefaultOn()) {
                            item.selected = true; // 设置默认选中
                        } else {
                            item.selected = false; // 设置默认不选中
                        }
                    }
                    // The parsed list itself is handed on, so subscribers share these item
                    // objects.
                    data.items = list;
                    data.type = topType;
                    EventBus.getDefault().post(data);
                } else {
                    fallback();
                }
            } else {
                fallback();
            }

        } catch (Exception e) {
            // Catches everything, including JSON syntax errors and the NullPointerExceptions
            // above; nothing is rethrown.
            fallback();
        }

    }

    public void setTopType(int topType) {
        this.topType = topType;
    }
}

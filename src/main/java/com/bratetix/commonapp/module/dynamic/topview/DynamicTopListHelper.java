/*
 * Produces data for two tab lists by serializing bundled config with Gson and parsing that JSON
 * back into response objects. Each load makes a fresh holder and parses into it. A good parse
 * stores the items and posts the holder, while a non-200 code, an empty list or an exception
 * triggers one guarded reload. The two lists keep separate holders and flags, so they load
 * independently.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.TopListConfig;
import com.bratetix.commonapp.module.dynamic.topview.extra.DynamicExTopData;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopListResponse;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopListResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.ListUtil;

/**
 * Builds both tab lists from local config: the config is turned into JSON and read back through
 * the same parsing a response would take. Each result is handed to EventBus.getDefault().post.
 */
public class DynamicTopListHelper {
    public static final String LOG_TAG = "DynamicTopListHelper";
    private Application application;
    private Activity activity;

    private DynamicTopData topData;
    private DynamicExTopData exTopData;
    /**
     * True only while a retry's reload runs; a failure inside that reload sees it set and stops
     * instead of recursing.
     */
    private boolean exTopRetrying;
    private boolean topRetrying;
    public DynamicTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }


    private String serializeTopConfig() {
        Gson gson = new Gson();
        return gson.toJson(TopListConfig.getTopListResponse());
    }

    private String serializeExTopConfig() {
        Gson gson = new Gson();
        return gson.toJson(TopListConfig.getExTopListResponse());
    }

    /**
     * A config that never parses ends after two attempts: this reload fails, calls back here with
     * the flag set, logs and returns. The finally clears the flag so a later load can retry again.
     */
    private void retryExTopList() {
        if (exTopRetrying) {
            Log.w(LOG_TAG, "ex top list config unreadable");
            return;
        }
        exTopRetrying = true;
        try {
            loadExTopList();
        } finally {
            exTopRetrying = false;
        }
    }

    /**
     * Same one-reload guard for the top list, using topRetrying.
     */
    private void retryTopList() {
        if (topRetrying) {
            Log.w(LOG_TAG, "top list config unreadable");
            return;
        }
        topRetrying = true;
        try {
            loadTopList();
        } finally {
            topRetrying = false;
        }
    }


    private void parseExTopList(String result) {
        try {
            Log.d(LOG_TAG, result);
            Gson gson = new Gson();
            DynamicExTopListResponse response = gson.fromJson(result, DynamicExTopListResponse.class);
            String api_code = response.getApi_code();
            // Only the exact string "200" passes; a null code throws here and lands in the catch.
            if (api_code.equals("200")) {
                ArrayList<DynamicExTopItem> data = response.data;
                if (!ListUtil.isEmptyOrNull(data)) {
                    for (DynamicExTopItem item : data) {
                        // selected is rewritten from isDefaultOn on every parse, so posted items
                        // start in the config's default state.
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    exTopData.items = data;
                    EventBus.getDefault().post(exTopData);
                } else {
                    //列表为空
                    retryExTopList();
                }
            } else {
                retryExTopList();
            }
        } catch (Exception e) {
            // Any exception in the try, whether from Gson, a null response or the post, leads to
            // the same single retry.
            retryExTopList();
        }
    }

    private void parseTopList(String result) {
        try {
            Log.d(LOG_TAG, result);
            Gson gson = new Gson();
            DynamicTopListResponse response = gson.fromJson(result, DynamicTopListResponse.class);
            String api_code = response.getApi_code();
            if (api_code.equals("200")) {
                ArrayList<DynamicTopItem> data = response.data;
                if (!ListUtil.isEmptyOrNull(data)) {
                    for (DynamicTopItem item : data) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    topData.items = data;
                    EventBus.getDefault().post(topData);
                } else {
                    //列表为空
                    retryTopList();
                }
            } else {
                retryTopList();
            }
        } catch (Exception e) {
            retryTopList();
        }
    }

    public void loadExTopList() {
        // Created before parsing because parseExTopList writes the items into it; a retry replaces
        // it again, so each post carries a new instance.
        exTopData = new DynamicExTopData();

        //永远不使用服务器的，使用本地的
        parseExTopList(serializeExTopConfig());
    }

    public void loadTopList() {
        // Same order as the ex list: parseTopList needs topData set first.
        topData = new DynamicTopData();

        //永远不使用服务器的，使用本地的
        parseTopList(serializeTopConfig());
    }

}

/*
 * Builds the rank top tab list from the flavor's tab definitions instead of a network call. Each
 * load method serializes one tab set to JSON with Gson. handleResponse then parses it back as a
 * RankTopListResponse, sets each item's selected flag from isDefaultOn, stores the list in a
 * shared RankTopData and posts that object on the default EventBus. Any exception, a non-"200"
 * api_code or an empty list sends control to loadTabsA, the primary tab set.
 */
package com.bratetix.commonapp.module.rank.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.FlavorRankTabs;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class RankTopListHelper {
    public static final String TAG = "RankTopListHelper";

    private Application application;
    private Activity activity;

    /**
     * The same instance is reused for every successful load, so subscribers receive one object
     * whose items field is replaced each time.
     */
    private RankTopData data;

    public RankTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new RankTopData();
    }



    private String serializeTabsA() {
        Gson gson = new Gson();
        return gson.toJson(FlavorRankTabs.getPrimaryTabs(activity.getResources()));
    }

    private String serializeTabsB() {
        Gson gson = new Gson();
        return gson.toJson(FlavorRankTabs.getSecondaryTabs(activity.getResources()));
    }

    private String serializeTabsC() {
        Gson gson = new Gson();
        return gson.toJson(FlavorRankTabs.getTertiaryTabs(activity.getResources()));
    }

    private void onLoadFailed() {
        loadTabsA();
    }


    /**
     * The tab set is read through the RankTopListResponse type. The catch also covers a null
     * response or a null api_code, because both throw when equals is called.
     */
    private void handleResponse(String result) {
        try {
            Log.d(TAG, result);
            Gson gson = new Gson();
            RankTopListResponse response = gson.fromJson(result, RankTopListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<RankTopItem> list = response.data;
                if (!ListUtil.isEmptyOrNull(list)) {

                    // selected is set to exactly isDefaultOn. Several default-on items all start
                    // selected, and if no item is default-on then none is selected.
                    for (RankTopItem item : list) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }

                    data.items = list;

                    EventBus.getDefault().post(data);
                } else {
                    onLoadFailed();
                }
            } else {
                onLoadFailed();
            }
        } catch (Exception e) {
            onLoadFailed();
        }
    }

    public void loadTabsB() {
        handleResponse(serializeTabsB());
    }

    public void loadTabsA() {
        handleResponse(serializeTabsA());
    }

    public void loadTabsC() {
        handleResponse(serializeTabsC());
    }
}

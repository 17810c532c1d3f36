/*
 * Produces the user-center bottom tag list: load serializes the list from CommonParams to JSON
 * with Gson and parses it straight back into a UserBottomListResponse. On a "200" code with a
 * non-empty list, each item's selected flag is copied from its default-on setting, and the shared
 * UserBottomData holder is posted on the default EventBus. Any other outcome, including a thrown
 * exception, triggers one retry through reload.
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.CommonParams;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取用户中心底部列表
 */
public class UserBottomListHelper {

    public static final String LOG_TAG = "UserBottomListHelper";
    private Application application;
    private Activity activity;
    private UserBottomData data;

    public UserBottomListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new UserBottomData();
    }

    private String requestJson() {
        return new Gson().toJson(CommonParams.getUserBottomList());
    }

    /**
     * Guards against nested retries. While this is set, a second failure inside the retried load
     * returns at once, so one failing load runs at most twice.
     */
    private boolean reloading;

    private void reload() {
        if (reloading) {
            return;
        }
        reloading = true;
        try {
            load();
        } finally {
            reloading = false;
        }
    }

    private void parseResponse(String json) {
        try {
            Log.d(LOG_TAG, json);
            UserBottomListResponse response = new Gson().fromJson(json, UserBottomListResponse
                    .class);
            // A missing api code throws here and, like any other parse error, falls into the catch
            // and retries.
            if (response.getApi_code().equals("200")) {
                ArrayList<UserBottomItem> items = response.data;
                if (!ListUtil.isEmptyOrNull(items)) {
                    for (UserBottomItem item : items) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    data.items = items;
                    EventBus.getDefault().post(data);
                } else {
                    reload();
                }
            } else {
                reload();
            }
        } catch (Exception e) {
            reload();
        }
    }

    public void load() {
        String json = requestJson();
        parseResponse(json);
    }
}

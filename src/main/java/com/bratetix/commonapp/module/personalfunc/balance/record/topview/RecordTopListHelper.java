/*
 * Builds the record tab list from local resources: the factory's list is serialized to JSON and
 * parsed back as a RecordTopListResponse. Each item's selected flag is set from isDefaultOn, and
 * the shared RecordTopData is posted over EventBus. A non-"200" code, an empty list or an
 * exception only logs a warning, and nothing is posted.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.RecordTopFactory;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.pojo.record.RecordTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class RecordTopListHelper {

    public static final String TAG = "RecordTopListHelper";
    private Application application;
    private Activity activity;
    /**
     * One instance, created in the constructor, is reused for every post; each load replaces its
     * items.
     */
    private RecordTopData data;

    public RecordTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new RecordTopData();
    }

    /**
     * Uses the activity's Resources, so the labels follow that activity's configuration.
     */
    private String buildLanguageJson() {
        Resources resources = activity.getResources();
        Gson gson = new Gson();
        String json = gson.toJson(RecordTopFactory.getRecordTopList(resources));
        return json;
    }

    private void loadFallback() {
        Log.w(TAG, "record top list unavailable");
    }

    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            Gson gson = new Gson();
            RecordTopListResponse mResuletEntity = gson.fromJson(json, RecordTopListResponse.class);
            if (mResuletEntity.getApi_code().equals("200")) {
                ArrayList<RecordTopItem> recordResponseData = mResuletEntity.data;
                if (ListUtil.isEmptyOrNull(recordResponseData)) {
                    loadFallback();
                    return;
                }
                //修改默认显示
                for (RecordTopItem item : recordResponseData) {
                    // Resets every item so that only those marked default-on start selected.
                    if (item.isDefaultOn()) {
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }
                }
                this.data.items = recordResponseData;
                EventBus.getDefault().post(this.data);
            } else {
                loadFallback();
            }
        } catch (Exception e) {
            loadFallback();
        }
    }

    /**
     * Runs synchronously on the caller's thread; the result arrives only through the EventBus post
     * in parseResponse.
     */
    public void loadRecordTop() {
        //用本地资源生成列表数据
        String json = buildLanguageJson();
        parseResponse(json);
    }
}

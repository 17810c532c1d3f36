/*
 * Builds the message top-list entries from FlavorConfig by serializing them with Gson and parsing
 * that JSON back as a MessageTopListResponse. An api_code of "200" with a non-empty list selects
 * each item from its isDefaultOn value and posts the shared MessageTopData on the default
 * EventBus. Any other code, an empty list or any exception goes to loadDefault, which only logs.
 * In those cases nothing is posted and subscribers keep whatever they had.
 */
package com.bratetix.commonapp.module.message.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.FlavorConfig;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.pojo.message.top.MessageTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageTopListHelper {

    public static final String TAG = "MessageTopListHelper";
    private Application application;
    private Activity activity;
    private MessageTopData data;

    public MessageTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        this.data = new MessageTopData();
    }

    private String buildRequestJson() {
        Gson gson = new Gson();
        return gson.toJson(FlavorConfig.getMessageTopList());
    }

    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            Gson gson = new Gson();
            MessageTopListResponse response = gson.fromJson(json, MessageTopListResponse.class);
            // A null response or null api_code throws here and is caught below, ending in
            // loadDefault like any failed result.
            if (response.getApi_code().equals("200")) {
                ArrayList<MessageTopItem> list = response.data;
                if (ListUtil.isEmptyOrNull(list)) {
                    loadDefault();
                } else {
                    // The selected flag is overwritten from isDefaultOn for every item, discarding
                    // any earlier selection state.
                    for(MessageTopItem item:list){
                        if(item.isDefaultOn()){
                            item.selected=true;
                        }else{
                            item.selected=false;
                        }
                    }
                    data.items = list;
                    // The same MessageTopData instance is posted on every success, with its items
                    // list replaced.
                    EventBus.getDefault().post(data);
                }
            } else {
                loadDefault();
            }
        } catch (Exception e) {
            loadDefault();
        }

    }

    /**
     * 失败  或者  为空就不再加载
     */
    private void loadDefault() {

        Log.w(TAG, "top list config could not be loaded");
    }


    /**
     * Builds and parses synchronously on the calling thread, so any EventBus post happens before
     * this returns.
     */
    public void requestTopList() {
        String json = buildRequestJson();
        parseResponse(json);
    }


}

/*
 * Builds the contacts top-tab list from the flavor's bundled config. It serializes that config to
 * JSON with Gson and parses it back as a ContactsTopListResponse, all synchronously on the
 * caller's thread. When the api code is "200" and the data is non-empty, each item's selected flag
 * is set from its default and the shared ContactsTopData is posted on the default EventBus. Any
 * other outcome runs one retry through retryLoad.
 */
package com.bratetix.commonapp.module.message.contacts.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.FlavorConfig;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonapp.pojo.contacts.ContactsTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class ContactsTopLoader {
    public static final String TAG = "RankTopListHelper";
    private Application application;
    private Activity activity;

    private ContactsTopData data;

    private boolean retrying;

    public ContactsTopLoader(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        this.data = new ContactsTopData();
    }

    private String buildRequestJson() {
        Gson gson = new Gson();
        // The config object goes through JSON so that it can be parsed in the response format;
        // activity must be non-null for getResources.
        return gson.toJson(FlavorConfig.getContactsTopResponse(activity.getResources()));
    }

    /**
     * Rebuilds from the same config synchronously on the caller's thread, with no delay. A retry
     * that fails again is not repeated.
     */
    private void retryLoad() {
        // A failure inside the retry re-enters here while retrying is still true, so each
        // loadTopList call makes at most two attempts. The finally block resets the flag for the
        // next public call.
        if (retrying) {
            Log.w(TAG, "top list config could not be loaded");
            return;
        }
        retrying = true;
        try {
            loadTopList();
        } finally {
            retrying = false;
        }
    }

    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            Gson gson = new Gson();
            ContactsTopListResponse response = gson.fromJson(json, ContactsTopListResponse.class);
            // A null api code throws inside the try and so also ends in a retry.
            if (response.getApi_code().equals("200")) {
                ArrayList<ContactsTopItem> items = response.data;
                if (ListUtil.isEmptyOrNull(items)) {
                    retryLoad();
                } else {
                    // Every item gets its selected flag reset from isDefaultOn, so no earlier
                    // selection carries over.
                    for (ContactsTopItem item : items) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    // The same ContactsTopData instance is reused for every post, and only its
                    // items field is swapped.
                    data.items = items;
                    EventBus.getDefault().post(data);
                }
            } else {
                retryLoad();
            }
        } catch (Exception e) {
            retryLoad();
        }
    }

    public void loadTopList() {
        String json = buildRequestJson();
        parseResponse(json);
    }
}

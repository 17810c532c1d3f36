/*
 * Turns one of three item sets from FriendTopDefaults into a FriendTopListResponse and publishes
 * its items on the default EventBus inside the shared FriendTopData. Each load method serialises
 * its set to JSON with Gson and passes it to handleJson. handleJson checks the response code and
 * the list, marks each item selected from isDefaultOn, and posts the result. A failed cached or
 * fallback load falls through to loadDefault, and its loadingDefault flag stops the chain there.
 */
package com.bratetix.commonapp.module.user.friend.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.FriendTopDefaults;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonapp.pojo.user.friend.FriendTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class FriendTopListHelper {
    public static final String TAG="FriendTopListHelper";
    private Application application;
    private Activity activity;
    /**
     * One instance is reused for every post, so subscribers receive the same object with its items
     * replaced on each successful load.
     */
    private FriendTopData data;

    public FriendTopListHelper(Application application, Activity a) {
        this.application = application;
        this.activity = a;
        data = new FriendTopData();
    }

    private String defaultJson(){
        return new Gson().toJson(FriendTopDefaults.defaultItems(activity.getResources()));
    }
    private String cachedJson(){
        return new Gson().toJson(FriendTopDefaults.cachedItems(activity.getResources()));
    }
    private String fallbackJson(){
        return new Gson().toJson(FriendTopDefaults.fallbackItems(activity.getResources()));
    }
    /**
     * Set only while loadDefault's synchronous handleJson call runs, so onLoadFailed can tell a
     * default load from the others.
     */
    private boolean loadingDefault;

    /**
     * Every failure path in handleJson ends here, so a failed cached or fallback load is replaced
     * by the default list; a failed default load posts nothing.
     */
    private void onLoadFailed() {
        if (loadingDefault) {
            return;
        }
        loadDefault();
    }
    private void handleJson(String json) {
        try {
            Log.d(TAG, json);
            // A null or malformed response throws here or at the code check below, and the catch
            // routes it to onLoadFailed.
            FriendTopListResponse response = new Gson().fromJson(json, FriendTopListResponse.class);

            if (response.getApi_code().equals("200")) {
                ArrayList<FriendTopItem> items = response.data;
                if (!ListUtil.isEmptyOrNull(items)) {
                    for (FriendTopItem item : items) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }

                    data.items = items;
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
    public void loadCached() {
        handleJson(cachedJson());
    }
    public void loadFallback() {
        handleJson(fallbackJson());
    }
    public void loadDefault() {
        loadingDefault = true;
        handleJson(defaultJson());
        loadingDefault = false;
    }
}

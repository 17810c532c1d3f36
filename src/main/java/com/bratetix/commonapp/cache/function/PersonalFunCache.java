/*
 * Persists a snapshot of personal function items as Gson JSON in the PERSONALFUNCACHE preferences
 * file. It also keeps separate per-item timestamps in the same file under other keys. getCache
 * returns null when nothing is stored or the JSON fails to parse, and saveCache(null) writes an
 * empty string, so the next getCache also returns null. needRefresh compares the snapshot's
 * cacheTime with the current clock.
 */
package com.bratetix.commonapp.cache.function;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class PersonalFunCache implements Serializable {
    public ArrayList<FunctionItem> cacheFunctions;
    public ArrayList<FunctionItem> cacheFunctions_top;
    public long cacheTime;//缓存保存时间

    public static PersonalFunCache getCache(Application mApp) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("PERSONALFUNCACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, PersonalFunCache.class);
        } catch (Exception e1) {
            return null;
        }
    }

    public static void saveCache(Application mApp, PersonalFunCache data) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (data == null) {
                editor.putString("PERSONALFUNCACHE", "");
            } else {
                Gson gson = new Gson();
                editor.putString("PERSONALFUNCACHE", gson.toJson(data));
            }
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The key is CACHE_UPTIME followed by the item's tag, and an item whose time was never saved
     * reads as 0.
     */
    public static long getUpTime(Application mApp, FunctionItem fun) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("CACHE_UPTIME" + fun.tag, 0);
    }

    /**
     * Stamps the current time in milliseconds under this item's tag; a null item is ignored and
     * nothing is written.
     */
    public static void saveUpTime(Application mApp, FunctionItem fun) {
        if (fun == null) {
            return;
        }

        SharedPreferences sharedPreferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("CACHE_UPTIME" + fun.tag, DateUtil.getCurrentMS());
            editor.commit();
        } catch (Exception e) {
        }
    }

    //缓存是否需要刷新
    public boolean needRefresh() {
        // A refresh is due once 600000 ms (10 minutes) have passed since cacheTime. For example, a
        // snapshot saved at 1,000,000 and checked at 1,540,000 gives a gap of 540,000, so it
        // returns false.
        long cur = DateUtil.getCurrentMS();
        if (cur - cacheTime >= 1000 * 60 * 10) {
            return true;
        }

        return false;
    }
}

/*
 * Persists a list of LaBaItemData as a Gson JSON array in the LABALISTCACHE preferences file.
 * getCache returns null when nothing is stored or the JSON cannot be parsed, and saveCache
 * replaces the whole stored list.
 */
package com.bratetix.commonapp.cache.laba;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class LaBaListCache implements Serializable {

    public static ArrayList<LaBaItemData> getCache(Application mApp) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("LABALISTCACHE", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("LABALISTCACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so each entry is built as LaBaItemData.
            return gson.fromJson(json, new TypeToken<ArrayList<LaBaItemData>>() {
            }.getType());
        } catch (Exception e1) {
            return null;
        }
    }


    /**
     * commit() writes before returning, and any exception during the write is caught and ignored,
     * so the caller gets no signal of failure.
     */
    public static void saveCache(Application mApp,ArrayList<LaBaItemData> giftList) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("LABALISTCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            editor.putString("LABALISTCACHE", gson.toJson(giftList));
            editor.commit();
        } catch (Exception e) {
        }
    }

}

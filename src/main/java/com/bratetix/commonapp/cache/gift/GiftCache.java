/*
 * Stores two independent lists, gifts and gift categories, each as a Gson JSON array in its own
 * private SharedPreferences file keyed by the same name. The getters return null when nothing is
 * stored or parsing fails, so callers must handle null. The savers overwrite the whole list and
 * swallow any exception.
 */
package com.bratetix.commonapp.cache.gift;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class GiftCache implements Serializable {

    public static ArrayList<Gift> getGiftCache(Application mApp) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("GIFTCACHE", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("GIFTCACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Gift
            // objects rather than untyped maps.
            return gson.fromJson(json, new TypeToken<ArrayList<Gift>>() {
            }.getType());
        } catch (Exception e1) {
            return null;
        }
    }


    public static void saveGiftCache(Application mApp,ArrayList<Gift> giftList) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("GIFTCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            // Saving a null list stores the JSON text null, which Gson reads back as null on the
            // next getGiftCache.
            editor.putString("GIFTCACHE", gson.toJson(giftList));
            editor.commit();
        } catch (Exception e) {
        }
    }


    public static ArrayList<GiftCateItem> getCateCache(Application mApp) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("GIFTCATECACHE", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("GIFTCATECACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<ArrayList<GiftCateItem>>() {
            }.getType());
        } catch (Exception e1) {
            return null;
        }
    }


    /**
     * Writes to GIFTCATECACHE, a separate file from the gift list, so saving categories never
     * touches the stored gifts.
     */
    public static void saveCateCache(Application mApp,ArrayList<GiftCateItem> giftList) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("GIFTCATECACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            editor.putString("GIFTCATECACHE", gson.toJson(giftList));
            editor.commit();
        } catch (Exception e) {
        }
    }


}

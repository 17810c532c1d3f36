package com.bratetix.commonapp.cache.show;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * The live categories (hot tags) last loaded, stored as JSON under "SHOWCATECACHE"; the room
 * settings show a room's category name from it.
 */
public class ShowCateCache {

    /**
     * Null when nothing is stored or the JSON cannot be read.
     */
    public static ArrayList<TagItem> getCateCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("SHOWCATECACHE", Context.MODE_PRIVATE);
        String json = sp.getString("SHOWCATECACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<TagItem>>() {
            }.getType());
        } catch (Exception e) {
        }
        return null;
    }

    public static void saveCateCache(Application app, ArrayList<TagItem> tags) {
        SharedPreferences sp = app.getSharedPreferences("SHOWCATECACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("SHOWCATECACHE", new Gson().toJson(tags)).commit();
        } catch (Exception e) {
        }
    }
}

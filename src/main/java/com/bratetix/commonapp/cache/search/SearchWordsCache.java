/*
 * The history list is kept as a JSON array in its own preference file. Nothing here sorts, trims
 * or removes duplicates, so the list comes back in exactly the order the caller saved it. Each
 * getCache call parses anew, so edits to the returned list last only after saveCache.
 */
package com.bratetix.commonapp.cache.search;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.module.search.adapter.SearchWordsItem;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * Search history, newest first, stored as JSON under "SEARCHWORDSCACHE".
 */
public class SearchWordsCache {

    /**
     * Never null: an empty list when nothing is stored.
     */
    public static ArrayList<SearchWordsItem> getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("SEARCHWORDSCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("SEARCHWORDSCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                // The TypeToken keeps the element type, so Gson builds SearchWordsItem objects
                // rather than plain maps.
                ArrayList<SearchWordsItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<SearchWordsItem>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    public static void saveCache(Application app, ArrayList<SearchWordsItem> list) {
        SharedPreferences sp = app.getSharedPreferences("SEARCHWORDSCACHE", Context.MODE_PRIVATE);
        try {
            // A null list is written as the text "null", which getCache turns back into an empty
            // list.
            sp.edit().putString("SEARCHWORDSCACHE", new Gson().toJson(list)).commit();
        } catch (Exception e) {
        }
    }
}

/*
 * One SearchParams object is kept as JSON in its own preference file, with no copy held in memory.
 * Each getCache call therefore parses again and returns a new instance, and callers must pass it
 * back to saveCache for their changes to last.
 */
package com.bratetix.commonapp.cache.search;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.module.search.SearchParams;

import lib.util.StringUtil;

/**
 * The user search filter, stored as JSON under "SEARCHPARAMCACHE".
 */
public class SearchParamCache {

    /**
     * Never null: a new filter when nothing is stored.
     */
    public static SearchParams getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("SEARCHPARAMCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("SEARCHPARAMCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                // Unreadable JSON, or the text "null", gives a new default filter instead of an
                // exception.
                SearchParams params = new Gson().fromJson(json, SearchParams.class);
                if (params != null) {
                    return params;
                }
            } catch (Exception e) {
            }
        }
        return new SearchParams();
    }

    public static void saveCache(Application app, SearchParams params) {
        SharedPreferences sp = app.getSharedPreferences("SEARCHPARAMCACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("SEARCHPARAMCACHE", new Gson().toJson(params)).commit();
        } catch (Exception e) {
        }
    }
}

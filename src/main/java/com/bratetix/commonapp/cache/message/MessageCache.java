package com.bratetix.commonapp.cache.message;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * The newest system message and whether the user has read it, stored as JSON under
 * "MESSAGECACHE". A new system message id clears lastsysisread; opening the system list sets it.
 */
public class MessageCache implements Serializable {
    public String lastsysid;
    public boolean lastsysisread = false;

    public static MessageCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("MESSAGECACHE", Context.MODE_PRIVATE);
        String json = sp.getString("MESSAGECACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                MessageCache cache = new Gson().fromJson(json, MessageCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new MessageCache();
    }

    public static void saveCache(Application app, MessageCache cache) {
        SharedPreferences sp = app.getSharedPreferences("MESSAGECACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("MESSAGECACHE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }
}

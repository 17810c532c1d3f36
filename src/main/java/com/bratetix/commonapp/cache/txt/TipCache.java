package com.bratetix.commonapp.cache.txt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Tips from the server: the home tip and the launch tip from v7/config, and the room marquee
 * message from the live lists. Stored as JSON under "TIPCACHE".
 */
public class TipCache implements Serializable {
    public String home_tip;
    public String home_tip_url;
    /**
     * When set, the app cannot be used: the home screen shows this text in a tip that cannot be
     * closed.
     */
    public String app_launch_tip;
    public String room_marquee_msg;
    public String room_marquee_msg_url;

    public static TipCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("TIPCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("TIPCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                TipCache cache = new Gson().fromJson(json, TipCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new TipCache();
    }

    public static void saveCache(Application app, TipCache cache) {
        SharedPreferences sp = app.getSharedPreferences("TIPCACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("TIPCACHE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }

    public boolean hasHomeTip() {
        return !StringUtil.isEmptyOrNull(home_tip);
    }

    public boolean isNoUse() {
        return !StringUtil.isEmptyOrNull(app_launch_tip);
    }
}

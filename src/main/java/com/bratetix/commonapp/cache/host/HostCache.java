package com.bratetix.commonapp.cache.host;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Server hosts: api_host from assets/jusi_qudao.txt (MetadataHelper), the others from the server
 * config v7/config (ConfigLoader). Stored as JSON under "HOSTCACHE"; ApiUrls.refreshHosts applies
 * them, keeping its defaults for empty values.
 */
public class HostCache implements Serializable {
    public String api_host;
    public String img_host;
    public String list_host;
    public String im_host;
    public String websocket_host;
    public String websocket_1v1;
    public String websocket_yuyin;
    public String websocket_secret;
    public String rtc_url;
    public String room_share_address;
    public String gamehallurl;

    /**
     * Never null: with nothing stored, or unreadable JSON, an empty cache is returned, whose empty
     * hosts leave ApiUrls at its defaults.
     */
    public static HostCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("HOSTCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("HOSTCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                HostCache cache = new Gson().fromJson(json, HostCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new HostCache();
    }

    public static void saveCache(Application app, HostCache cache) {
        SharedPreferences sp = app.getSharedPreferences("HOSTCACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("HOSTCACHE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }
}

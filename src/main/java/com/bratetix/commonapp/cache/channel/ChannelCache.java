package com.bratetix.commonapp.cache.channel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Channel values of this build, read from assets/jusi_qudao.txt by MetadataHelper and stored as
 * JSON under "CHANNELCACHE". HttpManager sends them with every request (AppPlatform, u,
 * store_agentid).
 */
public class ChannelCache implements Serializable {
    /**
     * Channel user value, sent as the "u" header.
     */
    public String U;
    /**
     * Agent id, sent as "store_agentid".
     */
    public String AGENT;
    /**
     * Store platform, sent as "AppPlatform".
     */
    public String STORE_PLAT;
    /**
     * Secret used to compute U.
     */
    public String secret;

    /**
     * Never null: with nothing stored, or unreadable JSON, an empty cache is returned.
     */
    public static ChannelCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("CHANNELCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("CHANNELCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                ChannelCache cache = new Gson().fromJson(json, ChannelCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new ChannelCache();
    }

    public static void saveCache(Application app, ChannelCache cache) {
        SharedPreferences sp = app.getSharedPreferences("CHANNELCACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("CHANNELCACHE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }
}

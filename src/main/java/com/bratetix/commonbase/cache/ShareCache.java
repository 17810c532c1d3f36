/*
 * Keeps the login and share platform keys and flags as public fields, stored as one Gson json
 * string under SHARECACHE in the private preferences file of the same name. getCache falls back to
 * an instance with null strings and false flags when nothing usable is stored.
 */
package com.bratetix.commonbase.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * 第三方登录/分享平台（QQ、微信、新浪微博）的 key，来自 v7/config，以 json 存在私有 SharedPreferences
 * "SHARECACHE" 里。
 */
public class ShareCache implements Serializable {

    private static final String NAME = "SHARECACHE";

    public String QQ_APP_ID;
    public String QQ_APP_sec;
    public String WEIXIN_APP_ID;
    public String WEIXIN_APP_sec;
    public String SINA_APP_ID;
    public String SINA_APP_sec;
    public String SINA_REDICT_URL;
    /**
     * 是否启用对应平台的登录
     */
    public boolean useQQ;
    public boolean useWx;
    public boolean useSina;

    public static ShareCache getCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String json = sp.getString(NAME, "");
        // A missing or empty entry skips parsing; all three use flags then read false.
        if (StringUtil.isEmptyOrNull(json)) {
            return new ShareCache();
        }
        try {
            ShareCache cache = new Gson().fromJson(json, ShareCache.class);
            return cache == null ? new ShareCache() : cache;
        } catch (RuntimeException e) {
            // A parse failure is treated like no entry rather than being passed to the caller.
            return new ShareCache();
        }
    }

    public static void saveCache(Context context, ShareCache cache) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Replaces the whole stored json, so fields left null in cache are stored as absent.
        sp.edit().putString(NAME, new Gson().toJson(cache)).apply();
    }
}

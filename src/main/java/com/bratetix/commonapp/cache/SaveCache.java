/*
 * Persists small pieces of app state in Android SharedPreferences, using one private preferences
 * file per setting whose name is also the key inside it. Flags, longs and strings are stored
 * directly, while maps, lists and the socket connection object are turned into JSON with Gson on
 * save and parsed back on read. Each save replaces the whole stored value, and most savers swallow
 * any exception from the write. Collection readers fall back to an empty collection when nothing
 * is stored or the JSON fails to parse, but the group sign and socket readers return null instead.
 * Methods without an Application parameter take their context from App.getApp().
 */
package com.bratetix.commonapp.cache;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.smack.event.SocketConnectData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.DateUtil;
import lib.util.StringUtil;

/**
 * 保存一些缓存数据到本地
 */
public class SaveCache implements Serializable {
    public static final String INTO_TIME = "time";

    /**
     * The local KEY names both the preferences file and the boolean entry, so getShowFgVideo must
     * use the identical string. commit() writes to disk before returning.
     */
    public static void saveShowFgVideo(Application application, boolean showFg) {
        String KEY = "show_fg_video";
        SharedPreferences sp = application.getSharedPreferences(KEY, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(KEY, showFg);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to true when nothing was saved, so the flag stays on until saveShowFgVideo(false)
     * has been called.
     */
    public static boolean getShowFgVideo(Application application) {
        String KEY = "show_fg_video";
        SharedPreferences sp = application.getSharedPreferences(KEY, Activity.MODE_PRIVATE);
        return sp.getBoolean(KEY, true);
    }

    /**
     * Same pattern as saveShowFgVideo, with its own file and key that getShowPlayTip repeats.
     */
    public static void saveShowPlayTip(Application application, boolean showTip) {
        String KEY = "show_publish_play_tip";
        SharedPreferences sp = application.getSharedPreferences(KEY, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(KEY, showTip);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Also defaults to true, so the tip counts as enabled on a fresh install.
     */
    public static boolean getShowPlayTip(Application application) {
        String KEY = "show_publish_play_tip";
        SharedPreferences sp = application.getSharedPreferences(KEY, Activity.MODE_PRIVATE);
        return sp.getBoolean(KEY, true);
    }

    //保存群组头像
    private static final String GROUP_AVATAR = "group_avatar";

    /**
     * The whole map is written as one JSON object, so callers must pass the complete map and not
     * just changed entries, for example {"g1":"a.png"} replaces whatever was stored before.
     */
    public static void saveGroupAvatarCache(Application application, HashMap<String, String> cache) {

        SharedPreferences sp = application.getSharedPreferences(GROUP_AVATAR, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(GROUP_AVATAR, new Gson().toJson(cache));
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static HashMap<String, String> getGroupAvatarCache(Application application) {

        // An empty string is the default, meaning nothing was ever saved.
        String json = application.getSharedPreferences(GROUP_AVATAR, Activity.MODE_PRIVATE).getString(GROUP_AVATAR, "");

        HashMap<String, String> result = null;
        // Both the never-saved case and a parse failure give a new empty map, so callers get an
        // empty result rather than an exception.
        if (StringUtil.isEmptyOrNull(json)) {
            result = new HashMap<>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                result = new HashMap<>();
            }
        }
        return result;
    }

    //未读信息，使用独立的存储键
    private static final String UNREAD_INFORM = "unread_inform";

    /**
     * Stored as a JSON array, for example ["a","b"], which getUnreadInformCache parses back into
     * an ArrayList.
     */
    public static void saveUnreadInformCache(Application application, ArrayList<String> cache) {
        // This writes the list to its own file and key, replacing the previous list.
        SharedPreferences sp = application.getSharedPreferences(UNREAD_INFORM, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(UNREAD_INFORM, new Gson().toJson(cache));
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static ArrayList<String> getUnreadInformCache(Application application) {
        String json = application.getSharedPreferences(UNREAD_INFORM, Activity.MODE_PRIVATE).getString(UNREAD_INFORM, "");

        ArrayList<String> result = null;
        // A missing entry or unparseable JSON yields a new empty list instead of an exception.
        if (StringUtil.isEmptyOrNull(json)) {
            result = new ArrayList<String>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                result = new ArrayList<String>();
            }
        }
        return result;
    }

    private static final String GROUP_FIRST_MSG_ID = "group_first_msg_id";

    /**
     * Writes the full map as JSON under "group_first_msg_id"; getFirstMsgIds reads the same file
     * and key.
     */
    public static void saveGroupFirstMsgIds(Application application, HashMap<String, String> cache) {

        SharedPreferences sp = application.getSharedPreferences(GROUP_FIRST_MSG_ID, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            Gson gson = new Gson();
            String save = gson.toJson(cache);
            edit.putString(GROUP_FIRST_MSG_ID, save);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Pairs with saveGroupFirstMsgIds, and returns an empty map when nothing is saved or parsing
     * fails.
     */
    public static HashMap<String, String> getFirstMsgIds(Application application) {

        String json = application.getSharedPreferences(GROUP_FIRST_MSG_ID, Activity.MODE_PRIVATE).getString(GROUP_FIRST_MSG_ID, "");
        HashMap<String, String> result;
        if (StringUtil.isEmptyOrNull(json)) {
            result = new HashMap<>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                result = new HashMap<>();
            }
        }
        return result;
    }

    private static final String GROUP_LAST_MSG_ID = "group_last_msg_id";

    /**
     * Same full-map JSON replacement as the other group maps, kept in its own "group_last_msg_id"
     * file.
     */
    public static void saveGroupLastMsgIds(Application application, HashMap<String, String> cache) {

        SharedPreferences sp = application.getSharedPreferences(GROUP_LAST_MSG_ID, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            Gson gson = new Gson();
            String save = gson.toJson(cache);
            edit.putString(GROUP_LAST_MSG_ID, save);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty map for a missing entry or bad JSON.
     */
    public static HashMap<String, String> getGroupLastMsgIds(Application application) {

        String json = application.getSharedPreferences(GROUP_LAST_MSG_ID, Activity.MODE_PRIVATE).getString(GROUP_LAST_MSG_ID, "");
        HashMap<String, String> result;
        if (StringUtil.isEmptyOrNull(json)) {
            result = new HashMap<>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                result = new HashMap<>();
            }
        }
        return result;
    }

    private static final String GROUP_DELETE_MSG_ID = "group_delete_msg_id";

    /**
     * Writes the full map to the "group_delete_msg_id" file; a later call overwrites it entirely.
     */
    public static void saveGroupDeleteMsgIds(Application application, HashMap<String, String> cache) {

        SharedPreferences sp = application.getSharedPreferences(GROUP_DELETE_MSG_ID, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            Gson gson = new Gson();
            String save = gson.toJson(cache);
            edit.putString(GROUP_DELETE_MSG_ID, save);
            edit.commit();
        } catch (Exception e) {
        }
    }


    /**
     * Returns an empty map for a missing entry or bad JSON.
     */
    public static HashMap<String, String> getGroupDeleteMsgIds(Application application) {

        String json = application.getSharedPreferences(GROUP_DELETE_MSG_ID, Activity.MODE_PRIVATE).getString(GROUP_DELETE_MSG_ID, "");
        HashMap<String, String> result;
        if (StringUtil.isEmptyOrNull(json)) {
            result = new HashMap<>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                result = new HashMap<>();
            }
        }
        return result;
    }


    //保存群SIGN
    private static final String GROUP_SIGN = "group_sign";

    /**
     * Values are Long, so Gson writes them as JSON numbers, for example {"g1":5}.
     */
    public static void saveGroupSignCache(Application application, HashMap<String, Long> cache) {

        SharedPreferences sp = application.getSharedPreferences(GROUP_SIGN, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(GROUP_SIGN, new Gson().toJson(cache));
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other map readers, result starts as null and stays null when nothing is saved or
     * parsing fails, so callers must check for null.
     */
    public static HashMap<String, Long> getGroupSignCache(Application application) {

        String json = application.getSharedPreferences(GROUP_SIGN, Activity.MODE_PRIVATE).getString(GROUP_SIGN, "");

        HashMap<String, Long> result = null;
        if (StringUtil.isEmptyOrNull(json)) {

        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, Long>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static final String LAST_MSG_ID = "last_msg_id";

    /**
     * Returns the string "0" when nothing has been saved yet.
     */
    public static String getLastMsgId(Application application) {
        SharedPreferences sp = application.getSharedPreferences(LAST_MSG_ID, Activity.MODE_PRIVATE);
        return sp.getString(LAST_MSG_ID, "0");
    }

    /**
     * Without a try block, any exception from the editor reaches the caller. A null msg_id removes
     * the entry under SharedPreferences rules, so the next getLastMsgId returns "0".
     */
    public static void saveLastMsgId(Application application, String msg_id) {

        SharedPreferences sp = application.getSharedPreferences(LAST_MSG_ID, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(LAST_MSG_ID, msg_id);
        edit.commit();
    }

    //缓存信息
    private static final String ACCOUNT_CACHE = "cache_account";

    /**
     * This takes its context from App.getApp() rather than a passed Application, so App.getApp() must be set
     * before the call.
     */
    public static void saveAccountCache(HashMap<String, UserCache> cache) {

        SharedPreferences sp = App.getApp().getSharedPreferences(ACCOUNT_CACHE, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            Gson gson = new Gson();
            // Each UserCache value is serialized field by field, and getAccountCache rebuilds it
            // through a TypeToken whose type arguments must match this map.
            String json = gson.toJson(cache);
            edit.putString(ACCOUNT_CACHE, json);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty map when nothing is saved or the JSON cannot be read back as UserCache
     * values.
     */
    public static HashMap<String, UserCache> getAccountCache() {

        String json = App.getApp().getSharedPreferences(ACCOUNT_CACHE, Activity.MODE_PRIVATE).getString(ACCOUNT_CACHE, "");

        HashMap<String, UserCache> result;
        if (StringUtil.isEmptyOrNull(json)) {
            result = new HashMap<>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, UserCache>>() {
                }.getType());
            } catch (Exception e) {
                result = new HashMap<>();
            }
        }
        return result;
    }

    //观众记录
    private static final String AUDIENCE_INFO = "audience_info";

    /**
     * Replaces the whole stored map of Long values with the given one, using App.getApp() as
     * context.
     */
    public static void saveAudienceInfo(HashMap<String, Long> cache) {

        SharedPreferences sp = App.getApp().getSharedPreferences(AUDIENCE_INFO, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            Gson gson = new Gson();
            String json = gson.toJson(cache);
            edit.putString(AUDIENCE_INFO, json);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty map for a missing entry or a parse failure.
     */
    public static HashMap<String, Long> getAudienceInfo() {

        String json = App.getApp().getSharedPreferences(AUDIENCE_INFO, Activity.MODE_PRIVATE).getString(AUDIENCE_INFO, "");

        HashMap<String, Long> result;
        if (StringUtil.isEmptyOrNull(json)) {
            result = new HashMap<>();
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<HashMap<String, Long>>() {
                }.getType());
            } catch (Exception e) {
                result = new HashMap<>();
            }
        }
        return result;
    }

    public static final String SEND_GIFT = "send_gift";

    //是否同意了条款
    private static final String TIAO_KUAN_OK = "tiao_kuan_ok";

    /**
     * Stored as a plain boolean in its own file; getIsTiaoKuanOk reads it back.
     */
    public static void saveTiaoKuanOk(Application application, boolean ok) {
        SharedPreferences sp = application.getSharedPreferences(TIAO_KUAN_OK, Activity.MODE_PRIVATE);
        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(TIAO_KUAN_OK, ok);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to false, so the check fails until saveTiaoKuanOk(true) has been committed.
     */
    public static boolean getIsTiaoKuanOk(Application application) {
        SharedPreferences sp = application.getSharedPreferences(TIAO_KUAN_OK, Activity.MODE_PRIVATE);
        return sp.getBoolean(TIAO_KUAN_OK, false);
    }

    //socket连接数据保存
    private static final String SOCKET_CONNECT_DATA = "socket_connect_data";

    /**
     * The whole object is written as one JSON string, replacing any earlier one.
     */
    public static void saveSocketConnectData(SocketConnectData cache) {

        SharedPreferences sp = App.getApp().getSharedPreferences(SOCKET_CONNECT_DATA, Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            Gson gson = new Gson();
            String json = gson.toJson(cache);
            edit.putString(SOCKET_CONNECT_DATA, json);
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is saved or the JSON does not parse, so callers must handle a
     * missing connection record.
     */
    public static SocketConnectData getSocketConnectData() {

        String json = App.getApp().getSharedPreferences(SOCKET_CONNECT_DATA, Activity.MODE_PRIVATE).getString(SOCKET_CONNECT_DATA, "");

        SocketConnectData result = null;
        if (StringUtil.isEmptyOrNull(json)) {
        } else {
            try {
                result = new Gson().fromJson(json, new TypeToken<SocketConnectData>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return result;
    }


    //koi礼物展示
    private static final String KOI_GIFT_SHOW_TIME = "koi_gift_show_time";

    /**
     * Takes no argument and records the moment of the call from DateUtil.getCurrentMS().
     */
    public static void saveShowKoiTime() {
        SharedPreferences sp = App.getApp().getSharedPreferences(KOI_GIFT_SHOW_TIME, Activity.MODE_PRIVATE);
        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(KOI_GIFT_SHOW_TIME, DateUtil.getCurrentMS());
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when saveShowKoiTime has never run.
     */
    public static long getShowKoiTime() {
        SharedPreferences sp = App.getApp().getSharedPreferences(KOI_GIFT_SHOW_TIME, Activity.MODE_PRIVATE);
        return sp.getLong(KOI_GIFT_SHOW_TIME, 0);
    }

    //PKuser
    private static final String PK_USER_NUMBER = "pk_usernumber";

    /**
     * 设置pk会员
     */
    public static void setPkUserNumber(String pkUser) {
        SharedPreferences sp = App.getApp().getSharedPreferences(PK_USER_NUMBER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PK_USER_NUMBER, pkUser);// key、value
        // apply() updates memory at once and writes to disk in the background, unlike the commit()
        // calls elsewhere, so getPKUserNumber sees the value immediately.
        editor.apply();
    }

    /**
     * Returns an empty string when no value has been set.
     */
    public static String getPKUserNumber() {
        SharedPreferences sp = App.getApp().getSharedPreferences(PK_USER_NUMBER, Activity.MODE_PRIVATE);
        return sp.getString(PK_USER_NUMBER, "");
    }
}

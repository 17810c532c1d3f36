/*
 * Keeps two level tables, one for users and one for anchors, each mapping a level key to a
 * UserLevel. Each table lives in a static field and is persisted as Gson JSON in the LEVELCACHE
 * preferences file, under the key LEVELCACHE or LEVELCACHEANCHOR. Reads check the static map first
 * and fall back to parsing the stored JSON; getLevel and hasAnchorLevel also put what they parse
 * into the static field. getInstance must have run with a non-null Application before any call
 * reaches preferences, because those calls use the static mApp.
 */
package com.bratetix.commonapp.cache.level;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.application.App;

import java.io.Serializable;
import java.util.HashMap;

import lib.util.StringUtil;

public class LevelCache implements Serializable {

    public static LevelCache mLevelCache;
    public static HashMap<String, UserLevel> levels;
    public static HashMap<String, UserLevel> levels_show;
    public static Application mApp;

    public static LevelCache getInstance() {
        return getInstance(App.getApp());
    }

    /**
     * Creates the single instance lazily. mApp is set only while it is still null, so a later call
     * with a different Application does not replace it.
     */
    public static LevelCache getInstance(Application mapp) {
        if (mLevelCache == null) {
            mLevelCache = new LevelCache();
        }

        if (mApp == null) {
            mApp = mapp;
        }
        return mLevelCache;
    }


    public void saveCache(HashMap<String, UserLevel> levellist) {
        saveCache(levellist, false);
    }

    public void saveCacheAnchor(HashMap<String, UserLevel> levellist) {
        saveCache(levellist, true);
    }


    /**
     * The in-memory map is replaced before the write, so reads see the new table even if the
     * preferences write throws.
     */
    private void saveCache(HashMap<String, UserLevel> levellist, boolean forAnchor) {
        if (forAnchor) {
            levels_show = levellist;
        } else {
            levels = levellist;
        }
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("LEVELCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String jstr = gson.toJson(levellist);
            if (forAnchor) {
                editor.putString("LEVELCACHEANCHOR", jstr);
            } else {
                editor.putString("LEVELCACHE", jstr);
            }

            editor.commit();
        } catch (Exception e) {
        }
    }

    public HashMap<String, UserLevel> getCache() {
        return getCache(false);
    }

    public HashMap<String, UserLevel> getCacheAnchor() {
        return getCache(true);
    }

    /**
     * Returns the in-memory map when present. Otherwise it parses the stored JSON without
     * assigning the result to the static field, so repeated calls parse again until getLevel or
     * hasAnchorLevel stores the result.
     */
    private HashMap<String, UserLevel> getCache(boolean forAnchor) {
        if (forAnchor) {
            if (levels_show != null) {
                return levels_show;
            }
        } else {
            if (levels != null) {
                return levels;
            }
        }
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("LEVELCACHE", Context.MODE_PRIVATE);
        String json = "";
        if (forAnchor) {
            json = sharedPreferences.getString("LEVELCACHEANCHOR", "");
        } else {
            json = sharedPreferences.getString("LEVELCACHE", "");
        }

        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<HashMap<String, UserLevel>>() {
            }.getType());
        } catch (Exception e1) {
            return null;
        }
    }

    public UserLevel getLevel(String level) {
        return getLevel(level, false);
    }

    public UserLevel getLevelAnchor(String level) {
        return getLevel(level, true);
    }

    /**
     * A key like "12_3" is looked up as "12", and "_3.png" is passed to getRealInfo as the suffix.
     * The returned UserLevel is the instance held in the map, so getRealInfo updates the cached
     * object itself.
     */
    private UserLevel getLevel(String level, boolean forAnchor) {
        if (StringUtil.isEmptyOrNull(level)) {
            return null;
        }

        String appendItem = "";
        if (level.contains("_")) {
            String tmp[] = level.split("_");
            level = tmp[0];
            appendItem = "_" + tmp[1] + ".png";
        }

        UserLevel userlevel = null;
        if (forAnchor) {
            if (levels_show == null) {
                levels_show = getCacheAnchor();
                if (levels_show != null) {
                    userlevel = levels_show.get(level);
                }
            } else {
                userlevel = levels_show.get(level);
            }
        } else {
            if (levels == null) {
                levels = getCache();
                if (levels != null) {
                    userlevel = levels.get(level);
                }
            } else {
                userlevel = levels.get(level);
            }
        }
        if (userlevel == null) {
            return null;
        }

        userlevel.getRealInfo(".png", appendItem);

        return userlevel;
    }

    /**
     * Assigns the parsed anchor table to levels_show when it was not loaded yet, so later anchor
     * lookups skip parsing.
     */
    public boolean hasAnchorLevel() {
        return levels_show != null || (levels_show = getCacheAnchor()) != null;
    }

    public boolean hasAnchorLevel(String level) {

        return getLevelAnchor(level) != null;
    }

}

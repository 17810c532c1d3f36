/*
 * The play list and the play mode live in two separate preference files, each holding one JSON
 * string under a key of the same name. The list is stored as a bare JSON array of MusicPlayItem,
 * while the mode is stored as a whole MusicPlayCache object, so only playmode travels in that
 * JSON. Each read falls back to a fresh default when the string is empty, cannot be parsed or
 * parses to null. Each write swallows any exception, so a failure while saving is never reported
 * to the caller.
 */
package com.bratetix.commonapp.cache.music;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * The anchor's local background music: the play list ("MUSICPLAYCACHE") and the play mode
 * ("MUSICPLAYMODE"; 0, 1 or 2, cycled by the play list screen).
 */
public class MusicPlayCache implements Serializable {
    /**
     * This is what getPlayMode returns when nothing usable is stored, because it then builds a
     * fresh object.
     */
    public int playmode = 0;

    /**
     * Never null: an empty list when nothing is stored.
     */
    public static ArrayList<MusicPlayItem> getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("MUSICPLAYCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("MUSICPLAYCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // MusicPlayItem objects rather than plain maps.
                ArrayList<MusicPlayItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<MusicPlayItem>>() {
                }.getType());
                // Gson yields null for the JSON text "null", which saveCache writes when given a
                // null list; this check turns that into an empty list.
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    public static void saveCache(Application app, ArrayList<MusicPlayItem> list) {
        SharedPreferences sp = app.getSharedPreferences("MUSICPLAYCACHE", Context.MODE_PRIVATE);
        try {
            // commit writes synchronously, and its boolean result is ignored.
            sp.edit().putString("MUSICPLAYCACHE", new Gson().toJson(list)).commit();
        } catch (Exception e) {
        }
    }

    public static MusicPlayCache getPlayMode(Application app) {
        SharedPreferences sp = app.getSharedPreferences("MUSICPLAYMODE", Context.MODE_PRIVATE);
        String json = sp.getString("MUSICPLAYMODE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                MusicPlayCache cache = new Gson().fromJson(json, MusicPlayCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        // A missing or unreadable mode gives mode 0.
        return new MusicPlayCache();
    }

    public static void savePlayMode(Application app, MusicPlayCache cache) {
        SharedPreferences sp = app.getSharedPreferences("MUSICPLAYMODE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("MUSICPLAYMODE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }
}

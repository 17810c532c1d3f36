/*
 * getCache returns the built-in defaults (720 px wide, 15 fps, bit rates 600/800/400 kbit/s) when
 * nothing usable is stored. The setters take text so that values can be applied field by field:
 * each one trims and parses, and on any failure the field keeps its previous value. A null
 * argument also counts as a failure, since calling trim on it throws. The setters change only the
 * object in memory, so saveCache must follow them for the new values to persist.
 */
package com.bratetix.commonapp.cache.pushvideo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Stream push settings from the own user (push_video_*), stored as JSON under "PUSHPARAMCACHE".
 * The values arrive as text; empty or unreadable text keeps the value set before.
 */
public class PushParamCache implements Serializable {
    /**
     * Video width in pixels.
     */
    public int push_video_w = 720;
    /**
     * Frames per second, parsed as a float, so text such as "12.5" is accepted here, while the
     * integer fields reject it.
     */
    public float push_video_fps = 15;
    /**
     * Key frame interval in seconds.
     */
    public float push_video_IFrame = 3;
    /**
     * Video bit rates in kbit/s: starting, highest and lowest.
     */
    public int push_video_KBitrate_m = 600;
    public int push_video_KBitrate_h = 800;
    public int push_video_KBitrate_l = 400;

    public static PushParamCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("PUSHPARAMCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("PUSHPARAMCACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                // The class has a no-argument constructor, so Gson starts from the field defaults.
                // Fields missing from the stored JSON therefore keep 720, 15 and the rest.
                PushParamCache cache = new Gson().fromJson(json, PushParamCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new PushParamCache();
    }

    public static void saveCache(Application app, PushParamCache cache) {
        SharedPreferences sp = app.getSharedPreferences("PUSHPARAMCACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("PUSHPARAMCACHE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }

    /**
     * For example, " 1280 " becomes 1280, while "1280.0" or "" throws NumberFormatException and
     * the width stays at 720, or at whatever was set before.
     */
    public void setPush_video_w(String value) {
        try {
            push_video_w = Integer.parseInt(value.trim());
        } catch (Exception e) {
        }
    }

    public void setPush_video_fps(String value) {
        try {
            push_video_fps = Float.parseFloat(value.trim());
        } catch (Exception e) {
        }
    }

    public void setPush_video_IFrame(String value) {
        try {
            push_video_IFrame = Float.parseFloat(value.trim());
        } catch (Exception e) {
        }
    }

    /**
     * Each rate is parsed on its own, so one bad value leaves the other two untouched.
     */
    public void setPush_video_KBitrate_m(String value) {
        try {
            push_video_KBitrate_m = Integer.parseInt(value.trim());
        } catch (Exception e) {
        }
    }

    public void setPush_video_KBitrate_h(String value) {
        try {
            push_video_KBitrate_h = Integer.parseInt(value.trim());
        } catch (Exception e) {
        }
    }

    public void setPush_video_KBitrate_l(String value) {
        try {
            push_video_KBitrate_l = Integer.parseInt(value.trim());
        } catch (Exception e) {
        }
    }
}

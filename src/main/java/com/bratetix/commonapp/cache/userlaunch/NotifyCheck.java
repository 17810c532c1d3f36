/*
 * Stores a single checked flag as Gson JSON under one key in a private SharedPreferences file.
 * getCache falls back to a new unchecked instance when nothing is stored or parsing fails, and
 * saveCache commits synchronously and drops any exception without reporting it.
 */
package com.bratetix.commonapp.cache.userlaunch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class NotifyCheck implements Serializable {
    /**
     * Defaults to false, which is also the value a fallback instance from getCache carries.
     */
    public boolean checked = false;

    public static NotifyCheck getCache(Application app) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("NOTIFYCHECK", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("NOTIFYCHECK", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return new NotifyCheck();
        } else {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, NotifyCheck.class);
            } catch (Exception e) {
                return new NotifyCheck();
            }
        }
    }

    public static void saveCache(Application app, NotifyCheck cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("NOTIFYCHECK", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String data = gson.toJson(cache);
            editor.putString("NOTIFYCHECK", data);
            // commit blocks until the write finishes and returns a success flag, which is not
            // checked here.
            editor.commit();
        } catch (Exception e) {

        }
    }
}

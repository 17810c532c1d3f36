/*
 * Remembers whether two guides have been shown, stored as one Gson JSON object in the GUIDECHECK
 * preferences file. With no stored data or unreadable JSON, getCache gives a new instance with
 * both flags false. Callers set a flag on that object and pass it to saveCache, which commits it
 * synchronously and ignores exceptions.
 */
package com.bratetix.commonapp.cache.guide;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class GuideCheck implements Serializable {
    public boolean hotGuided =false;
    public boolean otouserGuided =false;
    public static GuideCheck getCache(Application mApp) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("GUIDECHECK", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("GUIDECHECK", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return new GuideCheck();
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, GuideCheck.class);
        } catch (Exception e1) {
            return new GuideCheck();
        }
    }

    public static void saveCache(Application mApp,GuideCheck cache) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("GUIDECHECK", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            editor.putString("GUIDECHECK", gson.toJson(cache));
            editor.commit();
        } catch (Exception e) {
        }
    }
}

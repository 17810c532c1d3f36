/*
 * Caches a list of ImgItem as Gson JSON in the private "WELCOMIMGS" preferences file. Unlike the
 * single-object caches, getCache returns null rather than a default when nothing is stored or the
 * JSON cannot be parsed, so callers must null-check. saveCache stores an empty string for a null
 * or empty list, which the next read turns into null.
 */
package com.bratetix.commonapp.cache.welcome;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.launcher.ImgItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

public class WelcomeImgCache implements Serializable {

    public static ArrayList<ImgItem> getCache(Application app) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("WELCOMIMGS", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("WELCOMIMGS", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<ImgItem> element type at
            // runtime, so Gson builds ImgItem objects instead of generic maps.
            return gson.fromJson(json, new TypeToken<ArrayList<ImgItem>>() {
            }.getType());
        } catch (Exception e) {

        }
        return null;
    }

    public static void saveCache(Application app, ArrayList<ImgItem> cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("WELCOMIMGS", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (ListUtil.isEmptyOrNull(cache)) {
                editor.putString("WELCOMIMGS", "");
            } else {
                Gson gson = new Gson();
                String data = gson.toJson(cache);
                editor.putString("WELCOMIMGS", data);
            }
            editor.commit();
        } catch (Exception e) {

        }
    }
}

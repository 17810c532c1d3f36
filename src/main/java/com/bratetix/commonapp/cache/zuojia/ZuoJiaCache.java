/*
 * Stores a list of HorseGroup as Gson JSON in the private "ZUOJIACACHE" preferences file; getCache
 * returns null when the entry is empty or unparsable. saveCache serialises whatever it is given,
 * so an empty list is written as "[]" and read back as an empty list rather than null.
 */
package com.bratetix.commonapp.cache.zuojia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class ZuoJiaCache implements Serializable {

    public static ArrayList<HorseGroup> getCache(Application app) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("ZUOJIACACHE", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("ZUOJIACACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // TypeToken carries the generic list type so that each element is deserialised as a
            // HorseGroup.
            return gson.fromJson(json, new TypeToken<ArrayList<HorseGroup>>() {
            }.getType());
        } catch (Exception e) {

        }
        return null;
    }

    public static void saveCache(Application app, ArrayList<HorseGroup> cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("ZUOJIACACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String data = gson.toJson(cache);
            editor.putString("ZUOJIACACHE", data);
            editor.commit();
        } catch (Exception e) {
        }
    }

}

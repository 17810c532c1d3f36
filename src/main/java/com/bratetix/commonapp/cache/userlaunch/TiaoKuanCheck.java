/*
 * Persists one boolean checked flag as Gson JSON in the private "TIAOKUANCHECK" preferences file,
 * under a key of the same name. getCache and saveCache form a read/write pair: callers load the
 * object, change checked, then save the whole object back.
 */
package com.bratetix.commonapp.cache.userlaunch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class TiaoKuanCheck implements Serializable {
    public boolean checked = false;

    /**
     * Both an absent value and malformed JSON produce a new instance with checked false, so a
     * missing or corrupt entry reads as unchecked.
     */
    public static TiaoKuanCheck getCache(Application app) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("TIAOKUANCHECK", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("TIAOKUANCHECK", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return new TiaoKuanCheck();
        } else {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, TiaoKuanCheck.class);
            } catch (Exception e) {
                return new TiaoKuanCheck();
            }
        }
    }

    /**
     * Exceptions from serialising or committing are caught and discarded, so a failed save goes
     * unreported.
     */
    public static void saveCache(Application app, TiaoKuanCheck cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("TIAOKUANCHECK", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String data = gson.toJson(cache);
            editor.putString("TIAOKUANCHECK", data);
            editor.commit();
        } catch (Exception e) {

        }
    }
}

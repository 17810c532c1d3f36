/*
 * Persists one DaoJuCheck record as Gson JSON under a single key in its own private
 * SharedPreferences file, and decides whether a check is due. needCheck compares the two day
 * strings: checkToday sets or clears noCheckDay, and onCheck stamps checkDay. Callers must pass
 * the object back to saveCache for either change to outlive the instance.
 */
package com.bratetix.commonapp.cache.userlaunch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class DaoJuCheck implements Serializable {


    public String checkDay;
    public String noCheckDay;


    /**
     * Missing or unparsable JSON yields a fresh instance with both days null, which needCheck
     * treats as due.
     */
    public static DaoJuCheck getCache(Application app) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("DAOJUCHECK", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("DAOJUCHECK", "");
        if (StringUtil.isEmptyOrNull(str)) {
            return new DaoJuCheck();
        } else {
            try {
                Gson gson = new Gson();
                DaoJuCheck saveuser = gson.fromJson(str, DaoJuCheck.class);
                return saveuser;
            } catch (Exception e) {
                return new DaoJuCheck();
            }
        }
    }

    public static void saveCache(Application app, DaoJuCheck cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("DAOJUCHECK", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String data = gson.toJson(cache);
            editor.putString("DAOJUCHECK", data);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void checkToday(boolean needCheck) {
        if (needCheck) {
            this.noCheckDay = "";
        } else {
            this.noCheckDay = String.valueOf(DateUtil.getCurrentDayMS());
        }
    }

    /**
     * A check is due when noCheckDay is empty; otherwise it is due unless both strings match. For
     * example, checkToday(false) and onCheck called on the same day store equal strings, so this
     * returns false.
     */
    public boolean needCheck() {
        if (StringUtil.isEmptyOrNull(noCheckDay)) {
            return true;
        }
        return !noCheckDay.equals(checkDay);
    }

    public void onCheck() {
        this.checkDay = String.valueOf(DateUtil.getCurrentDayMS());
    }
}

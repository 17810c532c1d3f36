/*
 * Persists one timestamp, the time a verification code was last sent, in private shared
 * preferences under a file and a key that are both named CODETIMECACHE.
 */
package com.bratetix.commonapp.module.getcode;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class CodeTimeCache implements Serializable {

    public static long getCache(Application app) {
        long cache = 0;
        SharedPreferences sharedPreferences = app.getSharedPreferences("CODETIMECACHE", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved.
        cache = sharedPreferences.getLong("CODETIMECACHE", 0);
        return cache;
    }

    public static void saveCache(Application app, long cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("CODETIMECACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("CODETIMECACHE", cache);
            // commit writes synchronously, and any exception is ignored.
            editor.commit();
        } catch (Exception e) {
        }

    }
}

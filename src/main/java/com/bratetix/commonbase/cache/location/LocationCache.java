/*
 * Reads and writes the last latitude and longitude as two separate string keys, lat and lng, in a
 * private preferences file.
 */
package com.bratetix.commonbase.cache.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 最近一次定位的经纬度，存在私有 SharedPreferences "LOCATIONCACHE" 里。没有定位过时为空串。
 */
public class LocationCache {

    private static final String NAME = "LOCATIONCACHE";

    public String lat = "";
    public String lng = "";

    public static LocationCache getCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        LocationCache cache = new LocationCache();
        // Missing keys read as "", so before any save both fields come back empty rather than
        // null.
        cache.lat = sp.getString("lat", "");
        cache.lng = sp.getString("lng", "");
        return cache;
    }

    public static void saveCache(Context context, LocationCache cache) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putString("lat", cache.lat).putString("lng", cache.lng).apply();
    }
}

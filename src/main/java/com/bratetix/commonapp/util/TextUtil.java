package com.bratetix.commonapp.util;

import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Small helpers for the map search screens.
 */
public class TextUtil {

    /**
     * The trimmed text of the input.
     */
    public static String getText(AutoCompleteTextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isEmpty(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}

/*
 * Keeps the POI overlay method set without behaviour: the constructor and the add, remove and
 * clear methods do nothing. getPoiIndex answers -1 for any marker, and every item, title, snippet
 * and marker-option lookup returns null.
 */
package com.bratetix.amap.poi;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 用于显示poi的overlay
 */
public class PoiOverlay {

    public PoiOverlay(AMap amap, List<PoiItem> pois, int drawable) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }
    public void clear(){
    }

    public int getPoiIndex(Marker marker) {
        return -1;
    }

    public PoiItem getPoiItem(int index) {
        return null;
    }

    protected String getTitle(int index) {
        return null;
    }

    protected String getSnippet(int index) {
        return null;
    }

    private MarkerOptions createMarkerOptions(int index) {
        return null;
    }
}

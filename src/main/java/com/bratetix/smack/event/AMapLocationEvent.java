package com.bratetix.smack.event;

import com.amap.api.maps.model.LatLng;

/**
 * A place picked on the map, for the screen whose hashCode is idCode. picPath is a snapshot of the
 * map when one was taken.
 */
public class AMapLocationEvent {
    public int idCode;
    public String adress;
    public String addressShortName;
    public String poiName;
    public LatLng latLng;
    public String picPath;
}

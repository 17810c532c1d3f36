package com.bratetix.commonapp.widget.activity.largepic;

import java.io.Serializable;

/**
 * A shared location (chat location message), passed as "ENABLELOCATION" to the map screen.
 */
public class LocationItem implements Serializable {
    /**
     * 纬度
     */
    public String lat;
    /**
     * 经度
     */
    public String lng;
}

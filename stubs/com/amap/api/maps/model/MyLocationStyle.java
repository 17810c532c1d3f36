// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): how the
// user's location would be shown.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }
}

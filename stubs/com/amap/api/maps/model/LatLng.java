// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): a
// latitude/longitude pair.
package com.amap.api.maps.model;

import java.io.Serializable;

public final class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

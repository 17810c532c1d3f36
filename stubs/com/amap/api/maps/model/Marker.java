// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): a marker
// on the map; it is never drawn and its animations show nothing.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private LatLng position;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Places the marker at the map point under the given view pixel. */
    public void setPositionByPixels(int x, int y) {
        position = map.getProjection().fromScreenLocation(new Point(x, y));
    }

    public void setAnimation(Animation animation) {
    }

    public boolean startAnimation() {
        return false;
    }
}

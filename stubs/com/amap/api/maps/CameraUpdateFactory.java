// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): makes
// camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}

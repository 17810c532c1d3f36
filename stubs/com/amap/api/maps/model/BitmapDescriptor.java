// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): a marker
// icon.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}

// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): the map's
// control settings; no controls are shown.
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

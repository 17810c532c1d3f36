// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): a marker
// move animation.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    public TranslateAnimation(LatLng target) {
    }
}

// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): a marker
// scale animation.
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}

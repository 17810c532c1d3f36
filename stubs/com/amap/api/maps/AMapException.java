// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): the map
// SDK's checked exception.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}

// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): converts
// between map coordinates and view pixels (Web Mercator, 256-pixel tiles, the camera target at the
// view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * This stub places points using only the camera target and zoom and ignores tilt and bearing,
     * unlike the SDK, whose projection follows the rendered, possibly rotated map.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double dx = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * size;
        double dy = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * size;
        return new Point((int) Math.round(map.getMapView().getWidth() / 2.0 + dx),
                (int) Math.round(map.getMapView().getHeight() / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = mercatorX(camera.target.longitude) + (point.x - map.getMapView().getWidth() / 2.0) / size;
        double y = mercatorY(camera.target.latitude) + (point.y - map.getMapView().getHeight() / 2.0) / size;
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}

// Stand-in for the AMap map SDK: converts between points and screen pixels around the camera
// centre (256 px per 360 degrees of longitude at zoom 0, doubling per level).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final CameraPosition camera;
    private final int centerX, centerY;
    private final double pxPerDegLng, pxPerDegLat;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.centerX = width / 2;
        this.centerY = height / 2;
        pxPerDegLng = 256 * Math.pow(2, camera.zoom) / 360;
        pxPerDegLat = pxPerDegLng / Math.cos(Math.toRadians(camera.target.latitude));
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(centerX + (latLng.longitude - camera.target.longitude) * pxPerDegLng),
                (int) Math.round(centerY - (latLng.latitude - camera.target.latitude) * pxPerDegLat));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(camera.target.latitude - (point.y - centerY) / pxPerDegLat,
                camera.target.longitude + (point.x - centerX) / pxPerDegLng);
    }
}

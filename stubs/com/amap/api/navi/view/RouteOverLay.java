// Stand-in for the AMap navigation SDK: shows a planned route on a map as a start and an end
// marker, and zooms the camera so both fit in the map view.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {

    private final AMap map;
    private final LatLng start, end;
    private Marker startMarker, endMarker;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        this.map = map;
        start = new LatLng(path.getStartPoint().getLatitude(), path.getStartPoint().getLongitude());
        end = new LatLng(path.getEndPoint().getLatitude(), path.getEndPoint().getLongitude());
    }

    public void addToMap() {
        removeFromMap();
        startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
        endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            endMarker.remove();
        }
        startMarker = endMarker = null;
    }

    /** At zoom z, 256 px span 360 / 2^z degrees: the route, with half again as much room, fits 256 px. */
    public void zoomToSpan() {
        double span = Math.max(Math.abs(start.latitude - end.latitude), Math.abs(start.longitude - end.longitude)) * 1.5;
        double zoom = span == 0 ? 18 : Math.log(360.0 / span) / Math.log(2);
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, (float) Math.max(3, Math.min(18, zoom))));
    }
}

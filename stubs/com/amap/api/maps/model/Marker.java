// Stand-in for the AMap map SDK: a marker held in its map's list (the last one is on top).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> markers;
    private final String title;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private Object object;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.title = options.title;
        this.position = options.position;
        this.icon = options.icon;
        markers.add(this);
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setToTop() {
        markers.remove(this);
        markers.add(this);
    }

    public void remove() {
        markers.remove(this);
    }
}

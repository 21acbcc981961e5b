// Stand-in for the AMap map SDK: a marker held in its map's list (the last one is on top).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> markers;
    private final String title;
    private LatLng position;
    private boolean visible = true;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.title = options.title;
        this.position = options.position;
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

    /**
     * Ignored here; the SDK changes the marker's image.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Dropped here, while the SDK keeps it for getObject.
     */
    public void setObject(Object object) {
    }

    public void setToTop() {
        markers.remove(this);
        markers.add(this);
    }

    public void remove() {
        markers.remove(this);
    }
}

// Stand-in for the AMap map SDK: the map's controls and gestures (the stand-in keeps only the
// scroll switch, which the map reads).
package com.amap.api.maps;

public class UiSettings {

    boolean scrollGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}

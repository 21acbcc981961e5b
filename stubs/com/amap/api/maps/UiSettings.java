// Stand-in for the AMap map SDK: the map's controls and gestures (the stand-in only keeps them).
package com.amap.api.maps;

public class UiSettings {

    boolean myLocationButton, zoomControls = true;
    boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, tiltGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}

// Stand-in for the AMap map SDK: a plain FrameLayout holding an AMap. A tap clicks a marker or
// the map; a drag pans the camera. onCreate/onSaveInstanceState keep the camera in the Bundle.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The options are ignored here, unlike the SDK's MapView, which builds its map from them.
     */
    public MapView(Context context, AMapOptions options) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
            LatLng target = new LatLng(savedInstanceState.getDouble("map_lat"), savedInstanceState.getDouble("map_lng"));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat("map_zoom")));
        }
    }

    /**
     * Empty here, while the SDK's onResume and onPause resume and pause the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("map_lat", map.camera.target.latitude);
        outState.putDouble("map_lng", map.camera.target.longitude);
        outState.putFloat("map_zoom", map.camera.zoom);
    }

    /**
     * Here this only deactivates the location source; the SDK's onDestroy also releases the map.
     */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > 10;
                if (dragging) {
                    map.drag((int) (event.getX() - lastX), (int) (event.getY() - lastY), false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag((int) (event.getX() - lastX), (int) (event.getY() - lastY), true);
                } else {
                    map.tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}

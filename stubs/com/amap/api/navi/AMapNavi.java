// Stand-in for the AMap navigation SDK: plans a route without roads. The path runs straight from
// start to end; its length is the great-circle distance and its time that length at walking
// (1.25 m/s) or driving (8.33 m/s, 30 km/h) speed. Results reach every listener on the main thread;
// a missing start or end point is a failure.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    public static final int DrivingDefault = 0;
    public static final int DrivingSaveMoney = 1;
    public static final int DrivingShortDistance = 2;
    public static final int DrivingNoExpressways = 3;
    public static final int DrivingFastestTime = 4;
    public static final int DrivingAvoidCongestion = 5;

    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, 1.25);
    }

    /**
     * Only the first start and end points count here, and the way points and strategy are ignored,
     * while the SDK plans through the way points by that strategy.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from.isEmpty() ? null : from.get(0), to.isEmpty() ? null : to.get(0), 8.33);
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, double metresPerSecond) {
        final boolean ok = from != null && to != null;
        if (ok) {
            float[] result = new float[1];
            android.location.Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
            int length = Math.round(result[0]);
            naviPath = new AMapNaviPath(new NaviLatLng(from.getLatitude(), from.getLongitude()), to, length, (int) Math.round(length / metresPerSecond));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (ok) {
                        listener.onCalculateRouteSuccess();
                    } else {
                        listener.onCalculateRouteFailure(1);
                    }
                }
            }
        });
        return ok;
    }
}

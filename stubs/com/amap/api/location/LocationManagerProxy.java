// Stand-in for the AMap location SDK: asks Android's own LocationManager for fixes and hands them
// to the listener as AMapLocation on the main thread. Mode "lbs" uses the gps and network
// providers, any other mode names a provider. A negative minTime asks for one fix: the last known
// one if there is any, else the next update. Without an enabled provider or permission the
// listener gets a failed AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> requests = new HashMap<>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String mode, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        List<String> providers = new ArrayList<>();
        // In this stub, mode "lbs" only picks Android's own gps and network providers, taking
        // whichever are present and enabled, unlike the AMap SDK, which answers "lbs" from its own
        // network positioning service.
        for (String p : "lbs".equals(mode) ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER} : new String[]{mode}) {
            if (manager.getAllProviders().contains(p) && manager.isProviderEnabled(p)) {
                providers.add(p);
            }
        }
        if (providers.isEmpty()) {
            post(listener, new AMapLocation(mode, new AMapLocException(12, "定位服务未开启")));
            return;
        }
        try {
            Location last = null;
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                post(listener, new AMapLocation(last));
                if (minTime < 0) {
                    return;
                }
            }
            final boolean once = minTime < 0;
            LocationListener forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (once) {
                        removeUpdates(listener);
                    }
                    listener.onLocationChanged(new AMapLocation(location));
                }
            };
            requests.put(listener, forward);
            for (String p : providers) {
                manager.requestLocationUpdates(p, Math.max(minTime, 0), minDistance, forward, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            removeUpdates(listener);
            post(listener, new AMapLocation(mode, new AMapLocException(12, "缺少定位权限")));
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = requests.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
    }

    public void destroy() {
        for (LocationListener forward : requests.values()) {
            manager.removeUpdates(forward);
        }
        requests.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final AMapLocationListener listener, final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }
}

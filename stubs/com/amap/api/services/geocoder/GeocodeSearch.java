// Stand-in for the AMap search SDK: geocoding without a gazetteer. A name maps to a point derived
// from the hash of its text (inside latitude 18..53, longitude 73..135); a point maps to an
// address built from its coordinates. Results reach the listener on the main thread with code 0;
// an empty name or a missing point gives code 1 and no result.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "amap";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result;
        if (query.locationName == null || query.locationName.isEmpty()) {
            result = null;
        } else {
            String name = (query.city == null ? "" : query.city) + query.locationName;
            long h = name.hashCode() & 0xffffffffL;
            LatLonPoint point = new LatLonPoint(18 + (h % 35000) / 1000.0, 73 + (h / 35000 % 62000) / 1000.0);
            result = new GeocodeResult(Collections.singletonList(new GeocodeAddress(name, point)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, result == null ? 1 : 0);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.point;
        final RegeocodeResult result = p == null ? null : new RegeocodeResult(new RegeocodeAddress(
                String.format(Locale.US, "纬度%.5f 经度%.5f", p.getLatitude(), p.getLongitude())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, result == null ? 1 : 0);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

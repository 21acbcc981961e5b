// Stand-in for the AMap map SDK: makes marker icons. A null view gives no icon.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return view == null ? null : new BitmapDescriptor(0, view);
    }
}

// Stand-in for the AMap map SDK: a marker icon, either a drawable resource or a view.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}

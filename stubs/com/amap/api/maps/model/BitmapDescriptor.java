// Stand-in for the AMap map SDK: a marker icon, either a drawable resource or a view.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {

    BitmapDescriptor(int resourceId, View view) {
    }
}

// Stand-in for the AMap search SDK: a place found for a name, with its point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
    }
}

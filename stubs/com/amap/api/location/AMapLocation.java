// Stand-in for the AMap location SDK: a fix from Android's LocationManager with an address. The
// address, city and road come from the fix's extras ("desc", "city", "road") when it has them;
// otherwise the address is built from the coordinates. The extras always hold "desc" afterwards.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

import java.util.Locale;

public class AMapLocation extends Location {

    private String address;
    private final String city;
    private final String road;
    private final AMapLocException exception;

    public AMapLocation(Location fix) {
        super(fix);
        Bundle extras = fix.getExtras() == null ? new Bundle() : new Bundle(fix.getExtras());
        address = extras.getString("desc", String.format(Locale.US, "纬度%.5f 经度%.5f", fix.getLatitude(), fix.getLongitude()));
        city = extras.getString("city", "");
        road = extras.getString("road", "");
        extras.putString("desc", address);
        setExtras(extras);
        exception = new AMapLocException(0, "定位成功");
    }

    /** A failed fix: no position, only the error. */
    public AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.city = "";
        this.road = "";
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getRoad() {
        return road;
    }
}

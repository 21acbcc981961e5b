/*
 * Computes great-circle distances between latitude/longitude pairs given in degrees, using the
 * haversine formula with an earth radius in kilometres. getDistance returns display text for the
 * distance between two points. isToHomeAble measures from the location held by MLoginManager.Oauth
 * and compares the result with a limit. getAround returns a bounding box around a point as
 * strings, for range queries.
 */
package com.velrivel.tknown.utiltool;

import com.amap.api.location.AMapLocation;
import com.velrivel.tknown.actionLogin.MLoginManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MLatLonUtil {
    /**
     * In kilometres, so the haversine results below are in km before any conversion.
     */
    private static double EARTH_RADIUS = 6378.138;
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    // 计算距离
    public static String getDistance(Double lat1, Double lng1, Double lat2, Double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double latDifference = radLat1 - radLat2;
        double lngDifference = rad(lng1) - rad(lng2);
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDifference / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(lngDifference / 2), 2)));
        distance = distance * EARTH_RADIUS;
        // Rounds the km value to three decimals, that is to the metre; the US symbols make the
        // separator '.', which parseDouble requires.
        DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
        distance = Double.parseDouble(df.format(distance));
        // Converts km to metres, the unit parseDistance expects.
        return parseDistance(distance*1000);
    }
    /**
     * Below 1000 m the value is truncated to whole metres, so 850.7 gives "850m". From 1000 on it
     * is shown in km with one decimal, so 1234 gives "1.2km".
     */
    public static String parseDistance(double distance){
        String dis="";
        if (distance < 1000) {
            dis = String.valueOf((int) distance +"m");
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            dis = df.format(distance/1000) + "km";
        }
        return dis;
    }


    //计算距离，判断是否在指定距离内
    public static boolean isToHomeAble(Double lat1, Double lng1, Double criticalPoint)
    {
        // Without a current location this returns false, so the point counts as out of range.
        AMapLocation aMapLocation = MLoginManager.Oauth.getAMapLocation();
        if(aMapLocation==null){
            return  false;
        }
        double radLat1 = rad(lat1);
        double radLat2 = rad(aMapLocation.getLatitude());
        double latDifference = radLat1 - radLat2;
        double lngDifference = rad(lng1) - rad(aMapLocation.getLongitude());
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDifference / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(lngDifference / 2), 2)));
        distance = distance * EARTH_RADIUS;
        DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
        distance = Double.parseDouble(df.format(distance));
        // criticalPoint is compared in km, and a distance equal to it counts as out of range.
        return criticalPoint>distance;

    }

    //计算指定lat  lng   半径radius内的上下左右四个点的坐标，便于在数据库中读索引的的范围的查询

    /**
     *
     * @param latStr  纬度
     * @param lngStr  经度
     * @param raidus  半径  单位：米
     */
    public static Map getAround(String latStr,String lngStr,String raidus)
    {
        Map map = new HashMap();
        Double latitude=Double.parseDouble(latStr);
        Double longitude=Double.parseDouble(lngStr);
        // 24901 miles times 1609 m per mile over 360 gives about 111294 m per degree of latitude.
        Double degree = (24901 * 1609) / 360.0;   // 每一度表示多少米
        double raidusMile = Double.parseDouble(raidus);
        // A degree of longitude spans degree times cos(latitude) metres; replacing '-' takes the
        // absolute value through the string form. Near the poles the cosine nears zero, so the
        // longitude span grows very large.
        Double dpmLng=1/Double.valueOf(Double.parseDouble(((degree * Math.cos(latitude * (Math.PI / 180)))+"").replace("-","")));
        Double radiusLng =dpmLng*raidusMile;   //获取指定半径的经度差
        // minLng and maxLng are built from longitude, and minLat and maxLat from latitude. The map
        // keys follow these variable names.
        Double minLng = longitude - radiusLng;
        Double maxLng = longitude + radiusLng;

        Double dpmLat  = 1/degree;
        // raidus is in metres, so multiplying by degrees per metre gives the latitude half-span:
        // 1000 m gives about 0.00899 degrees.
        Double radiusLat = dpmLat*raidusMile;
        Double minLat = latitude - radiusLat;
        Double maxLat = latitude + radiusLat;

        // Each bound is stored as its string form in an untyped map.
        map.put("minLat",minLat+"");
        map.put("maxLat",maxLat+"");
        map.put("minLng",minLng+"");
        map.put("maxLng",maxLng+"");
        return map;
    }
}

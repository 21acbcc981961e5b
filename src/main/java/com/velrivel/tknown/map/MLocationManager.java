/*
 * Wraps the AMap location and geocoding SDK. requestLocation stores one result listener, creates a
 * single LocationManagerProxy on first use and registers this object for updates.
 * onLocationChanged then sends each fix to LocationSuccess or LocationFailure according to its
 * error code. The listener and proxy are shared state: a later request replaces the earlier
 * listener, and destoryRequestService unregisters and releases the proxy. Geocoding and
 * ReverseGeocoding create a fresh GeocodeSearch on every call and deliver results to an
 * MGeocodeSearchListener, whose onGeocode and onRegeocode hooks a subclass overrides.
 */
package com.velrivel.tknown.map;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velrivel.tknown.entities.MGeocodeResult;

	public class MLocationManager implements AMapLocationListener{
	
	/**
	 * Created by the first request and reused after that; destoryRequestService nulls it so the
	 * next request builds a new one.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Every request overwrites this, so all later fixes go to the most recent listener only.
	 */
	private LocationResultListener mResultListener;
	public static interface LocationResultListener{
		 void LocationSuccess(AMapLocation mapLocation);
		 void LocationFailure(AMapLocException exception);
	}

	/**
	 * Provider names passed unchanged to requestLocationData as the mode argument.
	 */
	public interface LocationRequestMode{
		 String GPS = "gps";
		 String NetWork = "network";
		 String LBS = "lbs";
	}
	/**
	 * synchronized keeps the listener swap and the lazy proxy creation atomic when several threads
	 * call into the same instance.
	 */
	public synchronized void requestLocation(Activity activity, String mode, long minTime, float minDistance, LocationResultListener locationResultListener){
		mResultListener = locationResultListener;
		if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
        }
		mLocationManagerProxy.requestLocationData(mode, minTime, minDistance, this);
	}

	public void requestLocation(Activity activity, String mode, LocationResultListener locationResultListener){
		// Defaults minTime to -1 and minDistance to 15 and forwards both unchanged to
		// requestLocationData.
		requestLocation(activity,mode, -1, 15, locationResultListener);
	}
	public void requestLocation(Activity activity, LocationResultListener locationResultListener){
        requestLocation(activity,LocationRequestMode.LBS, -1, 15, locationResultListener);
    }
	
	/**
	 * Same as the Activity overload but takes any Context; both overloads share one proxy, so the
	 * Context of whichever call runs first is the one it is built from.
	 */
	public synchronized void requestLocation(Context context, String mode, long minTime, float minDistance, LocationResultListener locationResultListener){
		mResultListener = locationResultListener;
		if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(context);
        }	
		mLocationManagerProxy.requestLocationData(mode, minTime, minDistance, this);
	}
	public void requestLocation(Context context, LocationResultListener locationResultListener){
        requestLocation(context,LocationRequestMode.LBS, -1, 15, locationResultListener);
    }
	
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A null fix is dropped with no listener callback.
		if (aLocation != null) {
			AMapLocException aMapLocException = aLocation.getAMapException();
			// 错误码为0表示定位成功
			if (aMapLocException.getErrorCode() == 0) {
				if (mResultListener != null) {
					mResultListener.LocationSuccess(aLocation);
				}
				
			} else {

				// Any nonzero error code reaches the listener as the exception object itself.
				if (mResultListener != null) {
					mResultListener.LocationFailure(aMapLocException);
				}
			}

		}
	}

	/**
	 * Plain Android Location callbacks are ignored; only AMapLocation results reach the listener.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	/**
	 * Removes this listener before destroying the proxy; calling it again does nothing because the
	 * field is nulled afterwards.
	 */
	public void destoryRequestService(){
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy=null;
	}
	
	//1、地理编码：将地址信息转换为经纬度
	public void Geocoding(Context context, String name, MGeocodeSearchListener geocodeSearchListener){
		// A new GeocodeSearch per call means separate lookups share no state; the result arrives
		// asynchronously on the given listener.
		GeocodeSearch mGeocodeSearch = new GeocodeSearch(context);
	    mGeocodeSearch.setOnGeocodeSearchListener(geocodeSearchListener);
		GeocodeQuery query = new GeocodeQuery(name, null);// 地理编码的时候需要使用的参数，第一个是地理位置名称，第二个参数是要查询的城市区域
		mGeocodeSearch.getFromLocationNameAsyn(query);
	}
	//2、逆地理编码：将经纬度信息转换为具体的地址信息
	/*
	 * GeocodeSearch.AMAP(高德坐标系) GeocodeSearch.GPS
	 */
	public void ReverseGeocoding(Context context, LatLonPoint point,float radius, MGeocodeSearchListener geocodeSearchListener){
		GeocodeSearch mGeocodeSearch = new GeocodeSearch(context);
		mGeocodeSearch.setOnGeocodeSearchListener(geocodeSearchListener);
		LatLonPoint latLonPoint = point;
		float radius_m = radius;
		// Coordinates are read in the AMap system (GeocodeSearch.AMAP) rather than GPS.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, radius_m,GeocodeSearch.AMAP);
		mGeocodeSearch.getFromLocationAsyn(query);
	}
	public void ReverseGeocoding(Context context, LatLonPoint point, MGeocodeSearchListener geocodeSearchListener){
		// Uses a default radius of 200 in the query's units.
		ReverseGeocoding(context,point,200,geocodeSearchListener);
	}
	
	
	public static class MGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
		@Override
	    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		    // A result object is built even on failure, but mappingError only records the code and
		    // no hook runs, so a subclass hears about successes only.
		    MGeocodeResult geocodeResult = new MGeocodeResult();
	        if (rCode == 0) {
	            // Success needs rCode 0 plus a non-null address with a formatted address; if that
	            // address is missing, mappingError receives rCode, which is 0 on this branch.
	            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
	               RegeocodeAddress address = result.getRegeocodeAddress();
			       geocodeResult.setGeocodeSuccess(true);
			       geocodeResult.setRegeocodeAddress(address);
			       onRegeocode(geocodeResult);
	            } else {
	            	geocodeResult.mappingError(rCode);
	            }
	        } else {
	        	geocodeResult.mappingError(rCode);
	        }
	        
	    }

	    @Override
	    public void onGeocodeSearched(GeocodeResult result, int rCode) {
	    	MGeocodeResult geocodeResult = new MGeocodeResult();
	        if (rCode == 0) {
	            // Only the first match is kept; a name that matches three places yields list entry
	            // 0.
	            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
	               GeocodeAddress address = result.getGeocodeAddressList().get(0);
	               geocodeResult.setGeocodeSuccess(true);
	               geocodeResult.setGeocodeAddress(address);
	               onGeocode(geocodeResult);
	               
	            } else {
	            	geocodeResult.mappingError(rCode);
	            }
	        } else {
	        	geocodeResult.mappingError(rCode);
	        }
	    }
	    
	    /**
	     * Empty by default; a subclass overrides these to receive successful results.
	     */
	    public void onRegeocode(MGeocodeResult geocodeResult){
	    	
	    }
	    
	    public void onGeocode(MGeocodeResult geocodeResult){
	    	
	    }
	    
	}
}

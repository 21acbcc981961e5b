/*
 * Lets the user pick a point by panning a map under a fixed marker, then either returns that point
 * to the caller or writes it into the logged-in user's stored location. When the first location
 * fix arrives, the camera jumps to it, or to caller-supplied coordinates when resultCode is 1.
 * Every time a camera move finishes, the center is copied into p and reverse-geocoded into
 * addressString. The confirm button reads p and addressString, and the map view receives each
 * lifecycle call.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.AMapLocException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.entities.MGeocodeResult;
import com.velrivel.tknown.map.MLocationManager;
import com.velrivel.tknown.menuview.MMapView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.RotateView.TwoBallRotateProgressView;

public class MReLocation extends TYBaseActivity {
	public static final int MReLocationRequestCode=700;
	/**
	 * Result code that backResult passes to setResult together with the picked Latitude and
	 * Longitude extras.
	 */
	public static final int MReLocationResultCode=701;
	@InitView(id=R.id.mv_relocation_map)
	private MMapView map;
	@InitView(id=R.id.wb_relocation_progress)
	private TwoBallRotateProgressView progress;
	@InitView(id=R.id.tv_relocation_address)
	private TextView address;
	@InitView(id=R.id.wb_relocation_ture)
	private WaveButton sure;
	/**
	 * Camera center after the last finished move; null until the first move finishes, then the
	 * same object is mutated in place.
	 */
	private LatLonPoint p;
	/**
	 * Formatted address from the latest reverse-geocode reply; null until one arrives.
	 */
	private String addressString;
	/**
	 * Mode flag read from the intent, -1 when the extra is absent; 1 means return coordinates to
	 * the caller, any other value updates the shared login location.
	 */
	private int resultCode;
	@Override
	protected void InitViews(Bundle savedInstanceState) {
		setMyTitle(new BaseTitle(this, "位置"));
		setContentView(R.layout.a_relocation);
		FindViewByID(this);
		resultCode=getIntent().getIntExtra("resultCode",-1);
		// The saved state is handed to the map view, which also receives onResume, onPause,
		// onSaveInstanceState and destroy below.
		map.setLocationMap(savedInstanceState);
	}



	@Override
	protected void InitListener() {
		map.setLocationResultListener(new MLocationManager.LocationResultListener() {
			@Override
			public void LocationSuccess(AMapLocation aMapLocation) {
				progress.setVisibility(View.GONE);
				LatLng l = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			    map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(l,15));
				// In return mode the camera is moved again to the caller's coordinates, but the
				// label below still shows the device address until a reverse geocode replaces it.
				if(resultCode==1){
					setMapLocation();
				}
				address.setText(aMapLocation.getAddress());
			}

			@Override
			public void LocationFailure(AMapLocException aException) {

			}
		});

		map.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// While the camera moves, the marker is kept on the camera center so it appears
				// fixed on screen.
				map.clearMarkerjump();
				map.getMyLocationMarker().setPosition(cameraPosition.target);
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				map.Markerjump(map.getMyLocationMarker(), cameraPosition.target);
				// p is created once and then reused, so backResult and the confirm button always
				// read the latest center.
				if(p==null){
					p = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
				}else{
					p.setLatitude(cameraPosition.target.latitude);
					p.setLongitude(cameraPosition.target.longitude);
				}


				// The reply overwrites both addressString and the label; if no reply has arrived
				// yet, addressString stays null.
				map.ReverseGeocoding(MReLocation.this, p, 0, new MLocationManager.MGeocodeSearchListener() {
					@Override
					public void onRegeocode(MGeocodeResult gR) {
						addressString =gR.getRegeocodeAddress().getFormatAddress();
						address.setText(addressString);
					}
				});
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// backResult returns true only in return mode; otherwise the shared AMapLocation
				// is edited in place.
				if(!backResult(resultCode)){
                    AMapLocation aMapLocation=MLoginManager.Oauth.getAMapLocation();
                    // Nothing is written unless a fix exists and the camera has settled at least
                    // once; the old address is kept if no geocode reply has arrived.
                    if(aMapLocation!=null&&p!=null){
                        aMapLocation.setLatitude(p.getLatitude());
                        aMapLocation.setLongitude(p.getLongitude());
                        if(addressString!=null){
                            aMapLocation.setAddress(addressString);
                        }
                    }
				}
				// The activity closes in both modes, even when nothing was written or returned.
				finish();
			}
		});
	}

	private void setMapLocation(){
		// Missing extras default to 0.0, so the camera would center on latitude 0, longitude 0.
		LatLng l = new LatLng(getIntent().getDoubleExtra("Latitude", 0.0), getIntent().getDoubleExtra("Longitude",0.0));
		map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(l, 15));
	}



	/**
	 * Returns whether return mode applies. In that mode a result is set only when p exists, so
	 * confirming before any camera move closes without a result.
	 */
	private boolean backResult(int resultCode){
		boolean backValue=false;
		if(resultCode==1){
			backValue=true;
			if(this.p!=null){
				Intent intent=new Intent();
				intent.putExtra("Latitude",this.p.getLatitude());
				intent.putExtra("Longitude",this.p.getLongitude());
				setResult(MReLocationResultCode, intent);
			}
		}
		return backValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.destory();
	}
}

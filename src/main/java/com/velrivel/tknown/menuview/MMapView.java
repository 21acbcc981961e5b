/*
 * Wraps the AMap map view so a screen can show the user's position and plan a walking or driving
 * route to a chosen point. setLocationMap or MapInitAndCalculateRoute takes the place of the
 * MapView onCreate call and adds the markers. The map then drives location through activate and
 * deactivate, whose results go to the map, the my-location marker and an optional outside
 * listener. Route planning first makes sure a fix is cached in aMapLocation and then asks
 * AMapNavi. Its single cached listener draws the returned path, redraws the destination marker
 * from the info-window adapter and reports to the CalculateRoute callback. destory releases
 * location and navigation.
 */
package com.velrivel.tknown.menuview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.AMapLocException;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.velrivel.tknown.R;
import com.velrivel.tknown.configuration.MMenuConf;
import com.velrivel.tknown.map.MLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: Map（地图）
 */
public class MMapView extends MapView implements LocationSource {

    //高德地图LocationSource添加mListener对象为了设置定位
    private LocationSource.OnLocationChangedListener mListener;
    //定位回调
    private MLocationManager MLocationManager;
    /**
     * Optional outside listener; rquestLocation passes each success and failure on to it after its
     * own handling.
     */
    private MLocationManager.LocationResultListener locationResultListener;
    //定位后得到的结果
    private AMapLocation aMapLocation;
    private Activity activity;
    //地图上我的位置
    private final String Mlocation = "定位位置标记";
    private Marker myLocationMarker;
    //地图上标点的位置的marker
    private final String MCalculateRoute = "规划路径标记";
    private Marker myCalculateRouteMarker;
    //高德导航需要用
    private AMapNavi mAmapNavi;
    private RouteOverLay mRouteOverLay;
    private NaviLatLng mStartPoint;
    /**
     * Reused one-element lists for calculateDriveRoute; CalculateRoute clears and refills them on
     * every drive request.
     */
    private List<NaviLatLng> mStartPoints, mEndPoints;
    //窗口自定义适配
    private MInfoWindowAdapter mInfoWindowAdapter;
    /**
     * Shop icon, name and rating shown by the default info window; when null, the inflated layout
     * is left unfilled.
     */
    private defaultWindowInfoMess defaultWindowInfoMess;
    //基本信息
    private CalculateRoute CalculateRoute;
    /**
     * Strategy passed to calculateDriveRoute; it stays 0 until setDriverStrategy or getDriveMode
     * assigns an AMapNavi constant.
     */
    private int driverStrategy;
    /**
     * Created once by getAMapNaviListener and kept so that destory can unregister the same
     * instance.
     */
    private AMapNaviListener mAmapNaviListener;
    /**
     * Created lazily by Markerjump, bound to the looper of the calling thread, and shared with
     * clearMarkerjump.
     */
    private Handler handler;

    /**
     * Every constructor casts the context to Activity, so the view can only be built with an
     * Activity; any other Context throws ClassCastException.
     */
    public MMapView(Context context) {
        super(context);
        this.activity = (Activity) context;
        this.MLocationManager = new MLocationManager();
    }

    public MMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        this.MLocationManager = new MLocationManager();
    }

    public MMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        this.MLocationManager = new MLocationManager();
    }

    public MMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
        this.activity = (Activity) context;
        this.MLocationManager = new MLocationManager();
    }


    public Marker getMyLocationMarker() {
        return myLocationMarker;
    }

    public void setMyLocationMarker(Marker myLocationMarker) {
        this.myLocationMarker = myLocationMarker;
    }

    public Marker getMyCalculateRouteMarker() {
        return myCalculateRouteMarker;
    }

    public void setMyCalculateRouteMarker(Marker myCalculateRouteMarker) {
        this.myCalculateRouteMarker = myCalculateRouteMarker;
    }

    public defaultWindowInfoMess getDefaultWindowInfoMess() {
        return defaultWindowInfoMess;
    }

    public void setDefaultWindowInfoMess(defaultWindowInfoMess defaultWindowInfoMess) {
        this.defaultWindowInfoMess = defaultWindowInfoMess;
    }

    /**
     * Stores the new shop data, then re-renders the route marker's icon from the adapter so the
     * change shows; if there is no route marker or no adapter, only the data is stored.
     */
    public void refreshDefaultWindowInfoMess(defaultWindowInfoMess defaultWindowInfoMess){
        //重置默认窗口
        setDefaultWindowInfoMess(defaultWindowInfoMess);
        //重置默认窗口
        if(myCalculateRouteMarker!=null&&mInfoWindowAdapter!=null) {
            myCalculateRouteMarker.setToTop();
            myCalculateRouteMarker.setIcon(BitmapDescriptorFactory.fromView(mInfoWindowAdapter.getInfoContents(myCalculateRouteMarker)));
        }
    }

    /**
     * Toggles the route marker's visibility; like showStoreMark, it requires the marker that
     * MapInitAndCalculateRoute creates.
     */
    public void setStoreMark(){
        myCalculateRouteMarker.setVisible(!myCalculateRouteMarker.isVisible());
    }

    public void showStoreMark(){
        myCalculateRouteMarker.setVisible(true);
    }

    public RouteOverLay getmRouteOverLay() {
        return mRouteOverLay;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public void setLocationResultListener(MLocationManager.LocationResultListener locationResultListener) {
        this.locationResultListener = locationResultListener;
    }

    public void setDriverStrategy(int driverStrategy) {
        this.driverStrategy = driverStrategy;
    }

    public int getDriverStrategy() {
        return driverStrategy;
    }

    public void setLocationMap(Bundle savedInstanceState) {
        setLocationMap(savedInstanceState, null);
    }

    /**
     * Draws a circle of radius metres around center with a thin black outline, filled with the
     * c_tran_black colour resource.
     */
    @Deprecated
    public void createCircle(double radius, LatLng center) {
        getMap().addCircle(new CircleOptions().center(center).
                radius(radius).strokeColor(Color.BLACK)
                .fillColor(activity.getResources().getColor(R.color.c_tran_black)).strokeWidth(0.5F));
    }

    /**
     * Plans a walking route with the default info window.
     */
    public void MapInitAndCalculateRoute(Bundle savedInstanceState, NaviLatLng endPoint, CalculateRoute CalculateRoute) {
        MapInitAndCalculateRoute(savedInstanceState, endPoint, RouteMode.Walk, null, CalculateRoute);
    }

    /**
     * Plans with the given mode and the default info window.
     */
    public void MapInitAndCalculateRoute(Bundle savedInstanceState, NaviLatLng endPoint, RouteMode mDriverStrategy, CalculateRoute CalculateRoute) {
        MapInitAndCalculateRoute(savedInstanceState, endPoint, mDriverStrategy, null, CalculateRoute);
    }

    /**
     * Always plans a driving route, using the given adapter.
     */
    public void MapInitAndCalculateRoute(Bundle savedInstanceState, NaviLatLng endPoint, MInfoWindowAdapter infoWindowAdapter, CalculateRoute CalculateRoute) {
        MapInitAndCalculateRoute(savedInstanceState, endPoint, RouteMode.Driver, infoWindowAdapter, CalculateRoute);
    }

    /**
     * Starts a location request whose result goes to the map's location layer, the cached
     * aMapLocation, any outside listener and the my-location marker, in that order; activate calls
     * it.
     */
    public void rquestLocation() {
        MLocationManager.requestLocation(activity, new MLocationManager.LocationResultListener() {

            @Override
            public void LocationSuccess(AMapLocation amapLocation) {
                // The map's listener is null after deactivate, so results that arrive then are not
                // passed to the map.
                if (mListener != null && amapLocation != null) {
                    mListener.onLocationChanged(amapLocation);
                }
                setaMapLocation(amapLocation);
                if (locationResultListener != null) {
                    locationResultListener.LocationSuccess(amapLocation);
                }
                //重设我的位置标记
                myLocationMarker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                // Attaches the full location object to the marker, where getObject can retrieve
                // it.
                myLocationMarker.setObject(amapLocation);

            }

            @Override
            public void LocationFailure(AMapLocException aMapLocException) {
                // On failure, shows the SDK error code and message in a toast before passing the
                // exception on.
                Toast.makeText(activity, "错误码:" + aMapLocException.getErrorCode() + "=" + aMapLocException.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (locationResultListener != null) {
                    locationResultListener.LocationFailure(aMapLocException);
                }
            }
        });

    }

    /**
     * Takes the place of the MapView onCreate call. It turns on the location layer with this view
     * as its source and adds the custom my-location marker that rquestLocation later moves.
     */
    public void setLocationMap(Bundle savedInstanceState, MInfoWindowAdapter mInfoWindowAdapter) {
        super.onCreate(savedInstanceState);
        getMap().getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        getMap().getUiSettings().setZoomControlsEnabled(false);// 是否显示缩放按钮
        // Registering this view as the LocationSource makes the map call activate and deactivate.
        getMap().setLocationSource(this);// 设置定位监听
        getMap().setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        this.mInfoWindowAdapter = mInfoWindowAdapter;
        // 设置我的位置自定义Marker
        myLocationMarker = getMap().addMarker(new MarkerOptions().
                icon(BitmapDescriptorFactory.fromResource(R.mipmap.dr_map_mylocation))
                .title(Mlocation)
                .draggable(false));
    }

    /**
     * Takes the place of the MapView onCreate call for routing. It picks the default adapter when
     * none is given, adds a draggable destination marker at endPoint, calls beforeCalculate, then
     * starts planning. The marker must exist before planning because the success callback
     * re-renders its icon.
     */
    public void MapInitAndCalculateRoute(Bundle savedInstanceState, NaviLatLng endPoint, RouteMode mDriverStrategy, MInfoWindowAdapter infoWindowAdapter, CalculateRoute CalculateRoute) {
        super.onCreate(savedInstanceState);
        getMap().getUiSettings().setZoomControlsEnabled(true);// 是否显示缩放按钮
        this.mInfoWindowAdapter = (infoWindowAdapter == null) ? new MDefaultInfoWindowAdapter() : infoWindowAdapter;
        this.CalculateRoute = CalculateRoute;
        // Anchor (0.5, 1.2) centres the icon horizontally and puts the point 1.2 icon heights
        // below the icon's top, so the icon floats 0.2 of its height above endPoint.
        myCalculateRouteMarker = getMap().addMarker(new MarkerOptions().
                anchor(0.5f, 1.2f).
                position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()))
                .title(MCalculateRoute)
                .draggable(true));
        if (this.CalculateRoute != null) {
            this.CalculateRoute.beforeCalculate();
        }
        requestCalculateRoute(endPoint, mDriverStrategy);
    }

    //得到规划路径的位置
    public void requestCalculateRoute(NaviLatLng endPoint, RouteMode mDriverStrategy) {
        // With a cached fix, planning starts at once; otherwise one location is requested first
        // and planning starts from its success callback. A failed request only shows a toast, and
        // the CalculateRoute callback is not told.
        if (aMapLocation != null) {
            CalculateRoute(endPoint, mDriverStrategy);
        } else {
            MLocationManager.requestLocation(activity, new MLocationManager.LocationResultListener() {

                @Override
                public void LocationSuccess(AMapLocation amapLocation) {
                    setaMapLocation(amapLocation);
                    CalculateRoute(endPoint, mDriverStrategy);
                }

                @Override
                public void LocationFailure(AMapLocException aMapLocException) {
                    Toast.makeText(activity, "错误码:" + aMapLocException.getErrorCode() + "=" + aMapLocException.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //制定路线
    private void CalculateRoute(NaviLatLng endPoint, RouteMode mDriverStrategy) {
        // Gets the shared AMapNavi instance and attaches the listener once; destory nulls
        // mAmapNavi, so the next call fetches the instance again and reattaches the cached
        // listener.
        if (mAmapNavi == null) {
            mAmapNavi = AMapNavi.getInstance(activity);
            mAmapNavi.setAMapNaviListener(getAMapNaviListener(activity));
        }
        // mStartPoint is reused and overwritten with the cached fix on each call, so aMapLocation
        // must be set beforehand.
        if (mStartPoint == null)
            mStartPoint = new NaviLatLng();
        mStartPoint.setLatitude(aMapLocation.getLatitude());
        mStartPoint.setLongitude(aMapLocation.getLongitude());

        // Driver uses the multi-point API with no waypoints and the current driverStrategy. The
        // result arrives later through the navi listener, not from these calls.
        switch (mDriverStrategy) {
            case Driver:
                if (mStartPoints == null)
                    mStartPoints = new ArrayList<>();
                if (mEndPoints == null)
                    mEndPoints = new ArrayList<>();
                // Clearing keeps exactly one start and one end; without it, each call would append
                // another point.
                mStartPoints.clear();
                mEndPoints.clear();

                mStartPoints.add(mStartPoint);
                mEndPoints.add(endPoint);
                mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, getDriverStrategy());
                break;
            case Walk:
                mAmapNavi.calculateWalkRoute(mStartPoint, endPoint);
                //步行暂时无法考虑策略
                break;
            default:
                break;
        }
    }

    /**
     * Called by the map once its location layer is enabled; stores the listener that
     * rquestLocation reports to and starts a request.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.mListener = onLocationChangedListener;
        rquestLocation();
    }

    /**
     * Drops the listener so late results are not forwarded, then stops the location service.
     */
    @Override
    public void deactivate() {
        mListener = null;
        MLocationManager.destoryRequestService();
    }

    /**
     * Builds the navigation listener once and returns the same instance afterwards, so
     * setAMapNaviListener and removeAMapNaviListener see one object. Only the two
     * route-calculation callbacks do any work; the rest are empty.
     */
    private AMapNaviListener getAMapNaviListener(final Context c) {
        if (mAmapNaviListener == null) {
            mAmapNaviListener = new AMapNaviListener() {
                @Override
                public void onInitNaviSuccess() {

                }

                @Override
                public void onInitNaviFailure() {

                }

                @Override
                public void onStartNavi(int i) {

                }

                @Override
                public void onReCalculateRouteForYaw() {

                }

                @Override
                public void onReCalculateRouteForTrafficJam() {

                }

                @Override
                public void onArrivedWayPoint(int i) {

                }

                @Override
                public void onGpsOpenStatus(boolean b) {

                }

                @Override
                public void onNaviInfoUpdate(NaviInfo naviInfo) {

                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

                }

                @Override
                public void onEndEmulatorNavi() {

                }

                @Override
                public void onArriveDestination() {

                }

                @Override
                public void onCalculateRouteSuccess() {
                    // Each success removes the previous overlay so only one route is shown, zooms
                    // to fit the new one, and stores the path on the destination marker.
                    AMapNaviPath path = mAmapNavi.getNaviPath();
                    myCalculateRouteMarker.setObject(path);
                    if (mRouteOverLay != null) {
                        mRouteOverLay.removeFromMap();
                    }
                    mRouteOverLay = new RouteOverLay(getMap(), path);
                    mRouteOverLay.addToMap();
                    mRouteOverLay.zoomToSpan();
                    //重置规划路径标记
                    myCalculateRouteMarker.setToTop();
                    // The marker's icon is the adapter's info view rendered as a bitmap, rebuilt
                    // here after the overlay is added.
                    myCalculateRouteMarker.setIcon(BitmapDescriptorFactory.fromView(mInfoWindowAdapter.getInfoContents(myCalculateRouteMarker)));
                    if (CalculateRoute != null)
                        CalculateRoute.CalculateSuccess(path);
                }

                @Override
                public void onCalculateRouteFailure(int i) {
                    // Without a CalculateRoute callback, a toast is the only signal; with one, the
                    // callback gets the failure and no toast is shown.
                    if (CalculateRoute == null) {
                        Toast.makeText(c, "路径规划出错", Toast.LENGTH_SHORT).show();
                    } else {
                        CalculateRoute.CalculateFailre();
                    }
                }

                @Override
                public void onGetNavigationText(int i, String s) {

                }

                @Override
                public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                }

                @Override
                public void onTrafficStatusUpdate() {

                }

            };

        }
        return mAmapNaviListener;
    }

    //得到用户选择的驾驶策略
    private void getDriveMode(String driverStrategy) {
        // Maps a strategy name in MMenuConf.t_driverStrategy, by position 0 to 5, to the matching
        // AMapNavi driving constant and stores it; an unmatched name falls back to DrivingDefault.
        // For example, the name at index 2 gives DrivingShortDistance.
        int Mode = 0;
        if (MMenuConf.t_driverStrategy[0].equals(driverStrategy)) {
            Mode = AMapNavi.DrivingDefault;
        } else if (MMenuConf.t_driverStrategy[1].equals(driverStrategy)) {
            Mode = AMapNavi.DrivingSaveMoney;
        } else if (MMenuConf.t_driverStrategy[2].equals(driverStrategy)) {
            Mode = AMapNavi.DrivingShortDistance;
        } else if (MMenuConf.t_driverStrategy[3].equals(driverStrategy)) {
            Mode = AMapNavi.DrivingNoExpressways;
        } else if (MMenuConf.t_driverStrategy[4].equals(driverStrategy)) {
            Mode = AMapNavi.DrivingFastestTime;
        } else if (MMenuConf.t_driverStrategy[5].equals(driverStrategy)) {
            Mode = AMapNavi.DrivingAvoidCongestion;
        } else {
            Mode = AMapNavi.DrivingDefault;
        }
        setDriverStrategy(Mode);
    }


    //销毁高德地图需要的东西
    public void destory() {
        // Stops location, then releases navigation only when both the navi instance and the
        // listener exist. mAmapNavi is nulled either way, and super.onDestroy runs last.
        MLocationManager.destoryRequestService();
        if (mAmapNavi != null && mAmapNaviListener != null) {
            mAmapNavi.removeAMapNaviListener(mAmapNaviListener);
            mAmapNavi.destroy();
        }
        mAmapNavi = null;
        super.onDestroy();
    }

    //清理弹出效果
    public void clearMarkerjump(){
        // Cancels any pending jump frame, leaving the marker where the last frame put it.
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    //弹出效果
    public void Markerjump(final Marker marker, final LatLng latLng) {
        // Drops a marker from 50 screen pixels above latLng onto latLng over 500 ms, moving
        // linearly and redrawing about every 16 ms. A new call cancels any earlier animation
        // first.
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
        final long start = SystemClock.uptimeMillis();
        final Projection proj = getMap().getProjection();
        // The start is found in screen space and converted back, so the drop height stays the same
        // number of pixels at any zoom.
        Point startPoint = proj.toScreenLocation(latLng);
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is clamped to 0..1; at 250 ms elapsed, t is 0.5 and the marker sits halfway
                // between the raised point and latLng.
                float t = Math.min(1f, elapsed / (float) duration);
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Reposts itself until t reaches 1, so the last frame places the marker exactly on
                // latLng.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 地理编码
     */
    public void Geocoding(Context mContext, String name, MLocationManager.MGeocodeSearchListener mGeocodeSearchListener) {
        // Hands the name-to-coordinate lookup to MLocationManager; the result arrives through the
        // given listener.
        MLocationManager.Geocoding(mContext, name, mGeocodeSearchListener);
    }

    /**
     * 逆地理编码
     */
    public void ReverseGeocoding(Context mContext, LatLonPoint latLonPoint, float Radius, MLocationManager.MGeocodeSearchListener mGeocodeSearchListener) {
        // Hands the coordinate-to-address lookup within Radius to MLocationManager; the result
        // arrives through the given listener.
        MLocationManager.ReverseGeocoding(mContext, latLonPoint, Radius, mGeocodeSearchListener);
    }


    /**
     * Route-planning callbacks: MapInitAndCalculateRoute calls beforeCalculate before the request,
     * and the navi listener later calls success with the path or failure.
     */
    public interface CalculateRoute {
        void beforeCalculate();

        void CalculateSuccess(AMapNaviPath cAMapNaviPath);

        void CalculateFailre();

    }

    /**
     * Default adapter used when MapInitAndCalculateRoute is given none; its view becomes the route
     * marker's icon.
     */
    private class MDefaultInfoWindowAdapter implements MInfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            View infoContent = null;
            // The my-location marker and any other title get null; only the route marker gets the
            // inflated shop view.
            if (marker.getTitle().equals(Mlocation)) {
            } else if (marker.getTitle().equals(MCalculateRoute)) {
                infoContent = View.inflate(activity, R.layout.v_map_infowindow, null);
                //初始化内容
                if (defaultWindowInfoMess != null) {
                    ((ImageView) infoContent.findViewById(R.id.i_mshopicon)).
                            setImageDrawable(defaultWindowInfoMess.shopIcon);
                    ((TextView) infoContent.findViewById(R.id.t_mshopname)).
                            setText(defaultWindowInfoMess.shopName);
                    ((RatingBar) infoContent.findViewById(R.id.t_mshoplevel)).
                            setRating(defaultWindowInfoMess.shopLevel);
                }
            }
            return infoContent;
        }
    }

    /**
     * Supplies the view that is rendered as the route marker's icon, both by
     * refreshDefaultWindowInfoMess and by the route-success callback.
     */
    public interface MInfoWindowAdapter {
        View getInfoContents(Marker marker);
    }

    /**
     * Selects the calculation branch in CalculateRoute.
     */
    public enum RouteMode {
        Walk, Driver
    }

    /**
     * Shop data for the default info window; as a non-static inner class, it can only be created
     * through an MMapView instance.
     */
    public final class defaultWindowInfoMess {
        public Drawable shopIcon;
        public String shopName;
        public float shopLevel;

        public defaultWindowInfoMess(Drawable shopIcon, String shopName, float shopLevel) {
            this.shopIcon = shopIcon;
            this.shopName = shopName;
            this.shopLevel = shopLevel;
        }
    }


}

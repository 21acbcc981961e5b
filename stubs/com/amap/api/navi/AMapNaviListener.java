// Stand-in for the AMap navigation SDK: the events of route planning and navigation.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * The AMapNavi here calls only the two route-calculation methods; the SDK also calls the others.
 */
public interface AMapNaviListener {

    void onInitNaviSuccess();

    void onInitNaviFailure();

    void onStartNavi(int type);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int index);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorCode);

    void onGetNavigationText(int type, String text);

    void onLocationChange(AMapNaviLocation location);

    void onTrafficStatusUpdate();
}

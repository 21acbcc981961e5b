package com.velrivel.tknown.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;
import com.velrivel.tknown.p_object.TYBaseActivity;

/**
 * Navigation screen opened by NavigationBuy's "start navigation" button: a full map with the
 * route last planned on the shared AMapNavi and its length and time on top. The spoken prompts
 * come from the SpeechController that NavigationBuy registered on the same AMapNavi.
 */
public class NaviCustomActivity extends TYBaseActivity {

    private MapView mapView;
    private RouteOverLay routeOverLay;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(this);
        mapView = new MapView(this);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView info = new TextView(this);
        info.setBackgroundColor(0xCC000000);
        info.setTextColor(Color.WHITE);
        info.setGravity(Gravity.CENTER);
        info.setPadding(20, 20, 20, 20);
        root.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        mapView.onCreate(savedInstanceState);

        AMapNaviPath path = AMapNavi.getInstance(this).getNaviPath();
        if (path == null) {
            info.setText("没有可导航的路线，请先规划路线");
            return;
        }
        routeOverLay = new RouteOverLay(mapView.getMap(), path);
        routeOverLay.addToMap();
        routeOverLay.zoomToSpan();
        // Same units as NavigationBuy: metres under 1000 m, else kilometres cut to two decimals;
        // the time is rounded up to whole minutes.
        String length = path.getAllLength() < 1000 ? path.getAllLength() + "米"
                : ((int) (path.getAllLength() / 1000d * 100)) / 100d + "公里";
        info.setText("全程" + length + "，约" + (path.getAllTime() + 59) / 60 + "分钟");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (routeOverLay != null) {
            routeOverLay.removeFromMap();
        }
        mapView.onDestroy();
    }
}

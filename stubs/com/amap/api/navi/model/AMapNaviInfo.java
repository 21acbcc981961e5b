// Stand-in for the AMap navigation SDK: navigation progress (the stand-in never navigates, so it holds nothing).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}

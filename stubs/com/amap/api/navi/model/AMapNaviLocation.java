// Stand-in for the AMap navigation SDK: a position during navigation (the stand-in never navigates, so it holds nothing).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}

// Stand-in for the AMap navigation SDK: guidance at the next turn (the stand-in never navigates, so it holds nothing).
package com.amap.api.navi.model;

public class NaviInfo {
}

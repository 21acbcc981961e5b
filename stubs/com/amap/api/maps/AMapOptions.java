// Stand-in for the AMap map SDK: options for a map made in code (none are read by the stand-in).
package com.amap.api.maps;

public class AMapOptions {
}

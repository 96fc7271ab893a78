// Stand-in for the Baidu map SDK (not served): something drawn on the map (BaiduMap.addOverlay's answer).
package com.baidu.mapapi.map;

public class Overlay {
}

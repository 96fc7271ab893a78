// Stand-in for the Baidu map SDK (not served): the picture of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}

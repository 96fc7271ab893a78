// Stand-in for the Baidu map SDK (not served): thrown when the Baidu Map app can't navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
}

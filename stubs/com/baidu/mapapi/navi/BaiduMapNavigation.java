// Stand-in for the Baidu map SDK (not served): hands a navigation over to the Baidu Map app (or its web
// page). There is no such app here: the hand-over is only remembered in lastNaviPara.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    /** The parameters of the last navigation handed over. */
    public static NaviPara lastNaviPara;

    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        lastNaviPara = para;
    }

    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
        lastNaviPara = para;
    }
}

/*
 * Shows a map of stores fetched from the server, puts a pin on each store and keeps the map
 * centred on the device's position. onActivityCreated sets up the map, starts the location client
 * and sends the store request. The success callback saves the list in data and builds one marker
 * per entry into markers, adding null where needed so both lists share indexes. Tapping a marker
 * uses that shared index to fill the bottom panel, whose buttons dial the store or start
 * navigation. Views are injected in onCreateView and must exist before onActivityCreated runs;
 * onDestroy stops location updates and nulls the map view so late fixes are ignored.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.StoreInfoEntity;
import com.android.hyuntao.moshidai.model.StoreInfoModel;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FrMap extends BaseFragment {
    /**
     * MapView 是地图主控件
     */
    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    /**
     * Taken from mMapView in onActivityCreated and null until then, which the location listener
     * checks.
     */
    private BaiduMap mBaiduMap;
    /**
     * Created and started in onActivityCreated, restarted by the locate button and stopped in
     * onDestroy.
     */
    private LocationClient mLocClient;
    /**
     * Bottom details panel; a marker tap shows it and a tap on the panel hides it, and it is
     * always visible opposite to iv_local.
     */
    @ViewInject(R.id.ll_buttom)
    private LinearLayout ll_buttom;
    @ViewInject(R.id.ll_to)
    private LinearLayout ll_to;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    /**
     * Locate button; restarting the location client makes the next fix recentre the map through
     * myListener.
     */
    @ViewInject(R.id.iv_local)
    private ImageView iv_local;
    /**
     * Store list from the last successful response; index i matches index i in markers, which
     * clickMarker relies on.
     */
    private ArrayList<StoreInfoModel> data;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_dis)
    private TextView tv_dis;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so container's layout parameters are not applied to the root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_map, null);
        // Fills every @ViewInject field from this view, and all later code assumes these fields
        // are set.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBaiduMap = mMapView.getMap();
        // Starting zoom of 12; setCenter changes it to 14 once a location fix arrives.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
        mBaiduMap.setMapStatus(msu);
        // Turns on the my-location layer so the data set in the listener is drawn.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //定位初始化
        mLocClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        // bd09ll is the Baidu latitude/longitude system the map draws in, so a fix can be used as
        // a map point without conversion.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setNeedDeviceDirect(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mLocClient.setLocOption(option);
        // The listener is registered before start so it is in place when the first fix is
        // delivered.
        mLocClient.registerLocationListener(myListener);
        mLocClient.start();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                clickMarker(marker);
                // Returning true marks the tap as handled here.
                return true;
            }
        });
        iv_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocClient.start();
            }
        });


        ll_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel brings the locate button back.
                ll_buttom.setVisibility(View.GONE);
                iv_local.setVisibility(View.VISIBLE);
            }
        });
        // The store request uses the coordinates already held in BaseApplication, so it does not
        // wait for this fragment's own location fix.
        loadMapList();
    }

    /**
     * Location updates are stopped before the map view is destroyed and nulled; that null then
     * makes any late onReceiveLocation return early.
     */
    @Override
    public void onDestroy() {
        // 退出时停止定位、销毁地图
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * Finds the tapped marker by reference in markers and uses its index to read the matching
     * store from data. Null entries never match, and the size check guards the case where data is
     * shorter than markers. Example: data holds three stores and the second has no coordinates, so
     * markers is [m0, null, m2]; tapping m2 gives i = 2 and shows data.get(2).
     */
    private void clickMarker(final Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            final Marker mark = markers.get(i);
            if (marker == mark) {
                ll_buttom.setVisibility(View.VISIBLE);
                iv_local.setVisibility(View.GONE);
                if (data != null && data.size() > i) {
                    final StoreInfoModel bean = data.get(i);
                    if (bean != null) {
                        tv_name.setText(bean.getStoreName());
                        tv_dis.setText("距您" + Tools.getDistance(bean.getDistance()));
                        tv_address.setText(bean.getAddress());
                        // Listeners are replaced on each tap so the buttons act on the store shown
                        // now.
                        ll_to.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startNavi(bean);
                            }
                        });
                        ll_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getTel()));
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
                // Each marker reference appears once, so the scan stops at the first match.
                break;
            }
        }
    }

    /**
     * Does nothing when either store coordinate is empty, and non-empty values must parse as
     * doubles. The start point comes from BaseApplication, not from the last fix drawn on the map.
     * It tries the installed Baidu Map app first, and if the app cannot navigate it opens web
     * navigation with the same two points.
     */
    public void startNavi(StoreInfoModel bean) {
        // 构建 导航参数
        if (!StringUtil.isEmpty(bean.getLatitude()) && !StringUtil.isEmpty(bean.getLongitude())) {
            LatLng pt1 = new LatLng(BaseApplication.Latitude, BaseApplication.Longitude);
            LatLng pt2 = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
            NaviPara para = new NaviPara();
            para.startPoint = pt1;
            para.startName = "从这里开始";
            para.endPoint = pt2;
            para.endName = "到这里结束";
            try {
                BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                startWebNavi(pt1, pt2);
            }
        }

    }

    /**
     * Web fallback that passes only the two points, without start or end names.
     */
    public void startWebNavi(LatLng pt1, LatLng pt2) {
        // 构建 导航参数
        NaviPara para = new NaviPara();
        para.startPoint = pt1;
        para.endPoint = pt2;
        BaiduMapNavigation.openWebBaiduMapNavi(para, getActivity());
    }

    /**
     * Takes each location fix, shows it on the my-location layer and then recentres the map on it.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新数据接收的位置
            if (location == null || mBaiduMap == null || mMapView == null)
                return;
            // The accuracy radius comes from the fix, while the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            if (ll != null) {
                setCenter(ll);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Created when the fragment is constructed, before onActivityCreated registers it.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Holds one entry per element of data, with null where a store has no coordinates, so indexes
     * line up with data.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * Rebuilds the marker list for a new store list, and a null list leaves markers as it was.
     * Example: two stores, only the first with coordinates, gives [m0, null].
     */
    private void initOverlay(ArrayList<StoreInfoModel> data) {
        if (data != null) {
            markers.clear();
            for (int i = 0; i < data.size(); i++) {
                StoreInfoModel bean = data.get(i);
                if (bean != null && !StringUtil.isEmpty(bean.getLatitude()) && !StringUtil.isEmpty(bean.getLongitude())) {
                    LatLng llA = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                    // Every store pin gets zIndex 9, is draggable and uses the shared bdA icon.
                    OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
                    Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                    markers.add(mMarkerA);
                } else {
                    // 占位，保持 markers 下标与 data 一致
                    markers.add(null);
                }
            }
        }
    }

    /**
     * One icon shared by every marker, created with the fragment and so ready before initOverlay
     * can run.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

    /**
     * Moves the map to the point at zoom 14; it runs on every fix, so each restart of the location
     * client recentres the map.
     */
    private void setCenter(LatLng lat) {
        if (lat != null) {
            MapStatus mMapStatus = new MapStatus.Builder().target(lat).zoom(14f).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Shows the waiting dialog, posts the store query and asks for the reply to be parsed as
     * StoreInfoEntity. Both callbacks dismiss the dialog, so it closes on success and on failure.
     */
    private void loadMapList() {
        showWaitingDialog();
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("bindId", "10011");
        params.put("longitude", BaseApplication.Longitude);
        params.put("latitude", BaseApplication.Latitude);
        params.put("cityName", BaseApplication.cityName);
        client.post(IpAddress.getUrl("/company/StoreInfoList.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object obj) {
                StoreInfoEntity entity = (StoreInfoEntity) obj;
                if (entity != null) {
                    // A null entity keeps the previous data and markers.
                    data = entity.getData();
                    initOverlay(data);
                }
                dismissWaitingDialog();
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                // Picks the toast in order: no connection first, then the server's message if
                // there is one, otherwise a generic retry text.
                if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showMessage("没有网络");
                } else {
                    if (!StringUtil.isEmpty(message)) {
                        ToastUtil.showMessage(message);
                    } else {
                        ToastUtil.showMessage("获取数据失败，请稍后重试");
                    }
                }
                dismissWaitingDialog();
            }
        }, StoreInfoEntity.class);
    }
}

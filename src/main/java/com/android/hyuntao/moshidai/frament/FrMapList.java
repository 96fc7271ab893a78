/*
 * Shows the same stores as a pull-to-refresh list, one row per store with name, distance, address,
 * a dial button and a navigate button. The list starts a refresh once the activity is ready, and
 * both refresh and load-more post the same store query. A successful reply is handed to the
 * adapter through putData. loadFinish is called after success and after failure. Navigation tries
 * the Baidu Map app first and falls back to web navigation.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.BaseListFragment;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;

public class FrMapList extends BaseListFragment<StoreInfoModel> {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes the list divider and hides the title bar before the first load.
        mListView.setDivider(null);
        mTitleBar.setVisibility(View.GONE);
        // Starts the first refresh once the list is set up.
        mListView.startOnRefresh();
    }


    @Override
    public void onPullRefresh() {
        loadMapList();
    }

    /**
     * The request carries no page or offset, so load-more sends the same parameters as refresh.
     */
    @Override
    public void onPullLoadMore() {
        loadMapList();
    }

    /**
     * Reuses convertView with a ViewHolder kept in its tag, so child views are looked up only once
     * per inflated row. Click listeners are set again on every bind, so a recycled row acts on the
     * store at its current position.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, as in the map fragment.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_maplist, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ll_to = (LinearLayout) convertView.findViewById(R.id.ll_to);
            holder.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StoreInfoModel bean = mListData.get(position);
        if (bean != null) {
            holder.tv_name.setText(bean.getStoreName());
            holder.tv_dis.setText("距您" + Tools.getDistance(bean.getDistance()));
            holder.tv_address.setText(bean.getAddress());
            holder.ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getTel()));
                    getActivity().startActivity(intent);
                }
            });
            holder.ll_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNavi(bean);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches one row's child views; it is created once per inflated row and read back from the
     * view's tag.
     */
    class ViewHolder {
        private TextView tv_name;
        private TextView tv_dis;
        private TextView tv_address;
        private LinearLayout ll_to;
        private LinearLayout ll_phone;
    }

    /**
     * Posts bindId and the coordinates and city held in BaseApplication, and asks for the reply as
     * StoreInfoEntity. loadFinish runs in both callbacks, so every request is closed off whatever
     * the outcome.
     */
    private void loadMapList() {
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
                // A null entity leaves the adapter's data untouched.
                if (entity != null) {
                    mAdapter.putData(entity.getData(), "暂无数据");
                }
                loadFinish();
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                // Picks the toast in order: no connection first, then the server's message,
                // otherwise a generic retry text.
                if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showMessage("没有网络");
                } else {
                    if (!StringUtil.isEmpty(message)) {
                        ToastUtil.showMessage(message);
                    } else {
                        ToastUtil.showMessage("获取数据失败，请稍后重试");
                    }
                }
                loadFinish();
            }
        }, StoreInfoEntity.class);
    }


    /**
     * Works as in the map fragment: it needs non-empty numeric store coordinates, starts from
     * BaseApplication's position and tries the Baidu Map app before web navigation.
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
     * Fallback used when the app cannot navigate; it sends only the two points.
     */
    public void startWebNavi(LatLng pt1, LatLng pt2) {
        // 构建 导航参数
        NaviPara para = new NaviPara();
        para.startPoint = pt1;
        para.endPoint = pt2;
        BaiduMapNavigation.openWebBaiduMapNavi(para, getActivity());
    }
}

/*
 * Shows a single grid of up to 6 products of type 2, loaded once in onCreate. A new HomeAdapter is
 * made each time the view is created, so a rebuilt view starts empty until a later response fills
 * it. setHeight gives each grid item the height of the tallest measured item.
 */
package com.android.hyuntao.moshidai.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.HomeAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.SimpleProductEntity;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.MeasureGridView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class FrHomePager2 extends BaseFragment {

    private MeasureGridView mg_gridview;
    private HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fr_home_pager, null);
        mg_gridview = (MeasureGridView) v.findViewById(R.id.mg_gridview);
        // A fresh adapter on every view creation drops products loaded into an earlier view's
        // adapter.
        adapter = new HomeAdapter(getActivity());
        mg_gridview.setAdapter(adapter);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads type 2 products once per fragment creation.
        loadProduct(2);
    }

    /**
     * 加载首页商品数据
     */
    private void loadProduct(int type) {
        // Requests the page at the inherited mPageIndex with page size 6.
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("bindId", "10011");
        params.put("pageIndex", mPageIndex);
        params.put("pageSize", 6);
        params.put("type", type);
        client.get(IpAddress.getUrl("/company/IndexProducts.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object obj) {
                SimpleProductEntity entity = (SimpleProductEntity) obj;
                if (entity != null) {
                    // Replaces the adapter's contents with the returned page.
                    adapter.putNewData(entity.getData());
                }
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                dismissWaitingDialog();
                // The message prefers "no network", then the server's text, then a generic retry
                // message.
                if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showMessage("没有网络");
                } else if (!StringUtil.isEmpty(message)) {
                    ToastUtil.showMessage(message);
                } else {
                    ToastUtil.showMessage("获取数据失败，请稍后重试");
                }
            }
        }, SimpleProductEntity.class);
    }

    /**
     * Returns at once if the grid has no adapter. The loop bound is the two-column row count
     * rather than the item count: 5 items give size 3, so only items 0, 1 and 2 are measured and
     * resized.
     */
    private void setHeight(GridView listView) {
        // 获取listview的适配器
        ListAdapter adapter = listView.getAdapter();
        if (null == adapter) {
            return;
        }
        int size = adapter.getCount();
        if (size % 2 == 1) {
            size = (size + 1) / 2;
        } else {
            size = size / 2;
        }
        // 最大的item高度
        int totalHeight = 0;
        int viewHeight = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height; the
        // largest one is kept.
        for (int i = 0, len = size; i < len; i++) {
            // 获取listview的每一个item
            View listItem = adapter.getView(i, null, listView);
            // 获取item的高度
            listItem.measure(0, 0);
            viewHeight = listItem.getMeasuredHeight();
            if (totalHeight <= viewHeight) {
                totalHeight = viewHeight;
            }
        }
        // Gets the views again from getView and sets the maximum height found above as each one's
        // layout height.
        for (int i = 0, len = size; i < len; i++) {
            // 获取listview的每一个item
            View listItem = adapter.getView(i, null, listView);
            ViewGroup.LayoutParams params = listItem.getLayoutParams();
            // 设置高度
            params.height = totalHeight;
            listItem.setLayoutParams(params);
        }
    }

}

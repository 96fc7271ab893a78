/*
 * Shows a shop's products as a two-column grid that pages through a server listing and can be
 * re-sorted on demand. setData stores the sort field and direction and can restart from page one.
 * Pull-to-refresh and load-more both post the current page index with those stored values, and the
 * callbacks hand results to the base class's adapter and then call loadFinish. Each cell shows an
 * image sized from the screen width, the product name and the price, and a tap opens the goods
 * detail screen for that product.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.BaseGrideListFrament;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.SimpleProductEntity;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class FrAllProduct extends BaseGrideListFrament<SimpleProductModel> {
	/**
	 * These defaults drive the first load until setData replaces them; both are sent to the server
	 * as strings.
	 */
	private String sortType = "1";
	private String isAsc = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitleBar.setVisibility(View.GONE);
		setHnum(2);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.startOnRefresh();
	}

	public void setData(String sortType, String isAsc, boolean load) {
		mPageIndex = 1;
		this.sortType = sortType;
		this.isAsc = isAsc;
		// mListView is null before onCreateView runs, so an early call only stores the sort
		// values; the refresh started in onActivityCreated then uses them.
		if (load && mListView != null) {
			mListView.startOnRefresh(getActivity());
		}
	}

	@Override
	public void onPullRefresh() {
		mPageIndex = 1;
		searchGoodsAction(sortType, isAsc);
	}

	@Override
	public void onPullLoadMore() {
		// mPageIndex is not changed here, so the request uses whatever page index the base class
		// currently holds.
		searchGoodsAction(sortType, isAsc);
	}

	private void searchGoodsAction(String sortType, String isAsc) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", mPageIndex);
		param.put("pageSize", 10);
		param.put("sortType", sortType);
		param.put("isAsc", isAsc);
		param.put("bindId", "10011");
		client.post(IpAddress.getUrl("/company/ProductsOfShop.htm"), param, new HttpCallBack() {
			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				SimpleProductEntity entity = (SimpleProductEntity) obj;
				// A null entity adds no rows, but loadFinish still runs so the list leaves its
				// loading state.
				if (entity != null) {
					adapter.putData(entity.getData());
				}
				loadFinish();
				
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				ToastUtil.showMessage(message);
				loadFinish();
			}
		}, SimpleProductEntity.class);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity())
					.inflate(R.layout.item_productlist, null);
			holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			ViewGroup.LayoutParams param = holder.iv_product.getLayoutParams();
			// Two square cells share the screen width minus 30dp. For example, on a 1080px screen
			// where 30dp is 90px, 990px remains, so each image is 495 by 495.
			int width = BaseApplication.mWidth - DensityUtil.dip2px(getActivity(), 30);
			param.width = width / 2;
			param.height = width / 2;
			holder.iv_product.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SimpleProductModel bean = mListData.get(position);
		if (bean != null) {
			ImageLoader.getInstance(getActivity()).loadNetImage(bean.getProductImage(), holder.iv_product);
			holder.tv_msg.setText(bean.getProductName());
			holder.tv_price.setText("￥" + (bean.getSalePrice()));
			// The listener is replaced on every bind so that a recycled cell opens the product it
			// now shows, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ActGoodsDetail.class);
					intent.putExtra("name", bean.getProductId());
					getActivity().startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_product;
		private TextView tv_msg;
		private TextView tv_price;
	}
}

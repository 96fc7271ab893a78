/*
 * Runs a product search and shows the results as a grid of images, names and prices, ten products
 * per page from /company/ShopProductSearch.htm. A caller sets the search key and sort order
 * through setData, which either starts a refresh at once or defers it to onResume through the
 * isFirst flag. The pull callbacks then call searchGoodsAction with the stored key, sort type and
 * direction. Tapping a product opens its detail screen.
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

import java.util.ArrayList;

public class FrSearchDetail extends BaseGrideListFrament<SimpleProductModel> {
	private String key;
	private String sortType = "0", isAsc = "1";
	/**
	 * True while a refresh requested through setData is waiting for onResume.
	 */
	private boolean isFirst = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitleBar.setVisibility(View.GONE);
		setHnum(2);
		return view;
	}

	/**
	 * Resets to page 1 because a new key or sort order starts a new result set. Pass load as false
	 * when the fragment may not be resumed yet; the refresh then runs on the next onResume.
	 */
	public void setData(String key, String sortType, String isAsc, boolean load) {
		mPageIndex = 1;
		this.sortType = sortType;
		this.isAsc = isAsc;
		this.key = key;
		if (load) {
			isFirst = false;
			mListView.startOnRefresh(getActivity());
		} else {
			// refresh is deferred until onResume
			isFirst = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag before refreshing so one setData call yields at most one deferred
		// refresh.
		if (isFirst) {
			isFirst = false;
			mListView.startOnRefresh(getActivity());
		}
	}

	@Override
	public void onPullRefresh() {
		mPageIndex = 1;
		searchGoodsAction(key, sortType, isAsc);
	}

	@Override
	public void onPullLoadMore() {
		searchGoodsAction(key, sortType, isAsc);
	}

	private void searchGoodsAction(String key, String sortType, String isAsc) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", mPageIndex);
		param.put("pageSize", 10);
		param.put("searchKey", key);
		param.put("sortType", sortType);
		param.put("isAsc", isAsc);
		param.put("bindId", "10011");
		client.post(IpAddress.getUrl("/company/ShopProductSearch.htm"), param,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						SimpleProductEntity entity = (SimpleProductEntity) obj;
						if (entity != null) {
							ArrayList<SimpleProductModel> data = entity
									.getData();
							// An empty first page clears the previous search's products from the
							// adapter and toasts a no-data message, so old results do not stay on
							// screen after a new search.
							if (mPageIndex == 1) {
								if (data == null || data.size() < 1) {
									adapter.clearData();
									ToastUtil.showMessage("没有数据");
								}

							}
							adapter.putData(data);
						}
						// Called on both success and failure so the list's refresh or load
						// indicator ends after every response.
						loadFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						ToastUtil.showMessage(msg);
						loadFinish();
					}
				}, SimpleProductEntity.class);
	}

	class ViewHolder {
		private ImageView iv_product;
		private TextView tv_msg, tv_price;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_productlist, null);
			holder.iv_product = (ImageView) convertView
					.findViewById(R.id.iv_product);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);

			// Makes the image a square half the screen width less 30 dp. For example, with mWidth
			// 1080 and dip2px returning 90, each side is (1080 - 90) / 2 = 495 px. This runs only
			// on inflation, since recycled rows keep their sizing.
			ViewGroup.LayoutParams param = holder.iv_product.getLayoutParams();
			int width = BaseApplication.mWidth;
			width = width - DensityUtil.dip2px(getActivity(), 30);
			param.width = width / 2;
			param.height = width / 2;
			holder.iv_product.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SimpleProductModel bean = mListData.get(position);
		if (bean != null) {
			ImageLoader.getInstance(getActivity()).loadNetImage(
					bean.getProductImage(), holder.iv_product);
			holder.tv_msg.setText(bean.getProductName());
			// The price is shown with the yuan sign in front.
			holder.tv_price.setText("￥" + bean.getSalePrice());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ActGoodsDetail.class);
					// The product id travels under the extra key "name", so the receiving screen
					// has to read it under that same key.
					intent.putExtra("name", bean.getProductId());
					getActivity().startActivity(intent);
				}
			});
		}

		return convertView;
	}
}

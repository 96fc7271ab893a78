/*
 * Shows a paged list of after-sales records from "/changeOrRefundList.htm" and lets the user open
 * a record's detail or logistics screen from each row. onCreate sets up the list and starts a
 * refresh. The pull-listener callbacks route refresh and load-more gestures into loadData, which
 * queries with the inherited mPageIndex and hands results to the inherited adapter. getItemView
 * binds each record and wires the click targets. A RESULT_OK from a launched screen triggers a
 * fresh reload.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.ListActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.AfterDetailgoodsPicAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.SimpleReturnModel;
import com.android.hyuntao.moshidai.model.SimpleReturnModelEntity;
import com.android.hyuntao.moshidai.model.SimpleReturnProductModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 售后中心
 */
public class ActAfterDetailCenter extends ListActivity<SimpleReturnModel>
		implements PullListView.PullListViewListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar.setTitle("售后中心");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The 10dp divider is converted to pixels for the current screen density, so it looks the
		// same size on every screen.
		mListView.setDividerHeight(DensityUtil.dip2px(this, 10));
		mListView.setBackgroundColor(getResources().getColor(R.color.font_bg));
		// The pull listener is registered before startOnRefresh, so this activity's onPullRefresh
		// and onPullLoadMore receive the list's gestures.
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}

	/**
	 * Caches a row's child views on the row via setTag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		private TextView tv_num;
		private TextView tv_status;
		private MeasureListView ml_goods;
		private TextView tv_towrite;
		private LinearLayout ll_buttom;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_aftercenterdetail, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.ml_goods = (MeasureListView) convertView
					.findViewById(R.id.ml_goods);
			holder.tv_towrite = (TextView) convertView
					.findViewById(R.id.tv_towrite);
			holder.ll_buttom = (LinearLayout) convertView
					.findViewById(R.id.ll_buttom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new goods adapter is made on every bind. If a recycled row's record has no goods, its
		// inner list is left empty instead of showing the previous record's items.
		final AfterDetailgoodsPicAdapter adapter = new AfterDetailgoodsPicAdapter(
				this);
		holder.ml_goods.setAdapter(adapter);
		final SimpleReturnModel bean = mListData.get(position);
		if (bean != null) {
			holder.tv_num.setText(bean.getAfterSalesId());
			holder.tv_status.setText(bean.getStatusMsg());
			ArrayList<SimpleReturnProductModel> goods = bean
					.getReturnGoodsDetails();
			if (goods != null && goods.size() > 0) {
				adapter.putNewData(goods);
			}
			// Only status 2 shows the bottom bar. The else branch must hide it, because a recycled
			// row may still show the bar from an earlier record.
			if (bean.getStatus() == 2) {
				holder.ll_buttom.setVisibility(View.VISIBLE);
				holder.ll_buttom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(ActAfterDetailCenter.this,
								ActLogisticsInfomation.class);
						mIntent.putExtra("data", bean.getReturnId());
						// The result is requested so that a RESULT_OK on return reloads the list
						// through onActivityResult.
						startActivityForResult(mIntent, 1123);
					}
				});
			} else {
				holder.ll_buttom.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(ActAfterDetailCenter.this,
							ActAfterDetail.class);
					mIntent.putExtra("name", bean.getReturnId());
					// This is started without a result request, unlike the goods-list click below.
					// Returning from it never reloads the list.
					startActivity(mIntent);
				}
			});
			holder.ml_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent = new Intent(ActAfterDetailCenter.this,
							ActAfterDetail.class);
					mIntent.putExtra("name", bean.getReturnId());
					startActivityForResult(mIntent, 1234);
				}
			});
		}
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		// Resets to the first page; load-more reuses whatever mPageIndex currently holds.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		loadData();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", 10);
		// The response is parsed into SimpleReturnModelEntity and passed to the callbacks below as
		// an Object.
		client.get(IpAddress.getUrl("/changeOrRefundList.htm"), params,
				new HttpCallBack() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onHttpSuccess(Object obj) {
						SimpleReturnModelEntity entity = (SimpleReturnModelEntity) obj;
						if (entity != null) {
							mAdapter.putData(entity.getData());
						}
						// Both finish calls run on success and on failure, because the request may
						// have come from either a refresh or a load-more. Whichever indicator is
						// active gets stopped.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpStarted() {
					}
				}, SimpleReturnModelEntity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts here, so both the logistics screen and the goods-item detail
		// screen trigger a reload when they return RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (mListView != null) {
				mListView.startOnRefresh(this);
			}
		}
	}
}

/*
 * Shows the user's coupons in a pull-to-refresh list with two tabs, unused and used, each backed
 * by its own adapter. A tab click restyles the tabs, sets isUse, swaps that tab's adapter into
 * mListView and starts a refresh. The refresh leads through onPullRefresh and loadData to
 * getPromotionAction. That method sends the token and a used flag of 0 or 1 to /MyCoupons.htm and
 * writes the reply into the adapter of the tab that asked. There is no paging: load-more does
 * nothing and each refresh replaces the whole list.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.PromotionCodeAdapter;
import com.android.hyuntao.moshidai.adapter.PromotionCodeUseAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.CouponEntity;
import com.android.hyuntao.moshidai.model.CouponModel;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActPromotionCode extends BaseActivity implements PullListView.PullListViewListener, View.OnClickListener {
	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_nouse;
	private TextView tv_use;
	private PullListView mListView;
	private PromotionCodeAdapter unUseadapter;
	private PromotionCodeUseAdapter useadapter;
	// 是否已使用状态
	private boolean isUse = false;

	// 失败view
	private LoadFailView mFileView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_procode);
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_nouse = (TextView) findViewById(R.id.tv_nouse);
		tv_use = (TextView) findViewById(R.id.tv_use);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mFileView = (LoadFailView) findViewById(R.id.lf_view);
		unUseadapter = new PromotionCodeAdapter(this);
		useadapter = new PromotionCodeUseAdapter(this);
		// The unused adapter is the starting one, which matches isUse starting as false.
		mListView.setAdapter(unUseadapter);
		mListView.setPullListener(this);
		mListView.startOnRefresh();
		ll_back.setOnClickListener(this);
		tv_nouse.setOnClickListener(this);
		tv_use.setOnClickListener(this);
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	/**
	 * Left empty because the whole list arrives in one request.
	 */
	@Override
	public void onPullLoadMore() {
	}

	private void loadData() {
		getPromotionAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_nouse:
			changeBg(R.id.tv_nouse);
			isUse = false;
			mListView.setAdapter(unUseadapter);
			// isUse is set before the refresh so that the request asks for this tab's list.
			mListView.startOnRefresh();
			break;
		case R.id.tv_use:
			changeBg(R.id.tv_use);
			isUse = true;
			mListView.setAdapter(useadapter);
			mListView.startOnRefresh();
			break;
		default:
			break;
		}
	}

	private void changeBg(int id) {

		// Both tabs are first reset to the unselected look, so only the tab matching id ends up
		// highlighted; an unknown id leaves both unselected.
		tv_nouse.setBackgroundResource(R.drawable.left_no);
		tv_nouse.setTextColor(getResources().getColor(R.color.font_white));

		tv_use.setBackgroundResource(R.drawable.right_no);
		tv_use.setTextColor(getResources().getColor(R.color.font_white));

		switch (id) {
		case R.id.tv_nouse:
			tv_nouse.setBackgroundResource(R.drawable.left_ok);
			tv_nouse.setTextColor(getResources().getColor(R.color.bg_blue));
			break;
		case R.id.tv_use:
			tv_use.setBackgroundResource(R.drawable.right_ok);
			tv_use.setTextColor(getResources().getColor(R.color.bg_blue));
			break;

		default:
			break;
		}

	}

	// 获取促销码列表
	private void getPromotionAction() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		final boolean used = isUse;// 请求时的标签，回来时可能已切换
		if (isUse) {
			params.put("used", 1);
		} else {
			params.put("used", 0);
		}
		client.get(IpAddress.getUrl("/MyCoupons.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				CouponEntity entity = (CouponEntity) obj;
				if (entity != null) {
					ArrayList<CouponModel> data = entity.getData();
					// An empty or missing list clears the requesting tab's adapter, so old rows
					// don't stay after a refresh.
					if (data == null || data.size() < 1) {
						ToastUtil.showMessage("暂无数据");
						if (used) {
							useadapter.clearData();
						} else {
							unUseadapter.clearData();
						}
					} else {
						if (used) {
							// 已使用
							useadapter.putNewData(data);
						} else {
							unUseadapter.putNewData(data);
						}

					}

				}
				// Both finish calls run even for a null entity, so neither the refresh indicator
				// nor the load-more indicator stays active.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				ToastUtil.showError(ActPromotionCode.this, message);
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}
		}, CouponEntity.class);
	}
}

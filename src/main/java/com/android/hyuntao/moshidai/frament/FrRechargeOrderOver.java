/*
 * Shows the user's finished phone-recharge orders as a pull-to-refresh list. It pages through
 * /MyVirtualOrders.htm with type "1", ten orders per request. The pull callbacks set mPageIndex,
 * loadData sends it with the session token, and the success callback hands each page to the
 * adapter, which feeds getItemView through mListData. Rows are read-only: every status and action
 * view is forced into the finished state on each bind.
 */
package com.android.hyuntao.moshidai.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseListFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.OrderPhone;
import com.android.hyuntao.moshidai.model.OrderPhoneEntity;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class FrRechargeOrderOver extends BaseListFragment<OrderPhone>
		implements PullListView.PullListViewListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered before the first refresh is started below so the list can route its pull
		// callbacks to this fragment.
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		mListView.startOnRefresh();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as the tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_rechargeordertype1, null);
			holder = new ViewHolder();

			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_replytype = (TextView) convertView
					.findViewById(R.id.tv_replytype);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);

			holder.tv_cancel = (TextView) convertView
					.findViewById(R.id.tv_cancel);
			holder.tv_gopay = (TextView) convertView
					.findViewById(R.id.tv_gopay);

			holder.view_line = convertView.findViewById(R.id.view_line);
			holder.ll_buttom = (LinearLayout) convertView
					.findViewById(R.id.ll_buttom);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderPhone bean = mListData.get(position);
		if (bean != null) {
			holder.tv_time.setText(bean.getCreateTime());
			holder.tv_num.setText(bean.getOrderNum());
			holder.tv_phone.setText(bean.getPhoneno());
			holder.tv_money.setText(String.valueOf(bean.getTotalPrice()));
			holder.tv_pay.setText(String.valueOf(bean.getLastPrice()));

		}
		// Set outside the null check so every row, including one whose order is null, shows the
		// finished status in the secondary title colour.
		holder.tv_replytype.setText("已完成");
		holder.tv_replytype.setTextColor(getActivity().getResources().getColor(
				R.color.font_title_second));
		
		// Cancel, pay, divider and bottom bar are hidden because a finished order offers no
		// actions. The layout item_rechargeordertype1 is the same one the pending-order list uses
		// with these views active.
		holder.tv_cancel.setVisibility(View.GONE);
		holder.tv_gopay.setVisibility(View.GONE);
		holder.view_line.setVisibility(View.GONE);
		holder.ll_buttom.setVisibility(View.GONE);
		holder.tv_gopay.setText("再次购买");
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		// A refresh always restarts from the first page.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		// Advanced before the request; onHttpFailure steps it back if this page fails to load.
		mPageIndex++;
		loadData();
	}

	class ViewHolder {
		private TextView tv_num, tv_time, tv_type, tv_phone, tv_money, tv_pay,
				tv_replytype;
		private TextView tv_cancel, tv_gopay;
		private LinearLayout ll_buttom;
		private View view_line;
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", mPageIndex);
		param.put("pageSize", 10);
		param.put("token", ShareCookie.getToken());
		// Type "1" is what this finished-order list requests; the pending-order list asks the same
		// endpoint with "0".
		param.put("type", "1");
		client.get(IpAddress.getUrl("/MyVirtualOrders.htm"), param,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						OrderPhoneEntity entity = (OrderPhoneEntity) obj;
						if (entity != null) {
							ArrayList<OrderPhone> data = entity.getData();
							mAdapter.putData(data);
							// An empty first page shows the empty message over the list. Any later
							// page, even an empty one, hides the placeholder and makes the list
							// visible again.
							if (mPageIndex == 1) {
								if (data == null || data.size() < 1) {
									mFileView.showEmptyMsg(mListView);
								}
							} else {
								mFileView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}

						}
						// Both indicators are stopped whether or not an entity arrived, so the
						// list leaves its loading state after every successful response.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						EmptyViewUtil.showFailView(getActivity(), mListView,
								mFileView, msg, mPageIndex);
						// Rolls back the increment from onPullLoadMore so the next load-more asks
						// for the same page again. For example, a failed page 3 leaves mPageIndex
						// at 2, and the retry requests 3. Page 1 is never lowered.
						if (mPageIndex > 1)
							mPageIndex--;
					}
				}, OrderPhoneEntity.class);
	}

}

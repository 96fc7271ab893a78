/*
 * Lists the user's recharge orders requested with type 3, page by page, and labels each row as
 * cancelled. It is built on BaseListFragment, which provides the list view, adapter, empty view,
 * page counter and list data. onActivityCreated registers this fragment as the pull listener and
 * starts a refresh. A refresh loads page 1, and load-more advances the page first and then loads.
 * Responses go into the adapter, an empty first page shows the empty view, and a failed load rolls
 * the page back. Each row shows the order number, time, phone, and total and paid amounts, with
 * all action controls hidden.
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

/**
 * 订单列表
 * 
 * 
 */
public class FrRechargeOrderCancel extends BaseListFragment<OrderPhone> implements
		PullListView.PullListViewListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener must be registered before startOnRefresh so that the refresh callbacks
		// reach this fragment.
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		mListView.startOnRefresh();
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_rechargeordertype1, null);
			vh = new ViewHolder();
			vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vh.tv_replytype = (TextView) convertView.findViewById(R.id.tv_replytype);
			vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			vh.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			vh.tv_gopay = (TextView) convertView.findViewById(R.id.tv_gopay);
			vh.view_line = convertView.findViewById(R.id.view_line);
			vh.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every row gets the same cancelled label and colour, and its cancel, pay, divider and
		// bottom bar are hidden, so the row shows no actions.
		vh.tv_replytype.setText("已取消");
		vh.tv_replytype.setTextColor(getActivity().getResources().getColor(R.color.font_title_second));
		vh.tv_cancel.setVisibility(View.GONE);
		vh.tv_gopay.setVisibility(View.GONE);
		vh.view_line.setVisibility(View.GONE);
		vh.ll_buttom.setVisibility(View.GONE);
		vh.tv_gopay.setText("再次购买");
		final OrderPhone bean = mListData.get(position);
		// The text fields are written only when the row's bean is non-null.
		if (bean != null) {
			vh.tv_num.setText(bean.getOrderNum());
			vh.tv_time.setText(bean.getCreateTime());
			vh.tv_phone.setText(bean.getPhoneno());
			vh.tv_money.setText(String.valueOf(bean.getTotalPrice()));
			vh.tv_pay.setText(String.valueOf(bean.getLastPrice()));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		// The page is advanced before the request, and the failure handler steps it back.
		mPageIndex++;
		loadData();
	}
	
	private void loadData(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", mPageIndex);
		param.put("pageSize", 10);
		param.put("token", ShareCookie.getToken());
		// The type is sent as a fixed string, together with the stored token and a page size of
		// 10.
		param.put("type", "3");
		client.get(IpAddress.getUrl("/MyVirtualOrders.htm"), param, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				OrderPhoneEntity entity = (OrderPhoneEntity) obj;
				if(entity!=null){
					ArrayList<OrderPhone> data = entity.getData();
					mAdapter.putData(data);
					// An empty first page shows the empty-state view. A later page hides the empty
					// view and keeps the list visible, whatever that page contained.
					if(mPageIndex==1){
						if(data==null || data.size()<1){
							mFileView.showEmptyMsg(mListView);
						}
					}else{
						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				// Both the refresh and the load-more indicators are finished, because either of
				// them may have started this request.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpFailure(Exception error, String msg) {
				// The failure view is shown, and the page is rolled back. For example, a load-more
				// from page 2 to 3 that fails returns mPageIndex to 2, so the next load-more asks
				// for page 3 again, while page 1 is never decremented.
				EmptyViewUtil.showFailView(getActivity(), mListView, mFileView, msg, mPageIndex);
				if (mPageIndex > 1)
					mPageIndex--;
			}

			@Override
			public void onHttpStarted() {
				
			}
		}, OrderPhoneEntity.class);
	}

	/**
	 * Caches the row's views so each recycled row skips findViewById.
	 */
	class ViewHolder {
		private TextView tv_num;
		private TextView tv_time;
		private TextView tv_type;
		private TextView tv_replytype;
		private TextView tv_phone;
		private TextView tv_money;
		private TextView tv_pay;
		private TextView tv_cancel;
		private TextView tv_gopay;
		private View view_line;
		private LinearLayout ll_buttom;
	}
}

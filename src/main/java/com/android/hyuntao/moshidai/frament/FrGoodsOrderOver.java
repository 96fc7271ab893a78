/*
 * Shows a paged list of finished goods orders fetched from /MyAccountList.htm with orderType 50.
 * onActivityCreated and onResume start a list refresh. A pull refresh resets mPageIndex to 1 and a
 * load-more raises it by one; both then call getOrder, which shares mPageIndex with the callbacks.
 * On success the rows go to mAdapter, and the empty view is toggled only for page 1; on failure a
 * fail view is shown and the page index is rolled back. Each row inflates item_goodsorder with its
 * bottom action bar hidden and nests an inner list of the order's product orders.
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
import com.android.hyuntao.moshidai.adapter.GoodsOrderInnerOverAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AccountEntity;
import com.android.hyuntao.moshidai.model.AccountModel;
import com.android.hyuntao.moshidai.model.PaymentModel;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 商品订单已结束
 */
public class FrGoodsOrderOver extends BaseListFragment<AccountModel> implements
		PullListView.PullListViewListener{

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers this fragment so pull gestures reach onPullRefresh and onPullLoadMore.
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		setMarginButtom(false);
		mListView.startOnRefresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mListView!=null){
			// Reloads on every return to the screen; the null check covers a resume with no list
			// view.
			mListView.startOnRefresh();
		}
	}

	/**
	 * Holds only the inner adapter of the row bound most recently, because each bind replaces it.
	 */
	private GoodsOrderInnerOverAdapter adapter;
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for a new row; a recycled row gets its holder back
		// from the view tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_goodsorder, null);
			holder.ml_list  = (MeasureListView)convertView.findViewById(R.id.ml_list);
			holder.tv_num  = (TextView)convertView.findViewById(R.id.tv_num);
			holder.tv_time  = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_allprice  = (TextView)convertView.findViewById(R.id.tv_allprice);
			holder.tv_paytype  = (TextView)convertView.findViewById(R.id.tv_paytype);
			holder.tv_cancel  = (TextView)convertView.findViewById(R.id.tv_cancel);
			holder.ll_buttom  = (LinearLayout)convertView.findViewById(R.id.ll_buttom);
			holder.tv_gopay  = (TextView)convertView.findViewById(R.id.tv_gopay);
			holder.tv_goodsnum  = (TextView)convertView.findViewById(R.id.tv_goodsnum);
			
			// Finished orders get no cancel or pay bar. Hiding it once at inflate is enough
			// because binding never shows it again.
			holder.ll_buttom.setVisibility(View.GONE);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final AccountModel bean = mListData.get(position);
		if(bean!=null){
			// Prices and counts are joined as text, e.g. a total of 99.5 with 3 products shows
			// "￥99.5" and "(共3件商品)".
			holder.tv_allprice.setText("￥"+bean.getTotalPrice());
			holder.tv_goodsnum.setText("(共"+bean.getProductNum()+"件商品)");
			holder.tv_num.setText(bean.getAccountNum());
			holder.tv_time.setText(bean.getCreateTime());
			PaymentModel payModel = bean.getPaymentModel();
			if(payModel!=null){
				holder.tv_paytype.setText(payModel.getName());
			}
			ArrayList<SimpleProductOrderModel> orders = bean.getProductOrders();
			if(orders!=null){
				holder.ml_list.setVisibility(View.VISIBLE);
				// Each bind gets a fresh inner adapter, so a recycled row cannot keep the previous
				// order's products.
				adapter = new GoodsOrderInnerOverAdapter(getActivity());
				holder.ml_list.setAdapter(adapter);
				adapter.putNewData(orders);
			}else{
				holder.ml_list.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder{
		private MeasureListView ml_list;
		private TextView 
				tv_num,tv_time,tv_allprice,tv_paytype,tv_cancel,tv_gopay,tv_goodsnum;
		private LinearLayout ll_buttom;
	}
	
	@Override
	public void onPullRefresh() {
		// A refresh always starts again from the first page.
		mPageIndex=1;
		getOrder();
	}

	@Override
	public void onPullLoadMore() {
		// The page is raised before the request; onHttpFailure lowers it again if the load fails.
		mPageIndex++;
		getOrder();
	}
	
	private void getOrder(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", 10);
		params.put("orderType", 50);
		// This tab sends orderType 50 where the in-progress tab sends -1; pageSize is fixed at 10.
		client.get(IpAddress.getUrl("/MyAccountList.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				AccountEntity entity = (AccountEntity)obj;
				if(entity!=null){
					ArrayList<AccountModel> data = entity.getData();
					
					// The data goes to the adapter before the empty check, so an empty or null
					// first page still reaches it.
					mAdapter.putData(data);
					// Only page 1 can switch to the empty message; an empty later page leaves the
					// list visible.
					if(mPageIndex == 1){
						if(data == null || data.size()<1){
							mFileView.showEmptyMsg(mListView);
						}else{
							mFileView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}else{
						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					
				}
				
				// Both finish calls run whichever load was active, even when the entity is null.
				mListView.onLoadFinish();
				mListView.onRefreshFinish();
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception e, String s) {
				EmptyViewUtil.showFailView(getActivity(), mListView, mFileView, s, mPageIndex);
				// Undoes the increment from onPullLoadMore, so the next load-more asks for the
				// same page; page 1 never drops to 0.
				if (mPageIndex > 1)
					mPageIndex--;
			}
		},AccountEntity.class);
	}
}

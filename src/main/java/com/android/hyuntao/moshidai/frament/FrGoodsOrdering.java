/*
 * Shows a paged list of in-progress goods orders from /MyAccountList.htm with orderType -1, using
 * the same page handling as the finished tab. A row shows its cancel/pay bar only when the first
 * sub-order's status equals Constants.STATUS_OBLIGATION. Pay first posts a stock check to
 * /inventoryJude.htm; only a true answer leads to payOrder, which builds a description from the
 * first product and calls showPayIntent. Cancel asks for login when there is no login, otherwise
 * posts to /CancelOrder.htm and then refreshes the list. The fragment is also the SearchListener
 * of every inner adapter, and search() refreshes the list.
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
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.adapter.GoodsOrderInneringAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.model.AccountEntity;
import com.android.hyuntao.moshidai.model.AccountModel;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.BooleanEntity;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.PaymentModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.TimeToUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.hyuntao.moshidai.view.PayDialogVerson2;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 商品订单进行中
 */
public class FrGoodsOrdering extends BaseListFragment<AccountModel> implements PullListView.PullListViewListener ,SearchListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setPullListener(this);
		mTitleBar.setVisibility(View.GONE);
		setMarginButtom(false);
		// Removes the outer list's dividers; view_line inside each row draws the separator
		// instead.
		mListView.setDivider(null);
		mListView.startOnRefresh();
		payDialog = new PayDialogVerson2(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mListView!=null){
			mListView.startOnRefresh();
		}
	}

	private AccountModel bean;
	private GoodsOrderInneringAdapter adapter;
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
			holder.view_line  = convertView.findViewById(R.id.view_line);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A new inner adapter is built on every bind, whether the row is new or recycled, so no
		// row shows another order's products. Registering this fragment lets the inner rows call
		// search().
		adapter = new GoodsOrderInneringAdapter(getActivity());
		adapter.setSearchListener(this);
		holder.ml_list.setAdapter(adapter);
		
		// Final so the click listeners below capture this row's order rather than a later
		// binding's.
		final AccountModel bean = mListData.get(position);
		if(bean!=null){
			holder.tv_num.setText(bean.getAccountNum());
			holder.tv_time.setText(bean.getCreateTime());
			holder.tv_allprice.setText("￥"+bean.getTotalPrice());
			holder.tv_goodsnum.setText("(共"+bean.getProductNum()+"件商品)");
			
			PaymentModel payModel = bean.getPaymentModel();
			if(payModel!=null){
				holder.tv_paytype.setText(payModel.getName());
			}
			ArrayList<SimpleProductOrderModel> orderList = bean.getProductOrders();
			if(orderList!=null){
				adapter.putNewData(orderList);
				// The bar and its line are set in each branch, so a recycled row never keeps a bar
				// from its previous order. Only the first sub-order's status decides.
				if(orderList.size()>0){
					SimpleProductOrderModel order = orderList.get(0);
					if(order!=null){
						if(Constants.STATUS_OBLIGATION.equals(order.getOrderStatus())){
							holder.ll_buttom.setVisibility(View.VISIBLE);
							holder.view_line.setVisibility(View.VISIBLE);
						}else{
							holder.ll_buttom.setVisibility(View.GONE);
							holder.view_line.setVisibility(View.GONE);
						}
					}else{
						holder.ll_buttom.setVisibility(View.GONE);
						holder.view_line.setVisibility(View.GONE);
					}
				}else{
					holder.ll_buttom.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.GONE);
				}
			}
			
			// Listeners are set again on every bind so that a reused row acts on the order it
			// shows now.
			holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelOrderAction(bean.getAccountId());
				}
			});
			holder.tv_gopay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Payment always goes through the stock check first.
					checkRepertoryNum(bean);
				}
			});
		}
		
		// consumes item clicks without action
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	private PayDialogVerson2 payDialog;
	/**
	 * Walks bean → first sub-order → first product → its simple product. A null or empty step
	 * after the sub-order list ends silently. Only a null or empty sub-order list shows "参数错误".
	 */
	private void payOrder(AccountModel bean){
		if(bean!=null){
			ArrayList<SimpleProductOrderModel> list = bean.getProductOrders();
			if(list!=null&&list.size()>0){
				SimpleProductOrderModel sm = list.get(0);
				if(sm!=null){
					ArrayList<OrderProductModel> products = sm.getOrderProducts();
					if(products!=null&&products.size()>0){
						OrderProductModel product = products.get(0);
						if(product!=null){
							SimpleProductModel model = product.getSimpleProduct();
							if(model!=null){
								// All spaces are stripped from the name, e.g. "Red Dress" becomes
								// "RedDress等商品". The creation time string is converted to a long
								// with TimeToUtil.getLongDate.
								showPayIntent(bean.getTotalPrice(), model.getProductName().replace(" ", "")+"等商品", bean.getAccountId(), TimeToUtil.getLongDate(bean.getCreateTime()));
							}
						}
					}
				}
			}else{
				ToastUtil.showMessage("参数错误");
			}
		}
	}
	
	class ViewHolder{
		private MeasureListView ml_list;
		private TextView 
				tv_num,tv_time,tv_allprice,tv_paytype,tv_cancel,tv_gopay,tv_goodsnum;
		private LinearLayout ll_buttom;
		private View view_line;
	}
	
	@Override
	public void onPullRefresh() {
		// Starts again from the first page.
		mPageIndex=1;
		getOrder();
	}
	
	/**
	 * A public entry point so other code can start a refresh of this list.
	 */
	public void Refush(){
		mListView.startOnRefresh(getActivity());
	}

	@Override
	public void onPullLoadMore() {
		// Raised before the request; a failure lowers it again.
		mPageIndex++;
		getOrder();
	}
	
	private void getOrder(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", 10);
		// This tab sends orderType -1, where the finished tab sends 50.
		params.put("orderType", -1);
		client.get(IpAddress.getUrl("/MyAccountList.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				AccountEntity entity = (AccountEntity)obj;
				if(entity!=null){
					ArrayList<AccountModel> data = entity.getData();
					
					mAdapter.putData(data);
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
				mListView.onLoadFinish();
				mListView.onRefreshFinish();
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception e, String s) {
				// With no fail view the error only goes to a toast, and the page index is not
				// rolled back on that path.
				if(mFileView!=null){
					EmptyViewUtil.showFailView(getActivity(), mListView, mFileView,s,mPageIndex);
					if (mPageIndex > 1)
						mPageIndex--;
				}else{
					ToastUtil.showMessage(s);
				}
			}
		},AccountEntity.class);
	}
	
	/**检查库存*/
	private void checkRepertoryNum(final AccountModel bean){
		// The waiting dialog opens in onHttpStarted and is closed first in both success and
		// failure, before any other handling.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("token", ShareCookie.getToken());
		param.put("orderMainId", bean.getAccountId());// 主订单ID
		client.post(IpAddress.getUrl("/inventoryJude.htm"),param ,new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				BooleanEntity entity = (BooleanEntity) obj;
				if(entity!=null){
					// true means the stock is enough for payment. A null entity only closes the
					// dialog, with no message.
					if(entity.isData()){
						payOrder(bean);
					}else{
						ToastUtil.showMessage("库存不足");
					}
				}
			}

			@Override
			public void onHttpStarted() {
				showWaitingDialog("正在检测库存");
			}

			@Override
			public void onHttpFailure(Exception e, String s) {
				dismissWaitingDialog();
				ToastUtil.showMessage(s);
			}
		}, BooleanEntity.class);
	}
	
	/**取消订单**/
	private void cancelOrderAction(String orderId){
		// With no login the user is sent to the login screen and no request is made.
		if(!ShareCookie.isLoginAuth()){
			showActivity(ActLogin.class);
		}else{
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("orderMainId", orderId);
			// Cancel always sends orderType 1, whatever the row's status.
			params.put("orderType", 1);
			client.post(IpAddress.getUrl("/CancelOrder.htm"), params, new HttpCallBack() {
				
				@Override
				public void onHttpSuccess(Object obj) {
					BaseEntity entity = (BaseEntity)obj;
					// The success toast needs a non-null entity, but the list refreshes in either
					// case so it shows the server's current state.
					if(entity!=null){
						ToastUtil.showMessage("取消订单成功");
					}
					mListView.startOnRefresh(getActivity());
					dismissWaitingDialog();
				}
				
				@Override
				public void onHttpStarted() {
				}
				
				@Override
				public void onHttpFailure(Exception e, String s) {
					ToastUtil.showError(getActivity(), s);
					dismissWaitingDialog();
				}
			},BaseEntity.class);
		}
	}

	@Override
	public void search() {
		// Reached through the SearchListener set on each inner adapter; it restarts the list
		// refresh.
		mListView.startOnRefresh(getActivity());
	}

	/**
	 * showBuy and showDel are part of SearchListener and do nothing in this fragment.
	 */
	@Override
	public void showBuy() {
	}

	@Override
	public void showDel() {
	}
}

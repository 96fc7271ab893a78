/*
 * Shows the user's shipping addresses so one can be picked, as a single outer row that hosts a
 * swipe-delete list view backed by the inner adapter. putData fills the inner adapter. Each inner
 * row highlights the address whose id equals the choseAddressId given at construction and marks
 * the default address. Tapping a row hands that address back to the calling activity and finishes
 * it, the edit icon opens the address editor for a result, and the delete text opens a
 * confirmation dialog whose confirm button posts a delete request with the stored token. After a
 * successful request, the listener set through setChoseListener is asked to search again so the
 * caller can reload the list.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActEditAddress;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.OnDeleteListioner;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.util.ListViewonSingleTapUpListenner;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.DelSlideListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

/***
 * 地址列表
 * 
 * 
 */
public class AddressListChoseAdapter extends SuperAdapter<String> implements
		OnDeleteListioner, ListViewonSingleTapUpListenner,
		DialogInterface.OnCancelListener {

	/**
	 * Holds the real address rows; this outer adapter only supplies the one row that hosts it, so
	 * the same inner instance is handed to the list view inside that row.
	 */
	private InnnerAdapter adapter;
	/**
	 * Called after a server-side delete or default change succeeds; it stays null until
	 * setChoseListener is called, and while null no refresh is requested.
	 */
	private SearchListener searchListener;
	/**
	 * Id of the address the caller currently has chosen; rows with an equal addressId get the grey
	 * highlight, and when it fails the isEmpty check no row is highlighted.
	 */
	private String choseAddressId;

	public AddressListChoseAdapter(Activity activity, String choseAddressId) {
		super(activity);
		this.choseAddressId = choseAddressId;
		adapter = new InnnerAdapter(activity);
	}

	/**
	 * Data goes to the inner adapter only; the outer list keeps its single row, which shows the
	 * new items through the shared inner adapter.
	 */
	public void putData(ArrayList<AddressModel> data) {
		adapter.putNewData(data);
	}

	/**
	 * Fixed at one row, because the whole address list lives inside that row's DelSlideListView.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_del_pulllistview, null);
			holder = new ViewHolder1();
			holder.dl_goods = (DelSlideListView) convertView
					.findViewById(R.id.dl_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		// Listeners and adapter are set on every bind, not only at inflation, so a recycled row
		// view is also wired to this instance and its inner adapter.
		holder.dl_goods.setDeleteListioner(this);
		holder.dl_goods.setSingleTapUpListenner(this);
		holder.dl_goods.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder1 {
		private DelSlideListView dl_goods;
	}

	/**
	 * Every row may be swiped for delete, but the delete and tap callbacks below are empty; actual
	 * removal runs through each row's delete text and builderDialog.
	 */
	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int ID) {
	}

	@Override
	public void onSingleTapUp() {

	}

	@Override
	public void onBack() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	class InnnerAdapter extends SuperAdapter<AddressModel> {
		public InnnerAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mConText).inflate(
						R.layout.item_addresslist, null);
				holder = new ViewHolder();
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.iv_edittext = (ImageView) convertView
						.findViewById(R.id.iv_edittext);
				holder.cb_check = (TextView) convertView
						.findViewById(R.id.cb_check);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AddressModel bean = getItem(position);
			if (bean != null) {
				// Highlight only when the chosen id passes the isEmpty check and matches, e.g.
				// choseAddressId "12" and a row whose addressId is "12" turns grey; every other
				// row is set back to white, which also clears a highlight left on a recycled view.
				if(!StringUtils.isEmpty(choseAddressId)&&choseAddressId.equals(bean.getAddressId())){
					convertView.setBackgroundColor(Color.parseColor("#dbdbdb"));
				}else{
					convertView.setBackgroundColor(mConText.getResources().getColor(R.color.font_white));
				}
				holder.tv_area.setText(bean.getProvinceName() + " "
						+ bean.getCityName() + " " + bean.getSectionName());
				holder.tv_name.setText(bean.getShipName());
				holder.tv_phone.setText(bean.getPhoneNumber());
				holder.tv_address.setText(bean.getStreet());
				// isDefault 1 shows the marker; any other value hides it with INVISIBLE, which
				// still reserves its space in the layout.
				if (bean.getIsDefault() == 1) {
					holder.cb_check.setVisibility(View.VISIBLE);
				} else {
					holder.cb_check.setVisibility(View.INVISIBLE);
				}
				// A new listener per bind captures this row's bean, so a recycled view never
				// returns the address it showed before.
				convertView.setOnClickListener(new MyclickListener(bean));
				holder.tv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the id is captured; the dialog passes it on to delAddressAction if
						// the user confirms.
						builderDialog(bean.getAddressId());
					}
				});
			}
			holder.iv_edittext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole model for editing and starts the editor for a result with
					// request code 10086, so the hosting activity gets the edit outcome through
					// onActivityResult.
					Intent intent = new Intent(mConText, ActEditAddress.class);
					intent.putExtra("data", bean);
					mConText.startActivityForResult(intent, 10086);
				}
			});
			return convertView;
		}

		/**
		 * Picking an address ends this screen: the model goes back under the "data" extra with
		 * RESULT_OK to whichever activity started this one for a result.
		 */
		class MyclickListener implements View.OnClickListener {
			private AddressModel bean;

			public MyclickListener(AddressModel bean) {
				super();
				this.bean = bean;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", bean);
				mConText.setResult(Activity.RESULT_OK, intent);
				mConText.finish();
			}
		}
	}

	class ViewHolder {
		private TextView tv_area;
		private TextView tv_address;
		private ImageView iv_edittext;
		private TextView cb_check;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_del;
	}

	/**
	 * Reuses a generic confirmation layout: the shop-name and trailing lines are hidden and only
	 * the question line is shown. Cancel just dismisses; confirm dismisses first and then starts
	 * the delete request, so the confirmation is gone before the waiting dialog opens.
	 */
	private void builderDialog(final String addressId) {
		final AppDetelDialog factory = new AppDetelDialog(mConText,
				R.style.dialogstyle);
		View view = LayoutInflater.from(mConText).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("确定删除收货地址？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();
				delAddressAction(mConText, addressId);
			}
		});
		factory.show();
	}

	/**
	 * 删除收货地址
	 */
	private void delAddressAction(final Activity context, String addressId) {
		// Without a stored token no request is sent; the user is taken to the login screen instead
		// and this delete is dropped.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			Intent intent = new Intent(context, ActLogin.class);
			context.startActivity(intent);
		} else {
			{
				// The waiting dialog opened here is closed in both onHttpSuccess and
				// onHttpFailure, so it stays up until the post completes either way.
				showWaitingDialog("删除中......请稍后");
				HttpClientAsync client = HttpClientAsync.getInstance();
				HttpParams params = new HttpParams();
				params.put("token", ShareCookie.getToken());
				params.put("addressId", addressId);
				// The response is parsed as BaseEntity, which is why the success callback casts
				// its argument to that type.
				client.post(IpAddress.getUrl("/DeleteAddress.htm"),
						params, new HttpCallBack() {

							@Override
							public void onHttpStarted() {

							}

							@Override
							public void onHttpSuccess(Object t) {
								BaseEntity bean = (BaseEntity) t;
								// The toast needs a parsed body, but the refresh below runs even
								// when the body is null, so the list is reloaded after any
								// successful post.
								if (bean != null) {
									ToastUtil.showMessage("删除收货地址成功");
								}
								if (searchListener != null) {
									searchListener.search();
								}
								dismissWaitingDialog();
							}

							@Override
							public void onHttpFailure(Exception e,
									String errorInfo) {
								// errorInfo from the client is shown as it is; the list is not
								// refreshed on failure.
								ToastUtil.showError(context, errorInfo);
								dismissWaitingDialog();
							}
						}, BaseEntity.class);
			}
		}
	}

	/**
	 * 设置默认地址
	 */
	private void setDefaultAddressAction(final Context context, String addressId) {
		// Same token check, waiting dialog and post flow as delAddressAction, but sent to the
		// set-default endpoint.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			Intent intent = new Intent(context, ActLogin.class);
			context.startActivity(intent);
		} else {
			{
				showWaitingDialog("操作中.....请稍后");
				HttpClientAsync client = HttpClientAsync.getInstance();
				HttpParams params = new HttpParams();
				params.put("token", ShareCookie.getToken());
				params.put("addressId", addressId);
				client.post(
						IpAddress.getUrl("/SetDefaultAddress.htm"),
						params, new HttpCallBack() {

							@Override
							public void onHttpStarted() {

							}

							@Override
							public void onHttpSuccess(Object t) {
								BaseEntity bean = (BaseEntity) t;
								// Unlike delete, the refresh here happens only when the response
								// body is non-null.
								if (bean != null) {
									ToastUtil.showMessage("默认地址设置成功");
									if (searchListener != null) {
										searchListener.search();
									}
								}
								dismissWaitingDialog();
							}

							@Override
							public void onHttpFailure(Exception e,
									String errorInfo) {
								ToastUtil.showError(context, errorInfo);
								dismissWaitingDialog();
							}
						}, BaseEntity.class);
			}
		}
	}

	/**
	 * Registers the refresh callback used after delete and set-default succeed; passing null turns
	 * the refresh off.
	 */
	public void setChoseListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}
}

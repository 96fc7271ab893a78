/*
 * Shows the user's collected shops inside one outer row: getCount is fixed at 1, and that row
 * hosts a DelSlideListView whose rows come from the nested InnnerAdapter. All data calls are
 * forwarded to that inner adapter, so the outer adapter keeps no list of its own. Each inner row
 * shows a shop icon and name, and its delete label opens a confirmation dialog. Confirming posts a
 * delete request for that collection id. The waiting dialog shown before the request is closed in
 * both the success and the failure callback.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.CancelListener;
import com.android.hyuntao.moshidai.listener.OnDeleteListioner;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.CollectionShopMode;
import com.android.hyuntao.moshidai.model.SimpleShopMode;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.ListViewonSingleTapUpListenner;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.DelSlideListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class CollectShopAdapter extends SuperAdapter<CollectionShopMode> implements
		OnDeleteListioner, ListViewonSingleTapUpListenner,DialogInterface.OnCancelListener {
	/**
	 * Created once in the constructor and shared by the single outer row; it holds every collected
	 * shop the user sees.
	 */
	private InnnerAdapter adapter;
	/**
	 * May be null; it is only told after a successful delete.
	 */
	private CancelListener canCelListener;

	public void setCancelListener(CancelListener canCelListener) {
		this.canCelListener = canCelListener;
	}

	public CollectShopAdapter(Activity c) {
		super(c);
		adapter = new InnnerAdapter(c);
	}

	/**
	 * Forwarded so the list grows inside the nested list view while the outer count stays at 1.
	 */
	@Override
	public void putMoreData(ArrayList<CollectionShopMode> data) {
		adapter.putMoreData(data);
	}

	@Override
	public void putNewData(ArrayList<CollectionShopMode> data) {
		adapter.putNewData(data);
	}

	@Override
	public void clearData() {
		adapter.clearData();
	}

	/**
	 * Always one row, because the whole collection scrolls inside the nested DelSlideListView.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_del_pulllistview, null);
			holder = new ViewHolder1();
			holder.dl_goods = (DelSlideListView) convertView
					.findViewById(R.id.dl_goods);
			// The inner adapter is attached only when the row is first inflated; a recycled row
			// already carries it.
			holder.dl_goods.setAdapter(adapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		// Listeners are set again on every bind, so they stay pointed at this adapter even when
		// the view is reused.
		holder.dl_goods.setDeleteListioner(this);
		holder.dl_goods.setSingleTapUpListenner(this);
		holder.dl_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectionShopMode bean = adapter.getItem(position);
				if (bean!=null) {
					SimpleShopMode model = bean.getSimpleShop();
				}
			}
		});
		return convertView;
	}

	class ViewHolder1 {
		DelSlideListView dl_goods;
	}

	class InnnerAdapter extends SuperAdapter<CollectionShopMode> {
		public InnnerAdapter(Activity c) {
			super(c);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mConText).inflate(
						R.layout.item_shopcollect, null);
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_des = (TextView) convertView
						.findViewById(R.id.tv_des);
				// The description line is hidden when the row is created and nothing in this
				// adapter shows it again.
				holder.tv_des.setVisibility(View.GONE);
				holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CollectionShopMode bean = getItem(position);
			if (bean!=null) {
				SimpleShopMode model = bean.getSimpleShop();
				// With a null shop model the icon and name are not rewritten, so a recycled row
				// keeps the text it showed before.
				if (model!=null) {
					ImageLoader.getInstance(mConText).loadNetImage(model.getShopIcon(), holder.iv_logo);
					holder.tv_name.setText(model.getShopName());
				}
				// The listener captures this position's bean and is replaced on each bind, so a
				// recycled row deletes the entry it now shows.
				holder.tv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builderDialog(bean.getId());
					}
				});
			}
			return convertView;
		}
	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	class ViewHolder {
		private ImageView iv_logo;
		private TextView tv_name;
		private TextView tv_des;
		private TextView tv_del;
	}

	@Override
	public void onDelete(int ID) {
	}

	@Override
	public void onSingleTapUp() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onBack() {
	}

	/**
	 * Builds the confirmation dialog from layout_deteldialog and shows only its first text line,
	 * with the shop name and ending lines hidden. The ids value is the bean id captured by the
	 * row's delete listener.
	 */
	private void builderDialog(final String ids) {
		final AppDetelDialog factory = new AppDetelDialog(mConText,
				R.style.dialogstyle);
		View view = LayoutInflater.from(mConText).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("确定删除该商品？");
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
				// The confirmation closes first, and then the delete runs with the id captured
				// when the dialog was built.
				factory.dismiss();
				delCollect(ids);
			}
		});
		factory.show();
	}
	
	/**
	 * Sends the session token, the collection id and a fixed collection type to the delete
	 * endpoint. The response is parsed as BaseEntity because that class is passed as the last
	 * argument to post.
	 */
	private void delCollect(String collectionId){
		showWaitingDialog("删除中，请稍后....");
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("ids", collectionId);
		params.put("collectionType", "2");
		client.post(IpAddress.getUrl("/DeleteFromMyCollection.htm"), params, new HttpCallBack() {
			@Override
			public void onHttpStarted() {
			}
			@Override
			public void onHttpSuccess(Object obj) {
				// This cast relies on the BaseEntity.class passed to post; the server message is
				// toasted only when a result object came back.
				BaseEntity entityResult = (BaseEntity) obj;
				if (entityResult!=null) {
					ToastUtil.showMessage(entityResult.getMessage());
				}
				// The adapter's own rows are not changed here, so a deleted shop stays in the list
				// until new data is put in.
				if (canCelListener!=null) {
					canCelListener.cancelAllChose();
				}
				dismissWaitingDialog();
			}
			@Override
			public void onHttpFailure(Exception e, String message) {
				// On failure only an error toast appears, and the listener is not told.
				ToastUtil.showError(mConText, message);
				dismissWaitingDialog();
			}
		}, BaseEntity.class);
	}
	
}

/*
 * Shows the list returned by GetMyProductCollections in a pull-to-refresh list, loaded 10 items
 * per page, with a selection mode for deleting several entries at once. getCollectAction drives
 * every load: a refresh sets mPageIndex to 1 and replaces the rows, and a load-more appends them.
 * The page index only advances when a full page came back. The shared list field holds every
 * loaded item and is read by two AsyncTasks. One flips every item's checked flag; the other joins
 * the checked ids into a comma string, which is sent to the delete endpoint after a confirmation
 * dialog, and that success reloads page one. The static canCheckStatus flag and the
 * MsgBackeListener callbacks report whether the last successful response held any items.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.activity.ActMyCollect;
import com.android.hyuntao.moshidai.activity.ActShopCard;
import com.android.hyuntao.moshidai.adapter.CollectGoodsAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.CancelListener;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.CollectionProductEntity;
import com.android.hyuntao.moshidai.model.CollectionProductMode;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

public class FrMyCollect extends BaseFragment implements PullListView.PullListViewListener,
		View.OnClickListener, CancelListener {

	private PullListView mListView;
	private CollectGoodsAdapter adapter;
	protected LoadFailView mFileView;
	private LinearLayout rl_shopcard;
	private TextView tv_shopnum;
	private LinearLayout ll_buttom;
	private TextView tv_del;
	private ImageView cb_check;

	/**
	 * The fragment's own copy of all loaded items; it is cleared on page 1 and appended to on
	 * later pages, and both tasks iterate it off the UI thread.
	 */
	ArrayList<CollectionProductMode> list = new ArrayList<CollectionProductMode>();
	private LinearLayout ll_check;
	/**
	 * Select-all state: LoadTypeTask toggles it and allChose forces it to true.
	 */
	private boolean isClick = false;
	private TextView tv_quanxuan;
	public MsgBackeListener msgBackListener;
	/**
	 * Static, so it is shared by every instance; it is true when the last successful response
	 * carried at least one item, and false on an empty response or a failure.
	 */
	public static boolean canCheckStatus = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_pull, null);
		mListView = (PullListView) view.findViewById(R.id.id_pull_listview);
		rl_shopcard = (LinearLayout) view.findViewById(R.id.rl_shopcard);
		tv_shopnum = (TextView) view.findViewById(R.id.tv_shopnum);
		ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
		mFileView = (LoadFailView) view.findViewById(R.id.lf_views);
		ll_check.setOnClickListener(this);
		ll_buttom = (LinearLayout) view.findViewById(R.id.ll_buttom);
		ll_buttom.setOnClickListener(this);
		tv_quanxuan = (TextView) view.findViewById(R.id.tv_quanxuan);

		cb_check = (ImageView) view.findViewById(R.id.cb_check);
		tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		// The adapter receives this fragment as its CancelListener, so it can call allChose and
		// cancelAllChose to keep the select-all icon in step.
		adapter = new CollectGoodsAdapter(getActivity(), rl_shopcard, this);
		rl_shopcard.setOnClickListener(this);
		mListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置购物车数量
		String shopNum = Constants.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(shopNum);
		// An empty count shows no badge background, so no empty badge is drawn.
		if (!StringUtils.isEmpty(shopNum)) {
			tv_shopnum.setBackgroundResource(R.drawable.shap_shopcard);
		} else {
			tv_shopnum.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener must be set before startOnRefresh, so the initial refresh reaches
		// onPullRefresh and loads the first page.
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		// Resetting to 1 makes the response replace the rows instead of appending to them.
		mPageIndex = 1;
		getCollectAction(false);
	}

	@Override
	public void onPullLoadMore() {
		// Uses the current mPageIndex, which the previous successful full page already advanced.
		getCollectAction(false);
	}

	public void setButtomVisible() {
		ll_buttom.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		// The 60dp bottom margin keeps the last rows from sitting under the delete bar; the cast
		// requires the list's parent to be a RelativeLayout.
		param.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 60));
		mListView.setLayoutParams(param);
		adapter.changeType(true);
	}

	public void setButtomInVisible() {
		ll_buttom.setVisibility(View.GONE);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		param.setMargins(0, 0, 0, 0);
		mListView.setLayoutParams(param);
		adapter.changeType(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check:
			new LoadTypeTask().execute();
			break;
		case R.id.rl_shopcard:
			if (!ShareCookie.isLoginAuth()) {
				Intent intent = new Intent(getActivity(), ActLogin.class);
				getActivity().startActivity(intent);
				return;
			} else {
				Intent intent = new Intent(getActivity(), ActShopCard.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.tv_del:

			new CheckedIdsTask().execute();
			break;
		}
	}

	class LoadTypeTask extends AsyncTask<Void, Void, Void> {

		public LoadTypeTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The flag is toggled on the UI thread before the loop runs, so doInBackground reads
			// the new value.
			isClick = !isClick;

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sets the flag on both the item and its nested product, when present, so either one
			// reads as selected.
			for (int i = 0; i < list.size(); i++) {
				CollectionProductMode bean = list.get(i);
				if (bean != null) {
					bean.setChecked(isClick);
					SimpleProductModel model = bean.getSimpleProduct();
					if (model != null) {
						model.setChecked(isClick);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is refreshed on the UI thread only after every flag has been written.
			adapter.notifyAdapter();
			if (isClick) {
				cb_check.setImageResource(R.drawable.checkbox_pressed);
			} else {
				cb_check.setImageResource(R.drawable.checkbox_norma1);
			}
		}
	}

	class CheckedIdsTask extends AsyncTask<Void, Void, String> {
		StringBuffer sb = new StringBuffer();

		public CheckedIdsTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Checked ids are gathered in list order; with ids 5 and 9 checked, sb holds "5,9,".
			for (int i = 0; i < list.size(); i++) {
				CollectionProductMode bean = list.get(i);
				if (bean.isChecked()) {
					sb.append(bean.getId()).append(",");
				}
			}
			String ids = sb.toString();
			// strip the trailing comma
			if (ids.length() > 1) {
				// A single id "7," has length 2 and becomes "7"; nothing checked leaves the empty
				// string.
				ids = sb.substring(0, ids.length() - 1);
			}
			return ids;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result means nothing was selected, so only a toast is shown and no dialog
			// opens.
			if (StringUtils.isEmpty(result)) {
				ToastUtil.showMessage("请先选择删除的商品哟~");
				return;
			}
			builderDialog(result);
		}
	}

	@Override
	public void cancelAllChose() {
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}

	private void getCollectAction(final boolean del) {
		// Without login the user is sent to the login screen and no request is made.
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class);
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("pageIndex", mPageIndex);
			// This page size matches the threshold of 10 used below to decide whether more pages
			// exist.
			params.put("pageSize", 10);
			client.post(IpAddress.getUrl("/GetMyProductCollections.htm"),
					params, new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							CollectionProductEntity entity = (CollectionProductEntity) obj;
							if (entity != null) {
								// del is true only for the reload that follows a deletion; it
								// tells the host activity the deletion is over and leaves
								// selection mode.
								if (del) {
									((ActMyCollect) getActivity()).delOver();
									setButtomInVisible();
									adapter.changeType(false);
								}
								ArrayList<CollectionProductMode> list = entity.getData();
								if (mPageIndex == 1) {
									FrMyCollect.this.list.clear();
								}
								if (list != null) {
									FrMyCollect.this.list.addAll(list);
								}
								// The empty view appears only for an empty first page; an empty
								// later page keeps the rows already shown.
								if (mPageIndex == 1 && (list == null || list.size() < 1)) {
									mFileView.showEmptyMsg(mListView);
								} else {
									mFileView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}

								// The decision uses only this response, so an empty load-more page
								// also sets canCheckStatus to false and calls closeRight.
								if (list == null || list.size() < 1) {
									canCheckStatus = false;
									if (msgBackListener != null) {
										msgBackListener.closeRight();
									}
								} else {
									canCheckStatus = true;
									if (msgBackListener != null) {
										msgBackListener.showRight();
									}
								}
								// Page 1 replaces the adapter's data, while later pages append to
								// it.
								if (mPageIndex == 1) {
									adapter.putRefushData(list);
								} else {
									adapter.putData(list);
								}
								// For example, 10 items on page 2 move mPageIndex to 3 and keep
								// load-more on, while 7 items turn load-more off and leave the
								// index unchanged.
								if (list != null && list.size() >= 10) {
									mPageIndex++;
									mListView.setPullLoadEnable(true);
								} else {
									mListView.setPullLoadEnable(false);
								}
							}

							// Both indicators are finished whichever gesture started the load,
							// including when the entity is null.
							mListView.onLoadFinish();
							mListView.onRefreshFinish();
						}

						@Override
						public void onHttpStarted() {
						}

						@Override
						public void onHttpFailure(Exception e, String message) {
							canCheckStatus = false;
							// The current page index is passed along together with the list and
							// empty view.
							EmptyViewUtil.showFailView(getActivity(),
									mListView, mFileView, message, mPageIndex);
						}
					}, CollectionProductEntity.class);
		}
	}

	private void delCollect(final String ids) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("collectionType", "1");
		params.put("ids", ids);
		client.post(IpAddress.getUrl("/DeleteFromMyCollection.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object obj) {
						// A successful delete reloads from page 1 with del set to true, so
						// selection mode closes only after fresh data arrives.
						dismissWaitingDialog();
						ToastUtil.showMessage("删除成功");
						mPageIndex = 1;
						getCollectAction(true);
					}

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(getActivity(), message);
					}
				}, BaseEntity.class);
	}

	/**
	 * Builds the delete confirmation dialog; only the confirm button sends the ids, and cancel
	 * just closes the dialog.
	 */
	private void builderDialog(final String ids) {
		final AppDetelDialog factory = new AppDetelDialog(getActivity(),
				R.style.dialogstyle);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first, tv_shopname, tv_end, tv_cancel, tv_sure;

		tv_first = (TextView) view.findViewById(R.id.tv_first);
		tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		tv_end = (TextView) view.findViewById(R.id.tv_end);

		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		// The two extra text fields are hidden, so only the single question line shows.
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
				// The dialog closes before the request starts, so it cannot be confirmed twice
				// while waiting.
				factory.dismiss();
				delCollect(ids);
			}
		});
		factory.show();
	}

	@Override
	public void allChose() {
		// Setting the flag to true means the next tap on ll_check toggles it off and clears every
		// selection.
		isClick = true;
		cb_check.setImageResource(R.drawable.checkbox_pressed);
	}

	public void setMsgBackeListener(MsgBackeListener msgBackListener) {
		this.msgBackListener = msgBackListener;
	}

	/**
	 * Lets the host react to whether the last successful load had items; showRight or closeRight
	 * is called only when a listener is set.
	 */
	public interface MsgBackeListener {
		public void showRight();

		public void closeRight();
	}
}

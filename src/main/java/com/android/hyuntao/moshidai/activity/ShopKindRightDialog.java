/*
 * Right-side dialog that lists the second-level categories under one parent category id. The
 * constructor builds the view and the window, and the caller then calls start to begin a list
 * refresh. Both pull gestures call getData. Each reply, success or failure, rebuilds the list with
 * a leading 全部分类 entry carrying the parent id, passes it to putNewData and ends both list
 * indicators. Choices reach the caller through the listener given to SecondCategoryAdapter.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.SecondCategoryAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.listener.ProductSecondCategoryListener;
import com.android.hyuntao.moshidai.model.ProductCategoryEntity;
import com.android.hyuntao.moshidai.model.ProductCategoryModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ShopKindRightDialog extends Dialog implements HttpCallBack,
		PullListView.PullListViewListener {
	/**
	 * Parent category id. It is sent as userGoodsClassId and reused as the id of the 全部分类 entry.
	 */
	private String mKindId;
	private ProductSecondCategoryListener listener;
	protected PullListView mListView;
	AppTitleBar mTitleBar;
	private SecondCategoryAdapter adapter;

	public ShopKindRightDialog(Activity context, String id,
			ProductSecondCategoryListener listener) {
		super(context);
		this.mKindId = id;
		this.listener = listener;
		initView(context);
	}

	private void initView(Activity context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_listview, null);
		mListView = (PullListView) view.findViewById(R.id.id_pull_listview);
		mListView.setPullListener(this);
		adapter = new SecondCategoryAdapter(context, listener, this);
		mListView.setAdapter(adapter);

		mTitleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitle("产品分类");
		// The back icon is shown as an 18dp square.
		mTitleBar.setBackImage(R.drawable.icon_back_circle);
		ViewGroup.LayoutParams param = mTitleBar.mTitleBack.getLayoutParams();
		int width = DensityUtil.dip2px(context, 18);
		param.width = width;
		param.height = width;
		mTitleBar.mTitleBack.setLayoutParams(param);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(view);
		Window window = ShopKindRightDialog.this.getWindow();
		// Anchored to the right edge and animated by PopupAnimation, with a transparent window
		// background.
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.PopupAnimation);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		// Two thirds of the screen width, dividing first. A 1080px screen gives 360*2=720, while
		// 1000px gives 333*2=666 rather than 666.67.
		lp.width = BaseApplication.mWidth / 3 * 2;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopKindRightDialog.this.dismiss();
			}
		});
	}

	public void start() {
		// Entry point after construction: starts the list refresh.
		mListView.startOnRefresh(null);
	}

	private void getData(String userGoodsClassId) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("bindId", "10011");
		param.put("userGoodsClassId", userGoodsClassId);
		client.post(
				IpAddress.getUrl("/company/ProductSecondCategory.htm"),
				param, this, ProductCategoryEntity.class);
	}

	@Override
	public void onHttpFailure(Exception e, String message) {
		// On failure the list still gets the 全部分类 entry, so the parent category stays selectable.
		ArrayList<ProductCategoryModel> list = initProductCategoryModel();
		adapter.putNewData(list);
		ToastUtil.showMessage(message);
		mListView.onRefreshFinish();
		mListView.onLoadFinish();
	}

	@Override
	public void onHttpStarted() {
	}

	@Override
	public void onHttpSuccess(Object obj) {
		ProductCategoryEntity entity = (ProductCategoryEntity) obj;
		if (entity != null) {
			// The 全部分类 entry always comes first, and server categories follow it in reply order. A
			// null data list leaves only that entry.
			ArrayList<ProductCategoryModel> list = initProductCategoryModel();
			ArrayList<ProductCategoryModel> data = entity.getData();
			if (data != null) {
				list.addAll(data);
				adapter.putNewData(list);
			} else {
				adapter.putNewData(list);
			}

		}
		// Both indicators are ended because the request may come from either a refresh or a
		// load-more gesture.
		mListView.onRefreshFinish();
		mListView.onLoadFinish();
	}

	private ArrayList<ProductCategoryModel> initProductCategoryModel() {
		ArrayList<ProductCategoryModel> list = new ArrayList<ProductCategoryModel>();
		ProductCategoryModel model = new ProductCategoryModel();
		model.setCategoryId(mKindId);
		model.setCategoryTitle("全部分类");
		list.add(model);
		return list;
	}

	@Override
	public void onPullRefresh() {
		getData(mKindId);
	}

	@Override
	public void onPullLoadMore() {
		// Sends the same request as a refresh; no page or offset is included.
		getData(mKindId);
	}
}

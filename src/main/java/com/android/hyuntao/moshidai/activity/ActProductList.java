/*
 * Lists the products of one category, fetched page by page from /company/CategoryProducts.htm into
 * the list kept by BaseGrideListActivity. onCreate takes the category id and title from the
 * intent, creates a ShopKindRightDialog that the title bar's more button opens, and starts a
 * refresh. onPullRefresh and onPullLoadMore both call loadData with the shared id field. When the
 * dialog reports a choice through chose, id and the title are replaced and the list refreshes, so
 * every later page request uses the new category.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.BaseGrideListActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.listener.ProductSecondCategoryListener;
import com.android.hyuntao.moshidai.model.SimpleProductEntity;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class ActProductList extends BaseGrideListActivity<SimpleProductModel> implements ProductSecondCategoryListener {

	/**
	 * Category picker, created once with the starting id; it reports the user's choice back
	 * through chose.
	 */
	ShopKindRightDialog shopDialog;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHnum(2);
		Intent intent = getIntent();
		// The data extra carries the category id; without it the screen closes.
		if (intent.hasExtra("data")) {
			id = intent.getStringExtra("data");
			String name = intent.getStringExtra("name");
			mTitleBar.setTitle(name);
			shopDialog = new ShopKindRightDialog(ActProductList.this, id, this);

			mTitleBar.setBackOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mTitleBar.setMoreIcon(R.drawable.icon_more_menu);
			mTitleBar.setMoreText("分类");

			TextView moreText = mTitleBar.getMoreTextView();
			if (moreText != null) {
				ViewGroup.LayoutParams param = moreText.getLayoutParams();
				param.width = DensityUtil.dip2px(this, 25);
				param.height = DensityUtil.dip2px(this, 25);
				moreText.setLayoutParams(param);
			}
			mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This check keeps a second tap from reopening and restarting the dialog while
					// it is already showing.
					if (shopDialog != null && !shopDialog.isShowing()) {
						shopDialog.show();
						shopDialog.start();
					}
				}
			});
			mListView.startOnRefresh();
		} else {
			finish();
		}

	}

	@Override
	public void onPullRefresh() {
		// A refresh restarts paging at page 1, while load-more sends whatever mPageIndex currently
		// holds.
		mPageIndex = 1;
		loadData(id);
	}

	@Override
	public void onPullLoadMore() {
		loadData(id);
	}

	private void loadData(String id) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		// Each request sends a fixed bindId, a page size of 10 and the current category id.
		params.put("bindId", "10011");
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", 10);
		params.put("categoryId", id);

		client.get(IpAddress.getUrl("/company/CategoryProducts.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				SimpleProductEntity entoty = (SimpleProductEntity) obj;
				// A null entity adds no rows, but loadFinish still runs so the list leaves its
				// loading state.
				if (entoty != null) {
					adapter.putData(entoty.getData());
				}
				loadFinish();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				// The error toast says there is no network if that is the case, otherwise shows
				// the server message, and falls back to a generic retry text.
				if (!NetWorkUtil.isNetworkConnected(ActProductList.this)) {
					ToastUtil.showMessage("没有网络");
				} else {
					if (!StringUtil.isEmpty(message)) {
						ToastUtil.showMessage(message);
					} else {

						ToastUtil.showMessage("获取失败，请稍后重试");
					}
				}
				loadFinish();
			}
		}, SimpleProductEntity.class);

	}

	class ViewHolder {
		private ImageView iv_product;
		private TextView tv_msg;
		private TextView tv_price;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.item_productlist, null);
			holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			ViewGroup.LayoutParams param = holder.iv_product.getLayoutParams();
			// Each image is a square whose side is half of the screen width minus 30dp; with 1080
			// px and 30dp equal to 90 px, that gives 990 / 2 = 495 px.
			int width = BaseApplication.mWidth - DensityUtil.dip2px(this, 30);

			param.width = width / 2;
			param.height = width / 2;

			holder.iv_product.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SimpleProductModel bean = mListData.get(position);
		if (bean != null) {
			ImageLoader.getInstance(this).loadNetImage(bean.getProductImage(), holder.iv_product);
			holder.tv_msg.setText(bean.getProductName());
			holder.tv_price.setText("￥" + bean.getSalePrice());

			// The listener is set again on every bind, so a recycled row opens the product now at
			// this position; the product id is passed under the name extra.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActProductList.this, ActGoodsDetail.class);
					intent.putExtra("name", bean.getProductId());
					startActivity(intent);
				}
			});
		}

		return convertView;
	}

	@Override
	public void chose(String caId, String title) {
		id = caId;
		mTitleBar.setTitle(title);
		// Refreshes with the id just set, so the first page of the new category replaces the old
		// rows.
		mListView.startOnRefresh(this);
	}

}

/*
 * Shows product categories as a grid of image cells, built on BaseGrideListFrament, which provides
 * the title bar, list view, adapter, page counter and list data. onActivityCreated starts the pull
 * refresh. onPullRefresh resets the page to 1 and loads categories from the server into the
 * adapter, and onPullLoadMore loads again with the current page. getItemView binds each category
 * to a square image cell, and a tap on a cell opens ActProductList with that category's id and
 * title. The title-bar action and the search view both open ActSearch.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.BaseGrideListFrament;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActProductList;
import com.android.hyuntao.moshidai.activity.ActSearch;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.ProductCategoryEntity;
import com.android.hyuntao.moshidai.model.ProductCategoryModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class FrProduct extends BaseGrideListFrament<ProductCategoryModel> implements PullListView.PullListViewListener, View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// This value must be set before super.onCreateView builds the view. Its 2 matches the
		// width/2 cell sizing in getItemView.
		setHnum(2);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitleBar.setVisibility(View.VISIBLE);
		mLinearLayout.setVisibility(View.GONE);
		mTitleBar.setTitle("商品分类");
		 mTitleBar.setMoreIcon(R.drawable.icon_search);
		 mTitleBar.setMoreText("搜索");
		 mTitleBar.disBackImage();
		 mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActivity(ActSearch.class);
			}
		});
		showMarginButtom();
		// The title bar's action text view is forced to 20dp by 20dp so that it matches the size
		// of the search icon.
		TextView textView = mTitleBar.getMoreTextView();
	    ViewGroup.LayoutParams param = textView.getLayoutParams();
	    param.width = DensityUtil.dip2px(getActivity(), 20);
	    param.height = DensityUtil.dip2px(getActivity(), 20);
	    textView.setLayoutParams(param);
	    mSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActivity(ActSearch.class);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showMarginButtom();
		mListView.startOnRefresh();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullRefresh() {
		// A refresh always starts again from the first page.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		loadData();
	}
	
	private void loadData(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		// The page index is sent as it stands, since this method does not change it, and each page
		// holds up to 10 categories.
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", 10);
		client.get(IpAddress.getUrl("/company/ProductCategory.htm"),
				params, new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object obj) {
						ProductCategoryEntity entoty = (ProductCategoryEntity) obj;
						// 数据对象
						if (entoty != null) {
							// Results go to the adapter only when an entity arrived. loadFinish
							// runs on both the success and failure paths, so the list's loading
							// state always ends.
							adapter.putData(entoty.getData());
						}
						loadFinish();
					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						// A missing network replaces the server message with a "no network" text,
						// and an empty message becomes a generic retry text.
						if (!NetWorkUtil.isNetworkConnected(getActivity())) {
							msg = "没有网络";
						} else if (StringUtil.isEmpty(msg)) {
							msg = "获取数据失败，请稍后重试";
						}
						ToastUtil.showMessage(msg);
						// The message is handed to the adapter along with null data so that it can
						// be shown in place of results.
						adapter.putData(null, msg);
						loadFinish();
					}

					@Override
					public void onHttpStarted() {

					}
				}, ProductCategoryEntity.class);
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		 ViewHolder holder;
		 // A new holder and view are built only when there is no recycled view; otherwise the
		 // cached holder is reused.
		 if (convertView == null) {
			 holder = new ViewHolder();
			 convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product,
			 null);
			 holder.iv_msg = (TextView) convertView
			 .findViewById(R.id.iv_msg);
			 holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			 ViewGroup.LayoutParams	param = holder.iv_product.getLayoutParams();
			 // Each cell is square: screen width minus 30dp of margins, halved. For example, with
			 // mWidth of 1080 and 30dp equal to 90px, the cell is (1080 - 90) / 2 = 495px on each
			 // side.
			 int width = BaseApplication.mWidth-DensityUtil.dip2px(getActivity(), 30);
			 param.width = width/2;
			 param.height = width/2;
			 holder.iv_product.setLayoutParams(param);
			 convertView.setTag(holder);
			
		 } else {
		 holder = (ViewHolder) convertView.getTag();
		 }
		 // bean is final so the click listener captures this row's category.
		 final ProductCategoryModel bean = mListData.get(position);
		 holder.iv_msg.setText(bean.getCategoryTitle());
		 ImageLoader.getInstance(getActivity()).loadNetImage(bean.getCategoryIcon(), holder.iv_product);
		 // The listener is set again on each bind, so a recycled view opens the category of its
		 // current row, not its old one.
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActProductList.class);
				intent.putExtra("data", bean.getCategoryId());
				intent.putExtra("name", bean.getCategoryTitle());
				getActivity().startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's views so findViewById runs only once per inflated cell.
	 */
	class ViewHolder{
		private TextView iv_msg;
		private ImageView iv_product;
	}
}

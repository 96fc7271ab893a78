/*
 * Shows a paged list of comments for the product whose id arrives in the "name" extra, loading ten
 * per page from the comment list endpoint. A pull refresh resets to page one and replaces the
 * adapter data, while a load-more appends to it. pageIndex advances only after a full page, and
 * load-more is enabled only in that case.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.GoodesCommentAdpter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.frament.EmptyViewUtil;
import com.android.hyuntao.moshidai.model.ProductCommentEntity;
import com.android.hyuntao.moshidai.model.ProductCommentModel;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.hyuntao.moshidai.view.PullListView.PullListViewListener;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class ActCommentList extends BaseActivity implements PullListViewListener{

	private  RelativeLayout rl_shopcard; 
	private PullListView mListView;
	private LoadFailView lf_views;
	private GoodesCommentAdpter adapter;
	/**
	 * Page the next request asks for, starting at 1. After each full page it already holds the
	 * following page number.
	 */
	private int pageIndex=1;
	private String productId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		initView();
	}
	private void initView() {
		mTitleBar=(AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("评价");
		mTitleBar.setBackOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView=(PullListView) findViewById(R.id.id_pull_listview);
		mListView.setFooterDividersEnabled(false);
		lf_views= (LoadFailView) findViewById(R.id.lf_views);
		mListView.setPullListener(this);
		adapter= new GoodesCommentAdpter(this);
		mListView.setAdapter(adapter);
		Intent intent = getIntent();
		// The product id travels under the "name" key. Without it the screen closes and nothing is
		// loaded.
		if(intent.hasExtra("name")){
			productId = intent.getStringExtra("name");
			mListView.startOnRefresh();
		}else{
			finish();
		}
	}
	
	
	@Override
	public void onPullRefresh() {
		// Resetting to 1 makes the success callback replace the adapter contents rather than
		// append to them.
		pageIndex=1;
		getCommentListAction(productId);
	}

	@Override
	public void onPullLoadMore() {
		// pageIndex already points past the last full page loaded, so no increment is needed here.
		getCommentListAction(productId);
	}
	
	private void getCommentListAction(String productId){
		HttpClientAsync client= HttpClientAsync.getInstance();
		HttpParams params= new HttpParams();
		params.put("productId", productId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 10);
		client.post(IpAddress.getUrl("/ProductCommentList.htm"), 
				params, 
				new HttpCallBack() {
					
					@Override
					public void onHttpSuccess(Object obj) {
						ProductCommentEntity entity=(ProductCommentEntity) obj;
						if(entity!=null){
							ArrayList<ProductCommentModel> data= entity.getData();
							// An empty or missing page shows the empty message. This call is made
							// for load-more pages too, not only the first page.
							if(data==null||data.size()<1){
								lf_views.showEmptyMsg(mListView);
							}else{
								lf_views.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							if(pageIndex==1){
								adapter.putNewData(data);
							}else{
								adapter.putMoreData(data);
							}
							// A page of exactly ten counts as possibly not the last. For example,
							// 10 results move pageIndex from 1 to 2 and keep load-more on, while 7
							// results turn load-more off.
							if(data!=null&&data.size()>=10){
								pageIndex++;
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
						}
						// Both finish calls run on every success, even with a null entity, so
						// neither the refresh nor the load-more indicator is left running.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}
					
					@Override
					public void onHttpStarted() {
						
					}
					
					@Override
					public void onHttpFailure(Exception e, String message) {
						// pageIndex is not changed on failure, so the next pull retries the same
						// page.
						EmptyViewUtil.showFailView(ActCommentList.this, mListView, lf_views, message, pageIndex);
					}
				}, 
				ProductCommentEntity.class);
	}

}

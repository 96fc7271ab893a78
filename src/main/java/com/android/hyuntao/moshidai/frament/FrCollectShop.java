/*
 * Lists the shops the logged-in user has collected, paging ten at a time from the server.
 * Pull-to-refresh resets to page one, and load-more reuses the current index. Before each request
 * the login state is checked; without a login, the login screen opens and the loading indicators
 * are cleared. The adapter reports through CancelListener, and its cancelAllChose callback
 * restarts a refresh.
 */
package com.android.hyuntao.moshidai.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.adapter.CollectShopAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.CancelListener;
import com.android.hyuntao.moshidai.model.CollectionShopEntity;
import com.android.hyuntao.moshidai.model.CollectionShopMode;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class FrCollectShop extends BaseFragment implements PullListView.PullListViewListener,CancelListener{
	private PullListView mListView;
	private CollectShopAdapter adapter;
	protected LoadFailView mFileView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frcollectshop, null);
		mListView = (PullListView) view.findViewById(R.id.id_pull_listview);
		adapter=new CollectShopAdapter(getActivity());
		mFileView = (LoadFailView) view.findViewById(R.id.lf_views);
		adapter.setCancelListener(this);
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);
		mListView.startOnRefresh();
		return view;
	}
	@Override
	public void onPullRefresh() {
		mPageIndex=1;
		getCollectShop();
	}

	@Override
	public void onPullLoadMore() {
		getCollectShop();
	}
	private void getCollectShop() {
		// Without this early finish the pull list would stay in its loading state, since no HTTP
		// callback will arrive to end it.
		if(!ShareCookie.isLoginAuth()){
			showActivity(ActLogin.class);
			mListView.onLoadFinish();
			mListView.onRefreshFinish();
		}else{
			HttpClientAsync client=HttpClientAsync.getInstance();
			HttpParams params=new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("pageIndex", mPageIndex);
			params.put("pageSize", 10);
			client.post(IpAddress.getUrl("/GetMyShopCollections.htm"), params, new HttpCallBack() {
				
				@Override
				public void onHttpSuccess(Object obj) {
					CollectionShopEntity entity=(CollectionShopEntity) obj;
					if(entity!=null){
						ArrayList<CollectionShopMode> data=entity.getData();
						// The empty view is shown only for an empty first page; an empty later
						// page keeps the existing rows visible.
						if (mPageIndex == 1&&(data==null||data.size()<1)) {
							mFileView.showEmptyMsg(mListView);
						} else {
							mFileView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
						// Page one replaces the adapter's rows, and later pages append to them.
						if (mPageIndex == 1) {
							adapter.putNewData(data);
						} else {
							adapter.putMoreData(data);
						}
						// The index advances only after a full page of ten. A short page, for
						// example 7 rows, disables load-more and leaves mPageIndex unchanged.
						if (data!=null&& data.size() >= 10) {
							mPageIndex++;
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
					}
					mListView.onLoadFinish();
					mListView.onRefreshFinish();
				}
				
				@Override
				public void onHttpStarted() {
					
				}
				
				@Override
				public void onHttpFailure(Exception e, String message) {
					// mPageIndex was not advanced for this request, so it still names the failed
					// page and selects the first-page or load-more failure display.
					EmptyViewUtil.showFailView(getActivity(), mListView, mFileView, message, mPageIndex);
				}
			}, CollectionShopEntity.class);
		}
	}
	@Override
	public void cancelAllChose() {
		mListView.startOnRefresh(getActivity());
	}
	@Override
	public void allChose() {
		
	}

}

/*
 * Shows a paged list of company notices fetched from the server and opens a notice's detail screen
 * when a row is tapped. The list base class calls onPullRefresh and onPullLoadMore, and both run
 * the same request using the current mPageIndex. The rows that come back go to mAdapter, and
 * loadFinish ends the pull state. getItemView binds each row from mListData.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.ListActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.CompanyNoticeEntity;
import com.android.hyuntao.moshidai.model.CompanyNoticeModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 公司通知
 */
public class ActNotifyList extends ListActivity<CompanyNoticeModel> {

	/**
	 * Holds the three row TextViews so that a recycled row skips findViewById; the holder is
	 * stored on the row with setTag.
	 */
	class ViewHoler {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar.setTitle("通知公告");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The default divider is removed and only a height is set, which leaves a 10dp gap between
		// cards, converted to pixels for this screen's density.
		mListView.setDivider(null);
		mListView.setDividerHeight(DensityUtil.dip2px(this, 10f));
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		loadData();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHoler mHolder;
		// A null convertView means there is no row to reuse, so the layout is inflated and a
		// holder attached; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_infos, parent, false);
			mHolder = new ViewHoler();
			mHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHoler) convertView.getTag();
		}

		final CompanyNoticeModel bean = mListData.get(position);
		if (bean != null) {
			mHolder.tv_title.setText(bean.getTitle());
			mHolder.tv_content.setText(bean.getContent());
			mHolder.tv_time.setText(bean.getPushTime());
			// The listener captures this row's bean, so a recycled view opens the notice it now
			// shows; ActNotifyDesc receives it as the data extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActNotifyList.this,
							ActNotifyDesc.class);
					intent.putExtra("data", bean);
					startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Which page comes back depends only on mPageIndex at call time, with 10 rows per page; this
	 * method does not change the index.
	 */
	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("token", ShareCookie.getToken());
		param.put("bindId", "10011");
		param.put("pageIndex", mPageIndex);
		param.put("pageSize", 10);
		client.get(IpAddress.getUrl("/company/CompanyNotice.htm"), param,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						// A null entity adds no rows, but loadFinish still runs so the pull state
						// ends; the failure path does the same after showing the server message.
						CompanyNoticeEntity entity = (CompanyNoticeEntity) obj;
						if (entity != null) {
							mAdapter.putData(entity.getData());
						}
						loadFinish();
					}

					@Override
					public void onHttpFailure(Exception exception, String msg) {
						ToastUtil.showMessage(msg);
						loadFinish();
					}
				}, CompanyNoticeEntity.class);
	}
}

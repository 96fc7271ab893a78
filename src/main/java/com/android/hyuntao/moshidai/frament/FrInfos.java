/*
 * Lists company news for one type id beneath a header carousel of recommended items. Each refresh
 * or load-more first fetches the carousel (always page 1, recommend flag 1). Then, in both its
 * success and failure callbacks, it fetches the list page (recommend flag 2) at mPageIndex, so the
 * list loads even when the carousel fails. Carousel items are kept in data so a carousel click can
 * open the matching item, while list rows open their own bound item. putData must set the type id
 * before start or a refresh uses it.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseListFragment;
import com.android.hyuntao.moshidai.BaseListFragment.AddHeaderViewCallBack;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActCompanyNewsDes;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.CompanyNewsEntity;
import com.android.hyuntao.moshidai.model.CompanyNewsModel;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.InfoTopPager;
import com.android.hyuntao.moshidai.view.InfoTopPager.OnItemClickListener;
import com.android.hyuntao.moshidai.view.PullListView.PullListViewListener;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class FrInfos extends BaseListFragment<CompanyNewsModel> implements
		PullListViewListener, AddHeaderViewCallBack {
	/**
	 * Null until putData is called; sent as the "type" request parameter.
	 */
	private String id;//类型id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onActivityCreated dereferences tp_banner, which only addHeaderView assigns, so this
		// callback is registered before the base view is built.
		setHeaderViewCallBack(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setMarginButtom(false);
		mTitleBar.setVisibility(View.GONE);
		mListView.setDivider(null);
		mListView.startOnRefresh();
		tp_banner.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClickListener(int position) {
				// The position is checked against the current carousel list, which a newer
				// response may have replaced or set to null.
				if (data != null && data.size() > position) {
					Intent intent = new Intent(getActivity(),
							ActCompanyNewsDes.class);
					intent.putExtra("data", data.get(position));
					getActivity().startActivity(intent);
				}
			}
		});
	}

	// 头部
	private InfoTopPager tp_banner;// 轮播
	private TextView tv_name;//标题

	@Override
	public void addHeaderView() {
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_news, null);
		tp_banner = (InfoTopPager) header.findViewById(R.id.tp_banner);
		tp_banner.setVisibility(View.GONE);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_name.setVisibility(View.GONE);
		mListView.addHeaderView(header);
	}

	@Override
	public void onPullRefresh() {
		// Refresh restarts at page 1; the carousel request then chains into the list request.
		mPageIndex = 1;
		loadDataBanner(id);
	}

	@Override
	public void onPullLoadMore() {
		// The page is advanced before the request; loadData undoes this on failure.
		mPageIndex++;
		loadDataBanner(id);
	}

	/**
	 * Only stores the id; nothing is fetched until start or a refresh.
	 */
	public void putData(String id) {
		this.id = id;
	}

	public void start() {
		// Does nothing before the list view exists, for example when start is called before the
		// view is created.
		if (mListView != null) {
			loadDataBanner(id);
			mListView.startOnRefresh(getActivity());
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the holder is created once per inflated row and reused through the
		// view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_infos, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CompanyNewsModel bean = mAdapter.getItem(position);
		if (bean != null) {
			holder.tv_title.setText(bean.getNewsTitle());
			holder.tv_content.setText(bean.getNewsSummary());
			holder.tv_time.setText(bean.getCreateTime());

			// The listener is set on every bind so a recycled row opens the item it now shows, not
			// the one it showed before.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ActCompanyNewsDes.class);
					intent.putExtra("data", bean);
					getActivity().startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Fetches one list page of ten items, with recommend flag 2, at the current mPageIndex.
	 */
	private void loadData(final String id) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		params.put("type", id);
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", 10);
		params.put("isReCommend", 2);
		client.get(IpAddress.getUrl("/company/CompanyNews.htm"),
				params, new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						CompanyNewsEntity entity = (CompanyNewsEntity) obj;
						if (entity != null) {
							mAdapter.putData(entity.getData(), entity.getMessage());
						}
						loadFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						dismissWaitingDialog();
						if (!NetWorkUtil.isNetworkConnected(getActivity())) {
							ToastUtil.showMessage("没有网络");
						} else if (!StringUtil.isEmpty(msg))
							ToastUtil.showMessage(msg);
						else {
							ToastUtil.showMessage("获取数据失败，请稍后重试");
						}
						// For example, a load-more from page 3 sets mPageIndex to 4; if it fails,
						// it drops back to 3, so the next attempt asks for page 4 again. Page 1 is
						// never lowered.
						if (mPageIndex > 1)
							mPageIndex--;
						loadFinish();
					}
				}, CompanyNewsEntity.class);
	}

	/**
	 * Holds the latest carousel items for click lookup; every carousel response replaces it,
	 * possibly with null.
	 */
	private ArrayList<CompanyNewsModel> data = new ArrayList<CompanyNewsModel>();

	/**
	 * The carousel is always the first page of ten recommended items and ignores mPageIndex.
	 */
	private void loadDataBanner(final String id) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		params.put("type", id);
		params.put("pageIndex", 1);// 轮播总是第一页
		params.put("pageSize", 10);
		params.put("isReCommend", 1);
		client.get(IpAddress.getUrl("/company/CompanyNews.htm"),
				params, new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						CompanyNewsEntity entity = (CompanyNewsEntity) obj;
						if (entity != null) {
							// An empty or null list hides the carousel and its title; a null
							// entity leaves them as they were.
							data = entity.getData();
							if (data != null && data.size() > 0) {
								tp_banner.setVisibility(View.VISIBLE);
								tv_name.setVisibility(View.VISIBLE);
								tp_banner.updateViews(data, tv_name);
							} else {
								tp_banner.setVisibility(View.GONE);
								tv_name.setVisibility(View.GONE);
							}
						}

						// The list request runs only after the carousel response, in both
						// outcomes, so list loading always waits for the carousel.
						loadData(id);
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						dismissWaitingDialog();
						if (!NetWorkUtil.isNetworkConnected(getActivity())) {
							ToastUtil.showMessage("没有网络");
						} else if (!StringUtil.isEmpty(msg))
							ToastUtil.showMessage(msg);
						else {
							ToastUtil.showMessage("获取数据失败，请稍后重试");
						}
						loadData(id);
					}
				}, CompanyNewsEntity.class);
	}

	/**
	 * Cached row views, looked up once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_title;//标题
		private TextView tv_content;//内容
		private TextView tv_time;//时间
	}
}

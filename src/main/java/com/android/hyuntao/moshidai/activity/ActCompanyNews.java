/*
 * Shows company news as swipeable tabs, with one tab for each news category fetched from the
 * server. onCreate binds the views and starts loadInfo. A successful response fills infoList with
 * one FrInfos page per category and builds the column titles. ViewPagerAdapter serves those pages,
 * and the TabPageIndicator is bound to the pager only after the adapter is set. An empty, missing
 * or failed response hides the tab area and shows a message in tv_error instead.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.frament.FrInfos;
import com.android.hyuntao.moshidai.model.CompanyNewsTypeEntity;
import com.android.hyuntao.moshidai.model.CompanyNewsTypeModel;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.NewsOrderIndicator;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Also listens to a NewsOrderIndicator, so a selection there moves the pager to the same index.
 */
public class ActCompanyNews extends BaseActivity implements NewsOrderIndicator.OnTopIndicatorListener {

	private TabPageIndicator ro_msg;

	private ViewPager pager;

	private ViewPagerAdapter adapter;

	private LinearLayout ll_msg;

	private TextView tv_error;

	/**
	 * Holds the prebuilt pages in category order, so list index i matches tab index i in the
	 * adapter.
	 */
	private ArrayList<FrInfos> infoList = new ArrayList<FrInfos>();

	/**
	 * Holds the category list from the last successful response, with null entries removed.
	 */
	private ArrayList<CompanyNewsTypeModel> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_companynews);
		initView();
	}

	/**
	 * Must run after setContentView, because every lookup here depends on the inflated layout.
	 */
	private void initView() {

		ro_msg = (TabPageIndicator) findViewById(R.id.ro_msg);

		pager = (ViewPager) findViewById(R.id.pager);

		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);

		tv_error = (TextView) findViewById(R.id.tv_error);

		mTitleBar = (AppTitleBar) findViewById(R.id.tb_bar);
		mTitleBar.setTitle("企业资讯");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ro_msg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		loadInfo();
	}

	/**
	 * Jumps straight to the page at index and does not check that it is in range.
	 */
	@Override
	public void onIndicatorSelected(int index) {
		pager.setCurrentItem(index);
	}

	/**
	 * Sends a GET request for the categories with a fixed bindId, showing the waiting dialog while
	 * it runs.
	 */
	private void loadInfo() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		client.get(IpAddress.getUrl("/company/CompanyNewsType.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpSuccess(Object obj) {
						// If the entity is null, the views stay as they are and only the dialog is
						// closed.
						CompanyNewsTypeEntity entity = (CompanyNewsTypeEntity) obj;
						if (entity != null) {
							data = entity.getData();
							if (data != null) {
								data.removeAll(Collections.singleton(null));// 分类与页一一对应
								if (data.size() != 0) {
									tv_error.setVisibility(View.GONE);
									ll_msg.setVisibility(View.VISIBLE);
									// For example, a response of [A, null, B] becomes [A, B],
									// which gives two titles and two pages, and tab 1 shows B.
									String[] columns = new String[data.size()];
									for (int i = 0; i < data.size(); i++) {
										CompanyNewsTypeModel bean = data.get(i);
										if (bean != null) {
											columns[i] = bean.getTypeName();
											// Each page gets the category id, which is how a tab
											// knows which news to show.
											FrInfos frament = (FrInfos) Fragment.instantiate(ActCompanyNews.this, FrInfos.class.getName());
											frament.putData(bean.getId());
											infoList.add(frament);
										}
									}
									// The adapter is created only after infoList is filled,
									// because getItem reads from that list by position.
									adapter = new ViewPagerAdapter(getSupportFragmentManager(), columns);
									pager.setAdapter(adapter);
									ro_msg.setViewPager(pager);
									ro_msg.setVisibility(View.VISIBLE);
								} else {
									tv_error.setVisibility(View.VISIBLE);
									tv_error.setText("暂无数据");
									ll_msg.setVisibility(View.GONE);
								}
							} else {
								tv_error.setVisibility(View.VISIBLE);
								tv_error.setText("暂无数据");
								ll_msg.setVisibility(View.GONE);
							}
						}
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
						dismissWaitingDialog();
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText(message);
						ll_msg.setVisibility(View.GONE);
					}

				},CompanyNewsTypeEntity.class);
	}

	/**
	 * Takes its page count and titles from columns, while the pages themselves come from the
	 * shared infoList.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		private String[] columns;

		public ViewPagerAdapter(FragmentManager fm, String[] columns) {
			super(fm);
			this.columns = columns;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt page instead of creating a new one, and calls start on it each
			// time the pager asks for that position.
			FrInfos frament = infoList.get(position);
			frament.start();
			return frament;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return columns == null ? "" : columns[position];
		}

		@Override
		public int getCount() {
			// A null columns array means no pages.
			return columns == null ? 0 : columns.length;
		}

	}
}

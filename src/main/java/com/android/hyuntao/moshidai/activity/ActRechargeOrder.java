/*
 * Shows recharge orders in three swipeable pages, FrRechargeOrdering, FrRechargeOrderOver and
 * FrRechargeOrderCancel, under a GoodsOrderIndicator tab bar. Tapping a tab moves the ViewPager
 * through onIndicatorSelected. Swiping reaches onPageSelected in TabPagerAdapter, which updates
 * the indicator, so the tabs and pages stay in step in both directions.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.frament.FrRechargeOrderCancel;
import com.android.hyuntao.moshidai.frament.FrRechargeOrderOver;
import com.android.hyuntao.moshidai.frament.FrRechargeOrdering;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.GoodsOrderIndicator;

public class ActRechargeOrder extends BaseActivity implements GoodsOrderIndicator.OnTopIndicatorListener, View.OnClickListener {

	private ImageView iv_back;
	private TabPagerAdapter adapter;
	private ViewPager pager;
	private GoodsOrderIndicator ti_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rechargeorder);
		initView();
	}

	private void initView() {
		// mTitleBar is not declared in this class; it is assigned here from this layout.
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("充值订单");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ti_top = (GoodsOrderIndicator) findViewById(R.id.ti_top);
		// pager has to be found before the adapter is built, since the adapter's constructor
		// registers itself on it.
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		ti_top.setOnTopIndicatorListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onIndicatorSelected(int index) {
		pager.setCurrentItem(index);
	}

	private class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			pager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a fresh fragment with Fragment.instantiate; positions 0 and 1 give
			// FrRechargeOrdering and FrRechargeOrderOver, and any other position, here the last of
			// getCount's three, gives FrRechargeOrderCancel.
			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = Fragment.instantiate(ActRechargeOrder.this, FrRechargeOrdering.class.getName());
				break;
			case 1:
				fragment = Fragment.instantiate(ActRechargeOrder.this, FrRechargeOrderOver.class.getName());
				break;

			default:
				fragment = Fragment.instantiate(ActRechargeOrder.this, FrRechargeOrderCancel.class.getName());
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Moves the indicator to the page reached by swiping.
			ti_top.setTabsDisplay(ActRechargeOrder.this, index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A second back control besides the title bar's; both close the activity.
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}

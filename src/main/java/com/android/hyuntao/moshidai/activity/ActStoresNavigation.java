/*
 * Shows store navigation as two swipeable pages, a store list and a map, under a title bar whose
 * back button closes the screen. The top indicator and the ViewPager are kept in step both ways: a
 * swipe reaches onPageSelected, which redraws the indicator, and a tap on the indicator reaches
 * onIndicatorSelected, which redraws it and moves the pager.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.frament.FrMap;
import com.android.hyuntao.moshidai.frament.FrMapList;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.StoresNavigationIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 门店导航
 */
public class ActStoresNavigation extends BaseActivity implements StoresNavigationIndicator.OnTopIndicatorListener{
	
	@ViewInject(R.id.at_title)
	private AppTitleBar mTitleBar;
	@ViewInject(R.id.sn_top)
	private StoresNavigationIndicator mTop;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	private TabPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_navigation);
		// Fills the @ViewInject fields; it must run before any of them is used, including the
		// pager that the adapter constructor below reads.
		ViewUtils.inject(this);
		mTop.setOnTopIndicatorListener(this);
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		mTitleBar.setTitle("门店导航");
		pager.setAdapter(adapter);
		
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	/**
	 * class: TabPagerAdapter <br>
	 * description: the pager adapter, contains 2 tabs<br>
	 */
	private class TabPagerAdapter extends
			FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);

			// Registers the adapter itself as the page listener, so the pager field must already
			// be injected when the adapter is built.
			pager.setOnPageChangeListener(this);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Position 0 builds the list fragment and 1 the map; any other index also yields a
			// map, though getCount limits positions to 0 and 1.
			switch (position) {
			case 0:
				return new FrMapList();

			case 1:
				return new FrMap();

			default:
				return new FrMap();
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// nothing to do
		}

		@Override
		public void onPageSelected(int position) {
			mTop.setTabsDisplay(ActStoresNavigation.this, position);
		} 

		@Override
		public void onPageScrollStateChanged(int state) {
			// nothing to do
		}
	}
	
	/**
	 * @param position 0 store list, 1 map
	 */ 
	@Override
	public void onIndicatorSelected(int position) {
		mTop.setTabsDisplay(this, position);
		pager.setCurrentItem(position);
	}

}

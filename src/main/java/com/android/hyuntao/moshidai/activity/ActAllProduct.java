/*
 * Hosts one product-list fragment in a ViewPager under a tab indicator and a title bar with a
 * search shortcut. Indicator taps come back through onIndicatorSelected. That method highlights
 * the tab and calls FrAllProduct.setData with a sort key and direction. The pager adapter always
 * returns the same fragment instance, so every tab reuses one list.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.frament.FrAllProduct;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.GoodsDetailSearchIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 所有商品
 * </p>
 */
public class ActAllProduct extends BaseActivity implements
		GoodsDetailSearchIndicator.OnTopIndicatorListener {
	@ViewInject(R.id.titlebar)
	private AppTitleBar mTitleBar;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	private FrAllProduct frament;
	private TabPagerAdapter adapter;
	@ViewInject(R.id.gi_type)
	private GoodsDetailSearchIndicator gi_type;
	/**
	 * Holds the direction flag for tab 1 as "0" or "1". It starts at "1", so the first tap on tab
	 * 1 sends "0".
	 */
	private String mSortedAsc = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_allproduct);
		// Injection must come before the TabPagerAdapter is built, because its constructor uses
		// the injected pager field.
		ViewUtils.inject(this);
		frament = new FrAllProduct();
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		gi_type.setOnTopIndicatorListener(this);
		mTitleBar.setTitle("所有商品");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setMoreIcon(R.drawable.icon_search);
		mTitleBar.setMoreText("搜索");
		// Resizes the title bar's "more" text view to a 20dp square so it fits the search icon.
		ViewGroup.LayoutParams param = mTitleBar.getMoreTextView().getLayoutParams();
		param.width = DensityUtil.dip2px(this, 20);
		param.height = DensityUtil.dip2px(this, 20);
		mTitleBar.getMoreTextView().setLayoutParams(param);
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(ActSearch.class, false);
			}
		});
	}

	private class TabPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {
		/**
		 * Registers itself on the outer pager as the page-change listener, so a page swipe updates
		 * the indicator just as a tap does.
		 */
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			pager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			return frament;
		}

		@Override
		public int getCount() {
			// Only one page ever exists. The indicator's tabs change the fragment's data rather
			// than switching pages.
			return 1;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			gi_type.setTabsDisplay(ActAllProduct.this, position);
		}
	}

	@Override
	public void onIndicatorSelected(int position) {
		gi_type.setTabsDisplay(this, position);
		switch (position) {
		case 0:
			// Tabs 0 and 2 always send "0" as the direction. Positions other than 0 to 2 only
			// highlight the tab and load nothing.
			frament.setData("1", "0", true);
			break;
		case 1:
			// toggle sort direction on each selection
			if (mSortedAsc.equals("0")) {
				mSortedAsc = "1";
			} else {
				mSortedAsc = "0";
			}
			// For example, from the starting "1", taps on tab 1 send ("2","0"), then ("2","1"),
			// then ("2","0").
			frament.setData("2", mSortedAsc, true);
			break;
		case 2:
			frament.setData("3", "0", true);
			break;
		}
	}
}

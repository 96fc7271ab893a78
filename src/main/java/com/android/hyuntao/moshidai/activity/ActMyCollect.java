/*
 * Hosts the user's favorites in a pager, with an edit/done toggle in the title bar. The more field
 * holds the toggle's label. Each tap flips it between 编辑 and 完成 and tells collectFragment to show
 * or hide its bottom bar, but only while FrMyCollect.canCheckStatus is true. The fragment calls
 * showRight and closeRight through MsgBackeListener to show or remove the toggle, and delOver
 * resets it. getCount returns 1, so the pager holds only the favorites page and the indicator
 * stays hidden.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.frament.FrCollectShop;
import com.android.hyuntao.moshidai.frament.FrMyCollect;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.ControlScrollViewPager;
import com.android.hyuntao.moshidai.view.MyCollectIndicator;

public class ActMyCollect extends BaseActivity implements MyCollectIndicator.OnTopIndicatorListener,FrMyCollect.MsgBackeListener{
	private MyCollectIndicator gi_type;
	private ControlScrollViewPager pager;
	private TabPagerAdapter adapter;
	private FrMyCollect collectFragment;
	/**
	 * 编辑 is shown while not editing and 完成 while editing. The pager and the listeners re-read this
	 * field to restore the label.
	 */
	private String more="编辑";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycollect);
		initView();
	
	}
	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("我的收藏");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActMyCollect.this.finish();
			}
		});
		mTitleBar.setMoreText(more);
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch is chosen from the text the title bar currently shows, not from more.
				if(FrMyCollect.canCheckStatus){
				if(mTitleBar.getMoreMsg().equals("完成")){
					more="编辑";
					mTitleBar.setMoreText(more);
					if(collectFragment!=null){
					collectFragment.setButtomInVisible();
					}
					
				}else{
					more="完成";
					mTitleBar.setMoreText(more);
					if(collectFragment!=null){
					collectFragment.setButtomVisible();
					}
				}
			}
			}
		});
		gi_type = (MyCollectIndicator) findViewById(R.id.gi_type);
		gi_type.setOnTopIndicatorListener(this);
		gi_type.setVisibility(View.GONE);
		pager = (ControlScrollViewPager) findViewById(R.id.pager);
		// The adapter's constructor registers itself on pager, so pager must be assigned first.
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
	}
	private class TabPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			pager.setOnPageChangeListener(this);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Page 0 restores the edit toggle, and any other page blanks its label. The indicator is
		 * moved to match either way.
		 */
		@Override
		public void onPageSelected(int postion) {
			if(postion==0){
				mTitleBar.setMoreText(more);
				mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(FrMyCollect.canCheckStatus){
						if(mTitleBar.getMoreMsg().equals("完成")){
							more="编辑";
							mTitleBar.setMoreText(more);
							if(collectFragment!=null){
							collectFragment.setButtomInVisible();
							}
							
						}else{
							more="完成";
							mTitleBar.setMoreText(more);
							if(collectFragment!=null){
							collectFragment.setButtomVisible();
							}
						}
					}
					}
				});
			}else{
				mTitleBar.setMoreText("");
			}
			gi_type.setTabsDisplay(ActMyCollect.this, postion);
		}

		/**
		 * Position 0 keeps the new FrMyCollect in collectFragment so the title bar toggle can
		 * reach it, and registers this activity as its listener. Because the pager may call
		 * getItem again, the reference is reassigned each time.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment frag=null;
			if (position == 0) {
				collectFragment = (FrMyCollect) Fragment.instantiate(ActMyCollect.this, FrMyCollect.class
						.getName());
				collectFragment.setMsgBackeListener(ActMyCollect.this);
				frag=collectFragment;
			}else{
				frag=(FrCollectShop) Fragment.instantiate(ActMyCollect.this, FrCollectShop.class.getName());
			}
			return frag;
		}

		/**
		 * With a count of 1, only position 0 is requested, so the FrCollectShop branch of getItem
		 * is not reached.
		 */
		@Override
		public int getCount() {
			return 1;
		}

	}
	@Override
	public void onIndicatorSelected(int position) {
		pager.setCurrentItem(position);
	}

	/**
	 * more is always reset to 编辑, but the visible label changes only while canCheckStatus is true.
	 */
	public void delOver() {
		more="编辑";
		if(FrMyCollect.canCheckStatus){
		mTitleBar.setMoreText(more);
		}
	}
	/**
	 * Reattaches the same toggle behavior that initView sets up, using the current value of more.
	 */
	@Override
	public void showRight() {
		mTitleBar.setMoreText(more);
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FrMyCollect.canCheckStatus){
				if(mTitleBar.getMoreMsg().equals("完成")){
					more="编辑";
					mTitleBar.setMoreText(more);
					if(collectFragment!=null){
					collectFragment.setButtomInVisible();
					}
					
				}else{
					more="完成";
					mTitleBar.setMoreText(more);
					if(collectFragment!=null){
					collectFragment.setButtomVisible();
					}
				}
			}
			}
		});
	}
	/**
	 * Clears the label and detaches the listener, so taps on that area do nothing until showRight
	 * runs.
	 */
	@Override
	public void closeRight() {
		mTitleBar.getMoreTextView().setText("");
		mTitleBar.setMoreOnClickListener(null);
	}
}

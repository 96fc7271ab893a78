/*
 * Hosts three order-list fragments under a top indicator, chosen by tab index 0, 1 or 2, and shows
 * the first tab on creation. switchContentClass finds or creates the fragment for a class and
 * caches it by simple name behind a soft reference. switchContent then hides the current fragment
 * and adds or shows the target in fm_content, with mContent tracking the one on screen. A result
 * with request code 1025 and RESULT_OK refreshes the cached first-tab fragment.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.frament.FrGoodsOrderCancel;
import com.android.hyuntao.moshidai.frament.FrGoodsOrderOver;
import com.android.hyuntao.moshidai.frament.FrGoodsOrdering;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.GoodsOrderIndicator;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ActGoodsOrder extends BaseActivity implements GoodsOrderIndicator.OnTopIndicatorListener,View.OnClickListener
{

	private GoodsOrderIndicator ti_top;
	private Fragment toFragment;
	private Fragment fromFragment;
	private Fragment mContent;
	/**
	 * Keyed by the fragment class's simple name; the soft references let the fragment objects be
	 * reclaimed under memory pressure.
	 */
	private Map<String, SoftReference<Fragment>> mFragmentMap = new HashMap<String, SoftReference<Fragment>>();
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsorder);
		initView();
	}

	private void initView()
	{

		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("实物订单");
		mTitleBar.setBackOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ActGoodsOrder.this.finish();
			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back);

		ti_top = (GoodsOrderIndicator) findViewById(R.id.ti_top);

		ti_top.setOnTopIndicatorListener(this);

		switchContentClass(FrGoodsOrdering.class);
		iv_back.setOnClickListener(this);
	}


	@Override
	public void onIndicatorSelected(int index)
	{
		
		// The indicator is updated before the switch; an index outside 0 to 2 updates only the
		// indicator and changes no fragment.
		ti_top.setTabsDisplay(this, index);
		switch (index)
		{
		case 0:
			switchContentClass(FrGoodsOrdering.class);
			break;
		case 1:
			switchContentClass(FrGoodsOrderOver.class);
			break;
		case 2:
			switchContentClass(FrGoodsOrderCancel.class);
			break;
		}
	}

	public void switchContentClass(Class<?> classz)
	{
		// Only the three known classes are stored, so any other class is instantiated anew on each
		// call.
		if (!mFragmentMap.containsKey(classz.getSimpleName()))
		{
			toFragment = Fragment.instantiate(this, classz.getName());
			if (classz.getSimpleName().equals(
					FrGoodsOrdering.class.getSimpleName()))
			{
				mFragmentMap.put(classz.getSimpleName(),
						new SoftReference<Fragment>(toFragment));
			}
			else if (classz.getSimpleName().equals(
					FrGoodsOrderOver.class.getSimpleName()))
			{
				mFragmentMap.put(classz.getSimpleName(),
						new SoftReference<Fragment>(toFragment));
			}
			else if (classz.getSimpleName().equals(
					FrGoodsOrderCancel.class.getSimpleName()))
			{
				mFragmentMap.put(classz.getSimpleName(),
						new SoftReference<Fragment>(toFragment));
			}
		} else
		{
			toFragment = mFragmentMap.get(classz.getSimpleName()).get();
		}
		// Read before switchContent overwrites mContent, so it holds the fragment currently on
		// screen, or null on the first call.
		fromFragment = mContent;
		switchContent(fromFragment, toFragment);
	}

	public void switchContent(Fragment from, Fragment to)
	{
		KeyBoardCancle();
		if (mContent != to)
		{
			mContent = to;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// A fragment not yet added is added, hiding the previous one if any. One already added is
		// shown again with the previous one hidden. Example: first tap on tab 1 hides the ordering
		// list and adds the finished list; tapping tab 0 afterwards hides the finished list and
		// shows the ordering list.
		if (!to.isAdded())
		{
			if (from == null)
				transaction.add(R.id.fm_content, to).commit();
			else
				transaction.hide(from).add(R.id.fm_content, to).commit();
		} else
		{
			transaction.hide(from).show(to).commit();
		}
	}
	/**
	 * Hides the soft keyboard before each switch using the decor view's window token; it does
	 * nothing if the window has no decor view yet.
	 */
	public void KeyBoardCancle()
	{
		View view = getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1025 with RESULT_OK triggers a refresh, and only when the cached
		// first-tab fragment is a FrGoodsOrdering.
		if(resultCode==RESULT_OK && requestCode==1025){
			Fragment mFragment = mFragmentMap.get(FrGoodsOrdering.class.getSimpleName()).get();
			if(mFragment instanceof FrGoodsOrdering){
				FrGoodsOrdering mFrGoodsOrdering = (FrGoodsOrdering)mFragment;
				mFrGoodsOrdering.Refush();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}

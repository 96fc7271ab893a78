/*
 * ViewPager that ignores every touch, so pages change only when code calls setCurrentItem.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 只能由代码(指示器)切换页面、不能手指滑动的ViewPager
 */
public class ControlScrollViewPager extends ViewPager {

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepts, so child views still receive their touches.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never consumes, so swipes do not move pages and the gesture passes back up to the
		// parent.
		return false;
	}
}

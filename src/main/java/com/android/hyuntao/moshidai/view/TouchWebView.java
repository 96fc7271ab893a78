/*
 * A WebView that asks its parent, on each touch, to stop intercepting touches while the page can
 * still scroll up or down. When the page can scroll in neither direction, it lets the parent
 * intercept again.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 嵌套在ScrollView中的WebView：自身内容可滚动时不让外层拦截触摸
 */
public class TouchWebView extends WebView {

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
		}
		return super.onTouchEvent(event);
	}
}

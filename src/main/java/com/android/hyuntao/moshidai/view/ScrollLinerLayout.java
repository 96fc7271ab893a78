/*
 * A LinearLayout subclass with no added behaviour; its only constructor passes the XML attributes
 * straight to LinearLayout.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 购物车商品项的外层布局
 */
public class ScrollLinerLayout extends LinearLayout {

	public ScrollLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

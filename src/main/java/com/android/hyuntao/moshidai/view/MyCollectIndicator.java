/*
 * GoodsOrderIndicator with two tabs. Layout, a half-screen underline width and click handling are
 * inherited.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的收藏的indicator：商品、店铺
 */
public class MyCollectIndicator extends GoodsOrderIndicator {

	public MyCollectIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, new CharSequence[] { "商品", "店铺" });
	}
}

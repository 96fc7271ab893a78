/*
 * Inherits all row handling from OrderInnerAdapter and adds no behavior.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;

/**
 * 功能描述: 订单详情里的商品，和确认订单时的商品显示一样
 */
public class OrderDetailGoodsAdapter extends OrderInnerAdapter {

	public OrderDetailGoodsAdapter(Activity context) {
		super(context);
	}
}

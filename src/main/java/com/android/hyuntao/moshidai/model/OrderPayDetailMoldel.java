/*
 * Order payment details: an order id, a total price string and a Date for when the order was
 * added.
 */
package com.android.hyuntao.moshidai.model;

import java.util.Date;

public class OrderPayDetailMoldel{
	private String orderId;
	private String orderTotalPrice;
	/**
	 * The getter returns this same Date object, not a copy. Unlike most other times in the model,
	 * it is a Date rather than a string, so it fits Constants.getBuindOrderMainId directly.
	 */
	private Date addTime;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}
	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}
	public Date getAddTime() {
		return addTime;
	}
	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}

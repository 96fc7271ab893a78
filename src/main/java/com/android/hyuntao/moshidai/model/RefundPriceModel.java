/*
 * Refund amount and postage, both as strings, so parse them before adding them together.
 */
package com.android.hyuntao.moshidai.model;

public class RefundPriceModel{
	private String refundPrice;
	private String postage;
	public String getRefundPrice() {
		return refundPrice;
	}
	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}
	public String getPostage() {
		return postage;
	}
	public void setPostage(String postage) {
		this.postage = postage;
	}
}

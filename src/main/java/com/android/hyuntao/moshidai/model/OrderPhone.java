/*
 * Holds one phone order: an account id, order number, phone number, creation time and two prices.
 */
package com.android.hyuntao.moshidai.model;

public class OrderPhone{
	private String accountId;
	private String orderNum;
	private String phoneno;
	private String createTime;
	/**
	 * A double, unlike the string prices elsewhere in the model, so it reads 0.0 when unset and is
	 * subject to binary rounding.
	 */
	private double totalPrice;
	/**
	 * Also a double, stored independently of totalPrice. Nothing here keeps the two consistent.
	 */
	private double lastPrice;
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getPhoneno() {
		return phoneno;
	}
	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public double getLastPrice() {
		return lastPrice;
	}
	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}
}

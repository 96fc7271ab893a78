/*
 * Plain data holder for one account record from the server: identifiers, creation time, totals, a
 * payment, and the product orders it contains, each with a getter and setter.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class AccountModel{
	private String accountId;
	private String accountNum;
	private String createTime;
	/**
	 * Price and count are kept as strings as received; nothing here parses them as numbers.
	 */
	private String totalPrice;
	private String productNum;
	private PaymentModel paymentModel;
	/**
	 * Stays null when the data has no list, so check it before iterating.
	 */
	private ArrayList<SimpleProductOrderModel> productOrders;
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccountNum() {
		return accountNum;
	}
	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
	public PaymentModel getPaymentModel() {
		return paymentModel;
	}
	public void setPaymentModel(PaymentModel paymentModel) {
		this.paymentModel = paymentModel;
	}
	public ArrayList<SimpleProductOrderModel> getProductOrders() {
		return productOrders;
	}
	public void setProductOrders(ArrayList<SimpleProductOrderModel> productOrders) {
		this.productOrders = productOrders;
	}
}

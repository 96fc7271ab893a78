/*
 * Serializable summary of one order for list display: account, order ids, status code, shop, time,
 * express number, return marker and product list. Status is a string code that
 * Constants.getStatusValue can turn into display text.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleProductOrderModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String accountId;
	private String accountNum;
	/**
	 * Kept separately from orderNum. Both are strings, and either may be null.
	 */
	private String orderId;
	private String orderNum;
	/**
	 * Constants.getStatusValue maps "0", "10", "20", "30", "40" and "50" to text and returns an
	 * empty string for any other value, null included. For example, "30" gives 待收货.
	 */
	private String orderStatus;
	private String shopName;
	private String createTime;
	/**
	 * Null when never set, so check it before using it for a tracking lookup.
	 */
	private String expressNo;
	/**
	 * An int flag that reads 0 when never set. This class gives the other values no meaning.
	 */
	private int isReturns;
	/**
	 * Null until set, so check it before iterating. The getter returns this same list.
	 */
	private ArrayList<OrderProductModel> orderProducts;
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
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getExpressNo() {
		return expressNo;
	}
	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}
	public int getIsReturns() {
		return isReturns;
	}
	public void setIsReturns(int isReturns) {
		this.isReturns = isReturns;
	}
	public ArrayList<OrderProductModel> getOrderProducts() {
		return orderProducts;
	}
	public void setOrderProducts(ArrayList<OrderProductModel> orderProducts) {
		this.orderProducts = orderProducts;
	}
}

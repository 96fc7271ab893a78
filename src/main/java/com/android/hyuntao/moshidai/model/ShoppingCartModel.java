/*
 * Serializable holder for one shop's group of cart items. It holds the shop id and name, a count,
 * a total price string, the list of order products, and a selection flag. The fields are
 * independent, and nothing here keeps count or total in step with the list.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCartModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String shopName;
	/**
	 * An int that reads 0 until set. It is not derived from the size of orderProduct.
	 */
	private int shopCount;
	/**
	 * A string, not computed from the list. Callers must set it themselves when the items change.
	 */
	private String totalPrice;
	/**
	 * Null until set, so check it before iterating. The getter returns this same list.
	 */
	private ArrayList<OrderProductModel> orderProduct;
	/**
	 * Defaults to false when no setter has been called.
	 */
	private boolean checked;
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getShopCount() {
		return shopCount;
	}
	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public ArrayList<OrderProductModel> getOrderProduct() {
		return orderProduct;
	}
	public void setOrderProduct(ArrayList<OrderProductModel> orderProduct) {
		this.orderProduct = orderProduct;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

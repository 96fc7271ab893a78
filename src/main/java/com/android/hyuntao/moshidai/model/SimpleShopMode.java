/*
 * Serializable summary of one shop: id, name, icon address, description and product count, all as
 * strings.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class SimpleShopMode implements Serializable{
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String shopName;
	private String shopIcon;
	private String shopDescription;
	/**
	 * A string, so numeric comparison or display formatting requires parsing first.
	 */
	private String productNumber;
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
	public String getShopIcon() {
		return shopIcon;
	}
	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}
	public String getShopDescription() {
		return shopDescription;
	}
	public void setShopDescription(String shopDescription) {
		this.shopDescription = shopDescription;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
}

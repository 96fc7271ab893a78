/*
 * Serializable holder for one SKU relation: an id, price and count, all kept as strings.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class ProductSkuRelationModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String price;
	/**
	 * A string, so convert it before adding or comparing counts.
	 */
	private String count;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}

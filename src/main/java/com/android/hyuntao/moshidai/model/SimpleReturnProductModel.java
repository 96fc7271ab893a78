/*
 * One product line in a return: id, name, image address, spec text, price string and int quantity.
 */
package com.android.hyuntao.moshidai.model;

public class SimpleReturnProductModel{
	private String productId;
	private String productName;
	private String imageUrl;
	/**
	 * The underscore is kept in the accessors too, so bean mapping sees the property as spec_info.
	 */
	private String spec_info;
	/**
	 * A string, so multiplying by number needs parsing first. For example, "12.50" and 2 give
	 * 25.00.
	 */
	private String price;
	/**
	 * Reads 0 when never set.
	 */
	private int number;
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getSpec_info() {
		return spec_info;
	}
	public void setSpec_info(String spec_info) {
		this.spec_info = spec_info;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}

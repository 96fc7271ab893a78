/*
 * Product summary used for list display and also stored as a local browsing record through ORMLite
 * field annotations. Only the annotated fields become columns. goodsSalenum and checked are not
 * annotated, so a record read back from the database has goodsSalenum null and checked false.
 * Nothing here builds the id, so callers must set it before saving.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;

/**
 * 商品简单信息（列表展示），同时作为浏览记录保存在本地数据库
 */
public class SimpleProductModel implements Serializable{
	/**
	 * Fixed serial version, so serialized copies stay compatible while fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 浏览记录主键：用户id+商品id
	 */
	@DatabaseField(id = true)
	private String id;
	/**
	 * Stored as a plain column. It must match the user part used when composing id.
	 */
	@DatabaseField
	private String userId;
	/**
	 * Stored as a plain column alongside userId. Together they make the values id is built from.
	 */
	@DatabaseField
	private String productId;
	@DatabaseField
	private String productName;
	@DatabaseField
	private String productImage;
	/**
	 * Prices are persisted as strings, so any arithmetic on them needs parsing first.
	 */
	@DatabaseField
	private String salePrice;
	@DatabaseField
	private String marketPrice;
	/**
	 * Not annotated with DatabaseField, so it is never persisted and reads null after loading.
	 */
	private String goodsSalenum;
	/**
	 * Not persisted either. It reads false after loading and defaults to false when new.
	 */
	private boolean checked;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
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
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getGoodsSalenum() {
		return goodsSalenum;
	}
	public void setGoodsSalenum(String goodsSalenum) {
		this.goodsSalenum = goodsSalenum;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Describes one specification value of a product SKU: the value text, its image, the specification
 * name, and ids for both the value and the specification name. The fields are plain strings read
 * and replaced through accessors, and all start null.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class ProductSkuModel implements Serializable{
	/**
	 * Display text of the value; paired with valueId.
	 */
	private String value;
	/**
	 * 商品图片
	 */
	private String imgeUrl;
	/**
	 * 商品规格名字
	 */
	private String productSpecName;
	/**
	 * 商品规格对应ID
	 */
	private String valueId;
	/**
	 * 商品规格名字ID
	 */
	private String specNameId;
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getImgeUrl() {
		return imgeUrl;
	}
	public void setImgeUrl(String imgeUrl) {
		this.imgeUrl = imgeUrl;
	}
	public String getProductSpecName() {
		return productSpecName;
	}
	public void setProductSpecName(String productSpecName) {
		this.productSpecName = productSpecName;
	}
	public String getValueId() {
		return valueId;
	}
	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
	public String getSpecNameId() {
		return specNameId;
	}
	public void setSpecNameId(String specNameId) {
		this.specNameId = specNameId;
	}
}

/*
 * Response wrapper whose payload is a single ProductModel, null until setData runs.
 */
package com.android.hyuntao.moshidai.model;

public class ProductEntity extends BaseEntity{
	private ProductModel data;
	public ProductModel getData() {
		return data;
	}
	public void setData(ProductModel data) {
		this.data = data;
	}
}

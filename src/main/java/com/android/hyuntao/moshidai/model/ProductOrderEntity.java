/*
 * Wraps one ProductOrderModel as a BaseEntity's data payload; data is null until setData is
 * called.
 */
package com.android.hyuntao.moshidai.model;

public class ProductOrderEntity extends BaseEntity {
	private ProductOrderModel data;

	public ProductOrderModel getData() {
		return data;
	}

	public void setData(ProductOrderModel data) {
		this.data = data;
	}

}

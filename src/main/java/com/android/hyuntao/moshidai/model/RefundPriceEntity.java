/*
 * Wraps one RefundPriceModel as a BaseEntity's data payload, null until set.
 */
package com.android.hyuntao.moshidai.model;

public class RefundPriceEntity extends BaseEntity{
	private RefundPriceModel data;

	public RefundPriceModel getData() {
		return data;
	}

	public void setData(RefundPriceModel data) {
		this.data = data;
	}


}

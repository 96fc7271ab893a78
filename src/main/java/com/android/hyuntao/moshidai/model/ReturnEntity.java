/*
 * Wraps one ReturnModel as a BaseEntity's data payload, null until set.
 */
package com.android.hyuntao.moshidai.model;

public class ReturnEntity extends BaseEntity {
	private ReturnModel data;

	public ReturnModel getData() {
		return data;
	}

	public void setData(ReturnModel data) {
		this.data = data;
	}

}

/*
 * Response wrapper whose payload is a single boolean, which reads false until setData runs.
 */
package com.android.hyuntao.moshidai.model;

public class BooleanEntity extends BaseEntity{
	private boolean data;
	public boolean isData() {
		return data;
	}
	public void setData(boolean data) {
		this.data = data;
	}
}

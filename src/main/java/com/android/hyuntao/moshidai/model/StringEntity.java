/*
 * Response wrapper whose payload is one string, null until set.
 */
package com.android.hyuntao.moshidai.model;

public class StringEntity extends BaseEntity{
	private String data;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}

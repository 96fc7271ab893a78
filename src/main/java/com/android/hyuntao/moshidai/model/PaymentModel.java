/*
 * Holds just a name string for one payment option.
 */
package com.android.hyuntao.moshidai.model;

public class PaymentModel{
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

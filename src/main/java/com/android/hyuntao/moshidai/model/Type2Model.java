/*
 * Pairs a value id with its display value, both plain strings that are null until set.
 */
package com.android.hyuntao.moshidai.model;

public class Type2Model{
	private String valueId;
	private String value;
	public String getValueId() {
		return valueId;
	}
	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}

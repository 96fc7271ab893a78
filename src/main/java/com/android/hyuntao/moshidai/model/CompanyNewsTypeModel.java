/*
 * Pairs a category id with its display name, both strings and null until set.
 */
package com.android.hyuntao.moshidai.model;

public class CompanyNewsTypeModel{
	private String id;
	private String typeName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}

/*
 * Groups one specification name and its id with a list of Type2Model entries. The list starts
 * empty rather than null, and setList replaces it with whatever reference is passed.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class Type1Model {

	private String productSpecName; //商品规格名称
	private String specNameId; //商品规格Id
	private ArrayList<Type2Model> list = new ArrayList<Type2Model>();
	
	public ArrayList<Type2Model> getList() {
		return list;
	}
	public void setList(ArrayList<Type2Model> list) {
		this.list = list;
	}
	public String getProductSpecName() {
		return productSpecName;
	}
	public void setProductSpecName(String productSpecName) {
		this.productSpecName = productSpecName;
	}
	public String getSpecNameId() {
		return specNameId;
	}
	public void setSpecNameId(String specNameId) {
		this.specNameId = specNameId;
	}
}

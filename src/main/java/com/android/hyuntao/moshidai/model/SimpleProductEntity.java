/*
 * Response wrapper carrying a list of SimpleProductModel entries, null until setData runs.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class SimpleProductEntity extends BaseEntity{
	private ArrayList<SimpleProductModel> data;
	public ArrayList<SimpleProductModel> getData() {
		return data;
	}
	public void setData(ArrayList<SimpleProductModel> data) {
		this.data = data;
	}
}

/*
 * Wraps a list of SimpleReturnProductModel as a BaseEntity's data payload; the list is null until
 * setData is called.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class SimpleReturnProductEntity extends BaseEntity {
	private ArrayList<SimpleReturnProductModel> data;

	public ArrayList<SimpleReturnProductModel> getData() {
		return data;
	}

	public void setData(ArrayList<SimpleReturnProductModel> data) {
		this.data = data;
	}


}

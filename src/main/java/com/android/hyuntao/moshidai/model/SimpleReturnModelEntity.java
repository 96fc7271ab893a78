/*
 * Holds a list of SimpleReturnModel in data without extending BaseEntity, so it carries nothing
 * besides the list.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class SimpleReturnModelEntity{
	private ArrayList<SimpleReturnModel> data;

	public ArrayList<SimpleReturnModel> getData() {
		return data;
	}

	public void setData(ArrayList<SimpleReturnModel> data) {
		this.data = data;
	}

}

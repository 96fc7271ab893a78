/*
 * Wraps a list of SellerVideoModel as a BaseEntity's data payload, null until setData is called.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class SellerVideoEntity extends BaseEntity{
	private ArrayList<SellerVideoModel> data;

	public ArrayList<SellerVideoModel> getData() {
		return data;
	}

	public void setData(ArrayList<SellerVideoModel> data) {
		this.data = data;
	}
}

/*
 * Wraps a list of StoreInfoModel as a BaseEntity's data payload, null until setData is called.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class StoreInfoEntity extends BaseEntity {
	private ArrayList<StoreInfoModel> data;

	public ArrayList<StoreInfoModel> getData() {
		return data;
	}

	public void setData(ArrayList<StoreInfoModel> data) {
		this.data = data;
	}

}

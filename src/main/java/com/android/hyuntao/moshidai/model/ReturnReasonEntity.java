/*
 * Wraps a list of ReturnReasonModel as a BaseEntity's data payload; the list is null, not empty,
 * until set.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ReturnReasonEntity extends BaseEntity {
	private ArrayList<ReturnReasonModel> data;

	public ArrayList<ReturnReasonModel> getData() {
		return data;
	}

	public void setData(ArrayList<ReturnReasonModel> data) {
		this.data = data;
	}

}

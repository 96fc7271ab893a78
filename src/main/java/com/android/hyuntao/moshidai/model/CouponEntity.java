/*
 * Response wrapper carrying a list of CouponModel entries, null until setData runs.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class CouponEntity extends BaseEntity{
	private ArrayList<CouponModel> data;
	public ArrayList<CouponModel> getData() {
		return data;
	}
	public void setData(ArrayList<CouponModel> data) {
		this.data = data;
	}
}

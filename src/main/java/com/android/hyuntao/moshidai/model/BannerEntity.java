/*
 * Response wrapper whose data is the banner list; the remaining fields come from BaseEntity.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class BannerEntity extends BaseEntity{
	private ArrayList<BannerModel> data;
	public ArrayList<BannerModel> getData() {
		return data;
	}
	public void setData(ArrayList<BannerModel> data) {
		this.data = data;
	}
}

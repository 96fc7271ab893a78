/*
 * Response wrapper whose data is a list of addresses; the remaining fields come from BaseEntity.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class AddressEntity extends BaseEntity{
	private ArrayList<AddressModel> data;
	public ArrayList<AddressModel> getData() {
		return data;
	}
	public void setData(ArrayList<AddressModel> data) {
		this.data = data;
	}
}

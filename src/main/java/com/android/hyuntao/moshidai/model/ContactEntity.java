/*
 * Response wrapper carrying a list of ContactModel entries. The list stays null until setData is
 * called, so check it before iterating.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ContactEntity extends BaseEntity{
	private ArrayList<ContactModel> data;
	public ArrayList<ContactModel> getData() {
		return data;
	}
	public void setData(ArrayList<ContactModel> data) {
		this.data = data;
	}
}

/*
 * BaseEntity subclass carrying a list of CompanyNewsModel in data; getData returns the stored list
 * reference directly.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class CompanyNewsEntity extends BaseEntity{
		private ArrayList<CompanyNewsModel> data;
		
		public ArrayList<CompanyNewsModel> getData() {
			return data;
		}

		public void setData(ArrayList<CompanyNewsModel> data) {
			this.data = data;
		}
}

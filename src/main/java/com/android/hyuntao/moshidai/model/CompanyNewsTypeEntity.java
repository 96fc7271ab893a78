/*
 * BaseEntity subclass whose data is an ArrayList of CompanyNewsTypeModel, passed in and out by
 * reference.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class CompanyNewsTypeEntity extends BaseEntity{
		private ArrayList<CompanyNewsTypeModel> data;
		
		public ArrayList<CompanyNewsTypeModel> getData() {
			return data;
		}

		public void setData(ArrayList<CompanyNewsTypeModel> data) {
			this.data = data;
		}
}

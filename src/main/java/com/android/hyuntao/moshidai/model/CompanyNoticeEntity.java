/*
 * BaseEntity subclass holding an ArrayList of CompanyNoticeModel in data, with a plain getter and
 * setter.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class CompanyNoticeEntity extends BaseEntity{
		private ArrayList<CompanyNoticeModel> data;
		
		public ArrayList<CompanyNoticeModel> getData() {
			return data;
		}

		public void setData(ArrayList<CompanyNoticeModel> data) {
			this.data = data;
		}
}

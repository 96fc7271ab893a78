/*
 * BaseEntity subclass whose data field holds one CompanyAppVideoModel, exposed by getData and
 * setData.
 */
package com.android.hyuntao.moshidai.model;

public class CompanyAppVideoEntity extends BaseEntity{
		private CompanyAppVideoModel data;
		
		public CompanyAppVideoModel getData() {
			return data;
		}

		public void setData(CompanyAppVideoModel data) {
			this.data = data;
		}
}

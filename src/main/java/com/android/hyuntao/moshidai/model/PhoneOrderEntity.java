/*
 * BaseEntity subclass whose data holds a single PhoneOrderMolde, with plain accessors.
 */
package com.android.hyuntao.moshidai.model;

public class PhoneOrderEntity extends BaseEntity{
		private PhoneOrderMolde data;
		
		public PhoneOrderMolde getData() {
			return data;
		}

		public void setData(PhoneOrderMolde data) {
			this.data = data;
		}
}

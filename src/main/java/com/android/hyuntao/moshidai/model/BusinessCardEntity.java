/*
 * BaseEntity subclass holding a single BusinessCardModel in data, set and read directly.
 */
package com.android.hyuntao.moshidai.model;

public class BusinessCardEntity extends BaseEntity{
		private BusinessCardModel data;
		
		public BusinessCardModel getData() {
			return data;
		}

		public void setData(BusinessCardModel data) {
			this.data = data;
		}
}

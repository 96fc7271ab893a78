/*
 * BaseEntity subclass whose data holds a single AppPicModel rather than a list.
 */
package com.android.hyuntao.moshidai.model;

public class AppPicEntity extends BaseEntity{
		private AppPicModel data;
		
		public AppPicModel getData() {
			return data;
		}

		public void setData(AppPicModel data) {
			this.data = data;
		}
}
